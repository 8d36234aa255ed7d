/*
 * Draws the back button, whose click handler wraps onBack and is remembered, so it is rebuilt only
 * when onBack changes.
 */
package com.bw88.wallet.ui.sub

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ReferralListScreenNavIcon(
    private val onBack: (Map<String, Any>) -> Unit,
) {
  @Composable
  operator fun invoke() {
    IconButton(onClick = remember(onBack) { ReferralListScreenOnBackClick(onBack) }, content =
        ReferralListScreenIcons.backIcon)
  }
}
