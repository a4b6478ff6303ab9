/*
 * Maps a response frame to a single result code from its sub type and byte 2. Instances come
 * through the companion, which resolves the lazy value to the singleton in StatusInstanceHolder.
 */
package ble.command.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * StatusCommand maps the sub type and state byte of a response to a result code
 */

public final class StatusCommand extends BaseCommand {
    public static final StatusCompanion companion = new StatusCompanion(null);
    public static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(StatusCommandLazy.instance);


    public static final kotlin.Lazy getLazyInstance() {
        return lazyInstance;
    }

    public final byte mapResult(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        final byte subType = BaseCommand.companion.getSubType(data);
        // This is read even when getSubType returned -1, so an array shorter than 3 bytes throws
        // here, before the sub-type check.
        final byte state = data[2];

        if (subType == 4) {
            return 4;
        }
        // Sub type 1 gives 18 when byte 2 is 0 and 19 otherwise. Any other sub type, including -1
        // for a frame that is not 20 bytes, gives 20 or 21 by the same test. Example: sub type 1
        // with byte 2 equal to 5 yields 19.
        return subType == 1 ? state == 0 ? (byte) 18 : (byte) 19 : state == 0 ? (byte) 20 : (byte) 21;
    }



    public StatusCommand() {
    }

    public StatusCommand(DefaultConstructorMarker marker) {
        this();
    }



    /**
     * Holder of the single instance
     */

    public static final class StatusInstanceHolder {
        public static final StatusInstanceHolder instance = new StatusInstanceHolder();
        public static final StatusCommand singleton = new StatusCommand(null);


        public final StatusCommand getInstance() {
            return singleton;
        }

        public StatusInstanceHolder() {
        }
    }

    /**
     * Companion static class
     */

    public static final class StatusCompanion {
        public final StatusCommand getInstance() {
            kotlin.Lazy lazy = StatusCommand.getLazyInstance();

            StatusCompanion companion = StatusCommand.companion;
            return (StatusCommand) lazy.getValue();
        }

        public StatusCompanion() {
        }

        public StatusCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
