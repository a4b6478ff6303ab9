/*
 * Zero-argument function passed to LazyKt.lazy by StatusCommand; its invoke returns
 * StatusInstanceHolder's singleton, so the lazy value and the holder share one object.
 */
package ble.command.base;

import kotlin.jvm.internal.Lambda;

/**
 * {@link StatusCommand} Lazy init
 */

public final class StatusCommandLazy extends Lambda<StatusCommand> implements kotlin.jvm.functions.Function0<StatusCommand> {
    public static final StatusCommandLazy instance = new StatusCommandLazy();

    @Override
    public final StatusCommand invoke() {
        return StatusCommand.StatusInstanceHolder.instance.getInstance();
    }

    public StatusCommandLazy() {
        super(0);
    }
}
