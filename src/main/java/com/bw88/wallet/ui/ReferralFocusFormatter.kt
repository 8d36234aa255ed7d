/*
 * Reformats the referral code field when it loses focus. It uses the same formatPhoneNumber call
 * and the same region as the mobile phone field.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.google.i18n.phonenumbers.PhoneNumberUtil
import timber.log.Timber

internal class ReferralFocusFormatter(
    private val referralCode: MutableState<String>,
    private val phoneUtil: PhoneNumberUtil,
    private val region: String,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // This only runs when focus is lost and the field holds non-blank text. A focus gain or an
        // empty field leaves the value untouched.
        if (!focusState.isFocused && referralCode.value.isNotBlank()) {
            try {
                // Referral codes are phone numbers, so they get the same formatting
                referralCode.value = formatPhoneNumber(
                    phoneUtil, region, referralCode.value
                ) ?: referralCode.value
            } catch (e: Exception) {
                // If formatting fails, the exception is logged and swallowed, and the code stays
                // as the user typed it.
                Timber.e(e)
            }
        }
    }
}
