package com.bw88.wallet.ui

import android.content.Context
import android.os.Environment
import com.bw88.wallet.R
import com.bw88.wallet.model.PaymentAccount
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import timber.log.Timber

suspend fun saveDepositImage(
    context: Context,
    paymentAccount: PaymentAccount,
    blobUrl: String
) {
    // Each run of characters other than letters and digits in the account name becomes one
    // underscore, so "Bank A/C" gives "Bank_A_C".
    val prefix =
        "${context.getString(R.string.app_name)}_${paymentAccount.name.replace(Regex("[^A-Za-z0-9]+"), "_")}_"
    val file = saveImage(blobUrl, prefix)
    // showSavedImage is switched to the main dispatcher, while the download stays on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        showSavedImage(context, file)
    }
}

fun saveImage(blobUrl: String, fileNamePrefix: String): File {
    // execute() blocks and use closes the response, so callers must be off the main thread.
    OkHttpClient().newCall(Request.Builder().url(blobUrl).build()).execute().use { response ->
        if (!response.isSuccessful) {
            throw IOException("Unexpected code $response")
        }

        // The file extension follows the content-type header, whose name may come in any case;
        // unknown types fall back to PNG.
        var ext = ".png"
        for ((name, value) in response.headers) {
            Timber.d("$name: $value")
            if (name.equals("content-type", ignoreCase = true)) {
                // Only an exact value matches, so "image/jpeg; charset=x" saves as PNG. If the
                // header repeats, the last one wins.
                ext = when (value) {
                    "image/jpeg" -> ".jpg"
                    "image/avif" -> ".avif"
                    "image/webp" -> ".webp"
                    "image/gif" -> ".gif"
                    else -> ".png"
                }
            }
        }

        val body = response.body!!
        val source = body.source()
        val directory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // createTempFile puts a generated number between prefix and extension, so repeated saves
        // never overwrite each other.
        val file = File.createTempFile(fileNamePrefix, ext, directory)
        Timber.d("file=$file")
        val sink = file.sink().buffer()
        source.use { src ->
            sink.use { sin ->
                sin.writeAll(src)
            }
        }

        return file
    }
}
