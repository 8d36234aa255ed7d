/*
 * Adapts the top-level submit function to a keyboard action on the phone field. It captures the
 * phone utility, region, focus manager, coroutine scope, the busy, error, phone and referral
 * states, the context, the view model and the snackbar host. It passes them in the same order as
 * the button and referral submit actions, so an IME action there runs the same submit call as a
 * button press.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class PhoneSubmitAction(
    private val phoneUtil: PhoneNumberUtil,
    private val region: String,
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val showBusy: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val mobilePhoneNumber: MutableState<String>,
    private val context: Context,
    private val viewModel: RegisterViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val referralCode: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope is ignored. The IME action only triggers submit and does not ask the
     * scope for any default behaviour.
     */
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        submit(
            phoneUtil,
            region,
            focusManager,
            coroutineScope,
            showBusy,
            error,
            mobilePhoneNumber,
            context,
            viewModel,
            snackbarHostState,
            referralCode,
        )
    }
}
