/*
 * Reformats the mobile phone field when it loses focus, using formatPhoneNumber with the captured
 * libphonenumber utility and region.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.google.i18n.phonenumbers.PhoneNumberUtil
import timber.log.Timber

internal class MobileFocusFormatter(
    private val mobilePhoneNumber: MutableState<String>,
    private val phoneUtil: PhoneNumberUtil,
    private val region: String,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // The callback also fires on focus gain, so this skips that case as well as a blank field.
        if (!focusState.isFocused && mobilePhoneNumber.value.isNotBlank()) {
            try {
                // When formatPhoneNumber returns null, the text the user typed is written back
                // unchanged.
                mobilePhoneNumber.value =
                    formatPhoneNumber(phoneUtil, region, mobilePhoneNumber.value)
                        ?: mobilePhoneNumber.value
            } catch (e: Exception) {
                // An exception is logged and not rethrown, so the field keeps its raw text.
                Timber.e(e)
            }
        }
    }
}
