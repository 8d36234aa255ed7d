package com.bw88.wallet.lib

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

object MediaFile {
    /**
     * The MIME type the content resolver reports, else the one of the name's extension, else "".
     */
    fun getMime(context: Context, uri: Uri): String =
        context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            ?: ""
}
