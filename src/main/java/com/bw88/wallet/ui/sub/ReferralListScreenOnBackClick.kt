package com.bw88.wallet.ui.sub

internal class ReferralListScreenOnBackClick(
    private val onBack: (Map<String, Any>) -> Unit,
) : () -> Unit {
    /**
     * Back with no result, to the screen before.
     */
    override fun invoke() = onBack(emptyMap())
}
