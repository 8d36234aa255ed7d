package com.bw88.wallet.ui

/**
 * A screen to open after going back; screen is a Screen entry's name.
 */
data class NavParams(val screen: String)
