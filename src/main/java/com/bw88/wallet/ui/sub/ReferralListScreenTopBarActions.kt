/*
 * Draws the refresh action in a top bar row as an icon button whose click handler is built from
 * the shared Int state.
 */
package com.bw88.wallet.ui.sub

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ReferralListScreenTopBarActions(
    private val refreshItemsDelegate: MutableState<Int>
) {
  @Composable
  operator fun invoke(
    topBar: RowScope
  ) {
    // Keying remember on the state object keeps one handler across recompositions until a
    // different state is passed in.
    IconButton(onClick = remember(refreshItemsDelegate) {
      ReferralListScreenRefreshClick(refreshItemsDelegate)
    }, content =
        ReferralListScreenIcons.refreshIcon)
  }
}
