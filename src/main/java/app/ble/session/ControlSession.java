/*
 * Decodes notification packets from a device and routes each one to a handler that reports to the
 * BleCallback or the SessionListener; several handlers also mark the session ready. attach sets
 * the callback and listener, and handlers skip reporting when either is null. receiveData posts
 * the dispatch. Unsolicited packets that match matchesFirst are handled only for command type 7.
 * Replies are handled only while the last written packet matches matchesSecond, and then by
 * command type. Every packet's payload is also copied into the read buffer.
 */
package app.ble.session;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

import app.ble.BleCallback;
import app.ble.callback.BaseDataManager;
import app.ble.callback.SessionListener;
import app.ble.proxy.BleConnection;

import app.device.protocol.CommandDecoder;

import ble.command.base.BaseCommand;
import ble.command.base.DataByteCommand;
import ble.command.base.StatusCommand;
import ble.command.base.ValueCommand;
import ble.command.state.StateCommand;

import command.datetime.DateTimeCommands;

import pro.nap.ble.core.TypProtocol;

public final class ControlSession extends BaseDataManager {
    /**
     * Receives bind success and ware update events; it is set by attach and is null until then.
     */
    public SessionListener listener;
    /**
     * Holds a copy of the last command type 7 packet, taken through copyPayload.
     */
    public byte[] buffer = new byte[20];
    public TypProtocol protocol = TypProtocol.ID115;

    @Override
    public TypProtocol getProtocol() {
        return this.protocol;
    }

    public void onDataReceived(byte[] data, String deviceId, boolean notify) {
        Intrinsics.checkNotNullParameter(data, "data");
        receiveData(data, deviceId);
    }

    public final byte[] getBufferBytes() {
        return this.buffer;
    }

    /**
     * Byte 2 of the packet, passed to onBleControlReceive; arrays shorter than 3 throw.
     */
    public final byte getCommandCode(byte[] data) {
        return data[2];
    }

    @Override
    public void clearWriteBuffer(byte[] data) {
        super.clearWriteBuffer(data);
        // Only a written packet that passes matchesFirst marks the session ready when its write
        // buffer is cleared.
        if (BaseCommand.companion.matchesFirst(data)) {
            setReady(true);
        }
    }

    public final void attach(BleConnection cxt, SessionListener cb) {
        super.setCallback(cxt);
        this.listener = cb;
        setCharacteristic(null);
    }

    public final void handlePassThrough(byte[] data) {
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onOtherDataReceive(data);
            }
        }
    }

    public final void handleWareUpdate(byte[] data) {
        // Unlike most reply handlers, this one leaves the ready state unchanged and reports only
        // to the listener.
        byte valueByte = ValueCommand.companion.getInstance().getValueByte(data);
        SessionListener callback = this.listener;
        if (callback != null && callback != null) {
            callback.onWareUpdate(valueByte);
        }
    }

    public final void handleSettings(byte[] data) {
        setReady(true);
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onSettingsSuccess(BaseCommand.companion.getSubType(data), DateTimeCommands.INSTANCE.isOkResponse(data));
            }
        }
    }

    public final void handleAck(byte[] data) {
        // Handles the -16 (0xF0) reply: the status byte is read and the session is marked ready,
        // with no callback.
        DataByteCommand.companion.getInstance().getStatusByte(data);
        setReady(true);
    }

    public final void handleOtherData(byte[] data) {
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onOtherDataReceive(data);
            }
        }
    }

    public final void handleGetInfo(byte[] data) {
        CommandDecoder.codec.decode(data);
        setReady(true);
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onGetInfo(BaseCommand.companion.getSubType(data));
            }
        }
    }

    public final void handleBindUnbind(byte[] data) {
        byte mapResult = StatusCommand.companion.getInstance().mapResult(data);
        setReady(true);
        // Result 20 reports bind success to the listener; any other result goes to onBindUnbind
        // with the raw value.
        if (mapResult == 20) {
            SessionListener callback = this.listener;
            if (callback != null && callback != null) {
                callback.onBindSuccess();
            }
        } else if (getCallback() != null) {
            BleCallback callback2 = getCallback();
            if (callback2 != null) {
                callback2.onBindUnbind(mapResult);
            }
        }
    }

    public final void handleAppControl(byte[] data) {
        setReady(true);
        StateCommand instance = StateCommand.companion.getInstance();
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onAppControlSuccess(BaseCommand.companion.getSubType(data), instance.isOk(data));
            }
        }
    }

    public final void handleBleControl(byte[] data) {
        if (getCallback() != null) {
            BleCallback callback = getCallback();
            if (callback != null) {
                callback.onBleControlReceive(BaseCommand.companion.getSubType(data), getCommandCode(data));
            }
        }
    }

    public final void receiveData(byte[] data, String deviceId) {
        // The whole dispatch below is passed as a block to post with the session scope, so
        // receiveData handles nothing directly, and data is read when the block runs.
        post(getScope(), () -> {
            if (BaseCommand.companion.matchesFirst(data)) {
                // Among packets that match matchesFirst, only command type 7 is handled. It marks
                // the session ready, becomes the read buffer and has its payload copied into
                // buffer. Sub type 2 then goes to pass-through and any other sub type to
                // handleBleControl.
                if (BaseCommand.companion.getCmdType(data) == 7) {
                    setReady(true);
                    setReadBuffer(data);
                    BaseCommand.companion.copyPayload(data, getBufferBytes());
                    if (BaseCommand.companion.getSubType(data) != 2) {
                        handleBleControl(data);
                    } else {
                        handlePassThrough(data);
                    }
                }
            } else if (BaseCommand.companion.matchesSecond(getWriteBuffer())) {
                byte commandType = BaseCommand.companion.getCmdType(data);
                if (BaseCommand.companion.getCmdType(getWriteBuffer()) == commandType) {
                    Job delayJob = getDelayJob();
                    if (delayJob != null) {
                        delayJob.cancel((CancellationException) null);
                    }
                }
                // -16 goes to handleAck, types 1 to 6 go to their handlers, and any other type,
                // such as 7 or -1, is passed through.
                if (commandType != -16) {
                    switch (commandType) {
                        case 1:
                            handleWareUpdate(data);
                            break;
                        case 2:
                            handleGetInfo(data);
                            break;
                        case 3:
                            handleSettings(data);
                            break;
                        case 4:
                            handleBindUnbind(data);
                            break;
                        case 5:
                            handleOtherData(data);
                            break;
                        case 6:
                            handleAppControl(data);
                            break;
                        default:
                            handlePassThrough(data);
                            break;
                    }
                } else {
                    handleAck(data);
                }
            }
            // Runs for every packet, including ones that no branch handled.
            BaseCommand.companion.copyPayload(data, getReadBuffer());
            return Unit.INSTANCE;
        });
    }
}
