/*
 * Provides one shared reader that returns byte 2 of a response frame. The companion's getInstance
 * resolves lazyInstance, whose function asks DataInstanceHolder for its singleton, so every
 * companion call returns the same object.
 */
package ble.command.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * DataByteCommand reads the byte at offset 2 of a response
 */

public final class DataByteCommand extends BaseCommand {
    public static final DataCompanion companion = new DataCompanion(null);
    public static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(DataByteCommandLazy.instance);


    public static final kotlin.Lazy getLazyInstance() {
        return lazyInstance;
    }

    public final byte getStatusByte(byte[] data) {
        // Null data fails here before indexing; arrays shorter than 3 bytes throw
        // ArrayIndexOutOfBoundsException, and the frame length is not otherwise checked.
        Intrinsics.checkNotNullParameter(data, "data");
        return data[2];
    }


    public DataByteCommand() {
    }

    public DataByteCommand(DefaultConstructorMarker marker) {
        this();
    }



    /**
     * Holder of the single instance
     */

    public static final class DataInstanceHolder {
        public static final DataInstanceHolder instance = new DataInstanceHolder();
        public static final DataByteCommand singleton = new DataByteCommand(null);


        public final DataByteCommand getInstance() {
            return singleton;
        }

        public DataInstanceHolder() {
        }
    }

    /**
     * Companion static class
     */

    public static final class DataCompanion {
        public final DataByteCommand getInstance() {
            // LazyKt.lazy without a mode is synchronised, so the holder is asked at most once.
            kotlin.Lazy lazy = DataByteCommand.getLazyInstance();

            DataCompanion companion = DataByteCommand.companion;
            return (DataByteCommand) lazy.getValue();
        }

        public DataCompanion() {
        }

        public DataCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
