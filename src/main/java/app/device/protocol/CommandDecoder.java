/*
 * Decodes info replies from a device and builds the matching info requests. dispatchFrame reads
 * the info type, copies the 18-byte payload into a new array and hands it to one parser per type.
 * Each parser fills a small holder (Metrics, SensorReading, ValuePair, FlagSet, ConfigRecord) and
 * then copies chosen fields into the inherited getProtocol() object, while type 4 instead renders
 * an address string for Reporter. Codec is the static entry point: decode feeds a reply to the one
 * lazily created decoder, and encode builds the request for a type in a format chosen by two
 * companion checks.
 */
package app.device.protocol;

import app.ble.scan.ByteUtils;
import app.crypto.tlv.Packet;
import app.crypto.tlv.TlvElement;
import ble.command.base.BaseCommand;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/**
 * Picks a parser by info type and writes the decoded fields to getProtocol(). The shared
 * instance is reached through lazyDecoder, or through Codec.
 */
public final class CommandDecoder extends BaseCommand {

    /**
     * Static entry point whose methods reach the decoder through lazyDecoder, so creating or
     * holding codec does not by itself create the decoder.
     */
    public final static Codec codec = new Codec();

    /**
     * One static 18-byte array, the same length as a reply payload, that encode sends with every
     * request on the isId115 path; any write to it changes what every later request carries.
     */
    public final static byte[] buffer = new byte[18];

    /**
     * Created on the first getValue() by DecoderInitializer, which returns DecoderHolder's static
     * decoder, so the lazy and the holder yield one and the same instance. Kotlin's default lazy
     * is synchronized, so concurrent first calls still get that single instance.
     */
    public final static Lazy<CommandDecoder> lazyDecoder = LazyKt.lazy(DecoderInitializer.instance);

    public CommandDecoder() {
        super();
    }

    @NotNull
    public static final Lazy<CommandDecoder> getLazyDecoder() {
        return lazyDecoder;
    }

    @NotNull
    public static final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Static bridge used by Codec.decode; it adds no checks, so decoder must be non-null.
     */
    public static final void dispatchTo(CommandDecoder decoder, byte[] value) {
        decoder.dispatchFrame(value);
    }

    public final void dispatchFrame(@NotNull byte[] value) {
        // Info replies are [2, info type, 18 bytes], so the parser is picked by byte 1.
        byte cmdType = companion.getSubType(value);

        // Each frame gets its own payload array, so a parser never sees bytes left from an earlier
        // frame and can index its fields from 0.
        byte[] v1 = new byte[18];
        ByteUtils.copyBytes(value, v1, 2, 18);

        switch (cmdType) {
            // -96 is the signed-byte form of 0xA0 (-96 + 256 = 160), so this case matches info
            // type 0xA0 as it arrives in the frame.
            case -96:
                parseMetrics(v1);
                break;
            case 1:
                parseSensorReading(v1);
                break;
            case 2:
                parseFlagSet(v1);
                break;
            case 3:
                parseConfig(v1);
                break;
            case 4:
                formatAddress(v1);
                break;
            // Types 5 and 6 share one layout and one parser, so whichever of them arrives last
            // sets the pair values in getProtocol().
            case 5:
                parsePairValues(v1);
                break;
            case 6:
                parsePairValues(v1);
                break;
            // Unknown info types are dropped without touching getProtocol().
            default:
                break;
        }
    }

    /**
     * Reads four 4-byte integers at offsets 0, 4, 8 and 12 and one unsigned byte at 16; byte 17 is
     * not read. The mapping is not in payload order: offset 0 feeds fourth, 4 feeds second, 8
     * feeds third, 16 feeds first, and offset 12 goes to setReserved.
     */
    public final void parseMetrics(byte[] value) {
        Metrics data = new Metrics();
        data.setFourth(ByteUtils.bytesToInt(value, 0, 4));
        data.setSecond(ByteUtils.bytesToInt(value, 4, 4));
        data.setThird(ByteUtils.bytesToInt(value, 8, 4));
        data.setReserved(ByteUtils.bytesToInt(value, 12, 4));
        data.setFirst(ByteUtils.toUnsignedInt(value[16]));

        // Only these four values are passed on; the reserved value from offset 12 goes no further
        // than Metrics.
        getProtocol().setMetricFirst(data.getFirst());
        getProtocol().setMetricFourth(data.getFourth());
        getProtocol().setMetricThird(data.getThird());
        getProtocol().setMetricSecond(data.getSecond());
    }

