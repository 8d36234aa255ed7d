package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.bw88.wallet.model.PaymentAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.DepositItem(
    blobUrl: String,
    coroutineScope: CoroutineScope,
    context: Context,
    paymentAccount: PaymentAccount,
) {
    // Saved across recreation so a granted save is not asked for again. Once true, the Save button
    // never returns.
    var requestedSave by rememberSaveable { mutableStateOf(false) }
    // Set once the save starts, and saved in the same way, so only the first run of the effect
    // below saves.
    var saved by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SubcomposeAsyncImage(
            blobUrl,
            null,
            modifier = Modifier.width(250.dp),
            loading = { CircularProgressIndicator() },
            contentScale = ContentScale.FillWidth,
        )
        if (!requestedSave) {
            TextButton(onClick = { requestedSave = true }) {
                Text(text = "Save")
            }
        } else {
            RequireExternalStoragePermission {
                // Keyed on requestedSave, which never goes back to false. So this fires once each
                // time the permission content enters composition, and saved stops all but the first.
                LaunchedEffect(requestedSave) {
                    if (saved) return@LaunchedEffect
                    saved = true
                    // Launched in the passed scope rather than the effect's, so leaving
                    // composition does not cancel a running download. IO is needed for the
                    // blocking network and file writes.
                    coroutineScope.launch(Dispatchers.IO) {
                        saveDepositImage(context, paymentAccount, blobUrl)
                    }
                }
            }
        }
    }
}
