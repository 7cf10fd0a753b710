/*
 * Converts between the Room entities and the domain models in both directions for accounts,
 * folders and settings, and from entity to domain for mails. Each mapping passes its fields by
 * position, so both sides depend on the exact constructor parameter order. For settings, the enum
 * fields are stored as their names and the entity always uses row id 1.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.AccountEntity
import de.renvilio.mailapppro.data.local.entity.FolderEntity
import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.data.local.entity.SettingsEntity
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.AppSettings
import de.renvilio.mailapppro.domain.model.DeleteMode
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.domain.model.Mail
import de.renvilio.mailapppro.domain.model.ThemeMode

// Umwandlung zwischen Room-Entities und Domain-Modellen.

fun AccountEntity.toDomain() = Account(
    id, displayName, emailAddress, userName, imapServer, imapPort, smtpServer, smtpPort,
    useSsl, fromName, colorIndex, isDefault, signature, unreadCount, acceptAllCerts, orderIndex
)

fun Account.toEntity() = AccountEntity(
    id, displayName, emailAddress, userName, imapServer, imapPort, smtpServer, smtpPort,
    useSsl, fromName, colorIndex, isDefault, signature, unreadCount, acceptAllCerts, orderIndex
)

/**
 * The folder's display name and its IMAP name are kept as two separate fields.
 */
fun FolderEntity.toDomain() = Folder(id, accountId, name, imapName, mailCount, orderIndex)

fun Folder.toEntity() = FolderEntity(id, accountId, name, imapName, mailCount, orderIndex)

/**
 * Mail is mapped one way only here; the nineteen fields are passed in the entity's order.
 */
fun MailEntity.toDomain() = Mail(
    id, accountId, folder, uid, subject, fromAddr, toAddr, ccAddr, bccAddr, date, body, isHtml,
    isRead, isImportant, hasAttachment, attachmentInfo, messageId, inReplyTo, sentViaAccount
)

/**
 * Enum.valueOf throws IllegalArgumentException when the stored name does not match a constant, for
 * example after a constant has been renamed.
 */
fun SettingsEntity.toDomain() = AppSettings(
    autoFetch, fetchIntervalMinutes, notificationsEnabled, notificationSound, autoShowImages,
    ThemeMode.valueOf(themeMode), DeleteMode.valueOf(deleteMode), mailsPerPage, defaultAccountId,
    showDeletedItems, deleteItemsAfterDays, showAvatarOnly
)

/**
 * The fixed id 1 keeps a single settings row, so every upsert replaces it instead of adding a new
 * one.
 */
fun AppSettings.toEntity() = SettingsEntity(
    1, autoFetch, fetchIntervalMinutes, notificationsEnabled, notificationSound, autoShowImages,
    themeMode.name, deleteMode.name, mailsPerPage, defaultAccountId,
    showDeletedItems, deleteItemsAfterDays, showAvatarOnly
)