    /**
     * Layout: bytes 0–1 are first, byte 2 third, byte 5 second and byte 7 fourth, while bytes 3, 4
     * and 6 go to reserved setters; bytes 8 to 17 are not read.
     */
    public final void parseSensorReading(byte[] value) {
        SensorReading data = new SensorReading();

        data.setFirst(ByteUtils.bytesToInt(value, 0, 2));
        data.setThird(ByteUtils.toUnsignedInt(value[2]));
        data.setReserved2(ByteUtils.toUnsignedInt(value[3]));
        data.setReserved1(ByteUtils.toUnsignedInt(value[4]));
        data.setSecond(ByteUtils.toUnsignedInt(value[5]));
        data.setReserved3(ByteUtils.toUnsignedInt(value[6]));
        data.setFourth(ByteUtils.toUnsignedInt(value[7]));

        getProtocol().setReadingFirst(data.getFirst());
        getProtocol().setReadingThird(data.getThird());
        getProtocol().setReadingSecond(data.getSecond());
        getProtocol().setReadingFourth(data.getFourth());
    }

    /**
     * Layout: byte 0, bytes 1–2, 5–8 and 9–12 go to reserved setters, byte 3 is second and byte 4
     * is first; only those two single bytes reach getProtocol().
     */
    public final void parsePairValues(byte[] value) {
        ValuePair data = new ValuePair();
        data.setReserved3(ByteUtils.toUnsignedInt(value[0]));
        data.setReserved4(ByteUtils.bytesToInt(value, 1, 2));
        data.setSecond(ByteUtils.toUnsignedInt(value[3]));
        data.setFirst(ByteUtils.toUnsignedInt(value[4]));
        data.setReserved1(ByteUtils.bytesToInt(value, 5, 4));
        data.setReserved2(ByteUtils.bytesToInt(value, 9, 4));

        getProtocol().setPairSecond(data.getSecond());
        getProtocol().setPairFirst(data.getFirst());
    }

