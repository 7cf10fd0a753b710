/*
 * An empty final class with no fields or methods, holding no state.
 */
package de.renvilio.mailapppro;

public final class MailAppProApplication_ComponentTreeDeps {
}
