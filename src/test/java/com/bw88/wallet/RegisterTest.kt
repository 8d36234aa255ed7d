/*
 * Registration tests, started while signed out. An empty or malformed number is refused and no
 * user is written. A local number is shown in +60 form and stored by the register function, and a
 * number already stored leads to Request Password. With enableReferral, the typed referral code is
 * stored on the new user. Where a result shows in a snackbar, pressing back while it is visible
 * must not raise a toast.
 */
package com.bw88.wallet

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RegisterTest : AppTest() {
    /**
     * A getter, so each use lists the users collection afresh.
     */
    private val users get() = db.collection("users").get().result.documents

    private fun openRegister() {
        launch()
        compose.onNode(hasText("Register") and hasClickAction()).performClick()
    }

    /** Leaves while the snackbar still shows: that cancels its wait, which is no error. */
    private fun backShowsNoError() {
        // Sends back through the dispatcher on the UI thread, as the system back button would.
        compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Sign In").assertIsDisplayed()
        assertNull(ShadowToast.getLatestToast())
    }

    private fun register(phoneNumber: String) {
        // An empty number skips typing, so Register is pressed with the field empty.
        if (phoneNumber.isNotEmpty()) {
            compose.onNode(hasSetTextAction() and hasText("Mobile Phone Number")).performTextInput(phoneNumber)
        }
        compose.onNode(hasText("Register") and hasClickAction()).performClick()
    }

    @Test
    fun aMissingOrBadNumberIsRefusedAndBackReturnsToFirstScreen() {
        openRegister()
        register("")
        compose.onNodeWithText("Mobile Phone Number is required").assertIsDisplayed()
        register("x")
        compose.onNodeWithText("Invalid Mobile Phone Number").assertIsDisplayed()
        assertEquals(0, users.size)
        // The one clickable node that is neither a text field nor the Register button is the way
        // back, as the next assertion shows.
        compose.onNode(hasClickAction() and !hasSetTextAction() and !hasText("Register")).performClick()
        compose.onNodeWithText("Sign In").assertIsDisplayed()
    }

    @Test
    fun aNewNumberIsFormattedAndRegistered() {
        openRegister()
        // The spaced local form 012 345 6789 comes back as +60123456789, the same value stored
        // below.
        register("012 345 6789")
        compose.onNodeWithText("+60123456789").assertIsDisplayed()
        compose.onNodeWithText("Successful: Wait for SMS with your signin credential").assertIsDisplayed()
        assertEquals("+60123456789", users.single().getString("phoneNumber"))
        backShowsNoError()
    }

    @Test
    fun aKnownNumberOffersToRequestThePassword() {
        seedUser("u1", "+60123456789", 0.0, 0.0)
        openRegister()
        // 0123456789 matches the seeded +60123456789, so register refuses it and the count stays
        // at 1.
        register("0123456789")
        compose.onNodeWithText("Phone Number in used").assertIsDisplayed()
        compose.onNodeWithText("Request Password").performClick()
        compose.onNodeWithText("Successful: Wait for SMS with your password").assertIsDisplayed()
        assertEquals(1, users.size)
        backShowsNoError()
    }

    @Test
    fun theReferralFieldShowsWithTheFlagAndItsCodeIsSent() {
        openRegister()
        // The field is absent before the flag; seeding the flag while the screen is open makes it
        // appear.
        compose.onNodeWithText("Referral Code").assertDoesNotExist()
        seedConfig("enableReferral" to true)
        compose.onNodeWithText("Scan QR Code").assertIsDisplayed()
        compose.onNode(hasSetTextAction() and hasText("Referral Code")).performTextInput("+60198765432")
        register("0123456789")
        // The typed code is stored unchanged on the new user.
        assertEquals("+60198765432", users.single().getString("referralCode"))
    }
}
