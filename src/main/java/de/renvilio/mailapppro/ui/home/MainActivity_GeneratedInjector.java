/*
 * Declares the entry point that injects dependencies into a MainActivity instance.
 */
package de.renvilio.mailapppro.ui.home;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
