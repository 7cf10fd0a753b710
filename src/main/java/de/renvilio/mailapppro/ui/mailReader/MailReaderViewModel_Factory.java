/*
 * Builds MailReaderViewModel instances for Dagger from six providers, one per constructor
 * argument. The constructor or create stores the providers. Each call to get then pulls a value
 * from every provider and passes them to newInstance, which calls the view model constructor in
 * the same order. Nothing is cached here, so every get constructs a new view model; whether its
 * dependencies are shared is up to the providers passed in.
 */
package de.renvilio.mailapppro.ui.mailReader;

import android.app.Application;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.remote.ImapService;
import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.FolderRepository;
import de.renvilio.mailapppro.data.repository.MailRepository;
import de.renvilio.mailapppro.data.repository.SettingsRepository;

import javax.inject.Provider;

public final class MailReaderViewModel_Factory implements Factory<MailReaderViewModel> {
  private final Provider<MailRepository> mailRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<FolderRepository> folderRepositoryProvider;

  private final Provider<ImapService> imapServiceProvider;

  private final Provider<Application> appProvider;

  public MailReaderViewModel_Factory(Provider<MailRepository> mailRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<ImapService> imapServiceProvider, Provider<Application> appProvider) {
    this.mailRepositoryProvider = mailRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.imapServiceProvider = imapServiceProvider;
    this.appProvider = appProvider;
  }

  @Override
  public MailReaderViewModel get() {
    // Providers are resolved left to right (mail, account, settings, folder, IMAP, application),
    // and a provider that throws stops construction before any view model exists.
    return newInstance(mailRepositoryProvider.get(), accountRepositoryProvider.get(), settingsRepositoryProvider.get(), folderRepositoryProvider.get(), imapServiceProvider.get(), appProvider.get());
  }

  /**
   * Static counterpart to the constructor: wraps the same six providers in a new factory without
   * resolving any of them yet.
   */
  public static MailReaderViewModel_Factory create(
      Provider<MailRepository> mailRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<ImapService> imapServiceProvider, Provider<Application> appProvider) {
    return new MailReaderViewModel_Factory(mailRepositoryProvider, accountRepositoryProvider, settingsRepositoryProvider, folderRepositoryProvider, imapServiceProvider, appProvider);
  }

  /**
   * Direct path for callers that already hold concrete dependencies, skipping providers; arguments
   * go to the constructor unchanged and in this order.
   */
  public static MailReaderViewModel newInstance(MailRepository mailRepository,
      AccountRepository accountRepository, SettingsRepository settingsRepository,
      FolderRepository folderRepository, ImapService imapService, Application app) {
    return new MailReaderViewModel(mailRepository, accountRepository, settingsRepository, folderRepository, imapService, app);
  }
}
