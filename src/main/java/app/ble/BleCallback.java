package app.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Events of the band link, sent by the core service to each registered callback.
 */
public interface BleCallback extends IInterface {
    void onBindUnbind(byte value);

    void onWareUpdate(byte value);

    void onSettingsSuccess(byte key, boolean isError);

    void onGetInfo(byte value);

    void onDataReceived(byte[] data);

    void onBleControlReceive(byte key, byte value);

    void onAppControlSuccess(byte key, boolean isError);

    void onOtherDataReceive(byte[] value);

    void onSyncData(int progress);

    void onBLEConnected();

    void onBLEConnecting();

    void onDataSendTimeOut(byte[] data);

    void onBLEConnectTimeOut();

    void onBlueToothError(int error);

    void onBLEDisConnected(String address);

    abstract class BleCallbackStub extends Binder implements BleCallback {
        private static final String DESCRIPTOR = "pro.nap.ble.core.IBleCallback";

        public BleCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service runs in the app's process, so a callback binder is always a local object;
         * any other binder gives null.
         */
        public static BleCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof BleCallback ? (BleCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
