/*
 * Wraps the top-level submit function as a no-argument callback that a button click can invoke. It
 * captures the phone utility, region, focus manager, coroutine scope, the busy, error, phone and
 * referral states, the context, the view model and the snackbar host, and forwards them unchanged.
 * The keyboard submit actions forward the same arguments in the same order.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class ButtonSubmitAction(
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
) : () -> Unit {
    override fun invoke() {
        // The MutableState holders are passed rather than their current values, so any change made
        // through them reaches the composables that read them.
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
