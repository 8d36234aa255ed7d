package com.bw88.wallet.ui

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

@Composable
fun Header() {
    TopAppBar(title = { })
}
