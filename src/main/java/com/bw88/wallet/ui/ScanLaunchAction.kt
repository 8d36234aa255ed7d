/*
 * Starts a barcode scan through the given activity-result launcher.
 */
package com.bw88.wallet.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

internal class ScanLaunchAction(
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
) : (Int) -> Unit {
    /**
     * The index argument is ignored, and every call launches a scan with default ScanOptions.
     */
    override fun invoke(index: Int) {
        scanLauncher.launch(ScanOptions())
    }
}
