/*
 * Draws a black back-arrow icon button whose click calls onBack with a null result.
 */
package com.bw88.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
internal fun RegisterBackButton(onBack: (Map<String, Any>?) -> Unit) {
    // Keying remember on onBack reuses one BackCallback across recompositions and creates a new
    // one only when onBack changes.
    val onClick = remember(onBack) { BackCallback(onBack) }
    // A null contentDescription gives the icon no spoken label.
    IconButton(
        onClick = onClick, content = {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null, tint = Color.Black)
        })
}
