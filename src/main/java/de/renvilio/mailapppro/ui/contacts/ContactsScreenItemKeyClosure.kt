package de.renvilio.mailapppro.ui.contacts

class ContactsScreenItemKeyClosure(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(it: Int): Any {
        return key.invoke(items.get(it))
    }
}
