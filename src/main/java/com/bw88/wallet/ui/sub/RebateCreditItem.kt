/*
 * Shows the current user's rebate credit as one lazy-list row, reading a Compose State so the text
 * updates when the user changes.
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

class RebateCreditItem(
    private val userDelegate: State<User?>
) {
    @Composable
    fun LazyItemScope.invoke() {
        val user = userDelegate.value
        // With no user, the row shows 0.00.
        val credit = user?.rebCredit ?: 0.0
        // The label and amount are joined with two decimals, so 3.14159 becomes 3.14.
        Text(
            text = String.format("%s: %.2f", stringResource(R.string.credit), credit),
            style = MaterialTheme.typography.displaySmall,
        )
    }
}
