/*
 * Builds the payload of one outgoing message from content and a contact name, with bits of
 * dataCoding choosing which of them are included. The constructor stores the non-blank arguments
 * and the coding, then calls encode. encode writes the content one byte per character, appends the
 * contact name in UTF-8, records both lengths, counts packets and keeps only the first 14 bytes in
 * data. Every property setter marks the object as non-empty.
 */
package app.sms.pdu

import app.ble.scan.ByteUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class OutgoingSms(
    serial: Int = 1,
    number: String = "",
    contactName: String = "",
    content: String = "",
    dataCoding: Int = 7
) {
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

    var content: String? = null
        set(value) {
            empty = false
            field = value
        }

    var serial: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var packetCount: Int = 0
        set(value) {
            empty = false
            field = value
        }

    var data: ByteArray = ByteArray(0)
        set(value) {
            empty = false
            field = value
        }

    /**
     * The 8 here is replaced in init by the constructor argument; that argument's default of 7 has
     * bits 1 and 2 set, so both the name and the content are included.
     */
    private var dataCoding: Int = 8

    var empty: Boolean = true
        private set

    // encode keeps only the first packet's bytes, so a message is framed as packet 1
    val packetType: Int
        get() = 1

    /**
     * Exposes the data coding as given, bits included.
     */
    val contentType: Int
        get() = dataCoding

    init {
        this.serial = serial
        if (!number.isBlank()) {
            this.content = number
        }

        if (!contactName.isBlank()) {
            this.contactName = contactName
        }

        content.isBlank()

        this.dataCoding = dataCoding
        encode()
    }

    fun reset() {
        empty = true
        contactLength = 0
        contactName = null
        data = ByteArray(0)
        contentLength = 0
        content = null
        serial = 0
        packetCount = 0
    }

    fun encode() {
        // bit 1 of the data coding enables the contact name, bit 2 the content
        val hasContactName = (dataCoding and 2) shr 1 == 1
        val hasContent = (dataCoding and 4) shr 2 == 1
        // The serial is set to 1 on every encode, whatever the constructor was given.
        serial = 1

        var contactNameData: ByteArray
        // Empty content adds no bytes even when bit 2 is set; null content reaches the hasContent
        // branch and yields zero bytes there.
        if (content?.isEmpty() == true) {
            contactNameData = ByteArray(0)
            contentLength = 0
        } else if (hasContent) {
            val length = content?.length ?: 0
            val contentData = ByteArray(length)
            val contentChars = content?.toCharArray() ?: CharArray(0)

            for (index in contentChars.indices) {
                // Each character is cut to its low 8 bits, so contentLength equals the character
                // count.
                contentData[index] = (contentChars[index].code and 0xff).toByte()
            }

            contentLength = length
            contactNameData = contentData
        } else {
            contactNameData = ByteArray(0)
            contentLength = 0
        }

        val name = contactName
        if (name != null && hasContactName) {
            try {
                val charset = name.toByteArray(Charset.forName("UTF-8"))
                // The name's bytes follow the content's bytes; contactLength counts only the
                // name's bytes.
                contactNameData = if (contactNameData.isNotEmpty()) ByteUtils.concat(contactNameData, charset) else charset
                contactLength = charset.size
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            contactLength = 0
        }

        // the first packet carries up to 14 bytes, every further packet 16
        val data = contactNameData
        val totalLength = contactNameData.size
        if (totalLength > 0) {
            if (data.size - 14 > 0) {
                // For example, 30 bytes give ceil(16 / 16) + 1 = 2 packets, and data keeps the
                // first 14 bytes.
                packetCount = Math.ceil((data.size - 14) / 16.0).toInt() + 1
                val head = ByteArray(14)
                ByteUtils.copy(data, head, 0, 14)
                this.data = head
            } else {
                packetCount = 1
                val copy = ByteArray(data.size)
                ByteUtils.copy(data, copy, 0, data.size)
                this.data = copy
            }
        } else {
            // With nothing encoded, data keeps its previous value and the message still counts as
            // one packet.
            packetCount = 1
        }

        content?.isBlank()
    }
}
