/*
 * Home screen tests signed in as u1. They cover which options the brand's android config turns on,
 * and a start message whose dismissal is stored in DataStore and so stays hidden on the next
 * launch. They also cover logout from the menu, the deposit screen's back arrow, and the live chat
 * intent.
 */
package com.bw88.wallet

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.bw88.wallet.lib.AppSingleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.livechatinc.inappchat.ChatWindowActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1000dp")
class HomeTest : AppTest() {
    /**
     * onNodeWithText needs exactly one match, so each shown text must appear only once on screen.
     */
    private fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertIsDisplayed() }

    private fun assertHidden(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertDoesNotExist() }

    @Test
    fun homeShowsTheUserAndTheOptionsTheConfigEnables() {
        seedConfig("enableReferral" to true, "helpMarkdown" to "NA")
        launch("u1")
        assertShown("u1", "Deposit", "Withdraw", "Transfer", "Referral", "Play Games", "Promotion")
        assertHidden("Rebate", "Contact Us")
        // set replaces the whole config, so enableReferral and helpMarkdown are gone; the screen
        // follows the new document without a relaunch.
        seedConfig("enableRebate" to true, "promotionMarkdown" to "NA")
        assertShown("Rebate", "Contact Us")
        assertHidden("Referral", "Promotion")
    }

    @Test
    fun aDismissedStartMessageIsNotShownAgain() {
        seedConfig("startMessage" to "Welcome back")
        launch("u1")
        compose.onNodeWithText("Welcome back").assertIsDisplayed()
        compose.onNodeWithContentDescription("Dismiss").performClick()
        assertHidden("Welcome back")
        val prefs = AppSingleton.getDataStore(ApplicationProvider.getApplicationContext()).data
        // Polls for up to 5 seconds until the lastStartMessage key holds the dismissed text.
        compose.waitUntil(5_000) { runBlocking { prefs.first()[stringPreferencesKey("lastStartMessage")] } == "Welcome back" }
        // Relaunching with that message already stored must not show it again.
        launch("u1")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Welcome back").fetchSemanticsNodes().isEmpty() }
        // Lets the screen settle, so the final check does not pass only because composition is
        // unfinished.
        compose.waitForIdle()
        assertHidden("Welcome back")
    }

    @Test
    fun logoutLandsOnFirstScreenWithItsButtons() {
        launch("u1")
        compose.onNodeWithContentDescription("Menu").performClick()
        assertShown("Switch account", "Profile")
        assertHidden("App PIN")
        compose.onNodeWithText("Logout").performClick()
        // Logout lands on the same first screen that StartTest checks.
        assertShown("Sign In", "Register")
    }

    @Test
    fun depositOpensItsScreenWhoseBackArrowReturnsHome() {
        launch("u1")
        compose.onNodeWithText("Deposit").performClick()
        assertShown("Amount Option")
        compose.onNodeWithContentDescription("Back").performClick()
        assertShown("u1")
    }

    @Test
    fun liveChatOpensTheChatWindowForTheUser() {
        seedConfig("liveChatLicense" to "12345")
        launch("u1")
        compose.onNodeWithText("Live Chat").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ChatWindowActivity::class.java.name, intent.component?.className)
        // No group is seeded, so KEY_GROUP_ID is null, and the visitor name is the signed-in uid
        // rather than StartTest's New User.
        assertEquals(listOf(null, "12345", "u1"),
            listOf("KEY_GROUP_ID", "KEY_LICENCE_NUMBER", "KEY_VISITOR_NAME").map { intent.getStringExtra(it) })
    }
}
