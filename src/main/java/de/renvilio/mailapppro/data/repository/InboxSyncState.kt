/*
 * Pairs an inbox's IMAP UID validity value with its highest UID.
 */
package de.renvilio.mailapppro.data.repository

data class InboxSyncState(val uidValidity: Long, val highestUid: Long)
