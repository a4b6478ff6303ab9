/*
 * Reassembles a device data transfer into sport records held in one shared instance. Packets enter
 * through onHeader and computeProgress: headers of type 1 and 2 set session settings and totals
 * and register keys 1 and 2, while other packets are stored as pages keyed by their type byte.
 * findMissingPage reports the first gap, isComplete checks for both header keys, and onComplete
 * decodes every stored page into five-byte records, saves them with the totals through SleepCache,
 * and calls reset. Page and count state is shared by every caller of Companion.getInstance, and a
 * type 1 header clears it before a new session starts.
 */
package app.device.protocol2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ble.scan.ByteUtils;
import app.sleep.cache.SleepCache;
import app.health.data.SportDay;
import app.health.data.SportItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the pages sent by the device, decodes their five-byte records and saves them together
 * with the summary.
 */
public final class TransferSession extends Protocol {
    /**
     * Stays -1 until a type 1 header derives it; onComplete saves only when it is positive.
     */
    public long sessionId;
    public int year;
    public int sport;
    public int samplePerSecond;
    public int startTime;
    public int stepSeconds;
    /**
     * Number of pages announced by the type 1 header; it bounds findMissingPage, the decode loop
     * and both progress percentages.
     */
    public int pageCount;
    /**
     * Counts storePage calls, header markers included, and is clamped to pageCount whenever
     * progress is computed.
     */
    public int receivedCount;
    /**
     * Maps page key to payload; keys 1 and 2 hold null markers from headers, which the decode loop
     * skips.
     */
    public final Map<Integer, byte[]> pages;
    /**
     * Totals from the type 2 header, written into the summary by onComplete.
     */
    public int distance;
    public int duration;
    public int altitude;
    public int energy;
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Resolved on first use to InstanceHolder.sessionInstance, so every lookup yields the same
     * object.
     */
    public static final Lazy instanceLazy = LazyKt.lazy(SessionFactory.factory);

    public static final class SessionFactory extends Lambda<TransferSession> implements Function0<TransferSession> {
        public static final SessionFactory factory = new SessionFactory();

        public SessionFactory() {
            super(0);
        }

        @Override
        public final TransferSession invoke() {
            return TransferSession.InstanceHolder.instance.getInstance();
        }
    }

    /**
     * Defaults that a type 1 header replaces; sessionId -1 marks that no header has arrived yet.
     */
    public TransferSession() {
        this.sessionId = -1L;
        this.samplePerSecond = 10;
        this.pages = new LinkedHashMap<>();
        this.sport = 6;
        this.stepSeconds = 15;
        this.year = 2020;
    }

