/*
 * Builds the app's start screen: title, version, a row with sign-in and register buttons (or
 * loading text), and a support link below. When the screen first enters composition, it collects
 * the brand's config from the view model. If the Android section holds a non-empty live chat
 * license, it stores a LiveChat in remembered state, and the support link switches from the
 * contact route to a link that starts the chat activity. All in-app navigation goes through the
 * caller's navigate lambda, with a route and null arguments.
 */
package com.bw88.wallet.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.BuildConfig
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.model.LiveChat
import com.livechatinc.inappchat.ChatWindowActivity
import timber.log.Timber

@Composable
fun FirstScreen(
    model: FirstScreenViewModel = viewModel(),
    navigate: (String, Map<String, Any>?) -> Unit
) {
    val context = LocalContext.current;
    // Starts as null, so the contact link shows until a config with a license arrives; plain
    // remember keeps it only while this composable stays in composition.
    val liveChat = remember { mutableStateOf<LiveChat?>(null) }
    var brand = stringResource(R.string.brand);

    // The Unit key runs this once per entry into composition; collect handles every emission in
    // turn, so a later config with a license replaces the previous LiveChat.
    LaunchedEffect(Unit) {
        try {
            model.fetchConfig(brand).collect { config ->
                val license = config?.android?.liveChatLicense
                // A null config, a null Android section, or an empty license such as "" leaves the
                // current value as it was, so a license seen earlier is never cleared.
                if (!license.isNullOrEmpty()) {
                    // Only the license is checked, so the group may be null when passed on.
                    val group = config?.android?.liveChatGroup
                    liveChat.value = LiveChat(group, license)
                }
            }
        } catch (error: Exception) {
            // A failed fetch or collect is only logged, and the screen keeps the contact link or
            // whatever chat settings were set before the failure.
            Timber.e(error)
        }
    }
    Scaffold(
        topBar = { Header() },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.app_name),
                    fontSize = 48.sp,
                )
                Text(
                    text = BuildConfig.VERSION_NAME,
                )
                Spacer(modifier = Modifier.height(48.dp))
                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Read whenever this row recomposes; while it returns false, only the loading
                    // text shows and neither button can be pressed.
                    if (!model.isAuthReady()) {
                        Text(
                            text = stringResource(R.string.loading),
                        )
                    } else {
                        Button(
                            onClick = {
                                navigate(Screen.SignIn.route, null);
                            },
                            modifier = Modifier.padding(8.dp)
                        ) {
                            Text(stringResource(R.string.login))
                        }

                        Button(
                            onClick = {
                                navigate(Screen.Register.route, null);
                            }, modifier = Modifier.padding(8.dp)
                        ) {
                            Text(stringResource(R.string.register))
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
                // Reading the state here makes the link swap from contact to chat as soon as the
                // effect above sets a value.
                if (liveChat.value != null) {
                    val liveChatText = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("Live Chat")
                        }
                    }
                    // The click handler reads liveChat.value when tapped, not when composed, so
                    // the extras carry the most recent group and license.
                    ClickableText(
                        text = liveChatText,
                        onClick = {
                            val intent = Intent(context, ChatWindowActivity::class.java).apply {
                                // The group extra can be null, because only the license is
                                // required before a LiveChat is created.
                                putExtra("KEY_GROUP_ID", liveChat.value?.group)
                                putExtra("KEY_LICENCE_NUMBER", liveChat.value?.license)
                                // Every chat started from this screen uses the same fixed visitor
                                // name.
                                putExtra("KEY_VISITOR_NAME", "New User")
                            }
                            context.startActivity(intent)
                        }
                    )
                } else {
                    val contactText = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(stringResource(R.string.contactUs))
                        }
                    }
                    // Fallback when no license has been received: tapping the link navigates to
                    // the contact route instead of opening chat.
                    ClickableText(
                        text = contactText,
                        onClick = {
                            navigate(Screen.Contact.route, null);
                        }
                    )
                }

            }
        }
    }
}
