/*
 * Returns null for any argument, including null; the input is ignored.
 */
package de.renvilio.mailapppro.ui.contacts

object ContactsScreenNoContentTypeClosure : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
