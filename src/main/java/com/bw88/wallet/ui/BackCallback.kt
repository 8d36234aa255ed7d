/*
 * Turns a back handler that takes an optional result map into a no-argument callback that always
 * passes null.
 */
package com.bw88.wallet.ui

internal class BackCallback(
    private val onBack: (Map<String, Any>?) -> Unit,
) : () -> Unit {
    override fun invoke() = onBack(null)
}
