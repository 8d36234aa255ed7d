package com.bw88.wallet.ui.sub

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.ui.HomeViewModel

/**
 * The signed-in user's referral credit and referral code; refresh loads the user again.
 */
@Composable
fun ReferralListScreen(model: HomeViewModel = viewModel(), onBack: (Map<String, Any>) -> Unit) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val refreshItems = remember { mutableStateOf(0) }
    val user = remember(refreshItems.value) { model.fetchUser() }.collectAsState(initial = null)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.referral)) },
                navigationIcon = { ReferralListScreenNavIcon(onBack)() },
                actions = { ReferralListScreenTopBarActions(refreshItems)(this) },
            )
        },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding), horizontalAlignment = Alignment.CenterHorizontally) {
            item { ReferralListScreenItemTitle(user)(this) }
            item { ReferralListScreenItemContact(user, clipboardManager, context)(this) }
        }
    }
}

/**
 * The icons of the screen's buttons: back, refresh and copy.
 */
internal object ReferralListScreenIcons {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
    }
    val refreshIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_baseline_sync_24), contentDescription = stringResource(R.string.refresh))
    }
    val copyIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_baseline_content_copy_24), contentDescription = "Copy")
    }
}
