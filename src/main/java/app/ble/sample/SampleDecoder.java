/*
 * Decodes a packet whose leading flag bytes select which fixed-length fields follow, and turns
 * each present field into a typed Sample. decodeSamples collects the flag bytes and hands the
 * first to decodeFields, which calls decodeField once per set bit and carries the read offset
 * along. A second flag byte can add one more field. stampSamples later gives every sample in the
 * list the same start time and weight.
 */
package app.ble.sample;

import app.crypto.tlv.CryptoKt;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SampleDecoder {
    public static final List<Sample> decodeSamples(byte[] byteArray) {
        // byteArray[0] is taken as the first flag byte unconditionally, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        Intrinsics.checkNotNullParameter(byteArray, "ba");
        List flags = new ArrayList();
        List samples = new ArrayList();
        flags.add(Integer.valueOf(byteArray[0]));
        int offset = 1;
        // Later bytes count as extra flag bytes only while bit 7 is set, and offset moves past
        // each one. Example: 03 81 10 gives flags 3 and -127 (sign-extended) and a first field
        // offset of 2.
        for (int i = 1; i < byteArray.length; i++) {
            byte b = byteArray[i];
            if ((b & 128) == 0) {
                break;
            }
            offset++;
            flags.add(Integer.valueOf(b));
        }
        if (flags.size() >= 1) {
            offset = decodeFields(byteArray, ((Number) flags.get(0)).intValue(), offset, samples);
        }
        if (flags.size() >= 2) {
            if (1 >= flags.size()) {
                return samples;
            }
            // Bit 0 of the second flag byte adds a 1-byte type 8 field after the first group; the
            // offset it returns is not kept.
            if ((((Number) flags.get(1)).intValue() & 1) != 0) {
                decodeField(offset, 8, 1, byteArray, samples);
            }
        }
        return samples;
    }

    /**
     * Bits 0 to 6 of flags each select one field, read in bit order: types 4, 1, 2, 3 and 5 take 2
     * bytes each, and types 6 and 7 take 1 byte each. Returns the offset after the last field
     * read. Example: flags = 0x21 from offset 1 reads type 4 at bytes 1 and 2, then type 6 at byte 3,
     * and returns 4.
     */
    public static final int decodeFields(byte[] byteArray, int flags, int offset, List<Sample> list) {
        if ((flags & 1) != 0) {
            offset = decodeField(offset, 4, 2, byteArray, list);
        }
        if ((flags & 2) != 0) {
            offset = decodeField(offset, 1, 2, byteArray, list);
        }
        if ((flags & 4) != 0) {
            offset = decodeField(offset, 2, 2, byteArray, list);
        }
        if ((flags & 8) != 0) {
            offset = decodeField(offset, 3, 2, byteArray, list);
        }
        if ((flags & 16) != 0) {
            offset = decodeField(offset, 5, 2, byteArray, list);
        }
        if ((flags & 32) != 0) {
            offset = decodeField(offset, 6, 1, byteArray, list);
        }
        return (flags & 64) != 0 ? decodeField(offset, 7, 1, byteArray, list) : offset;
    }

    public static final int decodeField(int offset, int type, int length, byte[] byteArray, List<Sample> list) {
        // A field that no longer fits is skipped without advancing, so a later 1-byte field can
        // still read that byte. Example: with length 4 and offset 3, a 2-byte field is skipped but
        // a 1-byte field is read.
        if (byteArray.length < offset + length) {
            return offset;
        }
        // the boolean argument is its default, false
        list.add(new Sample(type, CryptoKt.decodeInt(ArraysKt.copyOfRange(byteArray, offset, offset + length), false)));
        return offset + length;
    }

    public static final List<Sample> stampSamples(List<Sample> list, long epochSeconds, int minutes, boolean flag, int weight) {
        Intrinsics.checkNotNullParameter(list, "list");
        // minutes * 60 is an int product that is widened afterwards; epochSeconds 1000 and minutes
        // 2 give 1120 for every sample.
        long startupTime = epochSeconds + ((long) (minutes * 60));
        for (Sample sample : list) {
            sample.setStartTime(startupTime);
            sample.setFlag(flag);
            sample.setIntensive(weight);
        }
        return list;
    }
}
