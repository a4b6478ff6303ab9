/*
 * Builds profile, mode and clock-sync commands and checks response status bytes. Profile and sync
 * pick a layout from BaseCommand.companion: a TLV Packet, built after advancing the shared
 * protocol counter through CryptoKt.nextCounter, or a fixed payload for the isId115 case wrapped
 * by buildCommandWithValue. When neither check holds, both return an empty array.
 */
package command.datetime;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import ble.command.base.BaseCommand;
import wearable.protocol.notify.UserProfile;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.Packet;
import app.crypto.tlv.TlvElement;
import app.ble.scan.ByteUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Builders for sync/birth/mode commands.
 */
public final class DateTimeCommands extends BaseCommand {
    public static final DateTimeCommands INSTANCE = new DateTimeCommands();

    public final byte[] buildBirthCommand(int day, int month, int year, UserProfile.Gender sex, int height, int weight) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sex, "sex");
        BaseCommand.PayloadUtils companion = BaseCommand.companion;
        if (companion.isHuaweiConnected()) {
            Pair nextCounter = CryptoKt.nextCounter(getProtocol().getCounter());
            INSTANCE.getProtocol().setCounter(((Number) nextCounter.getFirst()).intValue());
            byte[] counterBytes = (byte[]) nextCounter.getSecond();
            // Only the date fields are set, so the current time of day stays in the birth
            // timestamp used for age.
            Calendar instance = Calendar.getInstance();
            instance.set(year, month, day);
            long time = new Date().getTime();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(instance, "birth_date");
            // Age in whole years of 365.25 days.
            int age = (int) ((time - instance.getTimeInMillis()) / 3.15576E10);
            byte[] birthDate = ArraysKt.plus(ArraysKt.plus(CryptoKt.encodeInt(year, 2), CryptoKt.encodeInt(month, 1)), CryptoKt.encodeInt(day, 1));
            // Elements 6 and 7 are height times 0.42 and 0.83, truncated: height 170 gives 71 and
            // 141.
            return new Packet(7, 2, true, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, CryptoKt.encodeInt(height, 1)), new TlvElement(2, CryptoKt.encodeInt(weight, 1)), new TlvElement(3, CryptoKt.encodeInt(age, 1)), new TlvElement(4, birthDate), new TlvElement(5, CryptoKt.encodeInt(sex.getCode(), 1)), new TlvElement(6, CryptoKt.encodeInt((int) (((float) height) * 0.42f), 1)), new TlvElement(7, CryptoKt.encodeInt((int) (((float) height) * 0.83f), 1))})).toBytes();
        } else if (companion.isId115()) {
            // Weight is scaled by 100, so 70 becomes 7000, and the weight and year bytes go out in
            // the reverse of intToBytes index order.
            byte[] weightBytes = ByteUtils.intToBytes(weight * 100, 2);
            byte[] yearBytes = ByteUtils.intToBytes(year, 2);
            return buildCommandWithValue((byte) 3, (byte) 16, new byte[]{ByteUtils.toByte(height), weightBytes[1], weightBytes[0], ByteUtils.toByte(sex.getCode()), yearBytes[1], yearBytes[0], ByteUtils.toByte(month), ByteUtils.toByte(day)});
        } else {
            return new byte[0];
        }
    }

    /**
     * Each set mask bit replaces one argument, bit 0 day through bit 5 weight, with 0, or Male for
     * sex; mask 0x30 zeroes height and weight.
     */
    public static byte[] buildBirthCommandDefaults(DateTimeCommands commands,int day,int month,int year,UserProfile.Gender sex,int height,int weight,int mask,Object marker){if((mask & 0x1)!=0){day = 0;}if((mask & 0x2)!=0){month = 0;}if((mask & 0x4)!=0){year = 0;}if((mask & 0x8)!=0){sex = UserProfile.Gender.Male;}if((mask & 0x10)!=0){height = 0;}if((mask & 0x20)!=0){weight = 0;}return commands.buildBirthCommand(day,month,year,sex,height,weight);}

    public final boolean isOkResponse(byte[] data) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        return data[2] == 0;
    }

    public final byte[] buildModeCommand(int mode) {
        // Only byte 0 varies: modes 1 and 2 have their own values, any other mode, 3 included,
        // shares one, and bytes 1 to 6 stay 0.
        byte[] payload = new byte[7];
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    payload[0] = -120;
                } else {
                    payload[0] = -120;
                }
            } else {
                payload[0] = 85;
            }
        } else {
            payload[0] = -86;
        }
        return buildCommandWithValue((byte) 3, (byte) 37, payload);
    }

    public final byte[] buildSyncCommand() {
        BaseCommand.PayloadUtils companion = BaseCommand.companion;
        if (companion.isHuaweiConnected()) {
            Pair nextCounter = CryptoKt.nextCounter(getProtocol().getCounter());
            INSTANCE.getProtocol().setCounter(((Number) nextCounter.getFirst()).intValue());
            byte[] counterBytes = (byte[]) nextCounter.getSecond();
            int seconds = (int) (System.currentTimeMillis() / 1000);
            return new Packet(1, 5, true, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, CryptoKt.encodeInt(seconds, 4)), new TlvElement(2, new byte[]{0, 0})})).toBytes();
        } else if (companion.isId115()) {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
            int year = gregorianCalendar.get(Calendar.YEAR);
            // Calendar months count from 0, so January becomes 1.
            int month = gregorianCalendar.get(Calendar.MONTH) + 1;
            int day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = gregorianCalendar.get(Calendar.MINUTE);
            int second = gregorianCalendar.get(Calendar.SECOND);
            // Weekday with Monday as 0 and Sunday as 6.
            int weekday = gregorianCalendar.get(Calendar.DAY_OF_WEEK) - 2;
            // DAY_OF_WEEK gives Sunday as 1, which computes to -1 and is replaced by 6.
            if (weekday < 0) {
                weekday = 6;
            }
            byte[] payload = new byte[8];
            byte[] yearBytes = ByteUtils.intToBytes(year, 2);
            payload[0] = yearBytes[1];
            payload[1] = yearBytes[0];
            payload[2] = (byte) month;
            payload[3] = (byte) day;
            payload[4] = (byte) hour;
            payload[5] = (byte) minute;
            payload[6] = (byte) second;
            payload[7] = (byte) weekday;
            return buildCommandWithValue((byte) 3, (byte) 1, payload);
        } else {
            return new byte[0];
        }
    }
}
