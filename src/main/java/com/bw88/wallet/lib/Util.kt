package com.bw88.wallet.lib

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

object Util {
    /**
     * The service that answers with the caller's public address as plain text.
     */
    var publicIpUrl = "https://api.ipify.org"

    /**
     * Emits the public address once, or null when it can't be fetched.
     */
    val getPublicIpFlow: Flow<String?> = flow {
        val ip = try {
            OkHttpClient().newCall(Request.Builder().url(publicIpUrl).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string()?.trim() else null
            }
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
        emit(ip)
    }.flowOn(Dispatchers.IO)
}
