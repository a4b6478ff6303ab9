/*
 * Reassembles a paged transfer into HeartRate readings and saves them with a HeartRateThreshold
 * record in SleepCache. A type-1 header resets state and gives the end date and time, offsets and
 * the page count. A type-2 header gives threshold values, with fallbacks for zeros.
 * computeProgress stores each later packet under the page number in its byte 2, and onComplete
 * builds readings whose minutes accumulate from the header offset and dates them back from the
 * header time. It follows HistoryProtocol's flow but uses the page count without adding 3 and has
 * no timestamp guard.
 */
package app.device.protocol2;

import app.ble.scan.ByteUtils;
import app.dial.TimestampFactory;
import app.health.data.HeartRate;
import app.health.data.HeartRateThreshold;
import app.sleep.cache.SleepCache;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PagedProtocol extends Protocol {
    public static final Companion companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    public static final kotlin.Lazy instanceDelegate = kotlin.LazyKt.lazy(PagedProtocolLoader.INSTANCE);
    public int baseValue;
    public int cycleTime;
    /**
     * These defaults stand until a type-1 header; onComplete needs pageCount above 2, which only
     * that header sets, so they are never used for dating.
     */
    public int day = 10;
    public int endValue;
    public int hour;
    public int maxValue;
    public int minute;
    public int month = 6;
    public int offset;
    public int offsetValue;
    public int pageCount;
    /**
     * Keys 1 and 2 are the header markers with null values; data pages hold the packet bytes from
     * index 4 on.
     */
    public final Map<Integer, byte[]> pages = new LinkedHashMap();
    public int receivedCount;
    public int startValue;
    public int stepValue;
    public int year = 2020;

    public PagedProtocol() {
    }

    public PagedProtocol(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final kotlin.Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    /**
     * The date and threshold fields are kept, so a type-2 header's values survive the next type-1
     * reset.
     */
    public final void reset() {
        this.pageCount = 0;
        this.receivedCount = 0;
        this.pages.clear();
    }

    public final void storePage(int page, byte[] data) {
        this.receivedCount++;
        this.pages.put(Integer.valueOf(page), data);
    }

    public final byte getType(byte[] packet) {
        return packet[2];
    }

    // A second byte of 0xEE only counts the packet; otherwise the payload is stored as a page
    public final void storeReceived(byte[] packet, int page, int offset, int length) {
        if (length > packet.length - offset) {
            length = Math.max(packet.length - offset, 0);
        }
        // A zero-length payload without 0xEE still goes to the else branch and stores an empty
        // page, which findMissingPage then counts as received.
        if (length <= 0 && (length != 0 || (packet[1] & 0xFF) == 238)) {
            if ((packet[1] & 0xFF) == 238) {
                this.receivedCount++;
            }
        } else {
            byte[] data = new byte[length];
            ByteUtils.copy(packet, data, offset, length);
            storePage(page, data);
        }
    }

    @Override
    public int findMissingPage() {
        if (this.pages.isEmpty()) {
            return 0;
        }
        if (this.pages.size() <= 2) {
            return 0;
        }
        // All pages from 1 to pageCount are checked, since pageCount here has no +3 added.
        int lastPage = this.pageCount;
        if (1 > lastPage) {
            return 0;
        }
        int page = 1;
        while (this.pages.containsKey(Integer.valueOf(page))) {
            if (page == lastPage) {
                return 0;
            }
            page++;
        }
        return page;
    }

    @Override
    public int getPacketLength() {
        return 16;
    }

    @Override
    public boolean isComplete() {
        return this.pages.containsKey(1) && this.pages.containsKey(2);
    }

    @Override
    public boolean isHeaderValid(byte[] receive) {
        Intrinsics.checkNotNullParameter(receive, "receive");
        if (getType(receive) == 1 || getType(receive) == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onComplete() {
        if (this.pageCount > 2 && !this.pages.isEmpty()) {
            // Minutes accumulate: elapsed starts at the header offset, and each pair adds its
            // first byte, while the second byte becomes the reading. With offset 5 and pairs
            // (2,70),(3,72), the readings sit at minutes 7 and 10.
            int elapsed = this.offset;
            List<HeartRate> heartRates = new ArrayList<>();
            int lastPage = this.pageCount;
            if (1 <= lastPage) {
                int page = 1;
                while (true) {
                    byte[] data = this.pages.get(Integer.valueOf(page));
                    if (data != null) {
                        int length = data.length;
                        for (int pos = 0; pos <= length - 2; pos += 2) {
                            byte[] pair = new byte[2];
                            ByteUtils.copy(data, pair, pos, 2);
                            elapsed += ByteUtils.toUnsigned(pair[0]);
                            heartRates.add(new HeartRate(elapsed, ByteUtils.toUnsigned(pair[1])));
                        }
                    }
                    if (page == lastPage) {
                        break;
                    }
                    page++;
                }
            }
            // Each reading is dated that many minutes before the header time, so with a header
            // time of 07:00, minute 10 becomes 06:50.
            long time = TimestampFactory.create(this.year, this.month, this.day, this.hour, this.minute).getTime();
            for (HeartRate heartRate : heartRates) {
                heartRate.setDateMillis(time - heartRate.getMinute() * 1000 * 60);
            }
            SleepCache.Companion companion = SleepCache.companion;
            companion.saveSessionsAsync(heartRates);
            // The record takes the date and the type-2 values, and the literals 0 and 220 are
            // passed as given.
            companion.saveConfigAsync(new HeartRateThreshold(this.year, this.month, this.day, 0, this.startValue, this.cycleTime, this.maxValue, 220, this.offsetValue, this.stepValue, this.baseValue, this.endValue));
        }
        // Runs whether or not anything was saved; an exception from the cache calls would skip it
        // and leave the pages until the next type-1 header.
        reset();
    }

    @Override
    public void onHeader(byte[] receiveData) {
        Intrinsics.checkNotNullParameter(receiveData, "receiveData");
        if (isHeaderValid(receiveData)) {
            byte[] payload = new byte[16];
            ByteUtils.copy(receiveData, payload, 4, Math.max(0, Math.min(16, receiveData.length - 4)));
            if (getType(receiveData) == 1) {
                // As in HistoryProtocol, type 1 must come before type 2, because this reset clears
                // a page-2 entry that is already stored.
                reset();
                this.year = ByteUtils.readInt(payload, 0, 2);
                this.month = ByteUtils.toUnsigned(payload[2]);
                this.day = ByteUtils.toUnsigned(payload[3]);
                this.hour = ByteUtils.toUnsigned(payload[4]);
                this.minute = ByteUtils.toUnsigned(payload[5]);
                this.offset = ByteUtils.readInt(payload, 4, 2);
                this.offsetValue = ByteUtils.toUnsigned(payload[6]);
                ByteUtils.readInt(payload, 7, 2);
                // Taken as is; the storePage call below raises receivedCount from 0 to 1 for this
                // header.
                this.pageCount = ByteUtils.toUnsigned(payload[9]);
                this.receivedCount = 0;
                isZeroFilled(receiveData);
            } else if (getType(receiveData) == 2) {
                this.startValue = ByteUtils.toUnsigned(payload[0]);
                // Zeros in the first three fields fall back to 90, 60 and 120; the two-byte values
                // below keep a 0.
                if (this.startValue == 0) {
                    this.startValue = 90;
                }
                this.cycleTime = ByteUtils.toUnsigned(payload[1]);
                if (this.cycleTime == 0) {
                    this.cycleTime = 60;
                }
                this.maxValue = ByteUtils.toUnsigned(payload[2]);
                if (this.maxValue == 0) {
                    this.maxValue = 120;
                }
                this.stepValue = ByteUtils.readInt(payload, 3, 2);
                this.baseValue = ByteUtils.readInt(payload, 5, 2);
                this.endValue = ByteUtils.readInt(payload, 7, 2);
            }
            storePage(ByteUtils.toUnsigned(getType(receiveData)), (byte[]) null);
        }
    }

    @Override
    public int getProgress() {
        int received = this.receivedCount + 1;
        this.receivedCount = received;
        int total = this.pageCount;
        if (received > total) {
            this.receivedCount = total;
        }
        return (int) (((float) this.receivedCount) / ((float) total) * 100.0f);
    }

    @Override
    public int computeProgress(byte[] receiveData) {
        Intrinsics.checkNotNullParameter(receiveData, "receiveData");
        int page = ByteUtils.toUnsigned(getType(receiveData));
        // The length byte is read unsigned (0 to 255) and clamped to the packet size in
        // storeReceived.
        int length = ByteUtils.toUnsigned(receiveData[3]);
        if (!isHeaderValid(receiveData)) {
            storeReceived(receiveData, page, 4, length);
        }
        int received = this.receivedCount;
        int total = this.pageCount;
        if (received > total) {
            this.receivedCount = total;
        }
        return (int) (((float) this.receivedCount) / ((float) total) * 100.0f);
    }

    /**
     * Protocol.Companion.forType maps codes 7 and 8 to this class; the set builders send 3 and the
     * given byte as data.
     */
    public final byte[] buildQueryRecent() {
        return buildCommand((byte) 7, (byte) 2);
    }

    public final byte[] buildSetValue(byte value) {
        return buildCommandWithData((byte) 7, new byte[]{3, value});
    }

    public final byte[] buildQueryCurrent() {
        return buildCommand((byte) 7, (byte) 1);
    }

    public final byte[] buildQueryHistory() {
        return buildCommand((byte) 8, (byte) 2);
    }

    public final byte[] buildSetHistory(byte value) {
        return buildCommandWithData((byte) 8, new byte[]{3, value});
    }

    public static final class Holder {
        public static final Holder holder = new Holder();
        public static final PagedProtocol protocol = new PagedProtocol((kotlin.jvm.internal.DefaultConstructorMarker) null);

        public final PagedProtocol getProtocol() {
            return protocol;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Callers share Holder's single instance through the lazy delegate, together with its
         * pages and counters.
         */
        public final PagedProtocol getInstance() {
            kotlin.Lazy delegate = PagedProtocol.getInstanceDelegate();
            return (PagedProtocol) delegate.getValue();
        }
    }
}
