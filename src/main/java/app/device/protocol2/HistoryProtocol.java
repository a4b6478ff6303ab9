/*
 * Reassembles a paged transfer into SleepItem records and writes them to SleepCache. A type-1
 * header resets state and gives the end date and time, an offset and the page count. A type-2
 * header gives the values saved in the SleepDay record. computeProgress then stores each later
 * packet under the page key found in its byte 2, findMissingPage reports the first absent page,
 * and onComplete dates the records backward from the header time and replaces the cached
 * summaries. One shared instance, reached through Companion.getInstance, keeps this state between
 * calls.
 */
package app.device.protocol2;

import app.ble.scan.ByteUtils;
import app.dial.TimestampFactory;
import app.health.data.SleepDay;
import app.health.data.SleepItem;
import app.health.data.SleepItemTmp;
import app.sleep.cache.SleepCache;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HistoryProtocol extends Protocol {
    public static final Companion companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    /**
     * Lazy holder whose initializer returns Holder.protocol, so every getInstance call yields the
     * same object; kotlin's lazy() with no mode argument initialises under a lock.
     */
    public static final kotlin.Lazy instanceDelegate = kotlin.LazyKt.lazy(HistoryProtocolLoader.INSTANCE);
    public int baseValue;
    /**
     * These defaults stand until a type-1 header replaces them; onComplete only reads them after
     * such a header, because it needs timestampMillis above zero.
     */
    public int day = 10;
    public int endValue;
    public int hour;
    public int maxValue;
    public int minute;
    public int month = 6;
    public int offset;
    public int pageCount;
    /**
     * Maps page number to payload: keys 1 and 2 mark the headers and hold null, and data pages
     * hold the packet bytes from index 4 on.
     */
    public final Map<Integer, byte[]> pages = new LinkedHashMap();
    public int receivedCount;
    public int startValue;
    /**
     * Despite the name this is year*10000+month*100+day, so 2020-06-10 gives 20200610; reset sets
     * it back to -1, which makes onComplete skip the save.
     */
    public long timestampMillis = -1;
    public int stepValue;
    public int year = 2020;

    public HistoryProtocol() {
    }

    public HistoryProtocol(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final kotlin.Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    /**
     * Only progress and pages are cleared; the date and value fields keep their last values.
     */
    public final void reset() {
        this.timestampMillis = -1;
        this.pageCount = 0;
        this.receivedCount = 0;
        this.pages.clear();
    }

    /**
     * A repeated page number replaces the stored bytes but still raises receivedCount; the
     * progress methods clamp the count to pageCount.
     */
    public final void storePage(int page, byte[] data) {
        this.receivedCount++;
        this.pages.put(Integer.valueOf(page), data);
    }

    public final byte getType(byte[] packet) {
        return packet[2];
    }

    // A second byte of 0xEE on an empty packet only counts it
    public final void storeReceived(byte[] packet, int page, int offset, int length) {
        // Clamps to the bytes past offset: a 16-byte packet with offset 4 and a declared length of
        // 20 copies 12 bytes.
        if (length > packet.length - offset) {
            length = Math.max(packet.length - offset, 0);
        }
        if (length > 0) {
            byte[] data = new byte[length];
            ByteUtils.copy(packet, data, offset, length);
            storePage(page, data);
        } else if ((packet[1] & 0xFF) == 238) {
            this.receivedCount++;
        }
    }

    @Override
    public int findMissingPage() {
        if (this.pages.isEmpty() || this.pages.size() <= 2) {
            return 0;
        }
        // Only pages 1 to pageCount-3 are checked, which undoes the +3 from onHeader. With
        // pageCount 13 and keys {1, 2, 3, 5} the result is 4, and with every key up to 10 present
        // it is 0.
        int lastPage = this.pageCount - 3;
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
        // Only the two headers are checked here; gaps in the data pages are found by
        // findMissingPage.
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
        try {
            // Without a type-1 header or with a page count of 2 or less, nothing is saved and only
            // reset runs.
            if (this.timestampMillis > 0 && this.pageCount > 2 && !this.pages.isEmpty()) {
                List<SleepItem> items = new ArrayList<>();
                int lastPage = this.pageCount;
                if (1 <= lastPage) {
                    int page = 1;
                    while (true) {
                        byte[] data = this.pages.get(Integer.valueOf(page));
                        if (data != null) {
                            int length = data.length;
                            // Each two-byte pair becomes one SleepItem and an odd trailing byte is
                            // dropped, so a 5-byte page yields pairs at 0 and 2. Header pages hold
                            // null and are skipped.
                            for (int pos = 0; pos <= length - 2; pos += 2) {
                                byte[] pair = new byte[2];
                                ByteUtils.copy(data, pair, pos, 2);
                                items.add(new SleepItem(ByteUtils.toUnsigned(pair[0]), ByteUtils.toUnsigned(pair[1])));
                            }
                        }
                        if (page == lastPage) {
                            break;
                        }
                        page++;
                    }
                }
                if (items.isEmpty()) {
                    // A night with no sleep records stores nothing.
                    reset();
                    return;
                }
                // With a single record, the second call overwrites its status to 3.
                CollectionsKt.first(items).setSleepStatus(1);
                CollectionsKt.last(items).setSleepStatus(3);
                // The header time is treated as the end: each record starts its own minutes before
                // the next one. With an end of 07:00 and last records of 30 and 60 minutes, they
                // start at 06:30 and 05:30.
                long time = TimestampFactory.create(this.year, this.month, this.day, this.hour, this.minute).getTime();
                List<SleepItemTmp> summaries = new ArrayList<>();
                for (int index = items.size() - 1; index >= 0; index--) {
                    SleepItem sleepItem = items.get(index);
                    time -= (long) ((sleepItem.getSleepMinutes() * 1000) * 60);
                    sleepItem.setDateFromMillis(time);
                    Timestamp date = sleepItem.getDate();
                    Intrinsics.checkNotNull(date);
                    summaries.add(new SleepItemTmp(date.getTime(), sleepItem.getSleepStatus(), sleepItem.getSleepMinutes(), sleepItem.getSleepBeginningEnd()));
                }
                SleepCache.Companion companion = SleepCache.companion;
                List<SleepItemTmp> stored = companion.getStatsAsync();
                boolean hasRange = true;
                long firstTime = 0;
                long lastTime = 0;
                // A range exists only when the cached list has a dated first and last entry;
                // otherwise no stored sessions are deleted.
                if (stored == null || stored.isEmpty()) {
                    firstTime = 0;
                    lastTime = 0;
                } else {
                    SleepItemTmp first = CollectionsKt.first(stored);
                    Timestamp firstDate = first == null ? null : first.getDate();
                    if (firstDate != null) {
                        firstTime = firstDate.getTime();
                    } else {
                        firstTime = 0;
                    }
                    SleepItemTmp last = CollectionsKt.last(stored);
                    Timestamp lastDate = last == null ? null : last.getDate();
                    if (lastDate != null) {
                        lastTime = lastDate.getTime();
                    }
                }
                if (firstTime == 0 || lastTime == 0) {
                    hasRange = false;
                }
                if (hasRange) {
                    // Items strictly between the stored bounds are skipped; the first other dated item drops the stored sessions
                    for (SleepItem item : items) {
                        Timestamp itemDate = item.getDate();
                        if (itemDate != null) {
                            long itemTime = itemDate.getTime();
                            if (firstTime > itemTime && itemTime > lastTime) {
                                continue;
                            }
                            ArrayList storedDates = new ArrayList();
                            Intrinsics.checkNotNull(stored);
                            // Dates are collected in order up to the first entry without a date;
                            // entries after it are not passed to the delete.
                            for (SleepItemTmp storedItem : stored) {
                                if ((storedItem == null ? null : storedItem.getDate()) == null) {
                                    break;
                                }
                                Timestamp storedDate = storedItem.getDate();
                                Intrinsics.checkNotNull(storedDate);
                                storedDates.add(storedDate);
                            }
                            companion.deleteSessionsAsync(storedDates);
                        }
                        break;
                    }
                }
                // An InterruptedException from this pause reaches the catch below and is rethrown
                // unchanged.
                Thread.sleep(50);
                SleepCache.Companion cache = SleepCache.companion;
                // The summaries are cleared and replaced by this transfer's list, which is in
                // reverse record order; the sessions and the SleepDay built from both headers are
                // inserted.
                cache.clearSummariesAsync();
                cache.saveSummariesAsync(summaries);
                cache.insertSessionsAsync(items);
                cache.insertEventAsync(new SleepDay(this.year, this.month, this.day, this.hour, this.minute, this.offset, this.stepValue, this.startValue, this.baseValue, this.maxValue, this.endValue));
            }
            reset();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void onHeader(byte[] headerData) {
        Intrinsics.checkNotNullParameter(headerData, "headerData");
        if (isHeaderValid(headerData)) {
            byte[] payload = new byte[16];
            // Copies up to 16 bytes after the 4-byte prefix into a zeroed buffer, so a short
            // header reads its missing fields as 0.
            ByteUtils.copy(headerData, payload, 4, Math.max(0, Math.min(16, headerData.length - 4)));
            if (getType(headerData) == 1) {
                // Only type 1 resets, so it must come first: a type-2 header received earlier has
                // its page-2 entry cleared here, and isComplete then stays false.
                reset();
                this.year = ByteUtils.readInt(payload, 0, 2);
                this.month = ByteUtils.toUnsigned(payload[2]);
                this.day = ByteUtils.toUnsigned(payload[3]);
                this.hour = ByteUtils.toUnsigned(payload[4]);
                this.minute = ByteUtils.toUnsigned(payload[5]);
                this.offset = ByteUtils.readInt(payload, 6, 2);
                ByteUtils.toUnsigned(payload[8]);
                // A header value of 10 gives 13. findMissingPage subtracts the 3 again, while
                // onComplete and the progress methods use the larger total.
                this.pageCount = ByteUtils.toUnsigned(payload[9]) + 3;
                this.timestampMillis = (this.year * 10000) + (this.month * 100) + this.day;
                this.receivedCount = 1;
                isZeroFilled(headerData);
            } else if (getType(headerData) == 2) {
                this.stepValue = ByteUtils.toUnsigned(payload[0]);
                this.startValue = ByteUtils.toUnsigned(payload[1]);
                this.baseValue = ByteUtils.toUnsigned(payload[2]);
                this.maxValue = ByteUtils.readInt(payload, 3, 2);
                this.endValue = ByteUtils.readInt(payload, 5, 2);
            }
            // Records the header as page 1 or 2 with no data, which is the entry isComplete looks
            // for.
            storePage(ByteUtils.toUnsigned(getType(headerData)), (byte[]) null);
        }
    }

    @Override
    public int getProgress() {
        // Each call adds one, clamps the count to pageCount and returns a whole percent: with 13
        // pages and a count of 5 it returns 6/13 → 46. With pageCount 0 the count clamps to 0, and
        // 0/0 is NaN, which casts to 0.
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
        byte length = receiveData[3];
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
     * Protocol.Companion.forType maps codes 4 and 6 to this class; the set builders send 3 and the
     * given byte as data.
     */
    public final byte[] buildQueryRecent() {
        return buildCommand((byte) 4, (byte) 2);
    }

    public final byte[] buildSetValue(byte value) {
        return buildCommandWithData((byte) 4, new byte[]{3, value});
    }

    public final byte[] buildQueryCurrent() {
        return buildCommand((byte) 4, (byte) 1);
    }

    public final byte[] buildQueryHistory() {
        return buildCommand((byte) 6, (byte) 2);
    }

    public final byte[] buildSetHistory(byte value) {
        return buildCommandWithData((byte) 6, new byte[]{3, value});
    }

    // Rethrows checked exceptions such as the one from Thread.sleep without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Holder {
        public static final Holder holder = new Holder();
        public static final HistoryProtocol protocol = new HistoryProtocol((kotlin.jvm.internal.DefaultConstructorMarker) null);

        public final HistoryProtocol getProtocol() {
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
         * Callers go through the lazy delegate, so they all share Holder's instance with its pages
         * and counters.
         */
        public final HistoryProtocol getInstance() {
            kotlin.Lazy delegate = HistoryProtocol.getInstanceDelegate();
            return (HistoryProtocol) delegate.getValue();
        }
    }
}
