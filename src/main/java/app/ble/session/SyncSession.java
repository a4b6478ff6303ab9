/*
 * Drives a paged data sync as a chain of stages identified by reply sub types 3 to 8. A stage
 * reply primes the parser, packets with sub type -18 feed it, and sendNextCommand asks for the
 * next page. When no page is left, sendNextCommand sends the stage's end request and sets
 * finishing. The reply to that end request moves to the next stage through handleResponse, and the
 * transitions set the got flags. Progress goes to onSyncData, and the calls that report 100
 * require all six flags; onStart clears this state.
 */
package app.ble.session;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

import app.ble.BleCallback;
import app.ble.callback.BaseDataManager;

import app.device.protocol2.HistoryProtocol;
import app.device.protocol2.LinkProtocol;
import app.device.protocol2.PagedProtocol;
import app.device.protocol2.Session;
import app.device.protocol2.TransferSession;

import app.ble.settings.AppSettings;

import ble.command.base.BaseCommand;

import pro.nap.ble.core.TypProtocol;

public final class SyncSession extends BaseDataManager {
    /**
     * Sub type of the current stage, 3 to 8, which selects the request builders in
     * sendNextCommand; it is -1 before any stage reply.
     */
    public byte currentCommand = -1;
    /**
     * The six got flags record finished stages; both explicit onSyncData(100) calls require all of
     * them to be true.
     */
    public boolean gotAppControl;
    public boolean gotBinding;
    public boolean gotInfo;
    public boolean gotOther;
    public boolean gotSettings;
    public boolean gotWare;
    /**
     * Set when a page request is written, so that the next stage reply with a ready parser
     * requests the following page.
     */
    public boolean hasPendingSend;
    /**
     * Holds the header, the received pages and the completion state shared by processSyncData,
     * handleResponse and sendNextCommand.
     */
    public Session parser = new Session();
    public TypProtocol protocol = TypProtocol.ID115;
    /** Set when no page is left and the end of the block was requested. */
    public boolean finishing;
    /** Number of finished blocks, used to scale the reported progress. */
    public int finishedCount;

    @Override
    public TypProtocol getProtocol() {
        return this.protocol;
    }

