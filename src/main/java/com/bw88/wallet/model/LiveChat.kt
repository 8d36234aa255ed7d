package com.bw88.wallet.model

data class LiveChat(val group: String?, val license: String)
