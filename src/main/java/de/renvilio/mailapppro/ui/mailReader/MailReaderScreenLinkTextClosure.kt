package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Text des Link-Dialogs: die Adresse, die geöffnet werden soll. */
internal class MailReaderScreenLinkTextClosure(
    private val url: String,
) {
    @Composable
    operator fun invoke() {
        Text("Diese Adresse im Browser öffnen?\n$url")
    }
}
