/*
 * Builds the Compose form for creating or editing an IMAP/SMTP mail account, with every field kept
 * in its own remembered MutableState. When the screen opens, a LaunchedEffect fills the fields
 * from a stored account and its password, or from account defaults supplied by the view model. The
 * test and save buttons launch closure objects on the screen's coroutine scope and hand them the
 * state holders themselves, not copies of the current values; saving also gets the view model and
 * the navigation callback. buildAccount turns those holders into an Account: a null or -1 id
 * becomes 0, a blank display name becomes the email, unparsable ports become 993 and 465, and a
 * blank sender name becomes null.
 */
package de.renvilio.mailapppro.ui.accounts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import kotlinx.coroutines.launch

/**
 * Shows the form for one account. An accountId of null or -1 means a new account; any other value
 * is loaded for editing. The top bar, the bottom bar and the back button all lead home through
 * goHome.
 */
@Composable
fun AccountEditScreen(
    navController: NavController,
    accountId: Long?
) {
    // The view model comes from Hilt, scoped to the current navigation entry, and supplies stored
    // accounts, passwords and defaults.
    val viewModel: AccountEditViewModel = hiltViewModel()
    // This scope is tied to the composition, so coroutines the buttons launch on it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Each field keeps its MutableState holder as well as a delegated variable. The variable is
    // used for reads and writes inside the UI, and the holder itself is passed to the launched
    // closures.
    val displayNameState = remember { mutableStateOf("") }
    var displayName by displayNameState
    val emailState = remember { mutableStateOf("") }
    var email by emailState
    val userNameState = remember { mutableStateOf("") }
    var userName by userNameState
    val passwordState = remember { mutableStateOf("") }
    var password by passwordState
    val imapServerState = remember { mutableStateOf("") }
    var imapServer by imapServerState
    // The port fields hold text. 993 and 465 are the starting values and also the fallbacks
    // buildAccount uses when the text is not a number.
    val imapPortState = remember { mutableStateOf("993") }
    var imapPort by imapPortState
    val smtpServerState = remember { mutableStateOf("") }
    var smtpServer by smtpServerState
    val smtpPortState = remember { mutableStateOf("465") }
    var smtpPort by smtpPortState
    // Starts checked for a new form; loaded accounts or defaults can overwrite it.
    val useSslState = remember { mutableStateOf(true) }
    var useSsl by useSslState
    val fromNameState = remember { mutableStateOf("") }
    var fromName by fromNameState
    val acceptAllCertsState = remember { mutableStateOf(false) }
    var acceptAllCerts by acceptAllCertsState
    // While false, these flags let the display name be copied into the email and user name fields.
    // Each becomes true once the user types into its own field, or once an existing account has
    // been loaded.
    var emailManuallyChanged by remember { mutableStateOf(false) }
    var userManuallyChanged by remember { mutableStateOf(false) }
    // Message shown below the form in the error color; null hides it. It is set when a test starts
    // and when validation fails.
    val statusState = remember { mutableStateOf<String?>(null) }
    var status by statusState
    // True while a connection test is running; it disables the test button so a second test cannot
    // be started.
    val testingState = remember { mutableStateOf(false) }
    var testing by testingState

    // Remembered per NavController, so the same lambda is reused across recompositions. It
    // navigates to home and pops the back stack up to and including any existing home entry, which
    // leaves a single home entry on top.
    val goHome = remember(navController) {
        {
            navController.navigate("home") {
                popUpTo("home") { inclusive = true }
            }
            Unit
        }
    }

    // Runs when the screen first enters composition and again only if accountId changes.
    LaunchedEffect(accountId) {
        // Edit mode. If loadAccount returns null, the fields keep their initial values.
        if (accountId != null && accountId != -1L) {
            val acc = viewModel.loadAccount(accountId)
            if (acc != null) {
                displayName = acc.displayName
                email = acc.emailAddress
                userName = acc.userName
                imapServer = acc.imapServer
                imapPort = acc.imapPort.toString()
                smtpServer = acc.smtpServer
                smtpPort = acc.smtpPort.toString()
                useSsl = acc.useSsl
                fromName = acc.fromName ?: ""
                acceptAllCerts = acc.acceptAllCerts
                // A missing stored password leaves the field empty, and save validation then
                // rejects the form.
                password = viewModel.getPassword(accountId) ?: ""
                // Both flags are set so that renaming an existing account does not overwrite its
                // email address and user name.
                emailManuallyChanged = true
                userManuallyChanged = true
            }
        } else {
            // New account. Defaults fill only the password, server, port and security fields;
            // display name, email and user name stay empty. If there are no defaults, the initial
            // values remain.
            val defaults = viewModel.getAccountDefaults()
            if (defaults != null) {
                password = defaults.password
                imapServer = defaults.imapServer
                imapPort = defaults.imapPort.toString()
                smtpServer = defaults.smtpServer
                smtpPort = defaults.smtpPort.toString()
                useSsl = defaults.useSsl
                acceptAllCerts = defaults.acceptAllCerts
            }
        }
    }

    Scaffold(
        topBar = { TopBarWithBack("E-Mail-Konto") { goHome() } },
        bottomBar = { BottomBackBar { goHome() } }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // While the flags are false, each keystroke copies the display name into email and
            // user name. For example, typing "info" fills both fields with "info".
            LabeledField(
                label = "Anzeigename des Kontos",
                value = displayName,
                onValueChange = {
                    displayName = it
                    if (!emailManuallyChanged) email = it
                    if (!userManuallyChanged) userName = it
                }
            )

            // Any edit here stops the display-name mirroring for this field only; the user name
            // keeps following until it is edited too.
            LabeledField(
                label = "E-Mail-Adresse",
                value = email,
                onValueChange = {
                    email = it
                    // Ab jetzt übernimmt Feld eigene Variante
                    emailManuallyChanged = true
                },
                keyboardType = KeyboardType.Email
            )

            LabeledField(
                label = "Benutzername",
                value = userName,
                onValueChange = {
                    userName = it
                    userManuallyChanged = true
                }
            )

            // The password is only held in screen state here; loading and saving it go through the
            // view model and the save closure.
            PasswordField(
                label = "Passwort",
                value = password,
                onValueChange = { password = it }
            )

            // The change handler ignores all input, so this field always shows IMAP as the account
            // type.
            LabeledField(
                label = "Konto-Typ",
                value = "IMAP",
                onValueChange = {}
            )
            LabeledField(
                label = "IMAP-Server",
                value = imapServer,
                onValueChange = { imapServer = it }
            )
            // The number keyboard is only a hint, so non-digit text can still end up in the port
            // fields; buildAccount then falls back to the default port.
            LabeledField(
                label = "IMAP-Port",
                value = imapPort,
                onValueChange = { imapPort = it },
                keyboardType = KeyboardType.Number
            )
            LabeledField(
                label = "SMTP-Server",
                value = smtpServer,
                onValueChange = { smtpServer = it }
            )
            LabeledField(
                label = "SMTP-Port",
                value = smtpPort,
                onValueChange = { smtpPort = it },
                keyboardType = KeyboardType.Number
            )

            // useSsl goes into the Account unchanged; a loaded account or the defaults can preset
            // it.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = useSsl,
                    onCheckedChange = { useSsl = it }
                )
                Text("SSL/TLS verwenden")

            }
            // Sicherheits-Hinweis
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Becomes acceptAllCerts on the Account built from these fields; it starts
                // unchecked unless a loaded account or the defaults set it.
                Checkbox(
                    checked = acceptAllCerts,
                    onCheckedChange = { acceptAllCerts = it }
                )
                Text("Unsichere Zertifikate akzeptieren (MitM-Risiko)")

            }
            Text(
                text = "Achtung: Wenn aktiv, werden ungültige/selbst-signierte Zertifikate und Hostname-Fehler ignoriert. Nur für den Notfall verwenden.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelSmall
            )

            LabeledField(
                label = "Absendername (optional)",
                value = fromName,
                onValueChange = { fromName = it }
            )

            if (status != null) {
                // status is a delegated local variable, which Kotlin cannot smart-cast, so the !!
                // is needed after the null check.
                Text(status!!, color = MaterialTheme.colorScheme.error)
            }

            // The buttons sit in a fixed order: test, save, back. The test button sets testing and
            // the status text before launching, so progress shows at once. Its closure gets the
            // state holders but not the view model.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // 1. Verbindungstest
                Button(
                    onClick = {
                        testing = true
                        status = "Teste Verbindung..."
                        scope.launch(
                            block = AccountEditScreenTestConnectionClosure(
                                accountId, displayNameState, emailState, userNameState,
                                imapServerState, imapPortState, smtpServerState, smtpPortState,
                                useSslState, fromNameState, acceptAllCertsState,
                                passwordState, statusState, testingState
                            )
                        )
                    },
                    enabled = !testing
                ) { Text("Verbindung prüfen") }

                // 2. Speichern
                Button(
                    onClick = {
                        if (email.isBlank() || userName.isBlank() || password.isBlank() ||
                            imapServer.isBlank() || smtpServer.isBlank()
                        ) {
                            // Reached when any of email, user name, password, IMAP server or SMTP
                            // server is blank. Display name, ports and sender name are not checked
                            // here; buildAccount supplies fallbacks for them.
                            status = "Bitte alle Pflichtfelder korrekt ausfüllen."
                        } else {
                            // The save closure receives the state holders, the view model and
                            // goHome. Through the status holder it can report back on the form.
                            scope.launch(
                                block = AccountEditScreenSaveClosure(
                                    accountId, viewModel, goHome,
                                    displayNameState, emailState, userNameState,
                                    imapServerState, imapPortState, smtpServerState, smtpPortState,
                                    useSslState, fromNameState, acceptAllCertsState,
                                    passwordState, statusState
                                )
                            )
                        }
                    }
                ) { Text("Speichern") }

                // 3. Zurück
                OutlinedButton(
                    onClick = goHome
                ) { Text("Zurück") }
            }
        }
    }
}

