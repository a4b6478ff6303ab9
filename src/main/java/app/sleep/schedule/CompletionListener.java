/*
 * Callback through which a finished task tells its owner it has completed.
 */
package app.sleep.schedule;

public interface CompletionListener {

    void onFinished();
};
