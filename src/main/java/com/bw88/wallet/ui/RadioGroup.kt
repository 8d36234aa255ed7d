package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

data class RadioGroupStyles(val gap: Int)

/**
 * One radio row per entry, drawn by RenderItem with the entry's index in items. The null-keyed
 * placeholder entry is not drawn.
 */
@Composable
fun RadioGroup(
    label: String,
    items: Map<String?, String>,
    selectValue: String?,
    style: RadioGroupStyles,
    onChange: (String?, String) -> Unit,
    RenderItem: @Composable (Map.Entry<String?, String>, Int) -> Unit,
) {
    Column(
        modifier = Modifier.selectableGroup().semantics { contentDescription = label },
        verticalArrangement = Arrangement.spacedBy(style.gap.dp),
    ) {
        items.entries.forEachIndexed { index, item ->
            if (item.key != null) {
                val selected = item.key == selectValue
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = selected, role = Role.RadioButton, onClick = { onChange(item.key, item.value) }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = selected, onClick = null)
                    RenderItem(item, index)
                }
            }
        }
    }
}
