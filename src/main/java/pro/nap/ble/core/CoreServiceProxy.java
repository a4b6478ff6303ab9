package pro.nap.ble.core;

import android.os.IBinder;
import android.os.RemoteException;

import app.ble.BleCallback;
import app.ble.CoreService;

/**
 * The app's handle on the core service's binder (PresenterService): the service itself and the
 * calls the screens make on it.
 */
public final class CoreServiceProxy {

    private final CoreService service;

    public CoreServiceProxy(IBinder binder) {
        this.service = CoreService.CoreServiceStub.asInterface(binder);
    }

    public CoreService getService() {
        return service;
    }

    public boolean isBound() {
        return service != null;
    }

    public boolean isServiceAlive() {
        return service != null && service.asBinder().pingBinder();
    }

    /** The link state; a service that cannot be reached counts as disconnected. */
    public Status getStatus() {
        try {
            return service.status();
        } catch (RemoteException e) {
            return Status.DISCONNECTED;
        }
    }

    public void addListener(BleCallback callback) {
        try {
            service.registerCallback(callback);
        } catch (RemoteException ignored) {
            // The service is gone, so there is nothing to listen to.
        }
    }

    public void removeListener(BleCallback callback) {
        try {
            service.unregisterCallback(callback);
        } catch (RemoteException ignored) {
            // The service is gone, so the listener is no longer registered.
        }
    }

    public boolean write(byte[] data) {
        try {
            return service.write(data);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean writeForce(byte[] data) {
        try {
            return service.writeForce(data);
        } catch (RemoteException e) {
            return false;
        }
    }
}
