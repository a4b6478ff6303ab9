package pro.nap.ble.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the link to the band, passed through the core service as a Parcelable (by its code).
 * Usable means a link exists or is being set up.
 */
public enum Status implements Parcelable {
    DISCONNECTED,
    CONNECTING,
    HANDSHAKE,
    CONNECTED;

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return fromCode(source.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public static Status fromCode(int code) {
        return code > 0 && code < values().length ? values()[code] : DISCONNECTED;
    }

    public int getCode() {
        return ordinal();
    }

    public boolean isDisconnected() {
        return this == DISCONNECTED;
    }

    public boolean isConnecting() {
        return this == CONNECTING;
    }

    public boolean isHandshaking() {
        return this == HANDSHAKE;
    }

    public boolean isConnected() {
        return this == CONNECTED;
    }

    public boolean isUsable() {
        return this != DISCONNECTED;
    }

    /** Health data can be downloaded only over a finished link. */
    public boolean isSyncEnabled() {
        return isConnected();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
