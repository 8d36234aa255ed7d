/*
 * Click handler for the referral screen's copy button: each call reads the user State as it is at
 * that moment, not when the handler was built, so it copies whatever user the screen last loaded.
 */
package com.bw88.wallet.ui.sub

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.bw88.wallet.model.User

internal class ReferralListScreenCopyClick(
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val userDelegate: State<User?>,
) : () -> Unit {
    /**
     * Copies the user's phone number, the referral code; without a number nothing is copied.
     */
    override fun invoke() {
        userDelegate.value?.phoneNumber?.let { phoneNumber ->
            clipboardManager.setText(AnnotatedString(phoneNumber))
            // The toast is inside the let, so it shows only when a number was actually copied.
            Toast.makeText(context, "Copied to clipboard!", Toast.LENGTH_LONG).show()
        }
    }
}
