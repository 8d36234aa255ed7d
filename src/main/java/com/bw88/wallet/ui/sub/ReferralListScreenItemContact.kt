/*
 * Renders the referral-code block of a lazy list item: a label, a QR code built from the current
 * user's phone number, and a row with that number beside a copy button. The user comes from a
 * Compose State, so reading it here makes the block recompose when the user changes. The copy
 * handler is given the same State, clipboard manager and context.
 */
package com.bw88.wallet.ui.sub

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R
import com.bw88.wallet.model.User
import com.bw88.wallet.ui.QRCodeDisplay

internal class ReferralListScreenItemContact(
    private val userDelegate: State<User?>,
    private val clipboardManager: ClipboardManager,
    private val context: Context
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    Text(text = stringResource(id = R.string.referralCode), style =
        MaterialTheme.typography.bodySmall)
    // With no user the QR code gets an empty string, while the text below shows "NA" instead.
    QRCodeDisplay(userDelegate.value?.phoneNumber ?: "", 400)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
      Text(text = userDelegate.value?.phoneNumber ?: "NA", style =
          MaterialTheme.typography.titleMedium)
      IconButton(onClick = ReferralListScreenCopyClick(clipboardManager, context, userDelegate),
          content = ReferralListScreenIcons.copyIcon)
    }
  }
}
