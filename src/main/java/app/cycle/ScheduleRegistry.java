/*
 * Holds the predefined sleep-cycle schedules in one static map, built when the class is
 * initialised, and hands out copies of them by name. ScheduleMap's constructor puts an empty Cycle
 * under each name in a fixed order, fills each one's series through populateDefaults, and then
 * resets its alarms. findSchedule returns a copy of the stored entry, or a new DefaultSchedule
 * when there is none. listSchedules returns the stored objects themselves. clearAll and reset zero
 * the counted tallies, user-corrected tallies and busy time of every stored schedule in place.
 * Every ScheduleRegistry instance works on this one static map, so these calls act on shared
 * state.
 */
package app.cycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Registry of the predefined sleep cycles, keyed by name.
 */
public final class ScheduleRegistry {

    public ScheduleRegistry(){
        super();
    }

    /**
     * Shared instance; it has no state of its own, since the schedules map is static.
     */
    public static final ScheduleRegistry instance = new ScheduleRegistry();
    /**
     * Typed as a plain Map, so callers see only map operations. Its iteration order is the order
     * of ScheduleMap.names.
     */
    public static final Map<String, Cycle> schedules = new ScheduleMap();

    /**
     * Returns the result of copy() on the stored entry rather than the entry itself. A missing
     * name, a null key or a non-String key all make the map lookup give null.
     */
    public Cycle findSchedule(String key) {
        Cycle s = schedules.get(key);
        if (s != null) {
            s = s.copy();
        }
        // This check comes after the copy step, so a null from copy() also falls back to a new
        // DefaultSchedule keyed "No", and the caller never receives null.
        if (s == null) {
            s = DefaultSchedule.factory.create();
        }
        return s;
    }

    /**
     * Builds a new list in map order that holds the stored Cycle objects themselves, not copies,
     * so edits to them change what later findSchedule calls copy.
     */
    public List<Cycle> listSchedules() {
        return new ArrayList<>(schedules.values());
    }

    public int count() {
        // After construction this is fourteen, one per distinct name in ScheduleMap.names.
        return schedules.size();
    }

    public void clearAll() {
        for (Cycle s : schedules.values()) {
            // Only the counted, user-corrected and busy values are cleared. Samples, counts, both
            // zero-busy series, totals and nap intervals keep their predefined values, and
            // Arrays.fill leaves each array's length as populateDefaults set it.
            java.util.Arrays.fill(s.getStartCounted(), 0);
            java.util.Arrays.fill(s.getDurationCounted(), 0);
            java.util.Arrays.fill(s.getStartCorrUser(), 0);
            java.util.Arrays.fill(s.getDurationCorrUser(), 0);
            s.setBusyTime(0.0f);
        }
    }

    public void reset() {
        // Same effect as clearAll. It does not rebuild entries, so a schedule removed through the
        // map stays removed.
        clearAll();
    }


    /**
     * A raw LinkedHashMap subclass whose overrides accept only String keys and Cycle values. For
     * any other argument they answer false, null or the given default without consulting the map.
     */
    public final static class ScheduleMap extends LinkedHashMap {

        // Keep insertion order for names
        public final List<String> names = new ArrayList<>();

        public ScheduleMap(){
            super();

            // Predefined keys/names (in order)
            names.add("Siesta");
            names.add("Segmented");
            names.add("Biphasic");
            names.add("Triphasic");
            names.add("Dual Core1");
            names.add("Dual Core2");
            names.add("Dual Core3");
            names.add("Everyman2");
            names.add("Everyman3");
            names.add("Everyman4");
            names.add("Uberman");
            names.add("Dymaxion");
            names.add("Zibiphasic");
            names.add("Monophasic");

            // Initialize map entries with new Cycle objects
            for (String n: names) {
                // Uses LinkedHashMap's own put, so each name gets its own Cycle before
                // populateDefaults looks it up. A name missing from this list gets no entry, and
                // populateDefaults skips its block.
                super.put(n, new Cycle(n));
            }

            // Populate known series
            populateDefaults();

            // Initialize alarms for each schedule
            for (String n : names) {
                // This loop runs after populateDefaults, so resetAlarms sees each schedule's
                // filled series. Every name was put above, so each lookup finds an entry.
                Cycle s = (Cycle) super.get(n);
                if (s != null) s.resetAlarms();
            }
        }

        public boolean containsName(String name){
            return super.containsKey(name);
        }
        public boolean containsSchedule(Cycle schedule){
            return super.containsValue(schedule);
        }

