package com.bw88.wallet.model

/**
 * An account the user pays into, brands/{brand}/paymentAccounts/{id}.
 */
data class PaymentAccount(
    val id: Int = 0,
    val name: String = "",
    val account: String = "",
    val bankName: String = "",
    val bankBranch: String = "",
    val blobUrl: String = "",
)
