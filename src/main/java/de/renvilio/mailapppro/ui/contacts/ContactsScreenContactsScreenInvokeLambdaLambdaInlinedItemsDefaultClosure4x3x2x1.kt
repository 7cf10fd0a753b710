package de.renvilio.mailapppro.ui.contacts

object ContactsScreenContactsScreenInvokeLambdaLambdaInlinedItemsDefaultClosure4x3x2x1 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
