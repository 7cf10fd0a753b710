package de.renvilio.mailapppro.ui.contacts

class ContactsScreenItemContentTypeClosure(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        return contentType.invoke(items.get(it))
    }
}
