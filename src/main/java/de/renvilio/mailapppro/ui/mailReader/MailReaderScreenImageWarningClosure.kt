/*
 * Shows the body of the external-images warning card: an explanatory text followed by three
 * full-width buttons stacked vertically. Each button only forwards its click to one view model
 * method: load once, trust the sender and load, or keep the images blocked. Whatever state change
 * follows is decided in the view model.
 */
package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Inhalt der "externe Bilder"-Karte mit drei Antwortmöglichkeiten.
 */
internal class MailReaderScreenImageWarningClosure(
    private val viewModel: MailReaderViewModel,
) {

    /**
     * Places its content in its own Column with 12dp padding, so the text and buttons stack
     * vertically inside the card.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp)) {
            // onErrorContainer is the Material 3 content color paired with errorContainer
            // surfaces, so this text is tinted to match a warning background.
            Text(
                "Diese E-Mail enthält externe Bilder. Beim Laden könnte der Absender erfahren, dass die E-Mail geöffnet wurde.",
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(8.dp))

            // The buttons step down in emphasis from filled to outlined to text. Each click lambda
            // is remembered with viewModel as its key, so it keeps the same identity across
            // recompositions.
            Button(
                onClick = remember(viewModel) { { viewModel.loadImagesOnce() } },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Bilder einmal laden")
            }

            OutlinedButton(
                onClick = remember(viewModel) { { viewModel.trustSenderAndLoad() } },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Absender vertrauen und laden")
            }

            TextButton(
                onClick = remember(viewModel) { { viewModel.keepImagesBlocked() } },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Bilder blockiert lassen")
            }
        }
    }
}
