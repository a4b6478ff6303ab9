package app.crypto.tlv

import app.wearable.band.protocol.crypto.util.ByteCodec
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Helpers of the band packets: numbers as bytes, the frame prefix, the iv counter, AES for the
// encrypted commands and the HMACs of the link handshake.

/** The magic byte every frame starts with. */
val shortPrefix: ByteArray
    get() = byteArrayOf(ByteCodec.toByte('Z'))

/** value as len bytes, most significant first; 258 with len 2 gives 01 02. */
fun encodeInt(value: Int, len: Int = 2): ByteArray =
    ByteArray(len) { index -> (value shr (8 * (len - 1 - index))).toByte() }

/** Bytes most significant first as an Int; signed reads the first byte's top bit as the sign. */
fun ByteArray.decodeInt(signed: Boolean = false): Int {
    var result = if (signed && isNotEmpty() && this[0] < 0) -1 else 0
    for (byte in this) result = (result shl 8) or (byte.toInt() and 0xFF)
    return result
}

/** The low 32 bits of a time in seconds as four bytes. */
fun Long.toBytes32(): ByteArray = encodeInt(toInt(), 4)

fun randomBytes16(): ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }

/** The counter after [counter] and the iv that goes with it: 12 random bytes, then that counter. */
fun nextCounter(counter: Int): Pair<Int, ByteArray> {
    val next = counter + 1
    return Pair(next, randomBytes16().copyOfRange(0, 12) + encodeInt(next, 4))
}

private fun aes(mode: Int, data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray =
    Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        doFinal(data)
    }

fun encrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = aes(Cipher.ENCRYPT_MODE, plain, key, iv)

fun decrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = aes(Cipher.DECRYPT_MODE, cipher, key, iv)

private fun hmac(key: ByteArray, message: ByteArray): ByteArray =
    Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key, "HmacSHA256"))
        doFinal(message)
    }

/** The band's answer to the app's challenge: the server nonce under an HMAC keyed by the client nonce. */
fun deriveClientMac(clientNonce: ByteArray, serverNonce: ByteArray): ByteArray = hmac(clientNonce, serverNonce)

/** The app's answer to the band's challenge: the client nonce under an HMAC keyed by the server nonce. */
fun deriveServerMac(clientNonce: ByteArray, serverNonce: ByteArray): ByteArray = hmac(serverNonce, clientNonce)

/** The band's MAC address (text) encrypted under the bond key. */
fun encryptWithMacKey(mac: String, key: ByteArray, iv: ByteArray): ByteArray = encrypt(mac.encodeToByteArray(), key, iv)

/** An encrypted packet with one element: tag holding the flag as one byte (1 or 0). */
fun buildFrame(serviceId: Int, commandId: Int, tag: Int, flag: Boolean): ByteArray =
    Packet(serviceId, commandId, true, listOf(TlvElement(tag, encodeInt(if (flag) 1 else 0, 1)))).toBytes()
