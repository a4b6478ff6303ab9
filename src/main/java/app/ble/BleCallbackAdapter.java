/*
 * Gives each BleCallback method declared here an empty body, so a subclass can override only the
 * events it handles; nothing is stored or forwarded.
 */
package app.ble;

import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

public class BleCallbackAdapter implements BleCallback {
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onBindUnbind(byte value) {
    }

    @Override
    public void onWareUpdate(byte value) {
    }

    @Override
    public void onSettingsSuccess(byte key, boolean isError) {
    }

    @Override
    public void onGetInfo(byte value) {
    }

    @Override
    public void onDataReceived(byte[] data) {
        // The Kotlin check throws when data is null, so an override that calls super still
        // enforces the non-null contract.
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    public void onBleControlReceive(byte key, byte value) {
    }

    @Override
    public void onAppControlSuccess(byte key, boolean isError) {
    }

    @Override
    public void onOtherDataReceive(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
    }

    @Override
    public void onSyncData(int progress) {
    }

    @Override
    public void onBLEConnected() {
    }

    @Override
    public void onBLEConnecting() {
    }

    @Override
    public void onDataSendTimeOut(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    public void onBLEConnectTimeOut() {
    }

    @Override
    public void onBlueToothError(int error) {
    }

    @Override
    public void onBLEDisConnected(String address) {
        Intrinsics.checkNotNullParameter(address, "address");
    }

    /**
     * Final and empty, so subclasses cannot attach behaviour to start or stop here.
     */
    public final void onStart() {
    }

    public final void onStop() {
    }

}
