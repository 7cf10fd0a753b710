/*
 * Shows the mails from SentViewModel as cards with subject, recipient and date. Tapping a card
 * opens the mail in the reader. The top and bottom back controls both pop the back stack.
 */
package de.renvilio.mailapppro.ui.sent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.navigation.Route
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SentScreen(navController: NavController, viewModel: SentViewModel = hiltViewModel()) {
    // The initial empty list shows the placeholder text until the flow first emits, even when sent
    // mails exist.
    val mails by viewModel.mails.collectAsState(initial = emptyList())
    val back: () -> Unit = { navController.popBackStack() }
    Scaffold(topBar = { TopBarWithBack("Gesendet", back) }, bottomBar = { BottomBackBar(back) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (mails.isEmpty()) item { Text("Noch keine gesendeten E-Mails.") }
            // Keys must be unique because LazyColumn throws on a duplicate key. The keys keep each
            // card's state tied to its mail when the list changes.
            items(mails, key = { it.id }) { mail ->
                Card(Modifier.fillMaxWidth().clickable { navController.navigate(Route.MailReader.create(mail.id)) }) {
                    Column(Modifier.padding(12.dp)) {
                        // ifBlank also catches subjects that contain only whitespace.
                        Text(mail.subject.ifBlank { "(kein Betreff)" }, style = MaterialTheme.typography.bodyLarge)
                        Text("An: ${mail.to}", style = MaterialTheme.typography.labelMedium)
                        // mail.date is read as epoch milliseconds. The locale is fixed but the
                        // time zone is the device's, so 0 shows "01.01.1970 00:00" on a device set
                        // to UTC.
                        Text(SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(Date(mail.date)), style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
