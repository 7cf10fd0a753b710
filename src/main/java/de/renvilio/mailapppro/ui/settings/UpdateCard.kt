/*
 * Shows a card with the app name and the version name that the build writes into BuildConfig.
 */
package de.renvilio.mailapppro.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.renvilio.mailapppro.BuildConfig

/** Über die App: Name und installierte Version. */
@Composable
fun UpdateCard() {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text("MailApp Pro", style = MaterialTheme.typography.titleMedium)
            // VERSION_NAME is fixed at build time, so this is the installed build's version;
            // nothing here is fetched or checked.
            Text("Version ${BuildConfig.VERSION_NAME}", style = MaterialTheme.typography.bodyMedium)
        }
    }
}
