package com.bw88.wallet.ui.sub

import androidx.compose.runtime.MutableState

internal class ReferralListScreenRefreshClick(
    private val refreshItemsDelegate: MutableState<Int>,
) : () -> Unit {
    /**
     * Bumps the refresh count; the screen loads the user again when it changes.
     */
    override fun invoke() {
        refreshItemsDelegate.value++
    }
}
