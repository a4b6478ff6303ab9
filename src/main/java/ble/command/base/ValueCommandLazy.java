/*
 * Function with no arguments that LazyKt.lazy calls for ValueCommand; it returns the singleton
 * already created by ValueInstanceHolder.
 */
package ble.command.base;

import kotlin.jvm.internal.Lambda;

/**
 * {@link ValueCommand} Lazy init
 */

public final class ValueCommandLazy extends Lambda<ValueCommand> implements kotlin.jvm.functions.Function0<ValueCommand> {
    public static final ValueCommandLazy instance = new ValueCommandLazy();

    @Override
    public final ValueCommand invoke() {
        return ValueCommand.ValueInstanceHolder.instance.getInstance();
    }

    public ValueCommandLazy() {
        super(0);
    }
}
