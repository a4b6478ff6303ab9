/*
 * Background thread that reports search progress to the UI. Every 300 ms it sums the revision
 * counters of all candidates, counts the updaters not yet done, and turns the sum into a
 * percentage of the schedule count times 288. An update is posted to the UI thread only when the
 * percentage changes. When every updater is done, or on interruption, the listener is reset and
 * both shared sets are cleared.
 */
package app.sleep.schedule;

import androidx.appcompat.app.AppCompatActivity;

import app.cycle.ScheduleRegistry;
import workout.state.SyncState;
import app.nap.ui.pattern.ProgressResetListener;

import java.util.Set;

public final class ProgressMonitor extends Thread {
    private final Set<CycleUpdater> workers;
    private final Set<SyncState> candidates;
    private final int maxProgress;
    private final ProgressResetListener listener;
    private final AppCompatActivity activity;
    public int progressSum;

    public ProgressMonitor(Set<SyncState> candidates, Set<CycleUpdater> updaters,
                           ProgressResetListener listener, AppCompatActivity activity) {
        this.candidates = candidates;
        this.workers = updaters;
        // A registry with no schedules makes this zero, and the percentage division below then
        // throws ArithmeticException.
        this.maxProgress = ScheduleRegistry.instance.count() * 288;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        int count;
        int percentage = 0;
        try {
            do {
                sleep(300);
                progressSum = 0;
                for (SyncState cand : candidates) {
                    cand.isReady();
                    progressSum += cand.getRevision();
                }
                count = workers.size();
                for (CycleUpdater worker : workers) {
                    if (worker.isDone())
                        count--;
                }

                // Integer percentage: with two schedules maxProgress is 576, so a sum of 288 gives
                // 50.
                final int outline = progressSum * 100 / maxProgress;
                if (percentage != outline) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.setProgress(outline);
                        }
                    });
                    percentage = outline;
                }
            } while (count != 0);
            progressSum = maxProgress;
        } catch (InterruptedException ie) {
            System.out.print(" ie " + ie.getLocalizedMessage());
            progressSum = maxProgress;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.reset();
            }
        });
        workers.clear();
        candidates.clear();
    }
}
