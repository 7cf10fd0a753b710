package de.renvilio.mailapppro

import de.renvilio.mailapppro.utils.ErrorMessages
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.mail.AuthenticationFailedException
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorMessagesTest {
    @Test
    fun exceptionsAndServerRepliesMapToTheirWording() {
        val cases = mapOf(
            UnknownHostException("imap.example.org") to ErrorMessages.SERVER_UNREACHABLE,
            SocketTimeoutException("Read timed out") to ErrorMessages.TIMEOUT,
            AuthenticationFailedException("LOGIN failed.") to ErrorMessages.WRONG_PASSWORD,
            RuntimeException("535 5.7.8 Error: authentication failed") to ErrorMessages.WRONG_PASSWORD,
            RuntimeException("Quota überschritten") to "Quota überschritten",
            RuntimeException() to ErrorMessages.UNKNOWN,
        )
        cases.forEach { (error, wording) -> assertEquals(error.toString(), wording, ErrorMessages.fromThrowable(error)) }
        assertEquals(ErrorMessages.UNKNOWN, ErrorMessages.fromThrowable(null))
    }
}
