/*
 * Shows a registration form that takes a mobile phone number and, when the brand config allows it,
 * a referral code that is typed in or scanned from a QR code, then asks the view model to register
 * the number. RegisterScreen keeps all form state in remembered MutableState values and passes
 * them, along with the snackbar host, focus manager and coroutine scope, to the field and button
 * actions, so the submit functions below write straight back into the screen's state. submit and
 * submitRequestPassword follow one pattern: set busy, clear the error, and validate the number and
 * normalize it to E.164 with region MY. They then launch the view-model call and report success
 * with a snackbar, or failure with red text plus a toast. When register fails with ALREADY_EXISTS,
 * a snackbar action offers to chain into submitRequestPassword.
 */
package com.bw88.wallet.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallTopAppBar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun RegisterScreen(model: RegisterViewModel = viewModel(), onBack: (Map<String, Any>?) -> Unit) {

    val mobilePhoneNumber = remember { mutableStateOf("") }
    val referralCode = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    val showBusy = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val activity = context as? Activity
    val configuration = LocalConfiguration.current

    val brandConfig =
        model.fetchConfig(stringResource(R.string.brand)).collectAsState(initial = null)

    // Gives back the orientation that was requested before, when the screen leaves.
    DisposableEffect(Unit) {
        // activity is null when the context is not an Activity, and in that case neither effect
        // changes the orientation.
        val requestedOrientation = activity?.requestedOrientation
        onDispose { requestedOrientation?.let { activity?.requestedOrientation = it } }
    }

    // Because the key is Unit, the orientation is read once, on first composition, and a later
    // rotation does not lock again. ORIENTATION_UNDEFINED or any other value matches no branch and
    // leaves the request unchanged.
    LaunchedEffect(Unit) {
        // Lock the screen to the orientation it was opened in
        when (configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    Scaffold(
        topBar = {
            SmallTopAppBar(
                title = { Text("Register") },
                navigationIcon = {
                    RegisterBackButton(onBack)
                },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
        content = {
            Box(modifier = Modifier.padding(it)) {
                // getInstance returns the shared libphonenumber instance. MY is the ISO region
                // used to parse numbers written without a leading plus, so a national number gets
                // country code 60.
                val phoneUtil = PhoneNumberUtil.getInstance()
                val region = "MY"
                Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Example: "012 345 6789" becomes "+60123456789" once focus leaves.
                    OutlinedTextField(value = mobilePhoneNumber.value, onValueChange = SetMobilePhoneNumber(mobilePhoneNumber),
                        modifier = Modifier.onFocusChanged(MobileFocusFormatter(mobilePhoneNumber, phoneUtil, region)),
                        label = { Text("Mobile Phone Number") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = PhoneSubmitAction(phoneUtil, region, focusManager,
                            coroutineScope, showBusy, error, mobilePhoneNumber, context, model, snackbarHostState, referralCode)),
                        singleLine = true
                    )
                    // Comparing to true means that a config that has not loaded yet (the
                    // collectAsState initial null) or a config with no android section hides the
                    // referral field, the scan link and the launcher.
                    if (brandConfig.value?.android?.enableReferral == true) {
                        Spacer(modifier = Modifier.height(16.dp))
                        // The scanner launcher is registered only while this block is composed, so
                        // scanning is available only when referral is enabled.
                        val launcher = rememberLauncherForActivityResult(
                            contract = ScanContract(),
                            onResult = ScanResultHandler(referralCode),
                        )
                        OutlinedTextField(value = referralCode.value, onValueChange = SetReferralCode(referralCode),
                            modifier = Modifier.onFocusChanged(ReferralFocusFormatter(referralCode, phoneUtil, region)),
                            label = { Text("Referral Code") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
                            keyboardActions = KeyboardActions(onDone = ReferralSubmitAction(phoneUtil, region, focusManager,
                                coroutineScope, showBusy, error, mobilePhoneNumber, context, model, snackbarHostState, referralCode)),
                            singleLine = true
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        val color = MaterialTheme.colorScheme.primary
                        val text = buildAnnotatedString {
                            withStyle(style = SpanStyle(color = color, textDecoration = TextDecoration.Underline)) {
                                append("Scan QR Code")
                            }
                        }
                        ClickableText(text = text,
                            onClick = ScanLaunchAction(launcher)
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // An empty error string renders an empty Text. showError fills it and
                    // clearError empties it at the start of each submit.
                    Text(error.value, color = Color.Red, modifier = Modifier.padding(horizontal = 16.dp))
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = ButtonSubmitAction(phoneUtil, region, focusManager, coroutineScope, showBusy, error,
                        mobilePhoneNumber, context, model, snackbarHostState, referralCode)) {
                        Text("Register")
                    }
                }
                // BusyDialog is drawn in the same Box after the Column, so it sits on top of the
                // form while a submit is in progress.
                if(showBusy.value) {
                    BusyDialog(stringResource(R.string.loading))
                }
            }
        }
    )
}

private fun showToast(context: Context, errorMessage: String) {
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
}

/**
 * The message is reported twice: the red text stays until the next submit clears it, while the
 * toast disappears on its own.
 */
private fun showError(error: MutableState<String>, context: Context, errorMessage: String) {
    error.value = errorMessage
    showToast(context, errorMessage)
}

private fun clearError(error: MutableState<String>) {
    error.value = ""
}

/**
 * Unlike submit, this does not catch parse errors, so a NumberParseException reaches the caller.
 * Example: " 012-345 6789 " is trimmed, parsed with region MY into country code 60 and national
 * number 123456789, and returned as "+60123456789".
 */
fun formatPhoneNumber(phoneUtil: PhoneNumberUtil, region: String, phoneNumber: String): String? {
    val number: Phonenumber.PhoneNumber? = phoneUtil.parse(phoneNumber.trim(), region)
    return number?.let {
        phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164)
    }
}

/**
 * Asks the view model to reset the password for the number in mobilePhoneNumber. It follows the
 * same busy, validation and normalization steps as submit, but builds its own PhoneNumberUtil and
 * region MY instead of taking them as parameters.
 */
fun submitRequestPassword(focusManager: FocusManager, scope: CoroutineScope,
    busy: MutableState<Boolean>, error: MutableState<String>,
    mobilePhoneNumber: MutableState<String>, context: Context,
    model: RegisterViewModel, snackbarHostState: SnackbarHostState) {
    // busy goes true before validation so the dialog covers the whole attempt, and each early
    // return below sets it back to false.
    busy.value = true
    clearError(error)
    val phoneUtil = PhoneNumberUtil.getInstance()
    val region = "MY"
    if (mobilePhoneNumber.value.isBlank()) {
        showError(error, context, "Mobile Phone Number is required")
        busy.value = false
        return
    }
    val number: Phonenumber.PhoneNumber?
    try {
        number = phoneUtil.parse(mobilePhoneNumber.value.trim(), region)
    } catch(e: Exception) {
        showError(error, context, "Invalid Mobile Phone Number")
        busy.value = false
        return
    }
    if (number != null) {
        // The field is rewritten to E.164 before the call, so the view model receives the
        // normalized number and the user sees it too.
        mobilePhoneNumber.value = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
        focusManager.clearFocus()
        // The call runs in the screen's remembered scope, so leaving the screen cancels it.
        scope.launch {
            try {
                model.resetPassword(mobilePhoneNumber.value, context.getString(R.string.brand))
                // busy is cleared before showSnackbar because that call suspends until the
                // snackbar is dismissed or times out, which would otherwise keep the dialog up the
                // whole time.
                busy.value = false
                snackbarHostState.showSnackbar("Successful: Wait for SMS with your password",
                    duration = SnackbarDuration.Long,
                    withDismissAction = true)
            } catch(e: Exception) {
                // Cancellation is rethrown so that a cancelled scope ends the coroutine instead of
                // being shown to the user as an error.
                if (e is CancellationException) throw e
                Timber.w(e)
                busy.value = false
                showError(error, context, e.message ?: "Error")
            }
        }
    } else {
        // Reached only if parse returns null, in which case busy is released without any message.
        busy.value = false
    }
}

/**
 * phoneUtil and region come from the caller. referralCode is sent as it stands, which is an empty
 * string when nothing was entered or the referral field is hidden.
 */
fun submit(phoneUtil: PhoneNumberUtil, region: String, focusManager: FocusManager, scope: CoroutineScope,
           busy: MutableState<Boolean>, error: MutableState<String>,
           mobilePhoneNumber: MutableState<String>, context: Context,
           model: RegisterViewModel, snackbarHostState: SnackbarHostState, referralCode: MutableState<String>) {
    busy.value = true
    clearError(error)
    if (mobilePhoneNumber.value.isBlank()) {
        showError(error, context, "Mobile Phone Number is required")
        busy.value = false
        return
    }
    val number: Phonenumber.PhoneNumber?
    try {
        number = phoneUtil.parse(mobilePhoneNumber.value.trim(), region)
    } catch(e: Exception) {
        showError(error, context, "Invalid Mobile Phone Number")
        busy.value = false
        return
    }
    if (number != null) {
        mobilePhoneNumber.value = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
        focusManager.clearFocus()
        scope.launch {
            try {
                model.register(context.getString(R.string.brand), mobilePhoneNumber.value, referralCode.value)
                busy.value = false
                snackbarHostState.showSnackbar("Successful: Wait for SMS with your signin credential",
                    duration = SnackbarDuration.Long,
                    withDismissAction = true)
            } catch (e: FirebaseFunctionsException) {
                busy.value = false
                Timber.e(e)
                val code = e.code
                // Any code other than ALREADY_EXISTS is shown as an ordinary error, using the
                // exception message or "Error".
                if (code != FirebaseFunctionsException.Code.ALREADY_EXISTS) {
                    showError(error, context, e.message ?: "Error")
                } else {
                    // The number is already registered: offer to send the password again
                    val result = snackbarHostState.showSnackbar("Phone Number in used",
                        actionLabel = "Request Password",
                        duration = SnackbarDuration.Long,
                        withDismissAction = true)
                    // Only ActionPerformed acts, and a dismissal or timeout leaves the form as it
                    // is. The chained call validates the value again, which is already in E.164
                    // and parses to the same number, and launches its own coroutine in the same
                    // scope.
                    when(result) {
                        SnackbarResult.ActionPerformed -> {
                            submitRequestPassword(focusManager, scope, busy, error, mobilePhoneNumber, context, model, snackbarHostState)
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // As in submitRequestPassword, cancellation is passed on and never shown to the
                // user.
                if (e is CancellationException) throw e
                Timber.w(e)
                busy.value = false
                showError(error, context, e.message ?: "Error")
            }
        }
    } else {
        // Reached only when parse returns null, so busy is released without an error message.
        busy.value = false
    }
}
