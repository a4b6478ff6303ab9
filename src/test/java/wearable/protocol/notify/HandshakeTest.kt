package wearable.protocol.notify

import app.crypto.tlv.Command
import app.crypto.tlv.TlvElement
import app.crypto.tlv.deriveClientMac
import app.crypto.tlv.randomBytes16
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HandshakeTest {

    @Test
    fun challengeAnswerMustBeTheClientMac() {
        val clientNonce = randomBytes16()
        val serverNonce = randomBytes16()
        val answer = Command(listOf(TlvElement(1, deriveClientMac(clientNonce, serverNonce))))
        assertTrue(Handshake.factory.verifyChallenge(answer, clientNonce, serverNonce))

        val wrong = Command(listOf(TlvElement(1, deriveClientMac(serverNonce, clientNonce))))
        assertThrows(Exception::class.java) { Handshake.factory.verifyChallenge(wrong, clientNonce, serverNonce) }
    }
}
