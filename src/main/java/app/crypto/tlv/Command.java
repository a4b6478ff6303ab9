/*
 * Represents a command as an ordered list of tag-length-value elements, which it can parse from
 * bytes, re-encode and wrap in encrypted form. Parsing walks a byte array one element at a time,
 * and getBytes concatenates each element's encoding back together. encrypt seals the current
 * encoding inside three new elements, and decrypt reads two of those back to recover and re-parse
 * the inner command. Lookups by tag return the first element that matches.
 */
package app.crypto.tlv;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Command implements Decryptor<Command> {
    public static final Companion Companion = new Companion(null);
    /**
     * Never null after construction, because a null list passed in becomes an empty list.
     */
    public List<TlvElement> tlvs;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Parses the front element and then drops that element's getLength() bytes, repeating
         * until the array is empty. An empty input gives a command with no elements.
         */
        public final Command parse(byte[] data) {
            ArrayList arrayList = new ArrayList();
            while (!(data.length == 0)) {
                TlvElement tlv = TlvElement.Companion.parse(data);
                arrayList.add(tlv);
                data = ArraysKt.copyOfRange(data, tlv.getLength(), data.length);
            }
            return new Command(arrayList);
        }
    }

    public static Command parse(byte[] data) {
        return Companion.parse(data);
    }

    public Command() {
        this(null, 1, null);
    }

    public Command(List<TlvElement> tlvs) {
        this.tlvs = CollectionsKt.emptyList();
        // A null list falls back to an empty list, so iteration in the other methods needs no null
        // check.
        this.tlvs = tlvs == null ? CollectionsKt.emptyList() : tlvs;
    }

    public Command(List list, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces the given list with null, which the main constructor turns
        // into an empty command.
        this((mask & 1) != 0 ? null : list);
    }

    /**
     * Linear scan that returns the first element with the tag, or null if none matches.
     */
    public final TlvElement findTlv(int tag) {
        Object obj;
        Iterator<TlvElement> it = this.tlvs.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((TlvElement) obj).getTag() == tag) {
                break;
            }
        }
        return (TlvElement) obj;
    }

    /**
     * The result has exactly three elements: tag 124 holding the single byte 1, tag 125 holding
     * the iv, and tag 126 holding the encrypted concatenation of this command's encoded elements.
     */
    public Command encrypt(byte[] key, byte[] iv) {
        return new Command(CollectionsKt.listOf(new TlvElement[]{new TlvElement(124, new byte[]{1}), new TlvElement(125, iv), new TlvElement(126, CryptoKt.encrypt(getBytes(), key, iv))}));
    }

    public final boolean hasTlv(int tag) {
        Object obj;
        Iterator<TlvElement> it = this.tlvs.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((TlvElement) obj).getTag() == tag) {
                break;
            }
        }
        return obj != null;
    }

    public final List<TlvElement> getTlvs() {
        return this.tlvs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator<TlvElement> it = this.tlvs.iterator();
        while (it.hasNext()) {
            sb.append(" ,");
            sb.append(it.next().toString());
        }
        return "Command(tlvs=" + sb + ")";
    }

    public final byte[] getBytes() {
        byte[] bytes = new byte[0];
        Iterator<TlvElement> it = this.tlvs.iterator();
        while (it.hasNext()) {
            bytes = ArraysKt.plus(bytes, ((TlvElement) it.next()).encode());
        }
        return bytes;
    }

    @Override
    public Command decrypt(byte[] key, byte[] iv) {
        TlvElement dataTlv = findTlv(126);
        TlvElement ivTlv = findTlv(125);
        // The iv comes from this command's tag 125 element, not from the iv parameter. A missing
        // 125 or 126 element yields an empty command instead of an error.
        return (dataTlv == null || ivTlv == null) ? new Command(null, 1, null) : Companion.parse(CryptoKt.decrypt(dataTlv.getValue(), key, ivTlv.getValue()));
    }
}
