/*
 * Builds ContactsViewModel instances for Dagger by taking a ContactDao from the stored provider
 * and passing it to the constructor. The static create and newInstance methods let callers build
 * the factory or the view model directly.
 */
package de.renvilio.mailapppro.ui.contacts;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.local.dao.ContactDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<ContactDao> contactDaoProvider;

  public ContactsViewModel_Factory(Provider<ContactDao> contactDaoProvider) {
    this.contactDaoProvider = contactDaoProvider;
  }

  @Override
  public ContactsViewModel get() {
    // Each call constructs a new view model, and the provider is queried again every time.
    return newInstance(contactDaoProvider.get());
  }

  public static ContactsViewModel_Factory create(Provider<ContactDao> contactDaoProvider) {
    return new ContactsViewModel_Factory(contactDaoProvider);
  }

  public static ContactsViewModel newInstance(ContactDao contactDao) {
    return new ContactsViewModel(contactDao);
  }
}
