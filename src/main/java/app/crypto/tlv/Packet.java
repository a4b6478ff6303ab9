/*
 * Frames a service id, a command id and a TLV command into length-prefixed, checksummed bytes, and
 * parses such frames back into packets. parse accepts one or more 'Z' frames, joins their payload
 * pieces, and stops at the first frame whose flag byte is zero. toBytes always writes one frame
 * with a zero flag. The encrypting constructor reads and advances an iv counter held in the shared
 * BlePreferences settings, so the order in which encrypted packets are built decides which counter
 * each one uses. decrypt keeps both ids and replaces only the command.
 */
package app.crypto.tlv;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

import app.wearable.band.protocol.crypto.util.ByteCodec;
import app.ble.settings.AppSettings;

public final class Packet implements Decryptor<Packet> {
    public static final Companion Companion = new Companion(null);
    public Command command;
    public int commandId;
    /**
     * Settings instance that holds the iv counter and the encryption key read by the encrypting
     * constructor.
     */
    public final AppSettings session;
    public int serviceId;

    // Builds a map of service ids to command ids; the result is not kept.
    static {
        Pair[] pairs = new Pair[7];
        pairs[0] = TuplesKt.to(7, SetsKt.setOf(new Integer[]{3, 4, 5, 8, 10, 11, 12, 13, 31, 32}));
        pairs[1] = TuplesKt.to(9, SetsKt.setOf(new Integer[]{1, 2}));
        pairs[2] = TuplesKt.to(29, SetsKt.setOf(6));
        pairs[3] = TuplesKt.to(32, SetsKt.setOf(new Integer[]{1, 2, 3, 4}));
        pairs[4] = TuplesKt.to(35, SetsKt.setOf(8));
        pairs[5] = TuplesKt.to(40, SetsKt.setOf(2));
        pairs[6] = TuplesKt.to(44, SetsKt.setOf(new Integer[]{1, 2, 3}));
        MapsKt.mapOf(pairs);
    }

    public Packet(int serviceId, int commandId, Command command) {
        this.command = new Command(null, 1, null);
        this.session = AppSettings.BlePreferences.getInstance();
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.command = command;
    }

    public Packet(int serviceId, int commandId, Command command, DefaultConstructorMarker marker) {
        this(serviceId, commandId, command);
    }

    /**
     * With encrypt false, the elements are kept as a plain command. With encrypt true, they are
     * wrapped by Command.encrypt using the session key and a counter-derived iv.
     */
    public Packet(int serviceId, int commandId, boolean encrypt, List<TlvElement> tlvs) {
        this.command = new Command(null, 1, null);
        this.session = AppSettings.BlePreferences.getInstance();
        this.serviceId = serviceId;
        this.commandId = commandId;
        if (encrypt) {
            // The new counter is saved to the session before encryption, so the next encrypted
            // packet reads the updated value.
            Pair<Integer, byte[]> counterAndIv = CryptoKt.nextCounter(this.session.getIvCounter());
            this.session.setIvCounter(counterAndIv.getFirst());
            this.command = new Command(tlvs).encrypt(this.session.getEncryptionKey(), counterAndIv.getSecond());
        } else {
            this.command = new Command(tlvs);
        }
    }

    public Packet(int serviceId, int commandId, boolean encrypt, List list, int mask, DefaultConstructorMarker marker) {
        // Mask bit 4 forces encrypt to false, and bit 8 drops the list, giving an unencrypted
        // empty command.
        this(serviceId, commandId, (mask & 4) != 0 ? false : encrypt, (mask & 8) != 0 ? null : list);
    }

    public static Packet parse(byte[] raw) throws Exception {
        return Companion.parse(raw);
    }

    /**
     * Returns true for a null packet or when either the service id or the command id differs. The
     * commands themselves are not compared.
     */
    public final boolean differs(Packet other) {
        return other == null || other.serviceId != this.serviceId || other.commandId != this.commandId;
    }

    @Override
    public Packet decrypt(byte[] key, byte[] iv) {
        // The iv argument is passed on, but Command.decrypt uses the iv stored in its own tag 125
        // element instead.
        return new Packet(this.serviceId, this.commandId, this.command.decrypt(key, iv));
    }

    public final Command getCommand() {
        return this.command;
    }

    public final int getCommandId() {
        return this.commandId;
    }

    public final int getServiceId() {
        return this.serviceId;
    }

