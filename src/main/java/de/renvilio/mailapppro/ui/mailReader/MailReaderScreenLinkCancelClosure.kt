package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Abbrechen-Knopf des Link-Dialogs. */
internal class MailReaderScreenLinkCancelClosure(
    private val viewModel: MailReaderViewModel,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = { viewModel.cancelLink() }) { Text("Abbrechen") }
    }
}
