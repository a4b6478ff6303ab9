/*
 * Lazy initializer for LinkProtocol's shared instance; invoke returns the object held by
 * LinkProtocol.Holder instead of building one.
 */
package app.device.protocol2;

import kotlin.jvm.internal.Lambda;

public final class LinkProtocolLoader extends Lambda<LinkProtocol> implements kotlin.jvm.functions.Function0<LinkProtocol> {
    public static final LinkProtocolLoader INSTANCE = new LinkProtocolLoader();

    public LinkProtocolLoader() {
        super(0);
    }

    @Override
    public final LinkProtocol invoke() {
        return LinkProtocol.Holder.holder.getProtocol();
    }
}