    public final String serviceName(int id) {
        // Unlisted ids fall back to their decimal string.
        return id != 1 ? id != 2 ? id != 3 ? id != 7 ? id != 8 ? id != 15 ? id != 22 ? id != 24 ? id != 33 ? id != 37 ? id != 45 ? id != 10 ? id != 11 ? id != 12 ? String.valueOf(id) : "LocalConfig" : "LinkLossAlarm" : "FileTransferTaskManager" : "BreathingSendCommandUtil" : "MusicControl" : "NotificationManager" : "GpsLocation" : "ExerciseAdvice" : "Weather" : "Alarm" : "Fitness" : "AddressBookManager" : "Notification" : "DeviceConfig";
    }

    @Override
    public String toString() {
        return "Packet(service_id=" + serviceName(this.serviceId) + ", command_id=" + commandName(this.serviceId, this.commandId) + ", command=" + this.command + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each frame is 'Z', a two-byte big-endian length, a flag byte, data, and a two-byte
         * checksum. A zero flag marks the last frame. Earlier frames give their bytes after offset
         * + 5, and the final frame gives its bytes after offset + 4.
         */
        public final Packet parse(byte[] raw) throws Exception {
            // Six bytes is the smallest frame: magic, two length bytes, a flag byte and two
            // checksum bytes.
            if (raw.length < 6) {
                throw new EOFException("packet too short");
            }
            byte[] payload = new byte[0];
            int offset = 0;
            boolean complete = false;
            do {
                byte magic = raw[offset];
                if (magic != ByteCodec.toByte('Z')) {
                    throw new Exception("magic mismatch: " + ((int) magic) + " != Z");
                }
                // High 0x00 and low 0x05 give length 5 and a checksum ending at offset + 9.
                int length = (raw[offset + 1] & 255) * 256 + (raw[offset + 2] & 255);
                // end is the index of the last checksum byte. For length 3 at offset 0, the
                // checksum occupies indexes 6 and 7 and the frame is 8 bytes.
                int end = offset + length + 4;
                // Guarantees that raw[end] exists. Bytes after the last frame are allowed.
                if (end >= raw.length) {
                    throw new EOFException("packet too short");
                }
                int checksumStart = end - 1;
                byte[] expected = {raw[checksumStart], raw[end]};
                // The checksum covers everything from the magic byte up to, but not including, the
                // checksum itself.
                byte[] actual = CryptoKt.encodeInt(ByteCodec.checksum(ArraysKt.copyOfRange(raw, offset, checksumStart), 0), 2);
                if (!Arrays.equals(actual, expected)) {
                    throw new Exception("checksum mismatch: " + actual + " != " + expected);
                }
                // Final frame: it contributes length - 1 bytes, so the length counts the flag byte
                // plus the data.
                if (raw[offset + 3] == 0) {
                    if (length < 1) {
                        throw new Exception("frame too short");
                    }
                    offset += 4;
                    payload = ArraysKt.plus(payload, ArraysKt.copyOfRange(raw, offset, checksumStart));
                    complete = true;
                    break;
                }
                if (length < 2) {
                    throw new Exception("frame too short");
                }
                // Continuation frame: it skips the flag and the byte after it, so it contributes
                // length - 2 bytes. With length 3, one byte is added and offset then moves by 8 to
                // the next frame.
                payload = ArraysKt.plus(payload, ArraysKt.copyOfRange(raw, offset + 5, checksumStart));
                length += 5;
                offset += length;
            } while (offset + 6 < raw.length);
            // Input that runs out before a zero-flag frame is rejected, even when every checksum
            // matched.
            if (!complete) {
                throw new EOFException("incomplete packet");
            }
            if (payload.length < 2) {
                throw new Exception("packet too short");
            }
            // The first two joined bytes become the service id and the command id, and the rest is
            // parsed as TLV elements.
            return new Packet(payload[0], payload[1], Command.Companion.parse(ArraysKt.copyOfRange(payload, 2, payload.length)), null);
        }
    }

