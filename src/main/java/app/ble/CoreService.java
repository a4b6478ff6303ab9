/*
 * Defines a Binder IPC contract for controlling a BLE connection: connect, disconnect, status
 * query, callback registration and raw byte writes. CoreServiceStub is the receiving side, where
 * onTransact decodes each numbered transaction and calls the matching abstract method. asInterface
 * gives callers either the local object or a CoreServiceProxy. The proxy writes arguments into a
 * Parcel in the order the stub reads them and unpacks the reply. Both sides must agree on the
 * interface token, each method's code and the field order, or calls break.
 */
package app.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pro.nap.ble.core.Status;
import pro.nap.ble.core.TypProtocol;

/**
 * Transaction codes: connect 1, disconnect 2, status 3, registerCallback 4, unregisterCallback 5,
 * write 6, writeForce 7. connect and disconnect declare no RemoteException, so the proxy rethrows
 * failures unchecked.
 */
public interface CoreService extends IInterface {
    void connect(String address, TypProtocol typProtocol);

    void disconnect();

    void registerCallback(BleCallback bleCallback) throws RemoteException;

    Status status() throws RemoteException;

    void unregisterCallback(BleCallback bleCallback) throws RemoteException;

    boolean write(byte[] data) throws RemoteException;

    boolean writeForce(byte[] data) throws RemoteException;

    /**
     * The constructor registers the object under DESCRIPTOR, so asInterface in the same process
     * returns it directly without marshalling.
     */
    abstract class CoreServiceStub extends Binder implements CoreService {
        /**
         * Token written first by the proxy and checked by enforceInterface in onTransact; both
         * sides must use the identical string.
         */
        private static final String DESCRIPTOR = "pro.nap.ble.core.ICoreService";

        /**
         * Each call obtains two Parcels, writes the token and arguments, transacts synchronously
         * (flags 0), reads any exception and result, and recycles both parcels in finally.
         */
        public static class CoreServiceProxy implements CoreService {
            /**
             * Fallback used only when transact returns false and this is non-null; it starts as
             * null.
             */
            public static CoreService defaultImpl;
            public IBinder remote;

            public CoreServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void connect(String deviceAdd, TypProtocol typPro) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                        _data.writeString(deviceAdd);
                        // A leading int marks presence: 1 followed by the parcelable, or 0 for
                        // null; case 1 of onTransact reads this flag before calling
                        // createFromParcel.
                        if (typPro != null) {
                            _data.writeInt(1);
                            typPro.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        // transact returns false when the remote did not handle the code; only
                        // then, if a default implementation is set, the call is delegated.
                        // Otherwise readException rethrows any exception the stub reported.
                        if (this.remote.transact(1, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                            _reply.readException();
                            return;
                        } else {
                            CoreServiceStub.getDefaultImpl().connect(deviceAdd, typPro);
                            return;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Because connect declares no checked exception, sneakyThrow lets a
                    // RemoteException leave unchanged past the compiler check.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void disconnect() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                        if (this.remote.transact(2, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                            _reply.readException();
                            return;
                        } else {
                            CoreServiceStub.getDefaultImpl().disconnect();
                            return;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public Status status() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                    if (this.remote.transact(3, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Mirrors case 3 of onTransact: an int 0 means the service returned null,
                        // otherwise a Status follows.
                        return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return CoreServiceStub.getDefaultImpl().status();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(BleCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                    // Only the callback's binder travels, and the stub rebuilds a BleCallback from
                    // it; a null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(4, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        CoreServiceStub.getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(BleCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(5, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        CoreServiceStub.getDefaultImpl().unregisterCallback(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean write(byte[] data) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                    _data.writeByteArray(data);
                    if (this.remote.transact(6, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Booleans travel as ints: nonzero is true, matching writeInt(_result2 ? 1
                        // : 0) in onTransact.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    boolean write = CoreServiceStub.getDefaultImpl().write(data);
                    return write;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same wire layout as write; the service tells the two apart only by transaction code
             * 7.
             */
            @Override
            public boolean writeForce(byte[] data) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CoreServiceStub.DESCRIPTOR);
                    _data.writeByteArray(data);
                    if (this.remote.transact(7, _data, _reply, 0) || CoreServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    boolean writeForce = CoreServiceStub.getDefaultImpl().writeForce(data);
                    return writeForce;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // At call sites T is inferred as RuntimeException, so the unchecked cast lets the
                // original throwable propagate; the declared return type only lets callers write
                // throw.
                throw (T) thrown;
            }
        }

        public CoreServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder belongs to this process
         * and carries DESCRIPTOR, and a new proxy otherwise.
         */
        public static CoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof CoreService)) {
                return new CoreServiceProxy(obj);
            }
            return (CoreService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Status _result;
            switch (code) {
                case 1:
                    TypProtocol _arg1;
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    if (data.readInt() != 0) {
                        _arg1 = TypProtocol.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    connect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    _result = status();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, telling the Status
                        // it is written as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(BleCallback.BleCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(BleCallback.BleCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result2 = write(data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result3 = writeForce(data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which can report them as
                    // unhandled so the proxy's transact returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxies consult this only after transact returns false.
         */
        public static CoreService getDefaultImpl() {
            return CoreServiceProxy.defaultImpl;
        }
    }
}
