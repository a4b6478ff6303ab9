package ble.command.base;

import e.s.c.i;

/**
 * {@link StatusCommand} Lazy init
 */

public final class StatusCommandLazy extends i<StatusCommand> implements e.s.b.a<StatusCommand> {
    public static final StatusCommandLazy instance = new StatusCommandLazy();

    @Override
    public final StatusCommand b() {
        return StatusCommand.StatusInstanceHolder.instance.getInstance();
    }

    public StatusCommandLazy() {
        super(0);
    }
}
