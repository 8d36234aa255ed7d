/*
 * Copies a scanned barcode's text into the referral code state.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.ScanIntentResult

internal class ScanResultHandler(private val referralCode: MutableState<String>) :
    (ScanIntentResult) -> Unit {
    override fun invoke(result: ScanIntentResult) {
        // The contents are null when the scan is cancelled, and in that case the current code is
        // kept.
        result.contents?.let { code ->
            referralCode.value = code
        }
    }
}
