/*
 * Shared base for BLE command objects built around 20-byte frames: byte 0 is the command type,
 * byte 1 the sub type, and byte 2 onward the value. Builders get zeroed frames from
 * createZeroCmdDefaults and fill the leading bytes. PayloadUtils, reached through the static
 * companion, reads those positions back and classifies a frame against two static command-type
 * lists.
 */
package ble.command.base;

import app.ble.settings.AppSettings;
import app.ble.util.ByteUtils;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pro.nap.ble.core.Status;
import pro.nap.ble.core.TypProtocol;

/**
 * Ble command representation
 */

public abstract class BaseCommand {
    public final AppSettings protocol;

    public final AppSettings getProtocol() {
        return this.protocol;
    }

    public final byte[] buildThreeByteCmd(byte cmdType, byte subType, byte value) {
        // Mask bit 1 forces length 20, so the 0 passed is ignored; bytes 3 to 19 stay zero.
        byte[] cmdBytes = createZeroCmdDefaults(this, 0, 1, null);
        cmdBytes[0] = cmdType;
        cmdBytes[1] = subType;
        cmdBytes[2] = value;
        return cmdBytes;
    }

    public final byte[] buildCommandWithValue(byte cmdType, byte subType, byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        byte[] cmdBytes = createZeroCmdDefaults(this, 0, 1, null);
        cmdBytes[0] = cmdType;
        cmdBytes[1] = subType;

        // Value bytes start at offset 2, and the loop stops once index reaches 20, so at most 18
        // are copied. A 25-byte value keeps its first 18; a 3-byte value leaves bytes 5 to 19
        // zero.
        int index = 2;
        for (byte it : value) {
            cmdBytes[index] = it;
            ++index;
            // a command holds at most 20 bytes
            if (index >= 20) {
                break;
            }
        }

        return cmdBytes;
    }

    public final byte[] createZeroCmd(int length) {
        byte[] bytes = new byte[length];
        ArraysKt.fill(bytes, (byte) 0, 0, bytes.length);
        return bytes;
    }

    public static byte[] createZeroCmdDefaults(BaseCommand command, int length, int mask, Object marker) {
        // A non-null marker is rejected; the callers shown here pass null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createNullCmd");
        } else {
            // With bit 1 of mask set, the length argument is replaced by 20; otherwise it is used
            // as given.
            if ((mask & 1) != 0) {
                length = 20;
            }

            return command.createZeroCmd(length);
        }
    }

    public BaseCommand() {
        // Read once at construction; getProtocol returns this captured object.
        this.protocol = AppSettings.BlePreferences.getInstance();
    }



    public static final byte[] firstBytes = new byte[]{7};

    public static final byte[] getFirstBytes() {

        return firstBytes;
    }

    public static final byte[] secondBytes = new byte[]{1, 2, 3, 4, 5, 6, 8, 32, 33, -86, -16};


    public static final byte[] getSecondBytes() {
        return secondBytes;
    }

    /**
     * Utils
     */

    public static final class PayloadUtils {
        public final void copyPayload(byte[] parent, byte[] send) {
            if (parent != null && send != null) {
                int index = 0;

                // Copies min(parent.length, send.length) bytes from the start; for example, 5 into
                // 20 fills bytes 0 to 4 and leaves the rest of send untouched.
                for (int it = parent.length > send.length ? send.length : parent.length; index < it; ++index) {
                    send[index] = parent[index];
                }
            }

        }

        public final byte getCmdType(byte[] data) {
            byte cmdType = -1;
            // Only 20-byte frames are read; null or any other length gives -1, which neither
            // static list contains, so both match checks return false.
            if (data != null && data.length == 20) {
                cmdType = data[0];
            }

            return cmdType;
        }

        public final byte getSubType(byte[] data) {
            byte subType = -1;
            if (data != null && data.length == 20) {
                subType = data[1];
            }

            return subType;
        }

        public final boolean matchesFirst(byte[] data) {
            return data != null && ByteUtils.contains(BaseCommand.getFirstBytes(), getCmdType(data));
        }

        public final boolean isType8(byte[] data) {
            return getCmdType(data) == 8;
        }

        /**
         * True only when Huawei is the selected protocol and the link is CONNECTED.
         */
        public final boolean isHuaweiConnected() {

            // The protocol type and the link status are both read fresh on each call.
            return AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei && AppSettings.BlePreferences.getStatus() == Status.CONNECTED;
        }

        public final boolean isId115() {
            return AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.ID115;
        }

        public final boolean matchesSecond(byte[] data) {
            return data != null && ByteUtils.contains(BaseCommand.getSecondBytes(), getCmdType(data));
        }

        public PayloadUtils() {
        }

        public PayloadUtils(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final BaseCommand.PayloadUtils companion = new PayloadUtils(null);
}
