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
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1000dp")
class HomeTest : AppTest() {
    private fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertIsDisplayed() }

    private fun assertHidden(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertDoesNotExist() }

    @Test
    fun homeShowsTheUserAndTheOptionsTheConfigEnables() {
        seedConfig("enableReferral" to true, "helpMarkdown" to "NA")
        launch("u1")
        assertShown("u1", "Deposit", "Withdraw", "Transfer", "Referral", "Play Games", "Promotion")
        assertHidden("Rebate", "Contact Us")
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
        compose.waitUntil(5_000) { runBlocking { prefs.first()[stringPreferencesKey("lastStartMessage")] } == "Welcome back" }
        launch("u1")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Welcome back").fetchSemanticsNodes().isEmpty() }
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
        assertShown("Sign In", "Register")
    }

    @Test
    fun depositReferralAndRebateButtonsOpenTheirScreens() {
        seedConfig("enableReferral" to true, "enableRebate" to true)
        launch("u1")
        compose.onNodeWithText("Deposit").performClick()
        assertShown("Amount Option")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Referral").performClick()
        assertShown("Referral Code")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Rebate").performClick()
        assertShown("Credit: 0.00")
        compose.onNodeWithContentDescription("Back").performClick()
        assertShown("u1")
    }
}
