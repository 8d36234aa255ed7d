/*
 * Writes each edit of the mobile phone field into its state exactly as typed, without formatting.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class SetMobilePhoneNumber(private val mobilePhoneNumber: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        mobilePhoneNumber.value = value
    }
}
