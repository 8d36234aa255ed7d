/*
 * Builds the wallet home screen: a top bar with live chat and an account menu, a snackbar for a
 * start message, and a column of action buttons. Remote config from the view model's fetchConfig
 * flow is collected inside a LaunchedEffect, and each emission writes the local state flags that
 * recomposition reads to show or hide menu items and buttons. A DataStore holds the last start
 * message the user dismissed and a marker that the set-passcode prompt was shown. Dismissing the
 * snackbar saves the message, which changes the effect's key and starts a fresh config collection.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.BuildConfig
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.lib.AppSingleton
import com.bw88.wallet.model.LiveChat
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * navigate takes a route and an optional argument map, and it is used for every screen change here
 * except logout, which calls navigateFirst after viewModel.logout().
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel = viewModel(),
    navigate: (String, Map<String, Any?>?) -> Unit,
    navigateFirst: () -> Unit
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    // Only the presence of this key's value is checked, never its content, and it ends up holding
    // a millisecond timestamp string.
    val lastStartMessageKey =  stringPreferencesKey("lastStartMessage")
    val promptSetPasscodeKey =  stringPreferencesKey("promptSetPassword")
    // prefs is null until the DataStore emits, so lastStartMessage is "" on the first composition
    // and changes to the stored value once preferences load.
    val prefs by AppSingleton.getDataStore(context).data.collectAsState(initial = null)
    val lastStartMessage: String = prefs?.get(lastStartMessageKey) ?: ""
    // The flags below start as the values used before any config arrives: referral, rebate and
    // passcode hidden, contact us and promotion shown.
    var liveChat by remember { mutableStateOf<LiveChat?>(null) }
    var enablePasscode by remember { mutableStateOf(false) }
    var enableReferral by remember { mutableStateOf(false) }
    var enableRebate by remember { mutableStateOf(false) }
    var enableContactUs by remember { mutableStateOf(true) }
    var enablePromotion by remember { mutableStateOf(true) }
    val brand = stringResource(R.string.brand)
    // The effect is keyed on lastStartMessage, so any change to it cancels the running collection
    // and starts a new fetchConfig call. This happens once when stored preferences first load with
    // a non-empty message, and again after each dismissal is saved.
    LaunchedEffect(lastStartMessage) {
        try {
            viewModel.fetchConfig(brand).collect { config ->
                val version = config?.android?.versionCode
                // A config versionCode above this build's sends the user to the update screen. A
                // missing download URL is passed as "", and collection carries on after navigating.
                if (version != null && version > BuildConfig.VERSION_CODE) {
                    val url = config.android?.downloadUrl ?: ""
                    navigate(Screen.DownloadUpdate.route, mapOf("versionCode" to version, "url" to url))
                }
                // Flags update only when config.android is non-null; an emission without it leaves
                // every flag at its previous value.
                config?.android?.let { android ->
                    if (!android.liveChatLicense.isNullOrEmpty()) {
                        // liveChat is only ever set here, never cleared, so once a license arrives
                        // the chat button stays for the life of this composition.
                        liveChat = LiveChat(android.liveChatGroup, android.liveChatLicense)
                    }
                    // Comparing with true turns a null config value into false.
                    enablePasscode = android.enablePasscode == true
                    enableReferral = android.enableReferral == true
                    enableRebate = android.enableRebate == true
                    // Any value other than exactly "NA", including null, shows the button; for
                    // example helpMarkdown = null gives null != "NA", so enableContactUs is true.
                    enableContactUs = android.helpMarkdown != "NA"
                    enablePromotion = android.promotionMarkdown != "NA"

                    if (enablePasscode) {
                        // Prompt set passcode if not already prompted before.
                        if (AppSingleton.getDataStore(context).data.first()[promptSetPasscodeKey] == null) {
                            // The marker is written before navigating, so a later emission or a
                            // restarted effect finds the key non-null and does not send the user
                            // to set a passcode a second time.
                            AppSingleton.getDataStore(context).edit {
                                it[promptSetPasscodeKey] = System.currentTimeMillis().toString()
                            }
                            navigate(Screen.SetPasscode.route, null)
                        }
                    }
                }
                val startMessage = config?.android?.startMessage
                // The message is compared with the last one the user dismissed, so a changed
                // message in config is shown again even after an earlier one was dismissed.
                if (startMessage.isNullOrEmpty() || startMessage == lastStartMessage) {
                    // Don't show again if had shown before.
                   return@collect
                }
                // With indefinite duration this suspends until the snackbar is dismissed, and
                // because collect runs its block one emission at a time, later config emissions
                // wait behind it.
                val result = snackbarHostState.showSnackbar(
                    message = startMessage,
                    withDismissAction = true,
                    duration = SnackbarDuration.Indefinite
                )
                // The save runs in the composition's coroutine scope rather than in the effect
                // itself, because the write changes lastStartMessage and that restart cancels the
                // effect's coroutine.
                if (result == SnackbarResult.Dismissed) {
                    // dismissed
                    coroutineScope.launch {
                        saveLastStartMessage(context, lastStartMessageKey, startMessage)
                    }
                }
            }
        } catch (e: Exception) {
            // On failure the state flags keep whatever values they last had, so the screen stays
            // usable with defaults or earlier config.
            Timber.e(e)  // app silently ignore config refresh if it fails
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("") },
                actions = {
                    var showMenu by remember { mutableStateOf(false) }

                    // Live chat button
                    val chat = liveChat
                    if (chat != null) {
                        // The license and group captured in chat are passed to the view model,
                        // which opens the chat using the context.
                        TextButton (onClick = { viewModel.openLiveChat(context, chat) }) {
                            Text(stringResource(R.string.liveChat))
                        }
                    }

                    // Optional three dot menu at the navbar.
                    IconButton(onClick = { showMenu = true }) {
                        Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.menu))
                    }

                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // switchAccount
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.switchAccount)) },
                            onClick = {
                                showMenu = false
                                navigate(Screen.SwitchAccount.route, null)
                            },
                            leadingIcon = {
                                Icon(Icons.Default.AccountCircle, contentDescription = stringResource(R.string.switchAccount))
                            }
                        )
                        // Profile
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.profile)) },
                            onClick = {
                                showMenu = false
                                navigate(Screen.Profile.route, null)
                            },
                            leadingIcon = {
                                Icon(Icons.Default.Face, contentDescription = stringResource(R.string.profile))
                            }
                        )
                        // App PIN Setting
                        if (enablePasscode || viewModel.isPasscodeAvailable(context)) {
                            // The PIN item shows when either config enables passcodes or the view
                            // model reports one is available, so it can remain visible after
                            // config turns passcodes off.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.appPIN)) },
                                onClick = {
                                    showMenu = false
                                    navigate(Screen.AppPin.route, null)
                                },
                                leadingIcon = {
                                    Icon(Icons.Default.Lock, contentDescription = stringResource(R.string.appPIN))
                                }
                            )
                        }
                        // Logout
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.logout)) },
                            onClick = {
                                showMenu = false
                                viewModel.logout()
                                navigateFirst()
                            },
                            leadingIcon = {
                                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.logout))
                            }
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The column fills the padded area and centres the fixed-width buttons horizontally.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null userId is shown as the text "NA".
                item {
                    // User id block.
                    Text(viewModel.userId ?: "NA")
                }

                // A home screen button: label, icon and click action.
                class Option(val stringId: Int, val resId: Int, val onClick: () -> Unit)

                // Order in this list is the order of buttons on screen; the list and its lambdas
                // are rebuilt each time this content runs.
                val options = listOf(
                    Option(
                        R.string.deposit, R.drawable.ic_deposit,
                        onClick = {
                            when (AppSingleton.currency) {
                                // Deposit goes to a different screen depending on
                                // AppSingleton.currency: myr to the bank deposit screen, usd to
                                // the other deposit route.
                                AppSingleton.Currency.myr -> navigate(Screen.DepositBank.route, mapOf())
                                AppSingleton.Currency.usd -> navigate(Screen.DepositMaybankChina.route, mapOf())
                            }
                        }
                    ),
                    Option(
                        R.string.withdraw, R.drawable.ic_withdraw,
                        onClick = { navigate(Screen.Withdraw.route, mapOf()) }
                    ),
                    Option(
                        R.string.transfer, R.drawable.ic_transfer,
                        onClick = { navigate(Screen.Transfer.route, mapOf()) }
                    ),
                    Option(
                        R.string.referral, R.drawable.ic_reward,
                        onClick = { navigate(Screen.Referral.route, mapOf()) }
                    ),
                    Option(
                        R.string.rebate, R.drawable.ic_reward,
                        onClick = { navigate(Screen.Rebates.route, mapOf()) }
                    ),
                    Option(
                        R.string.playGames, R.drawable.ic_play,
                        onClick = { navigate(Screen.PlayGames.route, mapOf()) }
                    ),
                    Option(
                        R.string.promotion, R.drawable.ic_promotion,
                        onClick = { navigate(Screen.Promotion.route, mapOf()) }
                    ),
                    Option(
                        R.string.contactUs, R.drawable.ic_contact_us,
                        onClick = { navigate(Screen.Help.route, mapOf()) }
                    )
                )

                items(options) {
                    // Visibility is chosen by the option's string id, so only these four can be
                    // hidden; for example promotionMarkdown = "NA" makes enablePromotion false and
                    // the promotion branch yields false.
                    val visible = when (it.stringId) {
                        R.string.referral -> enableReferral
                        R.string.rebate -> enableRebate
                        R.string.contactUs -> enableContactUs
                        R.string.promotion -> enablePromotion
                        else -> true
                    }
                    // A hidden option still takes an item slot but draws nothing, spacer included,
                    // so it leaves no gap between the visible buttons.
                    if (visible) {
                        Spacer(Modifier.height(16.dp))
                        // Each button is 180 dp wide, with a 32 dp icon and a label that takes the
                        // remaining width.
                        Button(
                            onClick = it.onClick,
                            modifier = Modifier.width(180.dp),
                            content = {
                                Icon(
                                    painterResource(it.resId), contentDescription = stringResource(it.stringId),
                                    modifier= Modifier.width(32.dp)
                                )
                                Text(
                                    stringResource(it.stringId),
                                    modifier = Modifier.weight(1f).padding(start = 8.dp)
                                )
                            }
                        )
                    }
                }
                item {
                    // Adds space below the last button so it does not sit against the bottom edge.
                    Spacer(Modifier.height(32.dp))
                }
            }
        }
    }
}

/**
 * Stores the dismissed message under the given key; the next preferences emission carries it into
 * lastStartMessage, which suppresses that same message afterwards.
 */
private suspend fun saveLastStartMessage(context: Context, key: Preferences.Key<String>, startMessage: String) {
    AppSingleton.getDataStore(context).edit {
        it[key] = startMessage
        Timber.d("save=$startMessage")
    }
}
