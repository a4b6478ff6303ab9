/*
 * Builds the payload of one message from an optional phone number, contact name and content, and
 * works out how many packets it spans. The constructor stores the non-blank arguments, decodes the
 * flags with setFlags and then calls encode, so the flags must be set before encoding for the
 * right fields to be included. encode joins the chosen fields in the order number, name, content,
 * records each field's byte length and keeps only the first 12 bytes in smsContent. Every property
 * setter marks the object as non-empty.
 */
package app.sms.pdu

import app.ble.scan.ByteUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Arrays

class IncomingSms(
    serial: Int = 1,
    number: String = "",
    contactName: String = "",
    content: String = "",
    flags: Int = 0
) {
    /**
     * Set to 12 by encode whenever any field was encoded, and left unchanged otherwise.
     */
    var headerLength: Int = 0

    /**
     * Holds the total encoded size minus 12, so it is negative for short data: 5 bytes give -7.
     */
    var userDataLength: Int = 0

    private var hasContactName: Boolean = false

    private var hasPhoneNumber: Boolean = false

    private var hasContent: Boolean = false

    var contactLength: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var contactName: String? = null
        set(value) {
            empty = false
            field = value
        }

    var contentLength: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var numberLength: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var phoneNumber: String? = null
        set(value) {
            empty = false
            field = value
        }

    var serial: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var smsContent: ByteArray? = null
        set(value) {
            empty = false
            field = value
        }

    var packetCount: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var type: Byte = 0
        set(value) {
            empty = false
            field = value
        }

    /**
     * Read only by encode, and only when bit 2 of the flags is set; it stays "" when the content
     * argument is blank.
     */
    private var content: String = ""

    var empty: Boolean = true
        private set

    // encode keeps only the first packet's bytes, so a message is framed as packet 1
    val packetType: Int
        get() = 1

    // the flags given to setFlags: which of name, number and content the data holds
    var contentType: Int = 0
        private set

    // the number and the contact name come before the content in the data
    val senderLength: Int
        get() = numberLength + contactLength

    /**
     * Blank arguments leave the related property null or "", so encode skips that field even if
     * its flag bit is set.
     */
    init {
        this.serial = serial
        if (!number.isBlank()) {
            this.phoneNumber = number
        }

        if (!contactName.isBlank()) {
            this.contactName = contactName
        }

        if (!content.isBlank()) {
            this.content = content
        }

        setFlags(flags)
        encode()
    }

    // bit 0: contact name, bit 1: phone number, bit 2: content
    fun setFlags(flags: Int) {
        contentType = flags
        // For example, flags 5 (binary 101) include the contact name and the content but leave out
        // the phone number.
        hasContactName = (flags and 1) == 1
        hasPhoneNumber = (flags and 2) shr 1 == 1
        hasContent = (flags and 4) shr 2 == 1
    }

    fun reset() {
        empty = true
        contactLength = 0
        contactName = null
        contentLength = 0
        numberLength = 0
        phoneNumber = null
        serial = 0
        smsContent = null
        packetCount = 0
        type = 0
    }

    fun encode() {
        val number = phoneNumber
        if (number != null && hasPhoneNumber) {
            val length = number.length
            val charset = ByteArray(length)
            val phoneChars = number.toCharArray()

            for (index in phoneChars.indices) {
                // Each character is cut to its low 8 bits, one byte per char, so numberLength
                // equals the character count.
                charset[index] = (phoneChars[index].code and 0xff).toByte()
            }

            smsContent = charset
            numberLength = length
        } else {
            // The data is cleared first, so a repeated encode starts from nothing instead of
            // appending to the previous result.
            smsContent = null
            numberLength = 0
        }

        val name = contactName
        if (name != null && hasContactName) {
            try {
                // Encoded as UTF-8, so contactLength counts bytes, not characters; a non-ASCII
                // name is longer in bytes than in chars.
                val contactNameData = name.toByteArray(Charset.forName("UTF-8"))
                val current = smsContent
                smsContent = if (current != null) ByteUtils.concat(current, contactNameData) else contactNameData
                contactLength = contactNameData.size
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            contactLength = 0
        }

        if (hasContent) {
            try {
                // If the content is "" while bit 2 is set, this appends nothing and contentLength
                // becomes 0.
                val contentData = content.toString().toByteArray(Charset.forName("UTF-8"))
                val current = smsContent
                smsContent = if (current != null) ByteUtils.concat(current, contentData) else contentData
                contentLength = contentData.size
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            contentLength = 0
        }

        // the first packet carries up to 12 bytes, every further packet 16
        val data = smsContent
        if (data != null) {
            // For example, 40 bytes give userDataLength 28 and packetCount ceil(28 / 16) + 1 = 3,
            // and smsContent is cut to the first 12 bytes.
            userDataLength = data.size - 12
            headerLength = 12
            if (data.size - 12 > 0) {
                packetCount = Math.ceil((data.size - 12) / 16.0).toInt() + 1
                val head = ByteArray(12)
                ByteUtils.copy(data, head, 0, 12)
                smsContent = head
            } else {
                // Data of 12 bytes or fewer fits in one packet and is kept whole, as a copy.
                packetCount = 1
                val copy = ByteArray(data.size)
                ByteUtils.copy(data, copy, 0, data.size)
                smsContent = copy
            }
        } else {
            // With no field encoded, smsContent stays null and the message still counts as one
            // packet.
            packetCount = 1
        }
    }

    override fun toString(): String {
        // smsContent here holds only the first packet's bytes, not the whole encoded message.
        return "IncomingMessage{phoneNumber='" + phoneNumber + "', contactName='" + contactName + "', smsContent=" + Arrays.toString(smsContent) +
                ", totalPacket=" + packetCount + ", serial=" + serial + ", contactLength=" + contactLength + ", numberLength=" + numberLength +
                ", contentLength=" + contentLength + ", type=" + type.toInt() + "}"
    }
}