        public Cycle getSchedule(String key) {
            return (Cycle) super.get(key);
        }

        // --- Map semantics ---

        @Override public final int size(){
            // Goes through count() to LinkedHashMap.size() rather than back into this override, so
            // the two methods never recurse into each other.
            return count();
        }

        public int count(){
            return super.size();
        }

        public Set keyCollection(){
            return super.keySet();
        }

        public Set entryCollection(){
            return super.entrySet();
        }

        public Collection valueCollection(){
            return super.values();
        }

        public Cycle getScheduleOrDefault(String key, Cycle defaultValue){
            return (Cycle) super.getOrDefault(key, defaultValue);
        }

        public Cycle removeByName(String key){
            return (Cycle) super.remove(key);
        }
        public boolean removeEntry(String key, Cycle value){
            return super.remove(key, value);
        }

        // --- Map overrides delegating to the typed helpers
        @Override public final boolean containsKey(Object key){
            // A null or non-String key reports false without consulting the map.
            if (key instanceof String) return containsName((String) key);
            return false;
        }
        @Override public final boolean containsValue(Object value){
            // Membership is decided by LinkedHashMap.containsValue on the stored Cycle objects.
            if (value instanceof Cycle) return containsSchedule((Cycle) value);
            return false;
        }
        @Override public final Set<Map.Entry<String, Cycle>> entrySet() {
            // Returns LinkedHashMap's live entry view, so removals made through it also remove
            // schedules from the registry.
            return entryCollection();
        }
        @Override public final Set<String> keySet(){
            return keyCollection();
        }
        @Override public final Collection<Cycle> values() {
            return valueCollection();
        }
        @Override public final Object get(Object key){
            // A null or non-String key gives null, which findSchedule treats as a missing
            // schedule.
            if (key instanceof String) return getSchedule((String) key);
            return null;
        }
        @Override public final Object getOrDefault(Object key, Object defaultValue){
            // When the key is a String, the default must be a Cycle, because it is cast before
            // delegating. For any other key the default comes back as given.
            if (key instanceof String) return getScheduleOrDefault((String) key, (Cycle) defaultValue);
            return defaultValue;
        }
        @Override public final Object remove(Object key) {
            // Drops the entry from the map only; the names list is left unchanged.
            if (key instanceof String) return removeByName((String)key);
            return null;
        }
        @Override public final boolean remove(Object key, Object value) {
            // Removes only when key is a String and value is a Cycle currently mapped to that key,
            // following Map.remove(key, value).
            if (key instanceof String && value instanceof Cycle) return removeEntry((String)key, (Cycle)value);
            return false;
        }

