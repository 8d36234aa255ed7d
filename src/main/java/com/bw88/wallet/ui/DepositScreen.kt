/*
 * Renders the deposit form: it locks the screen orientation while shown, loads config, games, bank
 * accounts, payment accounts and deposit packages from the view model as flows, and lets the user
 * pick options, enter an amount and attach images from the gallery or camera. The config's
 * enablePaymentAccount flag picks between two forms: game and bank dropdowns that submit through
 * depositViaBankAccount, or a radio list of payment account cards that submit through
 * depositViaPaymentAccount. Both submits run in the composition's coroutine scope, show a busy
 * dialog and surface the first InputException message as an error. On success they call onBack
 * with a navigate request for the transactions screen. Picked or captured images become cache
 * files in one shared list, which is sent with either deposit.
 */
package com.bw88.wallet.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.lib.MediaFile
import com.bw88.wallet.lib.Util
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.AbstractMap
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * All form state lives here in remember blocks, while the view model supplies the data flows and
 * performs the deposit calls. onBack receives an empty map for a plain back press and a map with a
 * navigate entry after a successful deposit.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DepositScreen(
    model: DepositViewModel = viewModel(),
    onBack: (args: Map<String, Any?>) -> Unit,
) {
    // Drives the BusyDialog at the bottom of the screen. It is set before each deposit request and
    // cleared on every exit path of the request coroutine.
    var showBusy by remember { mutableStateOf(false) }
    // Last error message, shown inline above the Deposit button. An empty string means no error
    // item is emitted.
    var error by remember { mutableStateOf("") }
    // Scope tied to this composition, so deposit requests launched in it are cancelled if the
    // screen leaves composition. It is also handed to DepositItem.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Null when the context is not an Activity, in which case both orientation effects do nothing.
    val activity = context as? Activity
    val configuration = LocalConfiguration.current
    val clipboardManager = LocalClipboardManager.current

    // Pins the activity to the orientation current at first composition. ORIENTATION_UNDEFINED or
    // any other value falls through the when without changing the request.
    LaunchedEffect(Unit) { // run-once when the screen is first rendered
        if (activity == null) {
            return@LaunchedEffect
        }
        when (configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT ->
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE ->
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
    // Releases the orientation lock when the screen leaves composition, handing orientation back
    // to the system.
    DisposableEffect(Unit) { // run-once when the screen is finalized/destroyed
        onDispose {
            if (activity == null) {
                return@onDispose
            }
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // The brand string resource is passed to every fetch call below.
    val brand = context.getString(R.string.brand)

    /* Fetch data ******************************************************************************* */
    val ipAddress = Util.getPublicIpFlow.collectAsState(initial = null)
    // Stays null until the config flow emits. Both deposit handlers check for this and show an
    // error instead of submitting.
    val config by model.fetchConfig(brand).collectAsState(initial = null)
    // True only when config has loaded and the android flag is exactly true. A null config, a null
    // android section or a false flag all select the bank-account form.
    val enablePaymentAccount = config?.android?.enablePaymentAccount == true

    // Each option map starts as a single null-keyed "Select ..." entry, so the dropdowns have
    // something to show before the flows emit. A null key is later sent as an empty string or
    // replaced with "custom".
    val games = model.fetchGames(brand).collectAsState(initial = mapOf(null to "Select ..."))
    val bankAccountOptions =
        model.fetchBankAccounts(brand).collectAsState(initial = mapOf(null to "Select ..."))
    // The raw account list is kept next to its option map because the radio cards and the submit
    // handler need the full account objects, looked up by index or by id.
    val paymentAccounts = model.fetchPaymentAccountsList(brand).collectAsState(initial = listOf()).value
    val paymentAccountOptions = model.formatPaymentAccountsToMap(
        paymentAccounts, initial = mapOf(null to "Select ..."))
    val depositPackageOptions =
        model.fetchDepositPackages(brand).collectAsState(initial = mapOf(null to "Select ..."))

    // The initial selection is the first entry of the games map as it stands at first composition,
    // normally the placeholder. After that, only the dropdown's onChange replaces it.
    val (gameSelectedOption, onGameOptionChange) = remember {
        mutableStateOf(games.value.entries.first())
    }
    // Keyed by enablePaymentAccount, so when config arrives and flips the flag, the selection is
    // recreated from the first entry of the matching options. Any choice made in the other form is
    // discarded.
    val (accountSelectedOption, onAccountOptionChange) = remember(enablePaymentAccount) {
        mutableStateOf(
            if (enablePaymentAccount)
                paymentAccountOptions.entries.first()
            else
                bankAccountOptions.value.entries.first()
        )
    }
    // Starts on the first package entry. Its key decides whether the custom amount field appears
    // and which package key is sent.
    val (depositPackageSelectedOption, onDepositPackageOptionChange) = remember {
        mutableStateOf(depositPackageOptions.value.entries.first())
    }

    /* Selected Amount ************************************************************************** */
    val (amountString, setAmountString) = remember { mutableStateOf("") }

    // A long toast, used both for errors and for copy confirmations.
    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Errors go to two places: the inline red text item and a toast.
    fun showError(message: String) {
        error = message
        showToast(message)
    }

    // Called at the start of every submit, so a message from an earlier attempt is not shown
    // during the new request.
    fun clearError() {
        error = ""
    }

    /* Selected Images For Upload *************************************************************** */
    val files = remember { mutableStateListOf<File>() }
    // Name of the last gallery image, listed under the form. Camera captures add to files without
    // changing it.
    val (currentFile, setCurrentFile) = remember { mutableStateOf("") }
    // GetContent returns null when the picker is cancelled, and then nothing is added.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        it?.also { uri ->
            val mime = MediaFile.getMime(context, uri)
            // The cache file's extension comes from the picked content's MIME type; for example,
            // image/png produces a .png file.
            val file = generateImageFilename(context, mime)
            val inputStream = context.contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(file)
            // use closes both streams even if the copy throws.
            inputStream.use { `is` ->
                outputStream.use { os ->
                    `is`?.copyTo(os)
                }
            }
            // Files accumulate across picks and captures, and this screen never removes any, so
            // every attached image is sent with the deposit.
            files.add(file)
            setCurrentFile(file.name)
            Timber.d("images=" + files.size)
        }
    }
    // Target file for the pending camera capture. It must be kept here because TakePicture's
    // callback reports only success, not the file.
    var cameraPicture by remember { mutableStateOf<File?>(null) }

    // Creates the cache file first and hands the camera app a content Uri for it, because the
    // camera writes into the Uri it is given.
    fun takePhoto(context: Context, launcher: ManagedActivityResultLauncher<Uri, Boolean>) {
        cameraPicture = generateImageFilename(context, "image/jpeg")
        // FileProvider exposes the private cache file to the camera app. The authority string must
        // match a provider declared with that authority for this package.
        val photoURI: Uri = FileProvider.getUriForFile(
            context, context.packageName + ".fileprovider", cameraPicture!!
        )
        launcher.launch(photoURI)
    }

    // Checks the CAMERA permission on every tap. When it is granted, the code goes straight to
    // takePhoto; otherwise the flow continues in permissionLauncher's callback.
    fun takePhotoWithPermissionCheck(context: Context,
                                     permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
                                     cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>) {
        when {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                takePhoto(context, cameraLauncher)
            }
            else -> {
                // Request permission if not granted
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    // TakePicture reports true only when the image was saved to the given Uri, and only then is
    // the pending file attached.
    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                cameraPicture?.also { files.add(it) }
            }
        }
    // When the user grants permission, the capture starts right away, so a single tap on the
    // camera icon still ends in a photo. A denial only prints to standard output.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                takePhoto(context, cameraLauncher)
            } else {
                println("Camera permission denied")
            }
        }

    /* UI *************************************************************************************** */
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton({
                        // The empty map signals a plain back navigation with no follow-up target.
                        onBack(emptyMap())
                    }) {
                        Icon(imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back") }},
                actions = {
                    // RowScope here, so these icons will be placed horizontally
                    IconButton(onClick = { importPhoto(galleryLauncher) }) {
                        Icon(imageVector = Icons.Filled.Image,
                            contentDescription = "Gallery",
                        )
                    }
                    IconButton(onClick = { takePhotoWithPermissionCheck(context,
                        permissionLauncher, cameraLauncher) }) {
                        Icon(imageVector = Icons.Filled.PhotoCamera,
                            contentDescription = "Camera",
                        )
                    }
                }
            )
        },
    )  { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Most of the form sits in one item and is laid out as a single block. Only the
            // deposit image, the error text and the button are separate items.
            LazyColumn(modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    // Bank-account mode shows game and bank dropdowns. Payment-account mode
                    // replaces both with an accordion of account cards, so no game is chosen
                    // there.
                    if (!enablePaymentAccount) {
                        TextSelect(
                            label = "Game",
                            options = games.value,
                            key = gameSelectedOption,
                            onChange = onGameOptionChange
                        )
                        TextSelect(
                            label = "Bank",
                            options = bankAccountOptions.value,
                            key = accountSelectedOption,
                            onChange = onAccountOptionChange
                        )
                    } else {
                        // The radio onChange rebuilds a map entry from key and value, so the same
                        // accountSelectedOption state serves both modes. Each card takes
                        // paymentAccounts[index]. Copy All joins name, account, bank name and
                        // branch with newlines and drops empty fields; for example, name "A",
                        // account "123" and an empty bank name give "A\n123". openMap builds
                        // geo:0,0?q= plus the encoded text, which asks a map app to search for
                        // that text.
                        AccordionCard(
                            title = "Choose Account",
                            content = {
                                RadioGroup(
                                    label = "Choose Account",
                                    items = paymentAccountOptions,
                                    selectValue = accountSelectedOption.key,
                                    style = RadioGroupStyles(
                                        gap = 10
                                    ),
                                    onChange = {key, value ->
                                        onAccountOptionChange(AbstractMap.SimpleEntry(key, value))
                                    },
                                    RenderItem = { item, index ->
                                        val isChecked = item.key == accountSelectedOption.key
                                        val account = paymentAccounts[index]
                                        PaymentAccountCard(
                                            account,
                                            isSelected = isChecked,
                                            copyToClipboard = {
                                                clipboardManager.setText(AnnotatedString(it))
                                                showToast("Copied to clipboard!")
                                            },
                                            copyAllToClipboard = {
                                                clipboardManager.setText(
                                                    AnnotatedString(listOf(
                                                        account.name,
                                                        account.account,
                                                        account.bankName,
                                                        account.bankBranch //optional
                                                    ).filter { it.isNotEmpty() }.joinToString("\n"))
                                                )
                                                showToast("Copied to clipboard!")
                                            },
                                            openMap = {
                                                val geoUri = "geo:0,0?q=" +
                                                        Uri.encode(it)
                                                val mapIntent = Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(geoUri))
                                                context.startActivity(mapIntent)
                                            }
                                        )
                                    }
                                )
                            }
                        )

                    }
                    // Shown in both modes. The selected package key is sent with either deposit,
                    // and "custom" is substituted when the placeholder's null key is still
                    // selected.
                    TextSelect(
                        label = "Amount Option",
                        options = depositPackageOptions.value,
                        key = depositPackageSelectedOption,
                        onChange = onDepositPackageOptionChange
                    )
                    // Only the "custom" package reveals the amount field. For other packages,
                    // amountString keeps whatever was last typed.
                    if (depositPackageSelectedOption.key == "custom") {
                        // Local field state carries the cursor position, while amountString holds
                        // only the accepted text.
                        var textFieldValue by remember { mutableStateOf(TextFieldValue(amountString)) }
                        LaunchedEffect(amountString) {
                            // Whenever amountString changes, the field is rebuilt with the cursor
                            // placed after the last character.
                            textFieldValue = TextFieldValue(amountString, selection = TextRange(amountString.length))
                        }

                        // The onChange filter accepts only one character appended at the end, or
                        // the removal of the last character. "12" to "125" passes with delta "5".
                        // "12" to "1" passes with an empty delta and one character fewer. Deleting
                        // a middle digit, "123" to "13", yields delta "3" and is dropped, as is
                        // pasting two characters at once.
                        TextInput(
                            label = "Amount",
                            value = textFieldValue,
                            isNumeric = true,
                            decimalLimit = 2,
                            onChange = {
                                val origin = textFieldValue.text
                                val newText = it.text
                                val delta = newText.filterIndexed { index, ch -> index >= origin.length || ch != origin[index] }
                                if ((newText.startsWith(origin) && newText.length - origin.length == 1 && delta.length == 1)
                                    || (delta.isEmpty() && newText.length == origin.length - 1)) {
                                    textFieldValue = TextFieldValue(newText, selection = TextRange(newText.length))
                                    setAmountString(newText)
                                }
                            },
                        )
                    }
                    // Shows only the newest gallery file name, while the next line counts every
                    // attached image.
                    if (currentFile.isNotEmpty()) {
                        Text(text = "- ${currentFile}")
                    }
                    if (files.isNotEmpty()) {
                        Text(text = "${files.size} images selected")
                    }
                }
                // The account id is compared as a string with the selected key, so the
                // placeholder's null key matches nothing and no image item is shown.
                if (enablePaymentAccount) {
                    // The chosen account's deposit image, with Save; keyed by the account, so each has its own.
                    paymentAccounts.find { it.id.toString() == accountSelectedOption.key }?.let { account ->
                        item(key = account.id) { DepositItem(account.blobUrl, coroutineScope, context, account) }
                    }
                }
                // Emitted as its own item, so it appears between the form and the button only
                // while an error is set.
                if (error.isNotEmpty()) {
                    item {
                        Text(error, color = Color(0xFFFF9999), textAlign = TextAlign.Center)
                    }
                }
                item {
                    Box(modifier = Modifier.padding(vertical = 20.dp)) {
                        if (enablePaymentAccount) {
                            // The payment-account button also requires that at least one account
                            // has loaded.
                            Button(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = 0.0 != amountString.toDoubleOrNull() &&
                                        paymentAccounts.isNotEmpty(),
                                onClick = {
                                    clearError()
                                    showBusy = true
                                    coroutineScope.launch {
                                        // config is read when the coroutine runs. A click before
                                        // the config flow emits aborts with an error and sends
                                        // nothing.
                                        if (config == null) {
                                            showBusy = false
                                            showError("No config found!")
                                            return@launch
                                        }
                                        // The selected key is the account id as a string. A null
                                        // key becomes -1, which matches no id, so indexOfFirst
                                        // returns -1 and getOrNull passes null to the view model.
                                        val selectedIndex = paymentAccounts.indexOfFirst { it.id == (accountSelectedOption.key?.toInt() ?: -1) }
                                        try {
                                            // Only InputException is handled here; any other
                                            // exception propagates out of the coroutine.
                                            model.depositViaPaymentAccount(paymentAccounts.getOrNull(selectedIndex), files,
                                                amountString,
                                                depositPackageSelectedOption.key ?: "custom",
                                                clientIp = ipAddress.value ?: "")
                                        } catch (iex: InputException) {
                                            // Only the first message is shown. When the exception
                                            // carries no messages, a generic text is added to its
                                            // list.
                                            val messages = iex.messages
                                            if (messages.isEmpty()) {
                                                messages.add("Invalid input!")
                                            }
                                            showError(messages[0])
                                            showBusy = false
                                            return@launch
                                        }

                                        // On success the screen returns to its caller with a
                                        // navigate request for the transactions screen.
                                        showBusy = false
                                        onBack(mapOf("navigate" to NavParams(
                                            screen = Screen.Transactions.name)))
                                    }
                                },
                                colors = ButtonColors(
                                    containerColor = Secondary,
                                    contentColor = Color.White,
                                    disabledContainerColor = Gray,
                                    disabledContentColor = Color.White,
                                )
                            ) {
                                Text("Deposit")
                            }
                        } else {
                            // Bank-account mode does not check that accounts have loaded. Game and
                            // account keys go out as empty strings while the placeholder is still
                            // selected.
                            Button(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = 0.0 != amountString.toDoubleOrNull(),
                                onClick = {
                                    clearError()
                                    showBusy = true
                                    coroutineScope.launch {
                                        if (config == null) {
                                            showBusy = false
                                            showError("No config found!")
                                            return@launch
                                        }
                                        try {
                                            model.depositViaBankAccount(files,
                                                gameSelectedOption.key ?: "",
                                                accountSelectedOption.key ?: "",
                                                amountString,
                                                depositPackageSelectedOption.key ?: "custom",
                                                clientIp = ipAddress.value ?: "")
                                        } catch (iex: InputException) {
                                            // Swaps the local reference for a new one-item list
                                            // instead of modifying the exception's list.
                                            var messages = iex.messages
                                            if (messages.isEmpty()) {
                                                messages = mutableListOf("Invalid input!")
                                            }
                                            showError(messages[0])
                                            showBusy = false
                                            return@launch
                                        }

                                        showBusy = false
                                        onBack(mapOf("navigate" to NavParams(
                                            screen = Screen.Transactions.name)))
                                    }
                                },
                                colors = ButtonColors(
                                    containerColor = Secondary,
                                    contentColor = Color.White,
                                    disabledContainerColor = Gray,
                                    disabledContentColor = Color.White,
                                )
                            ) {
                                Text("Deposit")
                            }
                        }
                    }
                }
            }
            // Drawn after the LazyColumn inside the Box, so the dialog sits above the form while a
            // request runs.
            if (showBusy) {
                BusyDialog(stringResource(R.string.loading))
            }
        }
    }
}

/**
 * Creates an empty, uniquely named file in the app cache. The timestamp prefix follows
 * yyyyMMdd_kkmmss_, where kk counts hours from 1 to 24, and createTempFile adds random digits
 * after it. An unknown MIME type gives a null extension, and a null suffix makes createTempFile
 * use .tmp.
 */
private fun generateImageFilename(context: Context, mime: String): File {
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
    return File.createTempFile(
        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_kkmmss_")),
        if (null == extension) null else ".${extension}",
        context.cacheDir)
}

/**
 * Opens the system content picker limited to image MIME types. The result arrives in
 * galleryLauncher's callback.
 */
private fun importPhoto(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    launcher.launch("image/*")
}
