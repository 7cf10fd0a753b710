package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Bestätigen-Knopf des Link-Dialogs. */
internal class MailReaderScreenLinkConfirmClosure(
    private val viewModel: MailReaderViewModel,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = { viewModel.confirmLink() }) { Text("Öffnen") }
    }
}
