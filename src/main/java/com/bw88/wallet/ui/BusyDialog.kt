package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A dialog that the user can't dismiss; the caller removes it when the work is done.
 */
@Composable
fun BusyDialog(text: String) {
    Dialog(onDismissRequest = {}) {
        Card {
            Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator()
                Text(text, modifier = Modifier.padding(start = 16.dp))
            }
        }
    }
}
