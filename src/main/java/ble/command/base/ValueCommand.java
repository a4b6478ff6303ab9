/*
 * Supplies one shared reader returning byte 2 of a response frame. getInstance on the companion
 * resolves lazyInstance, which calls ValueCommandLazy and so hands back ValueInstanceHolder's
 * singleton.
 */
package ble.command.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ValueCommand reads the value byte at offset 2 of a response
 */

public final class ValueCommand extends BaseCommand {
    public static final ValueCompanion companion = new ValueCompanion(null);
    public static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(ValueCommandLazy.instance);


    public static final kotlin.Lazy getLazyInstance() {
        return lazyInstance;
    }

    public final byte getValueByte(byte[] data) {
        // Null data fails here; arrays under 3 bytes throw on indexing, and the 20-byte frame
        // length is not checked.
        Intrinsics.checkNotNullParameter(data, "data");
        return data[2];
    }


    public ValueCommand() {
    }

    public ValueCommand(DefaultConstructorMarker marker) {
        this();
    }



    /**
     * Holder of the single instance
     */

    public static final class ValueInstanceHolder {
        public static final ValueInstanceHolder instance = new ValueInstanceHolder();
        public static final ValueCommand singleton = new ValueCommand(null);


        public final ValueCommand getInstance() {
            return singleton;
        }

        public ValueInstanceHolder() {
        }
    }

    /**
     * Companion static class
     */

    public static final class ValueCompanion {
        public final ValueCommand getInstance() {
            // Resolving the lazy value is synchronised by default, so the holder is consulted once
            // and later calls reuse the cached object.
            kotlin.Lazy lazy = ValueCommand.getLazyInstance();

            ValueCompanion companion = ValueCommand.companion;
            return (ValueCommand) lazy.getValue();
        }

        public ValueCompanion() {
        }

        public ValueCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
