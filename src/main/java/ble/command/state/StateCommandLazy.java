package ble.command.state;

import e.s.c.i;

/**
 * {@link StateCommand} Lazy init
 */

public final class StateCommandLazy extends i<StateCommand> implements e.s.b.a<StateCommand> {
    public static final StateCommandLazy instance = new StateCommandLazy();

    @Override
    public final StateCommand b() {
        return StateCommand.StateInstanceHolder.instance.getInstance();
    }

    public StateCommandLazy() {
        super(0);
    }
}
