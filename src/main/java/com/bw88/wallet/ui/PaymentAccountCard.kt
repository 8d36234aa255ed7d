package com.bw88.wallet.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bw88.wallet.R
import com.bw88.wallet.model.PaymentAccount

/**
 * An account to pay into: name, account number (with copy), bank and branch (with map). The
 * border tells whether it is the selected one.
 */
@Composable
fun PaymentAccountCard(
    account: PaymentAccount,
    isSelected: Boolean,
    copyToClipboard: (String) -> Unit,
    copyAllToClipboard: () -> Unit,
    openMap: (String) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(2.dp, if (isSelected) Secondary else Gray),
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(account.name, style = MaterialTheme.typography.titleMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(account.account, modifier = Modifier.weight(1f))
                IconButton(onClick = { copyToClipboard(account.account) }) {
                    Icon(painterResource(R.drawable.ic_baseline_content_copy_24), contentDescription = "Copy")
                }
            }
            Text(account.bankName)
            if (account.bankBranch.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(account.bankBranch, modifier = Modifier.weight(1f))
                    IconButton(onClick = { openMap(account.bankBranch) }) {
                        Icon(Icons.Filled.Place, contentDescription = "Map")
                    }
                }
            }
            TextButton(onClick = copyAllToClipboard) {
                Text("Copy all")
            }
        }
    }
}