// -----------------------------------------------------------------------------
//  Hilfsfunktionen / kleine Composables
// -----------------------------------------------------------------------------

@Composable
private fun LabeledField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit,
) {
    // Shared single-line field. Callers here vary only the label, value, handler and keyboard
    // type, so enabled stays at its default of true.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true
    )
}

@Composable
private fun PasswordField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
) {
    // Single-line field whose text is masked on screen by PasswordVisualTransformation; the value
    // itself stays plain text in state.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        visualTransformation = PasswordVisualTransformation(),
        singleLine = true
    )
}

/** Konstruiert das Account-Objekt aus den UI-States */
internal fun buildAccount(
    accountId: Long?,
    displayName: MutableState<String>,
    email: MutableState<String>,
    userName: MutableState<String>,
    imapServer: MutableState<String>,
    imapPort: MutableState<String>,
    smtpServer: MutableState<String>,
    smtpPort: MutableState<String>,
    useSsl: MutableState<Boolean>,
    fromName: MutableState<String>,
    acceptAllCerts: MutableState<Boolean>
): Account = Account(
    id = if (accountId == null || accountId == -1L) 0L else accountId,
    displayName = displayName.value.ifBlank { email.value },
    emailAddress = email.value,
    userName = userName.value,
    imapServer = imapServer.value,
    imapPort = imapPort.value.toIntOrNull() ?: 993,
    smtpServer = smtpServer.value,
    smtpPort = smtpPort.value.toIntOrNull() ?: 465,
    useSsl = useSsl.value,
    fromName = fromName.value.ifBlank { null },
    acceptAllCerts = acceptAllCerts.value,
)
