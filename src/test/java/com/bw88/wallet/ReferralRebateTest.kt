/*
 * Referral and rebate screen tests, with both flags seeded before each test. A seeded user's
 * refCredit and rebCredit show with two decimals, and the phone number shows as the referral code
 * and copies to the clipboard. Refresh reloads credit that changed, and when no users document
 * exists both screens fall back to defaults.
 */
package com.bw88.wallet

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1000dp")
class ReferralRebateTest : AppTest() {
    @Before
    fun enableReferralAndRebate() = seedConfig("enableReferral" to true, "enableRebate" to true)

    @Test
    fun referralShowsCreditAndCodeCopiesRefreshesAndGoesBack() {
        // 12.5 shows as Credit: 12.50 on Referral, and 3.0 shows as Credit: 3.00 on Rebate.
        seedUser("u1", "+60123456789", 12.5, 3.0)
        launch("u1")
        compose.onNodeWithText("Referral").performClick()
        compose.onNodeWithText("Credit: 12.50").assertIsDisplayed()
        compose.onNodeWithText("+60123456789").assertIsDisplayed()
        // The same number is also a content description, besides the visible text.
        compose.onNodeWithContentDescription("+60123456789").assertIsDisplayed()
        compose.onNodeWithContentDescription("Copy").performClick()
        // Reads the platform clipboard that the Compose ClipboardManager wrote to.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+60123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        seedUser("u1", "+60123456789", 20.0, 3.0)
        // A changed stored credit alone leaves 12.50 on screen; only Refresh loads the user again
        // and gives 20.00.
        compose.onNodeWithText("Credit: 12.50").assertIsDisplayed()
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.onNodeWithText("Credit: 20.00").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("u1").assertIsDisplayed()
    }

    @Test
    fun rebateShowsTheRebateCredit() {
        seedUser("u1", "+60123456789", 12.5, 3.0)
        launch("u1")
        compose.onNodeWithText("Rebate").performClick()
        compose.onNodeWithText("Credit: 3.00").assertIsDisplayed()
    }

    @Test
    fun withoutAStoredUserBothShowZeroAndTheNumberNA() {
        // No users document is seeded, so both screens show 0.00 and Referral shows NA in place of
        // the number.
        launch("u1")
        compose.onNodeWithText("Referral").performClick()
        compose.onNodeWithText("Credit: 0.00").assertIsDisplayed()
        compose.onNodeWithText("NA").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Rebate").performClick()
        compose.onNodeWithText("Credit: 0.00").assertIsDisplayed()
    }
}
