package com.bw88.wallet.model

/**
 * The user document, users/{uid}.
 */
data class User(
    val phoneNumber: String? = null,
    val refCredit: Double? = null,
    val rebCredit: Double? = null,
)
