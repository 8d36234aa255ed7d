package com.bw88.wallet.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A labelled field. When numeric, a change is passed on only while the text is a number with at
 * most decimalLimit decimals.
 */
@Composable
fun TextInput(
    label: String,
    value: TextFieldValue,
    isNumeric: Boolean,
    decimalLimit: Int,
    onChange: (TextFieldValue) -> Unit,
) {
    val number = Regex("\\d*(\\.\\d{0,$decimalLimit})?")
    OutlinedTextField(
        value = value,
        onValueChange = { if (!isNumeric || number.matches(it.text)) onChange(it) },
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = if (isNumeric) KeyboardType.Decimal else KeyboardType.Text),
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}
