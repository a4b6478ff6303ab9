/*
 * Base of the device transfer protocols. It wraps the BaseCommand builders with a fixed leading
 * byte 8, and gives default transfer hooks that subclasses override: they return 0 or false, and
 * onComplete and onHeader do nothing. Companion.forType picks the shared instance for a type code.
 * Session drives the hooks: onHeader for headers, computeProgress for data packets,
 * findMissingPage for getNextPage, and onComplete to save.
 */
package app.device.protocol2;

import app.ble.scan.ByteUtils;
import ble.command.base.BaseCommand;
import kotlin.jvm.internal.Intrinsics;

public abstract class Protocol extends BaseCommand {
    public static final Companion companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

    public final byte[] buildCommand(byte command, byte argument) {
        return buildThreeByteCmd((byte) 8, command, argument);
    }

    public final byte[] buildCommandWithData(byte command, byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return buildCommandWithValue((byte) 8, command, value);
    }

    public int computeProgress(byte[] receiveData) {
        Intrinsics.checkNotNullParameter(receiveData, "receiveData");
        return 0;
    }

    public int findMissingPage() {
        return 0;
    }

    public int getPacketLength() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public boolean isComplete() {
        return false;
    }

    public boolean isHeaderValid(byte[] receive) {
        Intrinsics.checkNotNullParameter(receive, "receive");
        return false;
    }

    public void onComplete() {
    }

    public void onHeader(byte[] headerData) {
        Intrinsics.checkNotNullParameter(headerData, "headerData");
    }

    /**
     * Copies getPacketLength bytes after the 4-byte prefix into a zeroed buffer and returns true
     * only if all are 0; missing bytes of a short packet count as zero, and with the base length
     * of 0 the result is always true.
     */
    public final boolean isZeroFilled(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        int packetLength = getPacketLength();
        byte[] payload = new byte[packetLength];
        ByteUtils.copy(bytes, payload, 4, Math.max(0, Math.min(packetLength, bytes.length - 4)));
        for (int i = 0; i < packetLength; i++) {
            if (payload[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Codes 4 and 6 give HistoryProtocol, 7 and 8 give PagedProtocol, and 3, 5 and any other
         * code give TransferSession, each through that class's getInstance.
         */
        public final Protocol forType(byte type) {
            if (type == 3) {
                return TransferSession.companion.getInstance();
            }
            if (type == 5) {
                return TransferSession.companion.getInstance();
            }
            if (type == 8 || type == 7) {
                return PagedProtocol.companion.getInstance();
            }
            if (type != 4) {
                return type != 6 ? TransferSession.companion.getInstance() : HistoryProtocol.companion.getInstance();
            }
            return HistoryProtocol.companion.getInstance();
        }
    }
}
