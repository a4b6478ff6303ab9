/*
 * No-argument function behind StateCommand.lazyInstance; invoke returns the singleton from
 * StateInstanceHolder, so the lazy value is that same object.
 */
package ble.command.state;

import kotlin.jvm.internal.Lambda;

/**
 * {@link StateCommand} Lazy init
 */

public final class StateCommandLazy extends Lambda<StateCommand> implements kotlin.jvm.functions.Function0<StateCommand> {
    public static final StateCommandLazy instance = new StateCommandLazy();

    @Override
    public final StateCommand invoke() {
        return StateCommand.StateInstanceHolder.instance.getInstance();
    }

    public StateCommandLazy() {
        super(0);
    }
}
