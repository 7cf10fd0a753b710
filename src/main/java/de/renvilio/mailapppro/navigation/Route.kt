package de.renvilio.mailapppro.navigation

/**
 * Each route holds the pattern with {placeholders}; create() builds a concrete path to navigate
 * to.
 */
sealed class Route(val route: String) {
    data object Home : Route("home")

    /**
     * Editor-Route. Optionales Argument accountId:
     * - null → accountId = -1L
     */
    data object AccountEdit : Route("accountEdit?accountId={accountId}") {
        /**
         * A null id becomes -1, e.g. create() gives "accountEdit?accountId=-1".
         */
        fun create(accountId: Long? = null) = "accountEdit?accountId=${accountId ?: -1L}"
    }

    /** Liste der Mails eines Kontos in einem Ordner. Ohne Ordner → "INBOX". */
    data object MailList : Route("mailList?accountId={accountId}&folder={folder}") {
        /**
         * Example: create(3) gives "mailList?accountId=3&folder=INBOX".
         */
        fun create(accountId: Long? = null, folder: String? = null) =
            "mailList?accountId=${accountId ?: -1L}&folder=${folder ?: "INBOX"}"
    }

    /** Mail-Reader. */
    data object MailReader : Route("mailReader?mailId={mailId}") {
        fun create(mailId: Long) = "mailReader?mailId=$mailId"
    }

    /**
     * Verfassen-Screen.
     *  - mode: Standard "new"
     *  - mailId: optional, sonst -1
     *  - accountId: optional, sonst -1
     */
    data object Compose : Route("compose?mode={mode}&mailId={mailId}&accountId={accountId}") {
        /**
         * Example: create("reply", 7) gives "compose?mode=reply&mailId=7&accountId=-1".
         */
        fun create(mode: String = "new", mailId: Long? = null, accountId: Long? = null) =
            "compose?mode=$mode&mailId=${mailId ?: -1L}&accountId=${accountId ?: -1L}"
    }

    /** Einstellungen. */
    data object Settings : Route("settings")

    /** Ordner verwalten. */
    data object FolderManage : Route("folderManage")

    /** Kontakte. */
    data object Contacts : Route("contacts")

    /** Gesendet-Ordner. */
    data object Sent : Route("sent")
}
