package com.bw88.wallet.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

/**
 * A QR code of the text, size pixels square; nothing for an empty text.
 */
@Composable
fun QRCodeDisplay(text: String, size: Int) {
    if (text.isEmpty()) {
        return
    }
    val bitmap = remember(text, size) { BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, size, size) }
    Image(bitmap.asImageBitmap(), contentDescription = text)
}
