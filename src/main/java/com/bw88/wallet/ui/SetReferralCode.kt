/*
 * Writes each edit of the referral field into its state as typed, without formatting.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class SetReferralCode(private val referralCode: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        referralCode.value = value
    }
}
