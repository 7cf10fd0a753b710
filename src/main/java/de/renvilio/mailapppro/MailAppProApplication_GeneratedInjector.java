/*
 * Declares one method that injects dependencies into a MailAppProApplication.
 */
package de.renvilio.mailapppro;

public interface MailAppProApplication_GeneratedInjector {
  void injectMailAppProApplication(MailAppProApplication mailAppProApplication);
}
