/*
 * Coordinates table building and searching. reset runs the forward and reverse score-table
 * builders on their own threads; each builder holds this scheduler as its completion listener, and
 * after two onFinished calls the search starts. startSearch clears the shared sets, launches the
 * search threads and a CycleUpdater for each registered schedule, and then starts the progress
 * monitor, which reads the same two sets.
 */
package app.sleep.schedule;

import androidx.appcompat.app.AppCompatActivity;

import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.sleep.schedule.search.BoundedSearch;
import app.sleep.schedule.search.ExhaustiveSearch;
import app.sleep.schedule.search.GreedySearch;
import app.sleep.schedule.search.PrunedSearch;
import workout.state.SyncState;
import app.sleep.segments.SleepSegmentMap;
import app.nap.ui.pattern.ProgressResetListener;

import java.util.HashSet;
import java.util.Set;

public final class SearchScheduler implements CompletionListener {
    /**
     * Shared with ProgressMonitor; both this class and the monitor clear it, the monitor doing so
     * when it ends.
     */
    private final Set<CycleUpdater> updaters = new HashSet<>();
    private final Set<SyncState> candidates = new HashSet<>();
    private final ScoreTableBuilder forwardTable, reverseTable;
    private float[][] forwardLookup, reverseLookup;
    private ProgressMonitor monitor;
    private int restartCount;
    public SearchScheduler(final SleepSegmentMap map) {
        forwardTable = new ScoreTableBuilder(map, true, this);
        reverseTable = new ScoreTableBuilder(map, false, this);
        forwardLookup = forwardTable.getConvolved();
        reverseLookup = reverseTable.getConvolved();
    }

    /**
     * Must be called before every startSearch, because a Thread object can be started only once.
     */
    public final void startMonitor(final ProgressResetListener listener, final AppCompatActivity activity) {
        monitor = new ProgressMonitor(candidates, updaters, listener,
                activity);
    }

    public final void startSearch() {
        updaters.clear();
        candidates.clear();

        for (final Cycle cycle : ScheduleRegistry.instance.listSchedules()) {
            launchWorkers(cycle);
        }
        monitor.start();
    }

    @Override
    public synchronized void onFinished() {
        restartCount++;
        if(restartCount >= 2) {
            startSearch();
        }
    }

    /**
     * Starts the search threads of a cycle, each on its own slice of the day,
     * and a CycleUpdater that collects their results.
     */
    private void launchWorkers(final Cycle cycle) {
        final Set<Thread> hosts = new HashSet<>();
        final Set<SyncState> cycleCandidates = new HashSet<>();
        // Slices of 72 starting at 0 give four threads covering 0-72, 72-144, 144-216 and 216-288;
        // the branches that set offset to 288 search 0-288 in one thread and leave the loop after
        // one pass.
        int offset = 0, span = 72;
        do {
            final SyncState acquired = new SyncState();
            cycleCandidates.add(acquired);
            // A base name that matches no branch leaves host null, so no thread starts, yet the
            // SyncState is still registered and the loop runs all four slices.
            Thread host = null;
            // Select user schedule algorithm.
            if (cycle.getBaseName().equalsIgnoreCase("Dual Core")) {
                host = new Thread(new ExhaustiveSearch(offset, offset + span, cycle,
                        reverseLookup, acquired));
            } else if (cycle.getBaseName().equalsIgnoreCase("EveryMan")
                    || cycle.getBaseName().equalsIgnoreCase("Siesta")
                    || cycle.getBaseName().equalsIgnoreCase("Segmented")
                    || cycle.getBaseName().equalsIgnoreCase("Biphasic")) {
                host = new Thread(new GreedySearch(offset, offset + span, cycle,
                        reverseLookup, acquired));
            } else if (cycle.getBaseName().equalsIgnoreCase("Monophasic")) {
                // Monophasic uses the reverse table like the exhaustive and greedy searches; only
                // the pruned search reads the forward table.
                host = new Thread(new BoundedSearch(offset, 288, cycle,
                        reverseLookup, acquired));
                offset = 288;
            } else if (cycle.getBaseName().equalsIgnoreCase("Triphasic")
                    || cycle.getBaseName().equalsIgnoreCase("Uberman")
                    || cycle.getBaseName().equalsIgnoreCase("Tesla")
                    || cycle.getBaseName().equalsIgnoreCase("Zibiphasic")
                    || cycle.getBaseName().equalsIgnoreCase("Testphasic")
                    || cycle.getBaseName().equalsIgnoreCase("Dymaxion")) {
                host = new Thread(new PrunedSearch(offset, 288, cycle,
                        forwardLookup, acquired));
                offset = 288;
            }
            if (host != null) {
                host.start();
            }
            hosts.add(host);

            offset += span;
            candidates.add(acquired);

        } while(offset < 288);

        final CycleUpdater set = new CycleUpdater(cycleCandidates, cycle);
        updaters.add(set);
        new Thread(set).start();
    }
    public void reset() {
        restartCount = 0;
        new Thread(forwardTable).start();
        new Thread(reverseTable).start();
    }
}