        // --- Population helpers ---
        public final void populateDefaults(){
            // Overwrites each named schedule's series with its predefined arrays, reaching entries
            // through LinkedHashMap's own get. A name with no entry gives null, and its block is
            // skipped.
            Cycle s;

            s = (Cycle) super.get("Biphasic");
            if (s != null) {
                // In every populated block, samples starts at 0 and rises. Samples, counts and
                // both zero-busy arrays share one length, and the counted and user-corrected
                // arrays start as zeros of that same length. setCount equals the sum of counts,
                // here 72 + 4 = 76.
                s.setSamples(new int[] {0,168});
                s.setCounts(new int[] {72,4});
                s.setDurationCounted(new int[] {0, 0});
                s.setStartCounted(new int[] {0, 0});
                s.setDurationCorrUser(new int[] {0, 0});
                s.setStartCorrUser(new int[] {0, 0});
                s.setStartZeroBusy(new int[] {277,157});
                s.setDurationZeroBusy(new int[] {72,4});
                s.setTotalTime(7289.175f);
                s.setCount(76);
                s.setIntervalNapMin(new float[]{0.0f,0.45f,0.55f});
                s.setIntervalNapMax(new float[]{0.0f,0.45f,0.55f});
            }
            s = (Cycle) super.get("Dual Core1");
            if (s != null) {
                // The count also equals the sum of durationZeroBusy, even though that array
                // differs from counts entry by entry. Here counts give 30 + 30 + 4 = 64 and
                // durations give 42 + 18 + 4 = 64, matching setCount(64).
                s.setSamples(new int[] {0,96,198});
                s.setCounts(new int[] {30,30,4});
                s.setDurationCounted(new int[] {0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0});
                s.setStartZeroBusy(new int[] {271,75,172});
                s.setDurationZeroBusy(new int[] {42,18,4});
                s.setTotalTime(5557.569f);
                s.setCount(64);
                // Every nap array begins at 0.0, and at each index the min never exceeds the max.
                // Here index 1 spans 0.214 to 0.268, and the other indices have equal bounds.
                s.setIntervalNapMin(new float[]{0.0f,0.214f,0.45f,0.55f});
                // Nap array length is not tied to the number of samples: this block has four
                // entries for three samples, while Triphasic has three for three.
                s.setIntervalNapMax(new float[]{0.0f,0.268f,0.45f,0.55f});
            }
            s = (Cycle) super.get("Dual Core2");
            if (s != null) {
                s.setSamples(new int[] {0,72,132,204});
                s.setCounts(new int[] {24,24,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0});
                s.setStartZeroBusy(new int[] {270,61,130,180});
                s.setDurationZeroBusy(new int[] {30,18,4,4});
                s.setTotalTime(4675.3467f);
                s.setCount(56);
                s.setIntervalNapMin(new float[]{0.0f,0.207f,0.27f,0.33f,0.4f});
                // Index 1 is the only range here, 0.207 to 0.233. Counts 24 + 24 + 4 + 4 give the
                // count of 56.
                s.setIntervalNapMax(new float[]{0.0f,0.233f,0.27f,0.33f,0.4f});
            }
            s = (Cycle) super.get("Dual Core3");
            if (s != null) {
                s.setSamples(new int[] {0,54,108,168,224});
                s.setCounts(new int[] {18,18,4,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0, 0});
                s.setStartZeroBusy(new int[] {276,44,121,174,213});
                s.setDurationZeroBusy(new int[] {18,18,4,4,4});
                s.setTotalTime(3966.6409f);
                s.setCount(48);
                s.setIntervalNapMin(new float[]{0.0f,0.15f,0.30f,0.34f,0.35f});
                // Two indices differ between min and max here: 0.15 to 0.175 at index 1 and 0.35
                // to 0.36 at index 4.
                s.setIntervalNapMax(new float[]{0.0f,0.175f,0.30f,0.34f,0.36f});
            }
            s = (Cycle) super.get("Everyman2");
            if (s != null) {
                s.setSamples(new int[] {0,86,134});
                s.setCounts(new int[] {54,4,4});
                s.setDurationCounted(new int[] {0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0});
                s.setStartZeroBusy(new int[] {286,108,176});
                s.setDurationZeroBusy(new int[] {54,4,4});
                s.setTotalTime(5732.141f);
                s.setCount(62);
                s.setIntervalNapMin(new float[]{0.0f,0.239f,0.37f,0.40f});
                s.setIntervalNapMax(new float[]{0.0f,0.239f,0.37f,0.40f});
            }
            s = (Cycle) super.get("Everyman3");
            if (s != null) {
                s.setSamples(new int[] {0,86,134,210});
                s.setCounts(new int[] {36,4,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0});
                // startZeroBusy need not start near the first sample: here it runs 12, 97, 154,
                // 216 against samples 0, 86, 134, 210.
                s.setStartZeroBusy(new int[] {12,97,154,216});
                s.setDurationZeroBusy(new int[] {36,4,4,4});
                s.setTotalTime(4097.3887f);
                s.setCount(48);
                s.setIntervalNapMin(new float[]{0.0f,0.20f,0.27f,0.41f});
                s.setIntervalNapMax(new float[]{0.0f,0.20f,0.27f,0.41f});
            }
            s = (Cycle) super.get("Everyman4");
            if (s != null) {
                s.setSamples(new int[] {0,86,134,210,277});
                s.setCounts(new int[] {24,4,4,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0, 0});
                s.setStartZeroBusy(new int[] {23,97,150,187,223});
                s.setDurationZeroBusy(new int[] {24,4,4,4,4});
                s.setTotalTime(3100.4446f);
                s.setCount(40);
                s.setIntervalNapMin(new float[]{0.0f,0.2025f,0.247f,0.2025f,0.247f});
                // Min and max are identical at every index here, and the values 0.2025 and 0.247
                // alternate after the leading 0.0.
                s.setIntervalNapMax(new float[]{0.0f,0.2025f,0.247f,0.2025f,0.247f});
            }
            s = (Cycle) super.get("Everyman5");
            if (s != null) {
                s.setSamples(new int[] {0,86,134,210,220,250});
                s.setCounts(new int[] {18,4,4,4,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0, 0, 0});
                s.setStartZeroBusy(new int[] {23,97,150,183,219,256});
                s.setDurationZeroBusy(new int[] {18,4,4,4,4,4});
                s.setTotalTime(3101.5557f);
                s.setCount(38);
                s.setIntervalNapMin(new float[]{0.0f,0.2025f,0.247f,0.2025f,0.247f,0.2025f});
                s.setIntervalNapMax(new float[]{0.0f,0.2025f,0.247f,0.2025f,0.247f,0.2025f});
            }
            s = (Cycle) super.get("Monophasic");
            if (s != null) {
                // The single-entry case: one sample at 0, and counts {96} matches the count of 96.
                // Both nap arrays hold a single 0.0.
                s.setSamples(new int[] {0});
                s.setCounts(new int[] {96});
                s.setDurationCounted(new int[] {0});
                s.setStartCounted(new int[] {0});
                s.setDurationCorrUser(new int[] {0});
                s.setStartCorrUser(new int[]{0});
                s.setStartZeroBusy(new int[] {265});
                s.setDurationZeroBusy(new int[] {96});
                s.setTotalTime(9121.24f);
                s.setCount(96);
                s.setIntervalNapMin(new float[]{0.0f});
                s.setIntervalNapMax(new float[]{0.0f});
            }
            s = (Cycle) super.get("Segmented");
            if (s != null) {
                s.setSamples(new int[] {0,66});
                s.setCounts(new int[] {42,42});
                s.setDurationCounted(new int[] {0, 0});
                s.setStartCounted(new int[] {0, 0});
                s.setDurationCorrUser(new int[] {0, 0});
                s.setStartCorrUser(new int[] {0, 0});
                // startZeroBusy is not sorted here, going from 256 down to 39 while samples rise
                // from 0 to 66.
                s.setStartZeroBusy(new int[] {256,39});
                s.setDurationZeroBusy(new int[] {42,42});
                s.setTotalTime(7521.3203f);
                s.setCount(84);
                s.setIntervalNapMin(new float[]{0.0f,0.12f});
                s.setIntervalNapMax(new float[]{0.0f,0.12f});
            }
            s = (Cycle) super.get("Siesta");
            if (s != null) {
                s.setSamples(new int[] {0,144});
                s.setCounts(new int[] {60,18});
                s.setDurationCounted(new int[] {0, 0});
                s.setStartCounted(new int[] {0, 0});
                s.setDurationCorrUser(new int[] {0, 0});
                s.setStartCorrUser(new int[] {0, 0});
                // Counts 60 + 18 = 78 matches setCount(78), and durationZeroBusy repeats counts
                // exactly.
                s.setStartZeroBusy(new int[] {7,174});
                s.setDurationZeroBusy(new int[] {60,18});
                s.setTotalTime(6076.1787f);
                s.setCount(78);
                s.setIntervalNapMin(new float[]{0.0f,0.51f});
                s.setIntervalNapMax(new float[]{0.0f,0.51f});
            }
            s = (Cycle) super.get("Triphasic");
            if (s != null) {
                s.setSamples(new int[] {0,96,192});
                s.setCounts(new int[] {18,18,18});
                s.setDurationCounted(new int[] {0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0});
                // Each start lies 96 after the previous one (20, 116, 212), the same step as
                // samples.
                s.setStartZeroBusy(new int[] {20,116,212});
                s.setDurationZeroBusy(new int[] {18,18,18});
                s.setTotalTime(3241.1802f);
                s.setCount(54);
                s.setIntervalNapMin(new float[]{0.0f,0.333f,0.5f});
                s.setIntervalNapMax(new float[]{0.0f,0.333f,0.5f});
            }

            s = (Cycle) super.get("Dymaxion");
            if (s != null) {
                s.setSamples(new int[] {0,72,144,216});
                s.setCounts(new int[] {6,6,6,6});
                s.setDurationCounted(new int[] {0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0});
                // startZeroBusy drops from 267 to 51 partway through while samples keep rising, so
                // code reading it must not assume it is ascending.
                s.setStartZeroBusy(new int[] {195,267,51,123});
                s.setDurationZeroBusy(new int[] {6,6,6,6});
                s.setTotalTime(1441.1201f);
                s.setCount(24);
                s.setIntervalNapMin(new float[]{0.0f,0.25f,0.333f,0.5f,0.5f});
                s.setIntervalNapMax(new float[]{0.0f,0.25f,0.333f,0.5f,0.5f});
            }
            s = (Cycle) super.get("Uberman");
            if (s != null) {
                s.setSamples(new int[] {0,48,96,144,192,240});
                s.setCounts(new int[] {4,4,4,4,4,4});
                s.setDurationCounted(new int[] {0, 0, 0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0, 0, 0});
                // Each start here is its sample plus 47, for example 48 + 47 = 95 and 240 + 47 =
                // 287.
                s.setStartZeroBusy(new int[] {47,95,143,191,239,287});
                s.setDurationZeroBusy(new int[] {4,4,4,4,4,4});
                s.setTotalTime(1437.7666f);
                s.setCount(24);
                s.setIntervalNapMin(new float[]{0.0f,0.166f,0.2f,0.25f,0.333f,0.5f});
                s.setIntervalNapMax(new float[]{0.0f,0.166f,0.2f,0.25f,0.333f,0.5f});
            }
            s = (Cycle) super.get("Zibiphasic");
            if (s != null) {
                 s.setSamples(new int[] {0,57,115,173,231});
                s.setCounts(new int[] {9,9,9,9,9});
                s.setDurationCounted(new int[] {0, 0, 0, 0, 0});
                s.setStartCounted(new int[] {0, 0, 0, 0, 0});
                s.setDurationCorrUser(new int[] {0, 0, 0, 0, 0});
                s.setStartCorrUser(new int[] {0, 0, 0, 0, 0});
                // startZeroBusy repeats samples exactly here, and five entries of 9 give the count
                // of 45.
                s.setStartZeroBusy(new int[] {0,57,115,173,231});
                s.setDurationZeroBusy(new int[] {9,9,9,9,9});
                s.setTotalTime(2641.1802f);
                s.setCount(45);
                s.setIntervalNapMin(new float[]{0.0f,0.197f,0.25f,0.335f,0.5f});
                s.setIntervalNapMax(new float[]{0.0f,0.197f,0.25f,0.335f,0.5f});
            }
            s = (Cycle) super.get("Testphasic");
            if (s != null) {
                s.setSamples(new int[] {1,3,5,7,9,11,13,15,17,19,21,23,25,27,29,31,33,35,37,39});
                s.setCounts(new int[] {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1});
                s.setDurationCounted(new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
                s.setStartCounted(new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
                s.setDurationCorrUser(new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
                s.setStartCorrUser(new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
                s.setStartZeroBusy(new int[] {1,3,5,7,9,11,13,15,17,19,21,23,25,27,29,31,33,35,37,39});
                s.setDurationZeroBusy(new int[] {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1});

                s.setTotalTime(729.7723f);
                s.setCount(20);
                s.setIntervalNapMin(new float[]{0.000f,0.025f,0.050f,0.075f,0.100f,0.125f,0.150f,0.175f,0.200f,0.225f,0.250f,0.275f,0.300f,0.325f,0.350f,0.375f,0.400f,0.425f,0.450f,0.475f});
                s.setIntervalNapMax(new float[]{0.000f,0.025f,0.050f,0.075f,0.100f,0.125f,0.150f,0.175f,0.200f,0.225f,0.250f,0.275f,0.300f,0.325f,0.350f,0.375f,0.400f,0.425f,0.450f,0.475f});
            }
            s = (Cycle) super.get("Everyman20");
            if (s != null) {
                 s.setSamples(new int[] {1,3,5,7,9,11,13});
                s.setCounts(new int[] {1,1,1,1,1,1,1});
                s.setDurationCounted(new int[] {0,0,0,0,0,0,0});
                s.setStartCounted(new int[] {0,0,0,0,0,0,0});
                s.setDurationCorrUser(new int[] {0,0,0,0,0,0,0});
                s.setStartCorrUser(new int[] {0,0,0,0,0,0,0});
                s.setStartZeroBusy(new int[] {1,3,5,7,9,11,13});
                s.setDurationZeroBusy(new int[] {1,1,1,1,1,1,1});
                s.setTotalTime(729.7723f);
                s.setCount(7);
                s.setIntervalNapMin(new float[]{0.000f,0.025f,0.050f,0.075f,0.100f,0.125f,0.150f});
                s.setIntervalNapMax(new float[]{0.000f,0.025f,0.050f,0.075f,0.100f,0.125f,0.150f});
            }
        }

    }
}