    public void onDataReceived(byte[] data, String deviceId, boolean notify) {
        Intrinsics.checkNotNullParameter(data, "data");
        receiveData(data, deviceId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Job delayJob = getDelayJob();
        if (delayJob != null) {
            delayJob.cancel((CancellationException) null);
        }
        Job sendJob = getSendJob();
        if (sendJob != null) {
            sendJob.cancel((CancellationException) null);
        }
        this.finishing = false;
        this.hasPendingSend = false;
        this.parser.reset();
        this.gotInfo = false;
        this.gotSettings = false;
        this.gotOther = false;
        this.gotBinding = false;
        AppSettings.AppComponents settingsStore = AppSettings.BlePreferences;
        // If the stored status is not usable, the ware and app control stages count as done from
        // the start, so completion needs only the other four flags.
        this.gotWare = !settingsStore.getStatus().isUsable();
        this.gotAppControl = !settingsStore.getStatus().isUsable();
    }

    @Override
    public void clearWriteBuffer(byte[] data) {
        super.clearWriteBuffer(data);
        byte commandType = BaseCommand.companion.getCmdType(data);
        byte subType = BaseCommand.companion.getSubType(data);
        // Clearing a written packet with command type 8 and sub type -18 triggers the next page or
        // end request, so each such write is followed by the next request.
        if (commandType == 8 && subType == -18) {
            sendNextCommand();
        }
    }

    /**
     * synchronized covers only the call to post; the block runs whenever post runs it.
     */
    public final synchronized void receiveData(byte[] data, String deviceId) {
        post(getScope(), () -> {
            byte commandType = BaseCommand.companion.getCmdType(data);
            byte subType = BaseCommand.companion.getSubType(data);
            if (BaseCommand.companion.getCmdType(getWriteBuffer()) == commandType) {
                Job delayJob = getDelayJob();
                if (delayJob != null) {
                    delayJob.cancel((CancellationException) null);
                }
            }
            // A reply whose sub type differs from the last write and is not -18 is dropped, and
            // the last write is sent again. Example: after writing sub type 3, a sub type 5 reply
            // causes a resend.
            if (BaseCommand.companion.getSubType(getWriteBuffer()) != subType && subType != -18) {
                writeWhenEnabled(getWriteBuffer());
                return Unit.INSTANCE;
            }
            // The parser learns the sub type before any handler reads it.
            parser.setType(subType);
            handleResponse(subType, data);
            return Unit.INSTANCE;
        });
    }

    /**
     * Three cases. A header packet clears finishing, loads the header and reports scaleValue
     * progress. A packet that arrives before the parser is complete resends the last write and
     * reports nothing. Otherwise the scaleReceived progress for this packet is reported, with
     * finishedCount scaling both values.
     */
    public final void processSyncData(byte subType, byte[] data) {
        int i;
        BleCallback callback;
        if (this.parser.checkHeader(data)) {
            this.finishing = false;
            this.parser.handleHeader(data);
            i = this.parser.scaleValue(this.finishedCount);
            if (getCallback() == null) {
                return;
            }
            callback = getCallback();
            if (callback == null) {
                return;
            }
        } else if (!this.parser.isComplete()) {
            writeWhenEnabled(getWriteBuffer());
            return;
        } else {
            i = this.parser.scaleReceived(data, this.finishedCount);
            if (getCallback() == null) {
                return;
            }
            callback = getCallback();
            if (callback == null) {
                return;
            }
        }
        callback.onSyncData(i);
    }

    public final void handleResponse(byte subType, byte[] data) {
        if (subType != -18) {
            switch (subType) {
                case 1:
                    // A sub type 1 reply starts over: the block count and the parser are reset and
                    // its header is parsed. The status request follows only when sync is enabled
                    // in settings.
                    this.finishedCount = 0;
                    Job delayJob = getDelayJob();
                    if (delayJob != null) {
                        delayJob.cancel((CancellationException) null);
                    }
                    this.parser.reset();
                    this.parser.parseHeader(data);
                    if (AppSettings.BlePreferences.getStatus().isSyncEnabled()) {
                        writeWhenEnabled(TransferSession.companion.getInstance().buildStatusRequest());
                        return;
                    }
                    return;
                case 2:
                    Job delayJob2 = getDelayJob();
                    if (delayJob2 != null) {
                        delayJob2.cancel((CancellationException) null);
                    }
                    // Sub type 2 marks the session ready and reports 100 only when all six stages
                    // are done; otherwise it reports nothing.
                    setReady(true);
                    if (getCallback() != null && this.gotInfo && this.gotSettings && this.gotOther && this.gotBinding && this.gotWare && this.gotAppControl) {
                        BleCallback callback = getCallback();
                        if (callback != null) {
                            callback.onSyncData(100);
                        }
                        this.finishedCount = 0;
                        return;
                    }
                    return;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // The stage is taken from this reply, so sendNextCommand later uses the
                    // builders of the stage that answered last.
                    this.currentCommand = subType;
                    Job delayJob3 = getDelayJob();
                    if (delayJob3 != null) {
                        delayJob3.cancel((CancellationException) null);
                    }
                    // When finishing is set, this reply answers an end confirmation and moves to
                    // the next stage. Type 3 leads to History, type 4 leads to Paged, types 5,
                    // 6, 7 and 8 lead to startSync, and type 7 also sets gotWare.
                    if (this.finishing) {
                        this.finishing = false;
                        byte command = this.currentCommand;
                        boolean startsSync = false;
                        if (command != 3) {
                            if (command == 4) {
                                this.gotOther = true;
                                writeWhenEnabled(PagedProtocol.companion.getInstance().buildQueryCurrent());
                                return;
                            } else if (!(command == 5 || command == 6)) {
                                if (command != 7) {
                                    if (command == 8) {
                                        startsSync = true;
                                    }
                                    if (!startsSync) {
                                        return;
                                    }
                                } else {
                                    this.gotWare = true;
                                }
                            }
                        } else {
                            this.gotInfo = true;
                            writeWhenEnabled(HistoryProtocol.companion.getInstance().buildQueryCurrent());
                            return;
                        }
                        startSync();
                        return;
                    } else if (this.parser.isReady()) {
                        processSyncData(subType, data);
                        if (this.hasPendingSend) {
                            this.hasPendingSend = false;
                            sendNextCommand();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } else if (!this.parser.isReady() || this.finishing || !this.parser.isComplete()) {
            boolean allDone = this.gotInfo && this.gotSettings && this.gotOther && this.gotBinding && this.gotWare && this.gotAppControl;
            onStart();
            Job delayJob4 = getDelayJob();
            if (delayJob4 != null) {
                delayJob4.cancel((CancellationException) null);
            }
            setReady(true);
            if (getCallback() != null && allDone) {
                BleCallback callback2 = getCallback();
                if (callback2 != null) {
                    callback2.onSyncData(100);
                }
                this.finishedCount = 0;
                return;
            }
            return;
        } else {
            // Otherwise the -18 packet is written back through writeWhenEnabled, and progress is
            // reported from finishedCount.
            writeWhenEnabled(data);
            int scaleValue = this.parser.scaleValue(this.finishedCount);
            if (getCallback() != null) {
                BleCallback callback3 = getCallback();
                if (callback3 != null) {
                    callback3.onSyncData(scaleValue);
                    return;
                }
                return;
            }
            return;
        }
    }

    public final void sendNextCommand() {
        // A nextPage above 0 means pages remain. The stage's page request carries it as a byte, so
        // 200 would go out as -56. Example: stage 5 with nextPage 2 writes buildAckRequest(2).
        int nextPage = this.parser.getNextPage();
        if (nextPage > 0) {
            this.hasPendingSend = true;
            switch (this.currentCommand) {
                case 3:
                    writeWhenEnabled(TransferSession.companion.getInstance().buildPageRequestFor((byte) nextPage));
                    return;
                case 4:
                    writeWhenEnabled(HistoryProtocol.companion.getInstance().buildSetValue((byte) nextPage));
                    return;
                case 5:
                    writeWhenEnabled(TransferSession.companion.getInstance().buildAckRequest((byte) nextPage));
                    return;
                case 6:
                    writeWhenEnabled(HistoryProtocol.companion.getInstance().buildSetHistory((byte) nextPage));
                    return;
                case 7:
                    writeWhenEnabled(PagedProtocol.companion.getInstance().buildSetValue((byte) nextPage));
                    return;
                case 8:
                    writeWhenEnabled(PagedProtocol.companion.getInstance().buildSetHistory((byte) nextPage));
                    return;
                default:
                    return;
            }
        } else {
            // When no page is left, the block is counted, the parser closes the packet and
            // finishing is set, so the reply to the end request below is routed to the stage
            // transition in handleResponse. A currentCommand outside 3 to 8 writes nothing but is
            // still counted.
            this.finishedCount++;
            this.parser.finishPacket();
            this.finishing = true;
            byte b = this.currentCommand;
            switch (b) {
                case 3:
                    writeWhenEnabled(TransferSession.companion.getInstance().buildPageRequest());
                    break;
                case 4:
                    writeWhenEnabled(HistoryProtocol.companion.getInstance().buildQueryRecent());
                    break;
                case 5:
                    writeWhenEnabled(TransferSession.companion.getInstance().buildEndRequest());
                    break;
                case 6:
                    writeWhenEnabled(HistoryProtocol.companion.getInstance().buildQueryHistory());
                    break;
                case 7:
                    writeWhenEnabled(PagedProtocol.companion.getInstance().buildQueryRecent());
                    break;
                case 8:
                    writeWhenEnabled(PagedProtocol.companion.getInstance().buildQueryHistory());
                    break;
            }
        }
    }

    /**
     * Sets the last three flags and sends the stop command (1, 1); every path from an end reply of types 5
     * to 8 ends here.
     */
    public final void startSync() {
        this.gotSettings = true;
        this.gotBinding = true;
        this.gotAppControl = true;
        writeWhenEnabled(LinkProtocol.companion.getInstance().buildStopCommand((byte) 1, (byte) 1));
    }
}
