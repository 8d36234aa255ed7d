package com.bw88.wallet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.ui.sub.RebateCreditItem

/**
 * The signed-in user's rebate credit.
 */
@Composable
fun RebateScreen(model: HomeViewModel = viewModel(), onBack: (Map<String, Any>) -> Unit) {
    val user = remember { model.fetchUser() }.collectAsState(initial = null)
    val rebateCreditItem = remember { RebateCreditItem(user) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.rebate)) },
                navigationIcon = {
                    IconButton(onClick = { onBack(emptyMap()) }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding), horizontalAlignment = Alignment.CenterHorizontally) {
            item { with(rebateCreditItem) { invoke() } }
        }
    }
}
