package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.renvilio.mailapppro.domain.model.Folder

/** Inhalt des Knopfs eines Zielordners im Verschieben-Dialog. */
internal class MailReaderScreenMoveTargetClosure(
    private val folder: Folder,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(folder.name)
    }
}
