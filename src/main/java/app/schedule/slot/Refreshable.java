/*
 * Single callback for objects told to reload through refresh().
 */
package app.schedule.slot;

    public interface Refreshable {

        void refresh();
    }
