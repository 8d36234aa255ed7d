package com.bw88.wallet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bw88.wallet.ui.DepositScreen
import com.bw88.wallet.ui.FirstScreen
import com.bw88.wallet.ui.HomeScreen
import com.bw88.wallet.ui.NavParams
import com.bw88.wallet.ui.RebateScreen
import com.bw88.wallet.ui.RegisterScreen
import com.bw88.wallet.ui.sub.ReferralListScreen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class MainActivity : ComponentActivity() {

    private val auth = Firebase.auth
    private var user by mutableStateOf<FirebaseUser?>(null)

    /**
     * Keeps somebody signed in: with nobody, it signs in anonymously, which FirstScreen waits for.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener {
        user = it.currentUser
        if (it.currentUser == null) {
            it.signInAnonymously()
        }
    }

    /** The routes shown, the last on top. */
    private val backStack = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backStack.add(if (auth.currentUser?.isAnonymous == false) Screen.Home.route else Screen.First.route)
        auth.addAuthStateListener(authStateListener)
        setContent {
            MaterialTheme {
                BackHandler(enabled = backStack.size > 1) { onBack(null) }
                when (backStack.last()) {
                    // Keyed on the user, so the sign-in buttons show once auth is ready.
                    Screen.First.route -> key(user) { FirstScreen(navigate = ::navigate) }
                    Screen.Register.route -> RegisterScreen(onBack = ::onBack)
                    Screen.Home.route -> HomeScreen(navigate = ::navigate, navigateFirst = ::navigateFirst)
                    Screen.DepositBank.route -> DepositScreen(onBack = ::onBack)
                    Screen.Referral.route -> ReferralListScreen(onBack = ::onBack)
                    Screen.Rebates.route -> RebateScreen(onBack = ::onBack)
                }
            }
        }
    }

    override fun onDestroy() {
        auth.removeAuthStateListener(authStateListener)
        super.onDestroy()
    }

    /**
     * Opens the route's screen; a route with no screen in this app leaves the user where they are.
     */
    private fun navigate(route: String, args: Map<String, Any?>?) {
        if (route in screens) {
            backStack.add(route)
        } else {
            Timber.i("No screen for $route $args")
        }
    }

    /**
     * Back to the screen before, then on to the screen that a "navigate" NavParams names.
     */
    private fun onBack(args: Map<String, Any?>?) {
        if (backStack.size > 1) {
            backStack.removeAt(backStack.lastIndex)
        }
        (args?.get("navigate") as? NavParams)?.let { navigate(Screen.valueOf(it.screen).route, null) }
    }

    private fun navigateFirst() {
        backStack.clear()
        backStack.add(Screen.First.route)
    }

    private companion object {
        val screens = listOf(Screen.First, Screen.Register, Screen.Home, Screen.DepositBank, Screen.Referral, Screen.Rebates)
            .map { it.route }
    }
}
