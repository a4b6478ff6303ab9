/*
 * Schedule entry with start, length, payload and busy type, comparable to others.
 */
package app.schedule.model;

import app.schedule.busy.BusyType;

public interface Slot extends Comparable<Slot> {

    int getPayload();

    void setLength(int length);

    int getStart();

    void setStart(int start);

    int getLength();

    BusyType getBusyType();
}
