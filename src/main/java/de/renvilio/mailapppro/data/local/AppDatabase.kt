/*
 * Declares the Room database that holds accounts, mails, folders, drafts, queued sends, settings,
 * trusted senders and contacts, along with the migrations that bring older installs up to schema
 * version 9. Room generates the implementation, and each abstract accessor hands out the DAO for
 * one table group. DatabaseModule registers the migration objects, and Room runs them in sequence.
 * A database at version 6 therefore passes through 6 to 7, 7 to 8 and 8 to 9 on its first open.
 */
package de.renvilio.mailapppro.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.renvilio.mailapppro.data.local.dao.AccountDao
import de.renvilio.mailapppro.data.local.dao.ContactDao
import de.renvilio.mailapppro.data.local.dao.DraftDao
import de.renvilio.mailapppro.data.local.dao.FolderDao
import de.renvilio.mailapppro.data.local.dao.MailDao
import de.renvilio.mailapppro.data.local.dao.SendQueueDao
import de.renvilio.mailapppro.data.local.dao.SettingsDao
import de.renvilio.mailapppro.data.local.dao.TrustedSenderDao
import de.renvilio.mailapppro.data.local.entity.AccountEntity
import de.renvilio.mailapppro.data.local.entity.ContactEntity
import de.renvilio.mailapppro.data.local.entity.DraftEntity
import de.renvilio.mailapppro.data.local.entity.FolderEntity
import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.data.local.entity.SendQueueEntity
import de.renvilio.mailapppro.data.local.entity.SettingsEntity
import de.renvilio.mailapppro.data.local.entity.TrustedSenderEntity

/**
 * Raising the version needs a matching Migration registered in DatabaseModule. After migrating,
 * Room checks the tables against these entities and refuses to open if they differ.
 */
@Database(
    entities = [
        AccountEntity::class,
        MailEntity::class,
        FolderEntity::class,
        DraftEntity::class,
        SendQueueEntity::class,
        SettingsEntity::class,
        TrustedSenderEntity::class,
        ContactEntity::class
    ],
    version = 9,
    exportSchema = false
)
/**
 * Registers Converters for every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun accountDao(): AccountDao
    abstract fun mailDao(): MailDao
    abstract fun folderDao(): FolderDao
    abstract fun draftDao(): DraftDao
    abstract fun sendQueueDao(): SendQueueDao
    abstract fun settingsDao(): SettingsDao
    abstract fun trustedSenderDao(): TrustedSenderDao
    abstract fun contactDao(): ContactDao

    companion object {
        /**
         * File name of the on-disk SQLite database. Changing it makes Room open a new, empty file.
         */
        const val DB_NAME = "mailapp_pro.db"
    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    // The empty body still matters, because Room needs a step for every version from 4 upward
    // before an install at 4 can reach 5.
    override fun migrate(db: SupportSQLiteDatabase) { /* no schema changes */ }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE accounts ADD COLUMN inboxUidValidity INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE accounts ADD COLUMN inboxHighestUid INTEGER NOT NULL DEFAULT 0")
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, email TEXT NOT NULL, phone TEXT NOT NULL, notes TEXT NOT NULL)")
    }
}

val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE folders ADD COLUMN orderIndex INTEGER NOT NULL DEFAULT 0")
    }
}

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE app_settings ADD COLUMN showDeletedItems INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE app_settings ADD COLUMN deleteItemsAfterDays INTEGER NOT NULL DEFAULT 0")
        // Booleans are stored as INTEGER, so DEFAULT 1 turns showAvatarOnly on for existing
        // settings rows, while the other two columns start at 0.
        db.execSQL("ALTER TABLE app_settings ADD COLUMN showAvatarOnly INTEGER NOT NULL DEFAULT 1")
    }
}
