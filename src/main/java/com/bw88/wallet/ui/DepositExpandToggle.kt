package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

class DepositExpandToggle(
    private val expandedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    // The new value is ignored; the expanded state is simply flipped.
    override fun invoke(checked: Boolean) {
        // The checked argument is ignored, so two calls restore the original value.
        expandedState.value = !expandedState.value
    }
}
