/*
 * Tests of the first screen shown when nobody is signed in: its title, version text and buttons,
 * plus the Live Chat link, which starts the chat window with the brand's licence and group.
 */
package com.bw88.wallet

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.livechatinc.inappchat.ChatWindowActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun startShowsFirstScreenWithSignInOnceAuthIsReady() {
        launch()
        compose.onNodeWithText("Wallet").assertIsDisplayed()
        compose.onNodeWithText("2.2.6").assertIsDisplayed()
        compose.onNodeWithText("Sign In").assertIsDisplayed()
        compose.onNodeWithText("Register").assertIsDisplayed()
        compose.onNodeWithText("Contact Us").assertIsDisplayed()
        // Prints the semantics tree to the test output; nothing is asserted on it.
        println(compose.onRoot().printToString())
    }

    @Test
    fun liveChatLinkStartsChatWindowWithTheBrandsLicence() {
        launch()
        // Seeded after launch, so the link must use the config as it is at the click.
        seedConfig("liveChatLicense" to "12345", "liveChatGroup" to "7")
        compose.onNodeWithText("Live Chat").performClick()
        val intent: Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(ChatWindowActivity::class.java.name, intent.component?.className)
        assertEquals("7", intent.getStringExtra("KEY_GROUP_ID"))
        assertEquals("12345", intent.getStringExtra("KEY_LICENCE_NUMBER"))
        // Nobody is signed in, so the visitor name is New User rather than a uid.
        assertEquals("New User", intent.getStringExtra("KEY_VISITOR_NAME"))
    }
}