    /**
     * Each flag is one bit: ((b & mask) >> n) == 1 tests bit n, and 0 != (b & mask) tests the same
     * bit without shifting. For example value[0] = 0x2A (bits 1, 3 and 5) sets slotP, flagF and
     * flagE and clears the other flags from that byte. The Byte N headings count from 1, so Byte 1
     * is value[0] and Byte 16 is value[15].
     */
    public final void parseFlagSet(@NotNull byte[] value) {
        FlagSet flagSet = new FlagSet();

        // Byte 1
        flagSet.setSlotS(0 != ((value[0] & 0xff) & 0x01));
        flagSet.setSlotP((((value[0] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setSlotN((((value[0] & 0xff) & 0x04) >> 2) == 1);
        flagSet.setFlagF((((value[0] & 0xff) & 0x08) >> 3) == 1);
        flagSet.setBitO((((value[0] & 0xff) & 0x10) >> 4) == 1);
        flagSet.setFlagE((((value[0] & 0xff) & 0x20) >> 5) == 1);
        flagSet.setSlotF((((value[0] & 0xff) & 0x40) >> 6) == 1);
        // Byte 2
        flagSet.setLevel(ByteUtils.toUnsignedInt(value[1]));
        // Byte 3
        flagSet.setSlotY(0 != ((value[2] & 0xff) & 0x01));
        flagSet.setSlotO((((value[2] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setSlotQ((((value[2] & 0xff) & 0x04) >> 2) == 1);

        // Uses the non-shifting test on bit 3; the result is the same as the shifted form used
        // around it.
        flagSet.setSlotA(0 != ((value[2] & 0xff) & 0x08));
        flagSet.setBitN((((value[2] & 0xff) & 0x10) >> 4) == 1);
        flagSet.setSlotI((((value[2] & 0xff) & 0x20) >> 5) == 1);
        flagSet.setSlotD((((value[2] & 0xff) & 0x40) >> 6) == 1);
        flagSet.setBitM((((value[2] & 0xff) & 0x80) >> 7) == 1);

        // Byte 4
        flagSet.setSlotT(0 != ((value[3] & 0xff) & 0x01));
        flagSet.setSlotE((((value[3] & 0xff) & 0x02) >> 1) == 1);
        // Bit 4 of value[3] is kept in a local and published as phoneLocked instead of being
        // stored in flagSet.
        boolean isPhoneLocked = (((value[3] & 0xff) & 0x10) >> 4) == 1;

        // Byte 5
        flagSet.setBitJ(0 != ((value[4] & 0xff) & 0x01));
        flagSet.setBitK((((value[4] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setBitL((((value[4] & 0xff) & 0x04) >> 2) == 1);
        // Byte 6
        flagSet.setSlotB(0 != ((value[5] & 0xff) & 0x01));
        flagSet.setBitR((((value[5] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setSlotJ((((value[5] & 0xff) & 0x04) >> 2) == 1);
        flagSet.setSlotZ((((value[5] & 0xff) & 0x08) >> 3) == 1);
        flagSet.setSlotM((((value[5] & 0xff) & 0x10) >> 4) == 1);
        flagSet.setBitS((((value[5] & 0xff) & 0x20) >> 5) == 1);
        flagSet.setSlotX((((value[5] & 0xff) & 0x40) >> 6) == 1);
        // Byte 7
        flagSet.setSlotL(0 != ((value[6] & 0xff) & 0x01));
        flagSet.setBitI((((value[6] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setSlotH((((value[6] & 0xff) & 0x04) >> 2) == 1);
        flagSet.setBitU((((value[6] & 0xff) & 0x08) >> 3) == 1);
        flagSet.setBitT((((value[6] & 0xff) & 0x10) >> 4) == 1);
        flagSet.setSlotG((((value[6] & 0xff) & 0x20) >> 5) == 1);
        flagSet.setBitY((((value[6] & 0xff) & 0x40) >> 6) == 1);
        // Byte 8
        flagSet.setSlotU(0 != ((value[7] & 0xff) & 0x01));
        flagSet.setSlotW((((value[7] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setSlotV((((value[7] & 0xff) & 0x04) >> 2) == 1);
        // Byte 9
        flagSet.setSlotA0(0 != ((value[8] & 0xff) & 0x01));
        flagSet.setSlotC((((value[8] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setBitW((((value[8] & 0xff) & 0x04) >> 2) == 1);
        flagSet.setBitZ((((value[8] & 0xff) & 0x08) >> 3) == 1);
        // Byte 10
        flagSet.setFlagG(0 != ((value[9] & 0xff) & 0x01));
        flagSet.setFlagD((((value[9] & 0xff) & 0x02) >> 1) == 1);
        flagSet.setFlagC((((value[9] & 0xff) & 0x04) >> 2) == 1);
        flagSet.setFlagA((((value[9] & 0xff) & 0x08) >> 3) == 1);
        // For value[9] = 0xE0, btOpen and speaking come out true and, through bit 7 below, normal
        // mode comes out false.
        boolean isBtOpen = (((value[9] & 0xff) & 0x20) >> 5) == 1;
        boolean isSpeaking = (((value[9] & 0xff) & 0x40) >> 6) == 1;
        // Byte 16
        boolean wrongPassword = (((value[15] & 0xff) & 0x80) >> 7) == 1;

        // Normal mode is the inverse of bit 7 of value[9]: with the bit set the device is reported
        // as not in normal mode.
        boolean isNormalMode = !(((value[9] & 0xff) & 0x80) >> 7 == 1);

        // Only level, the six flags and these locals leave the method as decoded values; the other
        // bits reach getProtocol() only inside the raw status bytes below.
        getProtocol().setBtOpen(isBtOpen);
        getProtocol().setSpeaking(isSpeaking);
        getProtocol().setNormalMode(isNormalMode);

        getProtocol().setLevel(flagSet.getLevel());

        // value[1] and value[9] are not passed raw: value[1] arrives as level, and most bits of
        // value[9] arrive as flags and the booleans above.
        getProtocol().setStatusByte0(value[0]);
        getProtocol().setStatusByte2(value[2]);
        getProtocol().setStatusByte3(value[3]);
        getProtocol().setStatusByte4(value[4]);
        getProtocol().setStatusByte5(value[5]);
        getProtocol().setStatusByte6(value[6]);
        getProtocol().setStatusByte7(value[7]);

        getProtocol().setStatusByte8(value[8]);
        getProtocol().setFlagE(flagSet.isFlagE());
        getProtocol().setFlagF(flagSet.isFlagF());
        getProtocol().setFlagG(flagSet.isFlagG());

        getProtocol().setFlagD(flagSet.isFlagD());

        getProtocol().setFlagC(flagSet.isFlagC());
        getProtocol().setFlagA(flagSet.isFlagA());

        getProtocol().setPhoneLocked(isPhoneLocked);
    }

    /**
     * Reads bytes 0–1 as one integer and bytes 2 to 7 one by one into ConfigRecord; nothing from
     * this info type is passed to getProtocol().
     */
    public final void parseConfig(byte[] value) {
        ConfigRecord data = new ConfigRecord();
        data.setReservedG(ByteUtils.bytesToInt(value, 0, 2));
        data.setReservedD(ByteUtils.toUnsignedInt(value[2]));
        data.setReservedA(ByteUtils.toUnsignedInt(value[3]));
        data.setReservedB(ByteUtils.toUnsignedInt(value[4]));
        data.setReservedC(ByteUtils.toUnsignedInt(value[5]));
        data.setReservedE(ByteUtils.toUnsignedInt(value[6]));
        data.setReservedF(ByteUtils.toUnsignedInt(value[7]));
    }

    // Joins the first six bytes, last one first, as colon-separated hex pairs.
    public final void formatAddress(byte[] value) {
        // For value[0..5] = 01 02 03 04 05 06 the reported text is 06:05:04:03:02:01; bytes 6 to
        // 17 are ignored.
        Reporter reporter = new Reporter();

        // With a Byte argument, %X prints a negative byte as its unsigned value, so (byte) 0xAB
        // gives AB rather than a signed number, and the 02 width pads 0x0A to 0A.
        String format = "%02X";
        String v1 = String.format(format, Arrays.copyOf(
                new Object[]{value[5]}, 1));
        String v2 = String.format(format, Arrays.copyOf(
                new Object[]{value[4]}, 1));
        String v3 = String.format(format, Arrays.copyOf(
                new Object[]{value[3]}, 1));
        String v4 = String.format(format, Arrays.copyOf(
                new Object[]{value[2]}, 1));
        String v5 = String.format(format, Arrays.copyOf(
                new Object[]{value[1]}, 1));
        String v6 = String.format(format, Arrays.copyOf(
                new Object[]{value[0]}, 1));

        reporter.report(v1 + ":" + v2 + ":" + v3 + ":" + v4 + ":" + v5 + ":" + v6);
    }

    /**
     * Holds the single decoder that DecoderInitializer returns; JVM class initialization creates
     * it once, on first use of the holder.
     */
    public static final class DecoderHolder {
        public final static DecoderHolder INSTANCE = new DecoderHolder();

        public final static CommandDecoder decoder = new CommandDecoder();

        public final CommandDecoder getDecoder() {
            return decoder;
        }
    }

    /**
     * Both methods go through getDecoder(), which forces the lazy decoder into existence on first
     * use.
     */
    public final static class Codec {

        public final CommandDecoder getDecoder() {
            return lazyDecoder.getValue();
        }

        /**
         * Chooses the request format by two companion checks in order: the first builds a Packet,
         * the second a command from 2, the type and the shared buffer. With neither check true an
         * empty array is returned, so callers must handle zero length.
         */
        @NotNull
        public final byte[] encode(final byte type) {
            if (companion.isHuaweiConnected()) {
                switch (type) {
                    // Type 0xA0 becomes Packet(7, 3, true) with one TlvElement(1, empty bytes);
                    // type 5 below uses Packet(1, 8, true) with the same element.
                    case -96:
                        return new Packet(
                                7,
                                3,
                                true,
                                CollectionsKt.listOf(new TlvElement(1, new byte[0]))
                        )
                                .toBytes();
                    // Types 1 to 4, 6 and any other type return an empty array on this path.
                    case 1:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                    case 2:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                    case 3:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                    case 4:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                    case 5:
                        return new Packet(
                                1,
                                8,
                                true,
                                CollectionsKt.listOf(new TlvElement(1, new byte[0]))
                        )
                                .toBytes();
                    case 6:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                    default:
                        new Packet(1, 0, false, null, 12, null);
                        return new byte[0];
                }
            } else if (companion.isId115()) {
                // The leading 2 matches the first byte of info replies that dispatchFrame reads,
                // and the value is the shared static buffer, so its current contents go out with
                // every such request.
                return getDecoder().buildCommandWithValue(
                        (byte) 2,
                        type,
                        getBuffer()
                );
            } else {
                return new byte[0];
            }
        }

        /**
         * Replies are decoded on the shared decoder, so the results land in that one instance's
         * getProtocol().
         */
        public final void decode(@NotNull byte[] data) {
            CommandDecoder.dispatchTo(getDecoder(), data);
        }

        public Codec() {
        }

    }

}
