/*
 * Shared base for the app's Robolectric UI tests. Before each test it empties the shared Firestore
 * and auth singletons and points the public-IP lookup at port 1 on this machine. A test then seeds
 * brand config or users and calls launch, which starts MainActivity under an empty Compose rule
 * that attaches to whichever activity runs.
 */
package com.bw88.wallet

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.Util
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * Starts the app as a user would, on an empty backend; the test seeds what it needs first.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Kept so that both launch and close can end the running activity; it is null before the first
     * launch.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity
    val db = Firebase.firestore
    val brand = db.collection("brands").document("wallet")

    @Before
    fun resetBackend() {
        db.clearPersistence()
        Firebase.auth.signOut()
        Util.publicIpUrl = "http://127.0.0.1:1/"
    }

    @After
    fun close() {
        scenario?.close()
    }

    /** Signs uid in (not anonymously) when given, then starts MainActivity. */
    fun launch(uid: String? = null) {
        scenario?.close()
        uid?.let { Firebase.auth.signInWithCustomToken(it) }
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    }

    fun seedConfig(vararg android: Pair<String, Any?>) {
        // set replaces the whole brand document, so each call drops every flag that is not passed
        // again.
        brand.set(mapOf("config" to mapOf("android" to mapOf(*android))))
    }

    fun seedUser(uid: String, phoneNumber: String, refCredit: Double, rebCredit: Double) {
        db.collection("users").document(uid)
            .set(mapOf("phoneNumber" to phoneNumber, "refCredit" to refCredit, "rebCredit" to rebCredit))
    }
}
