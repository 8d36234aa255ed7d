/*
 * Shows the current user's referral credit as a large heading in a lazy list item: the credit
 * label, a colon, then the amount.
 */
package com.bw88.wallet.ui.sub

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R
import com.bw88.wallet.model.User

internal class ReferralListScreenItemTitle(
    private val userDelegate: State<User?>
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    // The amount uses two decimals, so 12.5 shows as 12.50, and a null user shows 0.00.
    Text(text = String.format("%s: %.2f", stringResource(id = R.string.credit), userDelegate.value?.refCredit ?: 0.00), style =
        MaterialTheme.typography.displaySmall)
  }
}