    /**
     * Services 8, 22, 24 and 37 return an empty string for unknown commands. Services 1, 2, 7 and
     * 12, and any unlisted service, return the decimal command id instead.
     */
    public final String commandName(int serviceId, int commandId) {
        if (serviceId == 1) {
            switch (commandId) {
                case 1:
                    return "LinkParams";
                case 2:
                    return "SupportedServices";
                case 3:
                    return "SupportedCommands";
                case 4:
                    return "SetDateFormat";
                case 5:
                    return "SetTime";
                case 7:
                    return "ProductType";
                case 8:
                    return "BatteryLevel";
                case 9:
                    return "ActivateOnRotate";
                case 13:
                    return "FactoryReset";
                case 14:
                    return "Bond";
                case 15:
                    return "BondParams";
                case 19:
                    return "Auth";
                case 22:
                    return "ExerciseAdvice";
                case 26:
                    return "LeftRightWrist";
                case 27:
                    return "NavigateOnRotate";
                case 29:
                    return "RequestDNDStatus";
                default:
                    return String.valueOf(commandId);
            }
        }
        if (serviceId == 2) {
            return commandId != 1 ? commandId != 2 ? commandId != 5 ? String.valueOf(commandId) : "PushPrompt" : "Constraints" : "Message";
        }
        if (serviceId == 7) {
            switch (commandId) {
                case 1:
                case 1001:
                    return "AFSetMotionGoal";
                case 2:
                    return "SetUserInfo";
                case 3:
                    return "GetTodayTotals";
                case 4:
                    return "GetHealthDataByFrameCount";
                case 5:
                    return "GetHealthDataByFrameCompressed";
                case 7:
                    return "SetActivityReminder";
                case 8:
                    return "GetHealthDataByFrame";
                case 10:
                    return "GetSampleFrameCount";
                case 11:
                    return "GetSampleFrame";
                case 12:
                    return "GetStatusFrameCount";
                case 13:
                    return "GetStatusFrame";
                case 14:
                    return "SetDeviceReportThroshold";
                case 16:
                    return "SetDevCouldSummaryEnable";
                case 17:
                    return "ReverseDataSync";
                case 19:
                    return "SetHRZoneConf";
                case 21:
                    return "GetUserInfo\u207a";
                case 22:
                    return "TruSleepState";
                case 23:
                    return "HRMonitorState";
                case 24:
                    return "GetTruSleepState\u207a";
                default:
                    return String.valueOf(commandId);
            }
        }
        if (serviceId == 8) {
            return commandId != 1 ? commandId != 2 ? commandId != 3 ? commandId != 4 ? "" : "getDeviceSmartAlarmList" : "getDeviceEventAlarm" : "setSmartAlarm" : "setEventAlarm";
        }
        if (serviceId == 12) {
            return commandId != 1 ? String.valueOf(commandId) : "SetLocale";
        }
        if (serviceId == 22) {
            return commandId != 12 ? commandId != 13 ? "" : "pushFitRunCourseData" : "getFitRunCourseInfo";
        }
        if (serviceId == 24) {
            if (commandId == 1) {
                return "1?";
            }
            if (commandId == 2) {
                return "setGpsStatus";
            }
            if (commandId == 3) {
                return "gpsStructs";
            }
            if (commandId == 4) {
                return "4?";
            }
            return "";
        }
        if (serviceId == 37) {
            switch (commandId) {
                case 1:
                    return "sendAppStatus errorCode";
                case 2:
                    return "MusicInfo";
                case 3:
                    return "sendAppControlResponse";
                case 4:
                    return "MusicFrameCount";
                case 5:
                    return "GetMusicFrameIndex";
                case 6:
                    return "getFolderInfo";
                case 7:
                    return "getOneFolderOneFrameMusicAssociation folderIndex";
                case 8:
                    return "sendFolderMusicOperate";
                default:
                    return "";
            }
        }
        return String.valueOf(commandId);
    }

    public final byte[] toBytes() {
        // Each id keeps only its low eight bits.
        byte[] header = {(byte) this.serviceId, (byte) this.commandId};
        Command command = this.command;
        byte[] payload = ArraysKt.plus(header, command.getBytes());
        // Payloads of up to 65534 bytes pass, so that the length plus the flag byte fits in two
        // bytes; larger ones throw.
        if (payload.length + 1 >= Math.pow(2.0d, 16.0d)) {
            throw new Error("payload too large: " + payload.length);
        }
        // The length field is the payload size plus one for the flag byte. An element-free command
        // with the two id bytes gives length 3.
        byte[] prefixed = ArraysKt.plus(CryptoKt.getShortPrefix(), CryptoKt.encodeInt(payload.length + 1, 2));
        byte[] zero = new byte[1];
        for (int index = 0; index < 1; index++) {
            zero[index] = (byte) 0;
        }
        // The single zero byte is the flag that parse treats as the final frame.
        byte[] frame = ArraysKt.plus(ArraysKt.plus(prefixed, zero), payload);
        // The checksum is computed over the whole frame built so far, including the prefix, as
        // parse expects.
        return ArraysKt.plus(frame, CryptoKt.encodeInt(ByteCodec.checksum(frame, 0), 2));
    }
}
