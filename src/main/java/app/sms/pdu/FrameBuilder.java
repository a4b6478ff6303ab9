/*
 * Lays out message packets in 18-byte frames, wraps each with buildCommandWithValue, and builds a
 * three-byte acknowledgement command.
 */
package app.sms.pdu;

import kotlin.jvm.internal.Intrinsics;

import ble.command.base.BaseCommand;
import app.ble.scan.ByteUtils;

/**
 * Builds the frames of a message and its acknowledgement.
 */
public final class FrameBuilder extends BaseCommand {
    public static final FrameBuilder INSTANCE = new FrameBuilder();

    /**
     * Only packet type 1 fills the count and content type at bytes 2 and 3, which otherwise stay
     * 0. Data always starts at byte 4, so more than 14 data bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public final byte[] buildFrame(OutgoingSms message) {
        Intrinsics.checkNotNullParameter(message, "message");
        byte[] frame = new byte[18];
        frame[0] = ByteUtils.toByte(message.getSerial());
        frame[1] = ByteUtils.toByte(message.getPacketType());
        if (message.getPacketType() == 1) {
            frame[2] = ByteUtils.toByte(message.getPacketCount());
            frame[3] = ByteUtils.toByte(message.getContentType());
        }
        if (!(message.getData().length == 0)) {
            int index = 4;
            for (byte value : message.getData()) {
                frame[index] = value;
                index++;
            }
        }
        return buildCommandWithValue((byte) 5, (byte) 1, frame);
    }

    public final byte[] buildAck(byte b) {
        return buildThreeByteCmd((byte) 5, (byte) 2, b);
    }

    /**
     * Type 1 puts a fixed 1, then count, content type and sender length at bytes 2 to 5; content
     * starts at byte 6 and fits 12 bytes, more throws ArrayIndexOutOfBoundsException. Null or
     * empty content leaves the tail zero.
     */
    public final byte[] buildTimeFrame(IncomingSms message) {
        Intrinsics.checkNotNullParameter(message, "message");
        byte[] frame = new byte[18];
        frame[0] = ByteUtils.toByte(message.getSerial());
        frame[1] = ByteUtils.toByte(message.getPacketType());
        if (message.getPacketType() == 1) {
            frame[2] = 1;
            frame[3] = ByteUtils.toByte(message.getPacketCount());
            frame[4] = ByteUtils.toByte(message.getContentType());
            frame[5] = ByteUtils.toByte(message.getSenderLength());
        }
        byte[] content = message.getSmsContent();
        if (!(content == null || content.length == 0)) {
            byte[] checkedContent = message.getSmsContent();
            Intrinsics.checkNotNull(checkedContent);
            int index = 6;
            for (byte value : checkedContent) {
                frame[index] = value;
                index++;
            }
        }
        return buildCommandWithValue((byte) 5, (byte) 3, frame);
    }
}
