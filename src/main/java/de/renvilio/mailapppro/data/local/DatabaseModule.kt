/*
 * Hilt module that builds one AppDatabase for the application-wide component and exposes each DAO
 * from it for injection. The database opens with the migrations from 4 to 9 chained together.
 * Every DAO provider takes that same singleton, so all consumers share one database instance and
 * see each other's writes.
 */
package de.renvilio.mailapppro.data.local

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import de.renvilio.mailapppro.data.local.dao.AccountDao
import de.renvilio.mailapppro.data.local.dao.ContactDao
import de.renvilio.mailapppro.data.local.dao.DraftDao
import de.renvilio.mailapppro.data.local.dao.FolderDao
import de.renvilio.mailapppro.data.local.dao.MailDao
import de.renvilio.mailapppro.data.local.dao.SendQueueDao
import de.renvilio.mailapppro.data.local.dao.SettingsDao
import de.renvilio.mailapppro.data.local.dao.TrustedSenderDao
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * No fallback to destructive migration is set. A stored schema older than 4 therefore has no
     * path to 9, and Room throws when the database is first opened.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DB_NAME)
            .addMigrations(MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
            .build()

    /**
     * These providers are unscoped, so Hilt calls them once per injection, but each one reads from
     * the single AppDatabase above.
     */
    @Provides fun provideAccountDao(db: AppDatabase): AccountDao = db.accountDao()
    @Provides fun provideMailDao(db: AppDatabase): MailDao = db.mailDao()
    @Provides fun provideFolderDao(db: AppDatabase): FolderDao = db.folderDao()
    @Provides fun provideDraftDao(db: AppDatabase): DraftDao = db.draftDao()
    @Provides fun provideSendQueueDao(db: AppDatabase): SendQueueDao = db.sendQueueDao()
    @Provides fun provideSettingsDao(db: AppDatabase): SettingsDao = db.settingsDao()
    @Provides fun provideTrustedSenderDao(db: AppDatabase): TrustedSenderDao = db.trustedSenderDao()
    @Provides fun provideContactDao(db: AppDatabase): ContactDao = db.contactDao()
}
