/*
 * Tracks one device transfer. setType chooses the protocol for a type code, and the header, page
 * and completion calls are passed to it. parseHeader reads the stage counts and marks the session
 * ready, and scaleValue and scaleReceived turn the protocol's percent into overall progress across
 * those stages.
 */
package app.device.protocol2;

import app.ble.scan.ByteUtils;
import app.ble.settings.AppSettings;
import kotlin.jvm.internal.Intrinsics;

public final class Session {
    public int baseLevel;
    public int extraLevel;
    public int peakLevel;
    public boolean ready;
    /**
     * Because protocol instances are shared, switching back to a type reuses whatever state that
     * protocol still holds.
     */
    public Protocol protocol = Protocol.companion.forType((byte) 3);
    public byte type = -1;

    public final void setType(byte newType) {
        if (this.type == newType) {
            return;
        }
        // Unknown codes are ignored and leave both protocol and type unchanged.
        if (newType == 3 || newType == 5 || newType == 4 || newType == 6 || newType == 7 || newType == 8) {
            this.protocol = Protocol.companion.forType(newType);
            this.type = newType;
        }
    }

    public final int getNextPage() {
        Protocol current = this.protocol;
        if (current != null) {
            return current.findMissingPage();
        }
        return 0;
    }

    public final void reset() {
        // The current protocol is kept; with type at -1, the next setType call reassigns it even
        // for the same code.
        this.type = -1;
        this.ready = false;
        this.baseLevel = 0;
        this.extraLevel = 0;
        this.peakLevel = 0;
    }

    public final boolean isComplete() {
        return this.protocol.isComplete();
    }

    public final boolean checkHeader(byte[] receive) {
        Intrinsics.checkNotNullParameter(receive, "receive");
        return this.protocol.isHeaderValid(receive);
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void finishPacket() {
        Protocol current = this.protocol;
        if (current != null) {
            current.onComplete();
        }
    }

    public final void handleHeader(byte[] headerData) {
        Intrinsics.checkNotNullParameter(headerData, "headerData");
        this.protocol.onHeader(headerData);
    }

    public final void parseHeader(byte[] receive) {
        Intrinsics.checkNotNullParameter(receive, "receive");
        ByteUtils.readInt(receive, 2, 2);
        this.baseLevel = ByteUtils.toUnsigned(receive[4]);
        this.extraLevel = ByteUtils.toUnsigned(receive[5]);
        this.peakLevel = ByteUtils.toUnsigned(receive[6]);
        this.ready = true;
    }

    // Each stage gets an equal share of 98 percent; the progress inside the current stage is added on top
    public final int scaleValue(int i) {
        // getProgress advances the protocol's count, so each call here moves progress one packet
        // further.
        int progress = this.protocol.getProgress();
        float stageCount = (float) (this.baseLevel + 1 + this.extraLevel + 1);
        if (AppSettings.BlePreferences.getInstance().isPeakLevelEnabled()) {
            stageCount += (float) (this.peakLevel + 1);
        }
        float step = 98.0f / stageCount;
        // With baseLevel 0, extraLevel 0 and the peak option off there are 2 stages and step is
        // 49, so stage 1 at 50 percent gives 49 + 24.5 → 73.
        return (int) ((((float) i) * step) + ((step * ((float) progress)) / 100.0f));
    }

    public final int scaleReceived(byte[] receiveData, int i) {
        Intrinsics.checkNotNullParameter(receiveData, "receiveData");
        // Until parseHeader sets ready, the packet is not passed on, so its payload is not stored.
        if (!this.ready) {
            return 0;
        }
        int computeProgress = this.protocol.computeProgress(receiveData);
        float stageCount = (float) (this.baseLevel + 1 + this.extraLevel + 1);
        if (AppSettings.BlePreferences.getInstance().isPeakLevelEnabled()) {
            stageCount += (float) (this.peakLevel + 1);
        }
        float step = 98.0f / stageCount;
        return (int) ((((float) i) * step) + ((step * ((float) computeProgress)) / 100.0f));
    }
}
