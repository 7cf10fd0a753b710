/*
 * Builds the Compose settings screen, which reads an AppSettings flow from the view model and
 * sends each change back through the view model's setters. For changes to notifications and to the
 * fetch interval, it also reschedules or cancels the WorkManagerScheduler jobs directly. The
 * update check runs on a remembered coroutine scope. It shares three state variables with the two
 * alert dialogs composed after the Scaffold: the running flag, a message text and the found
 * UpdateInfo. Private helpers provide the row layouts, the radio rows and the selection dialogs.
 */
package de.renvilio.mailapppro.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.background.WorkManagerScheduler
import de.renvilio.mailapppro.domain.model.AppSettings
import de.renvilio.mailapppro.domain.model.ThemeMode
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import de.renvilio.mailapppro.update.UpdateInfo
import de.renvilio.mailapppro.update.UpdateManager
import de.renvilio.mailapppro.utils.ErrorMessages
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Until the flow emits its first value, the screen shows the defaults of a freshly constructed
    // AppSettings, so switches and radio buttons can briefly show those defaults before the stored
    // values arrive.
    val settings by viewModel.settings.collectAsState(initial = AppSettings())
    val context = LocalContext.current
    var showIntervalDialog by remember { mutableStateOf(false) }
    var showThemeDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showPageSizeDialog by remember { mutableStateOf(false) }
    var updateMeldung by remember { mutableStateOf<String?>(null) }
    var gefundenesUpdate by remember { mutableStateOf<UpdateInfo?>(null) }
    var updateLaeuft by remember { mutableStateOf(false) }
    val updateScope = rememberCoroutineScope()
    // Both top and bottom bars use this same lambda. popUpTo("home") with inclusive removes the
    // existing home entry and everything above it before navigating, so repeated back presses
    // never stack several home screens. Keying remember on navController rebuilds the lambda only
    // if a different controller is passed in.
    val goHome = remember(navController) {
        { navController.navigate("home") { popUpTo("home") { inclusive = true } } }
    }

    Scaffold(
        topBar = {
            TopBarWithBack(title = "Einstellungen", onBack = goHome)
        },
        bottomBar = { BottomBackBar(onBack = goHome) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // --- Konten ---
            item { SectionTitle("Konten") }
            // Switch row for the notifications flag; the same flag decides below whether the
            // interval choices are shown at all.
            item {
                RowSetting(
                    title = "Push-Benachrichtigungen (empfohlen)",
                    checked = settings.notificationsEnabled
                ) { checked ->
                    viewModel.setPushModeEnabled(checked)
                    // Inside this callback, `settings` still holds the value from before the
                    // toggle, because the flow has not re-emitted yet. The copy overrides only the
                    // changed flag so the scheduler already sees the new state.
                    WorkManagerScheduler.schedule(context, settings.copy(notificationsEnabled = checked))
                }
            }
            item {
                Column {
                    // The interval options appear only while notifications are off; with
                    // notifications on, this column shows just the explanatory text.
                    if (!settings.notificationsEnabled) {
                        Text("Automatischer Abruf alle", style = MaterialTheme.typography.bodyLarge)
                        // The minute value is both stored and compared for selection. -1 marks
                        // "Nur manuell", and if the stored interval is not in this list, no radio
                        // button is selected.
                        val optionen = listOf(5 to "5 Minuten", 15 to "15 Minuten", 30 to "30 Minuten",
                            60 to "1 Stunde", -1 to "Nur manuell")
                        // Each option writes the interval through the view model and then adjusts
                        // background work. Any positive value such as 15 schedules with a settings
                        // copy carrying 15, while -1 fails the `> 0` test and cancels scheduled
                        // work instead.
                        optionen.forEach { (minuten, label) ->
                            OptionRow(
                                label = label,
                                selected = settings.fetchIntervalMinutes == minuten,
                                onClick = {
                                    viewModel.setAutoFetchIntervalMinutes(minuten)
                                    if (minuten > 0) WorkManagerScheduler.schedule(context, settings.copy(fetchIntervalMinutes = minuten))
                                    else WorkManagerScheduler.cancel(context)
                                }
                            )
                        }
                    }
                    // The explanatory text switches with the same flag that hides or shows the
                    // interval options above.
                    Text(
                        text = if (settings.notificationsEnabled)
                            "E-Mails landen sofort als Android-Benachrichtigung auf diesem Gerät - " +
                                "über den Exchange-Server (einmal angemeldet) für Outlook und " +
                                "Exchange-Konten."
                        else
                            "Der automatische Abruf holt neue E-Mails unabhängig von der App. " +
                                "\"Nur manuell\" fragt nur auf ausdrückliche Anweisung ab.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    )
                }
            }

            // --- Ansicht ---
            item { SectionTitle("Ansicht") }
            item {
                Column {
                    Text("Geladene E-Mails pro Seite", style = MaterialTheme.typography.bodyLarge)
                    // Selection is by plain equality with mailsPerPage. With a stored value of 25,
                    // for example, none of these six options appears selected.
                    listOf(10, 20, 30, 40, 50, 100).forEach { menge ->
                        OptionRow(
                            label = "$menge",
                            selected = settings.mailsPerPage == menge,
                            onClick = { viewModel.setPageSize(menge) }
                        )
                    }
                }
            }
            item {
                Text(
                    text = "Gilt für alle E-Mail-Listen und Suchen. Mehr E-Mails kosten " +
                        "mehr Datenvolumen je Abruf.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                )
            }

            // --- Kontextaufgaben ---
            item {
                // Toggle for showing deleted items, forwarded unchanged to the view model.
                RowSetting(
                    title = "Gelöschte Elemente anzeigen",
                    checked = settings.showDeletedItems,
                    onChecked = {
                        viewModel.setShowDeletedItems(it)
                    }
                )
            }
            item {
                Column {
                    Text("Elemente im Ordner 'Gelöscht' endgültig entfernen:")
                    // Day counts are paired with labels. 0 is labelled "Nie" and -1 "Sofort", so
                    // both are special values next to the positive day counts, and selection again
                    // needs an exact match with deleteItemsAfterDays.
                    val optionen = listOf(0 to "Nie", -1 to "Sofort", 5 to "Nach 5 Tagen", 14 to "Nach 2 Wochen", 30 to "Nach 1 Monat",
                        90 to "Nach 3 Monaten", 180 to "Nach 6 Monaten", 365 to "Nach 1 Jahr")
                    optionen.forEach { (tage, label) ->
                        OptionRow(
                            label = label,
                            selected = settings.deleteItemsAfterDays == tage,
                            onClick = { viewModel.setDeleteItemsAfterDays(tage) }
                        )
                    }
                }
            }

            // --- Design ---
            item { SectionTitle("Design") }
            item {
                SettingRowCompact("Design") {
                    TextButton(onClick = { showThemeDialog = true }) {
                        // The when has no else branch, so it covers exactly LIGHT, DARK and
                        // SYSTEM; any further ThemeMode value needs its own label here before this
                        // compiles.
                        val label = when (settings.themeMode) {
                            ThemeMode.LIGHT -> "Hell"
                            ThemeMode.DARK -> "Dunkel"
                            ThemeMode.SYSTEM -> "System"
                        }
                        Text(label)
                    }
                }
                // Picking a mode stores it and closes the dialog in one step, while dismissing
                // only closes it. The flag lives in the screen's remembered state, not inside the
                // lazy item.
                if (showThemeDialog) {
                    ThemeDialog(
                        current = settings.themeMode,
                        onPick = { viewModel.setThemeMode(it); showThemeDialog = false },
                        onDismiss = { showThemeDialog = false }
                    )
                }
            }
            item {
                RowSetting(
                    title = "Anwendersymbol anzeigen",
                    checked = settings.showAvatarOnly,
                    onChecked = { viewModel.setShowAvatarOnly(it) }
                )
            }

            // --- Über die App ---
            item { Spacer(Modifier.height(8.dp)) }
            // UpdateCard sits between the display settings and the update-check button.
            item { UpdateCard() }

            // --- Aktualisierung ---
            item {
                // updateLaeuft is set before the coroutine starts and disables this button, so a
                // second tap cannot start another check while one is running.
                TextButton(
                    onClick = {
                        updateLaeuft = true
                        updateScope.launch {
                            // A thrown exception becomes a message dialog and returns from the
                            // coroutine early, which is why updateLaeuft has to be reset inside
                            // the catch as well.
                            val info = try { UpdateManager.checkForUpdate(context) } catch (e: Exception) {
                                updateMeldung = "Aktualisierung konnte nicht geprüft werden: ${ErrorMessages.fromThrowable(e)}"
                                updateLaeuft = false
                                return@launch
                            }
                            // A non-null result opens the install dialog below, while null means
                            // no newer version and shows the up-to-date message instead.
                            if (info != null) {
                                gefundenesUpdate = info
                            } else {
                                updateMeldung = "Die App ist auf dem neuesten Stand."
                            }
                            updateLaeuft = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !updateLaeuft
                ) {
                    Text(
                        if (updateLaeuft) "Aktualisierung wird geprüft…"
                        else "Auf Aktualisierungen überprüfen"
                    )
                }
            }
        }
    }

    // Message dialog for check results and download errors; clearing updateMeldung, by either OK
    // or dismiss, removes it.
    updateMeldung?.let { meldung ->
        AlertDialog(
            onDismissRequest = { updateMeldung = null },
            confirmButton = { TextButton(onClick = { updateMeldung = null }) { Text("OK") } },
            title = { Text("Aktualisierung") },
            text = { Text(meldung) }
        )
    }

    // While a download runs, onDismissRequest does nothing and the confirm button is disabled, so
    // the dialog stays open until downloadAndInstall returns.
    gefundenesUpdate?.let { info ->
        AlertDialog(
            onDismissRequest = { if (!updateLaeuft) gefundenesUpdate = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (!UpdateManager.canInstall(context)) {
                            // When installing is not permitted, this only opens the permission
                            // screen. Nothing retries afterwards, so the user has to tap the
                            // button again after granting.
                            UpdateManager.openInstallPermission(context)
                        } else {
                            updateLaeuft = true
                            updateScope.launch {
                                // A non-null return value is used as error text and shown in the
                                // message dialog; on null, only the running flag is cleared.
                                val fehler = UpdateManager.downloadAndInstall(context, info)
                                if (fehler != null) updateMeldung = fehler
                                updateLaeuft = false
                            }
                        }
                    },
                    enabled = !updateLaeuft
                ) { Text("Herunterladen und installieren") }
            },
            dismissButton = {
                TextButton(onClick = { gefundenesUpdate = null }) { Text("Später") }
            },
            title = { Text("Update ${info.versionName} verfügbar") },
            text = { Text(info.notes) }
        )
    }
}

/**
 * Section heading in the primary colour, with extra top padding to separate it from the items
 * above.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 8.dp)
    )
}

/**
 * Stacks the title above the trailing content in a full-width column, rather than placing them
 * side by side.
 */
@Composable
private fun SettingRow(title: String, trailing: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        trailing()
    }
}

