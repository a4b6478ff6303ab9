package ble.command.base;

import e.s.c.i;

/**
 * {@link DataByteCommand} Lazy init
 */

public final class DataByteCommandLazy extends i<DataByteCommand> implements e.s.b.a<DataByteCommand> {
    public static final DataByteCommandLazy instance = new DataByteCommandLazy();

    @Override
    public final DataByteCommand b() {
        return DataByteCommand.DataInstanceHolder.instance.getInstance();
    }

    public DataByteCommandLazy() {
        super(0);
    }
}
