package com.bw88.wallet.model

/**
 * The brand document, brands/{brand}. Every field has a default, so Firestore can map it.
 */
data class Brand(val config: Config? = null) {
    data class Config(val android: Android? = null)

    data class Android(
        val liveChatLicense: String? = null,
        val liveChatGroup: String? = null,
        val enablePaymentAccount: Boolean? = null,
        val versionCode: Int? = null,
        val downloadUrl: String? = null,
        val enablePasscode: Boolean? = null,
        val enableReferral: Boolean? = null,
        val enableRebate: Boolean? = null,
        val helpMarkdown: String? = null,
        val promotionMarkdown: String? = null,
        val startMessage: String? = null,
    )
}
