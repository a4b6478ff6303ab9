/*
 * Lets ControlSession report a bind success and a ware update value byte.
 */
package app.ble.callback;

public interface SessionListener {
    void onBindSuccess();

    void onWareUpdate(byte b);
}
