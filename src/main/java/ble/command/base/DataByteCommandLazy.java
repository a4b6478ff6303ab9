/*
 * Zero-argument function handed to LazyKt.lazy by DataByteCommand; invoking it returns the
 * singleton held by DataInstanceHolder.
 */
package ble.command.base;

import kotlin.jvm.internal.Lambda;

/**
 * {@link DataByteCommand} Lazy init
 */

public final class DataByteCommandLazy extends Lambda<DataByteCommand> implements kotlin.jvm.functions.Function0<DataByteCommand> {
    public static final DataByteCommandLazy instance = new DataByteCommandLazy();

    @Override
    public final DataByteCommand invoke() {
        return DataByteCommand.DataInstanceHolder.instance.getInstance();
    }

    public DataByteCommandLazy() {
        // Arity 0 matches Function0.
        super(0);
    }
}
