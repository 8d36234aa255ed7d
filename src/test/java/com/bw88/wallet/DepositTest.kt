/*
 * Deposit screen tests signed in as u1. A local HTTP server answers the public-IP lookup with a
 * fixed address and serves a small image for payment accounts. Each test seeds brand data, drives
 * the form through Compose and then reads back the stored deposit documents. One test calls
 * DepositViewModel directly to see every input message at once.
 */
package com.bw88.wallet

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bw88.wallet.lib.Util
import com.bw88.wallet.ui.DepositViewModel
import com.bw88.wallet.ui.InputException
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

@Config(qualifiers = "w400dp-h1000dp")
class DepositTest : AppTest() {
    /** Stands for the address service and the image host, on this machine. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Read from the bound address, because port 0 lets the system choose a free port.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}"
    /**
     * A getter, so each use queries again; it reads result without waiting, which needs the task
     * to be complete already.
     */
    private val deposits get() = db.collection("deposits").get().result.documents

    @Before
    fun startServer() {
        // A length of 0 sends a chunked body of any length; this address is what the bank test
        // expects as clientIp.
        server.createContext("/ip") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("198.51.100.7".toByteArray()) } }
        server.createContext("/deposit.jpg") {
            it.responseHeaders.add("Content-Type", "image/jpeg")
            it.sendResponseHeaders(200, 0)
            // These four bytes are read back from Downloads by the save test to prove that the
            // file holds exactly the download.
            it.responseBody.use { out -> out.write("jpeg".toByteArray()) }
        }
        server.start()
        // JUnit runs AppTest's @Before first, so this replaces the port-1 URL it set.
        Util.publicIpUrl = "$url/ip"
        // An empty android config, so these tests start without enablePaymentAccount.
        seedConfig()
        // These packages fill Amount Option; select clicks their names, Custom and 100, and the
        // deposit stores their ids.
        brand.collection("depositPackages").document("custom").set(mapOf("name" to "Custom"))
        brand.collection("depositPackages").document("p100").set(mapOf("name" to "100"))
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Opens a dropdown by its label, then clicks the option; each text must match a single node,
     * or onNodeWithText fails.
     */
    private fun select(label: String, option: String) {
        compose.onNodeWithText(label).performClick()
        compose.onNodeWithText(option).performClick()
    }

    private fun openDeposit() {
        launch("u1")
        compose.onNodeWithText("Deposit").performClick()
    }

    private fun seedPaymentAccounts() {
        seedConfig("enablePaymentAccount" to true)
        // Ids 1 and 2 give accounts 001 and 002 at Bank 1 and Bank 2, and both images point at the
        // local server.
        for ((id, name) in listOf(1 to "Acc One", 2 to "Acc Two")) {
            brand.collection("paymentAccounts").document("$id").set(mapOf("id" to id, "name" to name,
                "account" to "00$id", "bankName" to "Bank $id", "bankBranch" to "", "blobUrl" to "$url/deposit.jpg"))
        }
    }

    @Test
    fun bankDepositWithACustomAmountAndAnImageIsStoredAndReturnsHome() {
        brand.collection("games").document("g1").set(mapOf("name" to "Game One"))
        brand.collection("bankAccounts").document("b1").set(mapOf("name" to "Bank One"))
        openDeposit()
        select("Game", "Game One")
        select("Bank", "Bank One")
        select("Amount Option", "Custom")
        "50".forEach { compose.onNodeWithText("Amount").performTextInput("$it") }
        compose.onNodeWithContentDescription("Gallery").performClick()
        val image = File.createTempFile("receipt", ".png").apply { writeText("png") }
        // Gallery started an activity for result; answering it with RESULT_OK and the file's URI
        // acts as the user's pick.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        compose.onNodeWithText("1 images selected").assertIsDisplayed()
        // hasClickAction narrows the match to the button, because other nodes also show the text
        // Deposit.
        compose.onNode(hasText("Deposit") and hasClickAction()).performClick()
        // Seeing u1 means the screen returned home after the write.
        compose.onNodeWithText("u1").assertIsDisplayed()
        val deposit = deposits.single().data!!
        // Each expected value pairs with the key at the same position: game g1, bank b1, amount
        // 50.0, package custom, and the clientIp from /ip.
        assertEquals(listOf("g1", "b1", 50.0, "custom", "198.51.100.7", "u1", "wallet"),
            listOf("game", "bank", "amount", "depositPackage", "clientIp", "uid", "brand").map { deposit[it] })
        assertEquals(1, (deposit["images"] as List<*>).size)
    }

    @Test
    fun aMissingChoiceShowsTheFirstMessage() {
        openDeposit()
        compose.onNode(hasText("Deposit") and hasClickAction()).performClick()
        // The screen shows only this first message, while the view model test below gets all
        // three.
        compose.onNodeWithText("Please select a game").assertIsDisplayed()
        assertTrue(deposits.isEmpty())
    }

    @Test
    fun everyProblemOfTheInputIsReported() {
        val model = DepositViewModel(ApplicationProvider.getApplicationContext())
        val bank = assertThrows(InputException::class.java) {
            // An empty game, an empty bank and amount 0 break three rules, which come back in this
            // order in a single InputException.
            runBlocking { model.depositViaBankAccount(listOf(), "", "", "0", "custom", "") }
        }
        assertEquals(listOf("Please select a game", "Please select a bank", "Please enter an amount above 0"), bank.messages)
        val payment = assertThrows(InputException::class.java) {
            // A null account with package p100 gives only the account message.
            runBlocking { model.depositViaPaymentAccount(null, listOf(), "", "p100", "") }
        }
        assertEquals(listOf("Please choose an account"), payment.messages)
    }

    @Test
    fun paymentModeListsTheAccountsAndDepositsTheChosenOne() {
        // Accounts that come after the mode leave none chosen.
        seedConfig("enablePaymentAccount" to true)
        openDeposit()
        compose.onNodeWithText("Choose Account").performClick()
        // Seeded while the screen is open, so the list has to update live.
        seedPaymentAccounts()
        compose.onNodeWithText("Acc One").assertIsDisplayed()
        select("Amount Option", "100")
        compose.onNode(hasText("Deposit") and hasClickAction()).performClick()
        compose.onNodeWithText("Please choose an account").assertIsDisplayed()
        compose.onNodeWithText("Acc Two").performClick()
        // Checks that the clicked entry is selected, not merely shown.
        compose.onNode(hasText("Acc Two") and hasClickAction()).assertIsSelected()
        compose.onNode(hasText("Deposit") and hasClickAction()).performClick()
        compose.onNodeWithText("u1").assertIsDisplayed()
        val deposit = deposits.single().data!!
        // Account 2's id and bank name are stored together with the package p100.
        assertEquals(listOf(2, "Bank 2", "p100"), listOf("paymentAccount", "bank", "depositPackage").map { deposit[it] })
    }

    @Test
    fun savingTheChosenAccountsImageWritesAJpgToDownloadsAndShowsIt() {
        seedPaymentAccounts()
        // As on a device: Downloads lies in external storage, where the FileProvider's root is.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        // Granted before the activity starts.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openDeposit()
        compose.onNodeWithText("Choose Account").performClick()
        compose.onNodeWithText("Acc Two").performClick()
        compose.onNodeWithText("Save").performClick()
        // The viewer starts only once the whole body is written; showSavedImage runs on the main looper, which the test thread turns.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        val file = downloads.listFiles()!!.single()
        // Acc Two appears as Acc_Two after a Wallet_ prefix; the rest of the name is not checked,
        // and the name is the failure message.
        assertTrue(file.name, file.name.startsWith("Wallet_Acc_Two_") && file.name.endsWith(".jpg"))
        // The body is the server's four bytes, so the file is the download as served.
        assertEquals("jpeg", file.readText())
        // Another account's image has its own Save; coming back to this one saves nothing again.
        compose.onNodeWithText("Acc One").performClick()
        // Choosing another account brings Save back.
        compose.onNodeWithText("Save").assertIsDisplayed()
        compose.onNodeWithText("Acc Two").performClick()
        // This wait must time out: no second viewer starts within 2 seconds.
        assertTrue(runCatching { compose.waitUntil(2_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(activity).peekNextStartedActivity() != null } }.isFailure)
        // There is still one file, so the second visit wrote nothing.
        assertEquals(1, downloads.listFiles()!!.size)
    }
}