    public TransferSession(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getLazyInstance() {
        return instanceLazy;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TransferSession getInstance() {
            Lazy lazyInstance = TransferSession.getLazyInstance();
            Companion companion = TransferSession.companion;
            return (TransferSession) lazyInstance.getValue();
        }
    }

    public final byte[] buildAckRequest(byte b) {
        return buildCommandWithData((byte) 5, new byte[]{(byte) 3, b});
    }

    public final byte[] buildEndRequest() {
        return buildCommand((byte) 5, (byte) 2);
    }

    public final byte[] buildPageRequestFor(byte b) {
        return buildCommandWithData((byte) 3, new byte[]{(byte) 3, b});
    }

    public final byte[] buildStatusRequest() {
        return buildCommand((byte) 3, (byte) 1);
    }

    /**
     * Byte 2 selects the header type or the page key; arrays shorter than three bytes throw
     * ArrayIndexOutOfBoundsException.
     */
    public final byte getMessageType(byte[] data) {
        return data[2];
    }

    /**
     * Clears only session and page state; year, sport, rate, step and the type 2 totals stay until
     * the next header overwrites them.
     */
    public final void reset() {
        this.sessionId = -1L;
        this.pageCount = 0;
        this.receivedCount = 0;
        this.pages.clear();
    }

    /**
     * Each call counts, so storing the same key twice raises receivedCount while the map keeps one
     * entry.
     */
    public final void storePage(int key, byte[] data) {
        this.receivedCount++;
        this.pages.put(key, data);
    }

    /**
     * Stores a data packet as a new page of the clamped length under pageIndex, filled by
     * ByteUtils.copy from the given offset.
     */
    public final void appendData(byte[] receiveData, int pageIndex, int offset, int length) {
        if (length <= 0 && (length != 0 || receiveData[1] == 238)) {
            if (receiveData[1] == 238) {
                this.receivedCount++;
            }
        } else {
            // At most 15 bytes of a packet are kept; a zero length also takes 15.
            if (length > 15 || length == 0) {
                length = 15;
            }
            byte[] page = new byte[length];
            ByteUtils.copy(receiveData, page, offset, length);
            storePage(pageIndex, page);
        }
    }

    @Override
    public int findMissingPage() {
        int total;
        if (!this.pages.isEmpty() && this.pages.size() > 2 && 1 <= (total = this.pageCount)) {
            int page = 1;
            while (this.pages.containsKey(page)) {
                if (page == total) {
                    return 0;
                }
                page++;
            }
            return page;
        }
        return 0;
    }

    @Override
    public int getPacketLength() {
        return 16;
    }

    @Override
    public boolean isComplete() {
        // Keys 1 and 2 are the markers onHeader stores, so both header types must have arrived.
        return this.pages.containsKey(1) && this.pages.containsKey(2);
    }

    @Override
    public boolean isHeaderValid(byte[] receive) {
        Intrinsics.checkNotNullParameter(receive, "receive");
        // Any other type byte is treated as page data by computeProgress.
        return getMessageType(receive) == 1 || getMessageType(receive) == 2;
    }

    @Override
    public void onComplete() {
        if (this.sessionId > 0 && this.pageCount > 2 && !this.pages.isEmpty()) {
            int hour = this.startTime;
            if (hour > 0) {
                // Minutes become a whole hour with the remainder dropped: 390 gives 6, and minute
                // still starts at 0.
                hour /= 60;
            }
            ArrayList<SportItem> items = new ArrayList<>();
            int total = this.pageCount;
            if (1 <= total) {
                int page = 1;
                int minute = 0;
                while (true) {
                    byte[] data = this.pages.get(page);
                    if (data != null) {
                        int length = data.length;
                        // A trailing part shorter than five bytes is ignored, so a 15-byte page
                        // gives three records and a 12-byte page gives two.
                        for (int offset = 0; offset <= length - 5; offset += 5) {
                            byte[] record = new byte[5];
                            ByteUtils.copy(data, record, offset, 5);
                            // The clock advances stepSeconds per record and at 60 moves to the
                            // next hour with minute back at 0; with step 15 the minutes run 0, 15,
                            // 30, 45, then 0.
                            if (minute >= 60) {
                                hour++;
                                minute = 0;
                            }
                            // Unpack the bit fields spread over the five record bytes.
                            int type = record[0] & 3;
                            // Field widths are 2, 12, 4, 10 and 12 bits, together the 40 bits of
                            // the record; firstValue takes bits 2-7 of byte 0 as its low six bits
                            // and bits 0-5 of byte 1 as its high six.
                            int firstValue = ((record[0] & 252) >> 2) + ((record[1] & 63) << 6);
                            int secondValue = ((record[1] & 192) >> 6) + ((record[2] & 3) << 2);
                            int thirdValue = ((record[2] & 252) >> 2) + ((record[3] & 15) << 6);
                            int fourthValue = ((record[3] & 0xF0) >> 4) + ((record[4] & 0xFF) << 4);
                            // All-zero records are dropped, but the clock still advances for them.
                            if (!(firstValue == 0 && secondValue == 0 && thirdValue == 0 && fourthValue == 0)) {
                                items.add(new SportItem(this.year, this.sport, this.samplePerSecond, hour, minute, type, firstValue, secondValue, thirdValue * 1000, fourthValue));
                            }
                            minute += this.stepSeconds;
                        }
                    }
                    if (page == total) {
                        break;
                    }
                    page++;
                }
            }
            SleepCache.Companion cache = SleepCache.companion;
            cache.saveSessions(items);
            cache.saveSummaries(new SportDay(this.year, this.sport, this.samplePerSecond, this.distance, this.duration, this.altitude, this.energy));
        }
        // Runs whether or not anything was saved, so a rejected session is discarded too.
        reset();
    }

    @Override
    public void onHeader(byte[] headerData) {
        Intrinsics.checkNotNullParameter(headerData, "headerData");
        if (isHeaderValid(headerData)) {
            // Copies the 16 bytes after the 4-byte packet prefix; settings and totals are read
            // from this payload.
            byte[] payload = new byte[16];
            ByteUtils.copy(headerData, payload, 4, 16);
            if (getMessageType(headerData) == 1) {
                // A type 1 header starts a new session, so earlier pages and counts go first.
                reset();
                this.year = ByteUtils.readUnsigned(payload, 0, 2);
                this.sport = ByteUtils.toUnsigned(payload[2]);
                this.samplePerSecond = ByteUtils.toUnsigned(payload[3]);
                this.startTime = ByteUtils.readUnsigned(payload, 4, 2);
                this.stepSeconds = ByteUtils.toUnsigned(payload[6]);
                ByteUtils.toUnsigned(payload[7]);
                this.pageCount = ByteUtils.toUnsigned(payload[8]);
                // Packs the settings into one number: year 2023, sport 6 and rate 10 give
                // 20230610.
                this.sessionId = this.year * 10000 + this.sport * 100 + this.samplePerSecond;
                this.receivedCount = 0;
                isZeroFilled(headerData);
            } else if (getMessageType(headerData) == 2) {
                // A type 2 header carries four 4-byte totals and leaves the stored pages in place.
                this.distance = ByteUtils.readUnsigned(payload, 0, 4);
                this.duration = ByteUtils.readUnsigned(payload, 4, 4);
                this.altitude = ByteUtils.readUnsigned(payload, 8, 4);
                this.energy = ByteUtils.readUnsigned(payload, 12, 4);
            }
            // Registers key 1 or 2 with a null value, which isComplete checks and receivedCount
            // counts.
            storePage(ByteUtils.toUnsigned(getMessageType(headerData)), null);
        }
    }

    @Override
    public int getProgress() {
        int count = this.receivedCount + 1;
        this.receivedCount = count;
        int total = this.pageCount;
        if (count > total) {
            this.receivedCount = total;
        }
        return (int) ((((float) this.receivedCount) / ((float) total)) * 100.0f);
    }

    @Override
    public int computeProgress(byte[] receiveData) {
        Intrinsics.checkNotNullParameter(receiveData, "receiveData");
        int pageIndex = ByteUtils.toUnsigned(getMessageType(receiveData));
        int length = ByteUtils.toUnsigned(receiveData[3]);
        if (!isHeaderValid(receiveData)) {
            appendData(receiveData, pageIndex, 4, length);
        }
        int count = this.receivedCount;
        int total = this.pageCount;
        if (count > total) {
            this.receivedCount = total;
        }
        return (int) ((((float) this.receivedCount) / ((float) total)) * 100.0f);
    }

    public static final class InstanceHolder {
        public static final InstanceHolder instance = new InstanceHolder();
        /**
         * Single eager instance that instanceLazy hands out.
         */
        public static final TransferSession sessionInstance = new TransferSession((DefaultConstructorMarker) null);

        public final TransferSession getInstance() {
            return sessionInstance;
        }
    }

    public final byte[] buildPageRequest() {
        return buildCommand((byte) 3, (byte) 2);
    }
}