/**
 * Places the title and the trailing content side by side; weight(1f) on the title takes all the
 * free width and pushes the trailing content to the right edge.
 */
@Composable
private fun SettingRowCompact(title: String, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * Same layout as SettingRowCompact with a Switch as trailing content; onChecked receives the new
 * switch state.
 */
@Composable
private fun RowSetting(title: String, checked: Boolean, onChecked: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChecked)
    }
}

/**
 * Both the whole row, through selectable, and the RadioButton call the same onClick, so tapping
 * the label or the button selects the option.
 */
@Composable
private fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Spacer(Modifier.width(8.dp))
        Text(label, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Offers the same six page sizes as the inline list, marks the current one with a check mark
 * suffix and limits the list height to 300 dp so it scrolls. Picking a size calls onPick but does
 * not dismiss the dialog; that is left to the caller or to the close button.
 */
@Composable
private fun PageSizeDialog(current: Int, onPick: (Int) -> Unit, onDismiss: () -> Unit) {
    val optionen = listOf(10, 20, 30, 40, 50, 100)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Schließen") } },
        title = { Text("E-Mails pro Seite") },
        text = {
            LazyColumn(Modifier.heightIn(max = 300.dp)) {
                items(optionen) { menge ->
                    TextButton(
                        onClick = { onPick(menge) },
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) {
                        Text(
                            text = if (menge == current) "$menge ✓" else "$menge",
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }
    )
}

/**
 * Radio list of the same interval options as the inline list, including -1 for manual only. Row
 * and button both call onPick with the option's minutes, and the dialog itself never closes on a
 * pick.
 */
@Composable
private fun IntervalDialog(current: Int, onPick: (Int) -> Unit, onDismiss: () -> Unit) {
    val optionen = listOf(5 to "5 Minuten", 15 to "15 Minuten", 30 to "30 Minuten",
        60 to "1 Stunde", -1 to "Nur manuell")
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Schliessen") } },
        title = { Text("Automatischer Abruf") },
        text = {
            Column {
                optionen.forEach { (minuten, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = current == minuten, onClick = { onPick(minuten) })
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = current == minuten, onClick = { onPick(minuten) })
                        Spacer(Modifier.width(8.dp))
                        Text(label)
                    }
                }
            }
        }
    )
}

/**
 * Radio list of the three theme modes. In SettingsScreen, the onPick passed in both stores the
 * mode and hides the dialog, while this function only reports the choice and a dismissal.
 */
@Composable
private fun ThemeDialog(current: ThemeMode, onPick: (ThemeMode) -> Unit, onDismiss: () -> Unit) {
    val optionen = listOf(
        ThemeMode.LIGHT to "Hell",
        ThemeMode.DARK to "Dunkel",
        ThemeMode.SYSTEM to "System"
    )
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Schliessen") } },
        title = { Text("Design auswählen") },
        text = {
            Column {
                optionen.forEach { (mode, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = current == mode, onClick = { onPick(mode) })
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = current == mode, onClick = { onPick(mode) })
                        Spacer(Modifier.width(8.dp))
                        Text(label)
                    }
                }
            }
        }
    )
}
