package app.device.protocol2;

import e.s.c.i;

public final class HistoryProtocolLoader extends i<HistoryProtocol> implements e.s.b.a<HistoryProtocol> {
    public static final HistoryProtocolLoader INSTANCE = new HistoryProtocolLoader();

    public HistoryProtocolLoader() {
        super(0);
    }

    /**
     * Always returns the single instance held by HistoryProtocol.Holder.
     */
    @Override
    public final HistoryProtocol b() {
        return HistoryProtocol.Holder.holder.getProtocol();
    }
}
