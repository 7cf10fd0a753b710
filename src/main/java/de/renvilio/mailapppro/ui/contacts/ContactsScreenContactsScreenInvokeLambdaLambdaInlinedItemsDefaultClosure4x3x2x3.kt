package de.renvilio.mailapppro.ui.contacts

class ContactsScreenContactsScreenInvokeLambdaLambdaInlinedItemsDefaultClosure4x3x2x3(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        return contentType.invoke(items.get(it))
    }
}
