package ble.command.base;

import e.s.c.i;

/**
 * {@link ValueCommand} Lazy init
 */

public final class ValueCommandLazy extends i<ValueCommand> implements e.s.b.a<ValueCommand> {
    public static final ValueCommandLazy instance = new ValueCommandLazy();

    @Override
    public final ValueCommand b() {
        return ValueCommand.ValueInstanceHolder.instance.getInstance();
    }

    public ValueCommandLazy() {
        super(0);
    }
}
