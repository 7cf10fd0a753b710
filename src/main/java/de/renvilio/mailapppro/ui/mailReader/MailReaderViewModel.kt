/*
 * Shows one mail for reading and runs the actions on it. `load` must be called first: it fetches
 * the account's folders once and keeps collecting the mail into `_mail`. `showImageWarning` and
 * `shouldLoadImages` both read three things: the global auto-show setting, the per-mail
 * `_imageMode` and whether a mail is present. Links go through `_pendingLink`, so the UI can ask
 * for confirmation before `confirmLink` starts an external app. Delete, move and attachment
 * download report back through callbacks. Attachments are fetched over IMAP, written to Downloads
 * and opened through a chooser.
 */
package de.renvilio.mailapppro.ui.mailReader

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.FolderRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.Attachment
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.domain.model.Mail
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Lese-Ansicht: laedt die Mail reaktiv, loescht oder verschiebt sie und
 * laedt Anhaenge herunter.
 */
@HiltViewModel
class MailReaderViewModel @Inject constructor(
    private val mailRepository: MailRepository,
    private val accountRepository: AccountRepository,
    private val settingsRepository: SettingsRepository,
    private val folderRepository: FolderRepository,
    private val imapService: ImapService,
    private val app: Application
) : AndroidViewModel(app) {

    /**
     * Stays null until the observed flow emits, and goes back to null if the flow emits null.
     * While it is null, no warning is shown and no images are loaded.
     */
    private val _mail = MutableStateFlow<Mail?>(null)
    val mail: StateFlow<Mail?> = _mail

    /** Alle Ordner des Kontos – fuer "Verschieben nach..." */
    private val _folders = MutableStateFlow<List<Folder>>(emptyList())
    /**
     * Empty until `folderRepository.getAll` returns inside `load`.
     */
    val folders: StateFlow<List<Folder>> = _folders

    /** true = externe Bilder sofort laden (Einstellung). */
    val autoShowImages: StateFlow<Boolean> = settingsRepository.observe()
        .map { it.autoShowImages }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /** Status der Bild-Freigabe fuer diese Mail. */
    enum class ImageLoadMode { BLOCKED, ONCE, ALWAYS }

    /**
     * Starts as BLOCKED for each ViewModel instance. It is raised to ALWAYS by a trusted sender in
     * `load` or by `trustSenderAndLoad`.
     */
    private val _imageMode = MutableStateFlow(ImageLoadMode.BLOCKED)
    val imageMode: StateFlow<ImageLoadMode> = _imageMode

    /** true, wenn der Hinweis auf blockierte Bilder einzublenden ist. */
    val showImageWarning: StateFlow<Boolean> = combine(
        autoShowImages,
        _imageMode,
        _mail
    ) { auto, mode, mail ->
        mail != null && !auto && mode == ImageLoadMode.BLOCKED
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Only changes this instance's state; nothing is stored, so opening the mail again starts
     * BLOCKED.
     */
    fun loadImagesOnce() { _imageMode.value = ImageLoadMode.ONCE }

    /**
     * Persists the sender as trusted before unblocking. If there is no mail or no sender, only the
     * mode changes.
     */
    fun trustSenderAndLoad() {
        viewModelScope.launch {
            _mail.value?.from?.let { settingsRepository.trustSender(it) }
            _imageMode.value = ImageLoadMode.ALWAYS
        }
    }

    /**
     * Going back to BLOCKED shows the warning again as long as auto-show is off.
     */
    fun keepImagesBlocked() {
        _imageMode.value = ImageLoadMode.BLOCKED
    }

    /** Soll die WebView Bilder nachladen? */
    fun shouldLoadImages(): Boolean {
        // No loaded mail means no images, whatever the mode.
        val mail = _mail.value ?: return false
        // The global setting wins; otherwise ONCE and ALWAYS both allow loading.
        return autoShowImages.value ||
            _imageMode.value != ImageLoadMode.BLOCKED
    }

    /**
     * Every call launches two new coroutines; collectors from earlier calls keep running until the
     * ViewModel is cleared.
     */
    fun load(id: Long) {
        viewModelScope.launch { _folders.value = folderRepository.getAll() }
        viewModelScope.launch {
            // Keeps collecting for the ViewModel's lifetime, so later database changes to this
            // mail, such as its read flag, reach `_mail`.
            mailRepository.observeById(id).collect { mail ->
                // Vertrauenswuerdiger Absender: Bilder ohne Rueckfrage laden
                if (_mail.value == null && mail?.from?.let { settingsRepository.isTrustedSender(it) } == true) {
                    _imageMode.value = ImageLoadMode.ALWAYS
                }
                // Assigned after the check, so the null test above sees the previous value.
                _mail.value = mail
            }
        }
    }

    /** Link, der auf Bestaetigung wartet. */
    private val _pendingLink = MutableStateFlow<String?>(null)
    /**
     * A non-null value means the UI should show the confirmation dialog for this URL.
     */
    val pendingLink: StateFlow<String?> = _pendingLink

    /** Oeffnet den Bestaetigen-Dialog statt den Link direkt zu oeffnen. */
    fun requestLinkOpen(url: String) { _pendingLink.value = url }

    /** User hat im Dialog "Abbrechen" gewaehlt. */
    fun cancelLink() { _pendingLink.value = null }

    /** User hat bestaetigt -> externer Browser/App. */
    fun confirmLink(navController: NavController? = null) {
        // Cleared before starting the activity, so the dialog closes even when no app can handle
        // the link.
        val url = _pendingLink.value ?: return
        _pendingLink.value = null
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            // Required because the activity is started from the Application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getApplication<Application>().startActivity(intent)
        } catch (_: Exception) {
            // Kein passendes Programm -> still ignorieren
        }
    }

    /** Als ungelesen zurueck ins Postfach. */
    fun markUnread(id: Long) {
        // Fire-and-forget: the change is written asynchronously and no result is reported.
        viewModelScope.launch { mailRepository.setRead(id, false) }
    }

    /** Mail loeschen und Ergebnis an die UI melden. */
    fun delete(
        mail: Mail,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            // A missing account ends here without touching the repository.
            val account = accountRepository.getAccount(mail.accountId)
            if (account == null) {
                onError("Konto nicht gefunden")
                return@launch
            }
            // The delete mode is read from the settings at the moment of deleting and passed on
            // unchanged; `deleteMails` returns a Result that drives the callbacks.
            val mode = settingsRepository.get().deleteMode
            mailRepository.deleteMails(account, listOf(mail.id), mode)
                .onSuccess { onSuccess() }
                .onFailure {
                    onError(it.message ?: "E-Mail konnte nicht gelöscht werden")
                }
        }
    }

    /** Mail in einen anderen Ordner verschieben. */
    fun move(
        mail: Mail,
        targetFolder: Folder,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            // `runCatching` turns any exception from `moveLocal` into `onError`; the target is
            // given by its IMAP name.
            runCatching { mailRepository.moveLocal(listOf(mail.id), targetFolder.imapName) }
                .onSuccess { onSuccess() }
                .onFailure {
                    onError(it.message ?: "E-Mail konnte nicht verschoben werden")
                }
        }
    }

    /**
     * Laedt den Anhang frisch ueber IMAP, speichert ihn in den Downloads
     * und oeffnet ihn mit passender App.
     */
    fun downloadAndOpenAttachment(
        mail: Mail,
        attachment: Attachment,
        onResult: (String?) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Each early exit reports a message through `onResult`; `onResult(null)` signals
                // success.
                val account = accountRepository.getAccount(mail.accountId)
                    ?: return@launch onResult("Konto nicht gefunden")
                val password = accountRepository.getPassword(mail.accountId)
                    ?: return@launch onResult("Kein Passwort gespeichert")

                // The attachment is fetched fresh on every call, identified by folder, UID and
                // file name.
                val bytes = imapService.fetchAttachment(
                    account,
                    password,
                    mail.folder,
                    mail.uid,
                    attachment.fileName
                ) ?: return@launch onResult("Anhang konnte nicht geladen werden")

                val uri = saveAttachmentToDownloads(
                    getApplication(),
                    attachment.fileName,
                    bytes,
                    attachment.mimeType
                )
                // Runs only after saving has succeeded; any exception from saving or opening ends
                // in the catch below.
                openAttachment(getApplication(), uri, attachment.mimeType)
                onResult(null)
            } catch (e: Exception) {
                onResult(e.message ?: "Fehler beim Laden des Anhangs")
            }
        }
    }

    /** Schreibt die Datei in den Download-Ordner (ab Android 10 ueber MediaStore). */
    private fun saveAttachmentToDownloads(
        context: Application,
        fileName: String,
        bytes: ByteArray,
        mimeType: String?
    ): Uri {
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore; for example "Bericht März v1.pdf" becomes "Bericht_M_rz_v1.pdf".
        val safeName = fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val mime = mimeType ?: "application/octet-stream"

        // From Android 10 (API 29) the file goes through MediaStore; older versions write directly
        // into the public Downloads directory.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, safeName)
                put(MediaStore.Downloads.MIME_TYPE, mime)
                put(MediaStore.Downloads.RELATIVE_PATH, "Download/MailAppPro")
                // IS_PENDING 1 keeps the entry hidden from other apps while the bytes are being
                // written.
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                values
            ) ?: error("Konnte Datei nicht anlegen")
            // `use` closes the stream even if writing fails.
            resolver.openOutputStream(uri)?.use { it.write(bytes) }
            // Cleared so that the update below changes only IS_PENDING, which publishes the file.
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            uri
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            // An existing file with the same sanitized name is overwritten by `writeBytes`.
            val file = File(dir, "MailAppPro/$safeName")
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            // A content URI is returned instead of a file path, so the opening app can be granted
            // read access.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        }
    }

    private fun openAttachment(context: Application, uri: Uri, mimeType: String?) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // An unknown MIME type falls back to a wildcard, so the chooser lists any app that
            // accepts the URI.
            setDataAndType(uri, mimeType ?: "*/*")
            // Lets the chosen app read the URI without storage permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "Anhang öffnen")
        // Needed because the chooser is started from the Application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
