package app.device.protocol2;

import e.s.c.i;

public final class PagedProtocolLoader extends i<PagedProtocol> implements e.s.b.a<PagedProtocol> {
    public static final PagedProtocolLoader INSTANCE = new PagedProtocolLoader();

    public PagedProtocolLoader() {
        super(0);
    }

    /**
     * Always returns the single instance held by PagedProtocol.Holder.
     */
    @Override
    public final PagedProtocol b() {
        return PagedProtocol.Holder.holder.getProtocol();
    }
}
