package com.bw88.wallet.ui

import androidx.compose.ui.graphics.Color

val Secondary = Color(0xFF018786)
val Gray = Color(0xFF9E9E9E)
