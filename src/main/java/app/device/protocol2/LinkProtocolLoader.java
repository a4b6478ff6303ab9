package app.device.protocol2;

import e.s.c.i;

public final class LinkProtocolLoader extends i<LinkProtocol> implements e.s.b.a<LinkProtocol> {
    public static final LinkProtocolLoader INSTANCE = new LinkProtocolLoader();

    public LinkProtocolLoader() {
        super(0);
    }

    /**
     * Always returns the single instance held by LinkProtocol.Holder.
     */
    @Override
    public final LinkProtocol b() {
        return LinkProtocol.Holder.holder.getProtocol();
    }
}
