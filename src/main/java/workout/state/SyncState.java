/*
 * The synchronized methods lock this instance, so concurrent incrementRevision calls each add
 * exactly one. progress, ids and keys have no accessors, and both arrays start empty rather than
 * null.
 */
package workout.state;

public final class SyncState {

    public int revision;

    public boolean ready;

    public float progress;

    public int[] ids = new int[0];

    public int[] keys = new int[0];

    public final synchronized int getRevision() {
        return this.revision;
    }

    public final synchronized void incrementRevision() {
        this.revision = this.revision + 1;
    }

    public final synchronized boolean isReady() {
        return this.ready;
    }

    public final synchronized void markReady() {
        this.ready = true;
    }
}
