/*
 * Supplies SyncUseCase objects for dependency injection from four providers: the account, mail and
 * settings repositories plus an IMAP service. Unlike the SyncMailUseCase factory, it takes a mail
 * repository instead of a mail DAO and adds settings. The providers are stored at construction.
 * get resolves them and delegates to newInstance, which calls the use case constructor.
 */
package de.renvilio.mailapppro.domain.usecase;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.remote.ImapService;
import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.MailRepository;
import de.renvilio.mailapppro.data.repository.SettingsRepository;

import javax.inject.Provider;

public final class SyncUseCase_Factory implements Factory<SyncUseCase> {
  /**
   * The final provider fields are assigned once and never replaced, so a given factory always
   * draws on the same four sources.
   */
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<MailRepository> mailRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ImapService> imapServiceProvider;

  public SyncUseCase_Factory(Provider<AccountRepository> accountRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ImapService> imapServiceProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.imapServiceProvider = imapServiceProvider;
  }

  @Override
  public SyncUseCase get() {
    // A new SyncUseCase is created on every call, and the providers are queried in the order
    // account, mail, settings, then IMAP.
    return newInstance(accountRepositoryProvider.get(), mailRepositoryProvider.get(), settingsRepositoryProvider.get(), imapServiceProvider.get());
  }

  public static SyncUseCase_Factory create(Provider<AccountRepository> accountRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ImapService> imapServiceProvider) {
    return new SyncUseCase_Factory(accountRepositoryProvider, mailRepositoryProvider, settingsRepositoryProvider, imapServiceProvider);
  }

  public static SyncUseCase newInstance(AccountRepository accountRepository,
      MailRepository mailRepository, SettingsRepository settingsRepository,
      ImapService imapService) {
    return new SyncUseCase(accountRepository, mailRepository, settingsRepository, imapService);
  }
}
