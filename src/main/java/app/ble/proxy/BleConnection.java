/*
 * Keeps an ordered list of BleCallback listeners and forwards each event method's call, with its
 * arguments unchanged, to every listener in the order they were registered. Listeners can be added
 * or removed at any time. Nothing is buffered, so an event reaches only the listeners present when
 * its loop starts.
 */
package app.ble.proxy;

import android.os.IBinder;

import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.BleCallback;

/**
 * Hands each link event to every registered callback: the core service's fan-out.
 */
public class BleConnection implements BleCallback {
    /**
     * Copy-on-write: each loop walks a snapshot, so a callback that registers or unregisters
     * during an event causes no ConcurrentModificationException and only affects later events.
     */
    private final CopyOnWriteArrayList<BleCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored, and a callback already present (by equals) is not added again, so each one
     * is called once per event.
     */
    public void registerCallback(BleCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    /**
     * Removing a callback that is absent, or null, changes nothing.
     */
    public void unregisterCallback(BleCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * No binder stands behind this dispatcher, so BleCallbackStub.asInterface on its asBinder()
     * result gives null.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onBindUnbind(byte value) {
        // An exception thrown by one callback ends the loop, so callbacks after it miss that
        // event; the same holds for every method below.
        for (BleCallback callback : callbacks) callback.onBindUnbind(value);
    }

    @Override
    public void onWareUpdate(byte value) {
        for (BleCallback callback : callbacks) callback.onWareUpdate(value);
    }

    @Override
    public void onSettingsSuccess(byte key, boolean isError) {
        for (BleCallback callback : callbacks) callback.onSettingsSuccess(key, isError);
    }

    @Override
    public void onGetInfo(byte value) {
        for (BleCallback callback : callbacks) callback.onGetInfo(value);
    }

    @Override
    public void onDataReceived(byte[] data) {
        // The same array instance goes to every callback, so a change one callback makes to it is
        // seen by those called after it.
        for (BleCallback callback : callbacks) callback.onDataReceived(data);
    }

    @Override
    public void onBleControlReceive(byte key, byte value) {
        for (BleCallback callback : callbacks) callback.onBleControlReceive(key, value);
    }

    @Override
    public void onAppControlSuccess(byte key, boolean isError) {
        for (BleCallback callback : callbacks) callback.onAppControlSuccess(key, isError);
    }

    @Override
    public void onOtherDataReceive(byte[] value) {
        for (BleCallback callback : callbacks) callback.onOtherDataReceive(value);
    }

    @Override
    public void onSyncData(int progress) {
        for (BleCallback callback : callbacks) callback.onSyncData(progress);
    }

    @Override
    public void onBLEConnected() {
        for (BleCallback callback : callbacks) callback.onBLEConnected();
    }

    @Override
    public void onBLEConnecting() {
        for (BleCallback callback : callbacks) callback.onBLEConnecting();
    }

    @Override
    public void onDataSendTimeOut(byte[] data) {
        for (BleCallback callback : callbacks) callback.onDataSendTimeOut(data);
    }

    @Override
    public void onBLEConnectTimeOut() {
        for (BleCallback callback : callbacks) callback.onBLEConnectTimeOut();
    }

    @Override
    public void onBlueToothError(int error) {
        for (BleCallback callback : callbacks) callback.onBlueToothError(error);
    }

    @Override
    public void onBLEDisConnected(String address) {
        for (BleCallback callback : callbacks) callback.onBLEDisConnected(address);
    }
}
