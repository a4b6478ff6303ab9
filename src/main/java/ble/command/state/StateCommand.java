/*
 * Reports whether byte 2 of a response frame is zero, through one shared StateCommand. The
 * companion's getInstance reads lazyInstance, built with LazyKt.lazy from StateCommandLazy. That
 * function returns StateInstanceHolder's singleton, so every companion call yields the same
 * object.
 */
package ble.command.state;

import ble.command.base.BaseCommand;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * StateCommand checks whether the state byte at offset 2 of a response is 0
 */

public final class StateCommand extends BaseCommand {
    public static final StateCompanion companion = new StateCompanion(null);
    public static final kotlin.Lazy lazyInstance = LazyKt.lazy(StateCommandLazy.instance);


    public static final kotlin.Lazy getLazyInstance() {
        return lazyInstance;
    }

    public final boolean isOk(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Only exactly 0 counts as success; any other value, negatives included, returns false.
        // Null data is rejected above, and arrays shorter than 3 bytes throw.
        return data[2] == 0;
    }



    public StateCommand() {
    }

    public StateCommand(DefaultConstructorMarker marker) {
        this();
    }



    /**
     * Holder of the single instance
     */

    public static final class StateInstanceHolder {
        public static final StateInstanceHolder instance = new StateInstanceHolder();
        /**
         * Created during holder class initialisation, which the lazy function's first access
         * triggers unless other code touches the holder earlier.
         */
        public static final StateCommand singleton = new StateCommand(null);


        public final StateCommand getInstance() {
            return singleton;
        }

        public StateInstanceHolder() {
        }
    }

    /**
     * Companion static class
     */

    public static final class StateCompanion {
        public final StateCommand getInstance() {
            kotlin.Lazy lazy = StateCommand.getLazyInstance();

            StateCompanion companion = StateCommand.companion;
            return (StateCommand) lazy.getValue();
        }

        public StateCompanion() {
        }

        public StateCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
