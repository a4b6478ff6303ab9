/*
 * Lazy initializer for PagedProtocol's shared instance; invoke returns the object held by
 * PagedProtocol.Holder instead of building one.
 */
package app.device.protocol2;

import kotlin.jvm.internal.Lambda;

public final class PagedProtocolLoader extends Lambda<PagedProtocol> implements kotlin.jvm.functions.Function0<PagedProtocol> {
    public static final PagedProtocolLoader INSTANCE = new PagedProtocolLoader();

    public PagedProtocolLoader() {
        super(0);
    }

    @Override
    public final PagedProtocol invoke() {
        return PagedProtocol.Holder.holder.getProtocol();
    }
}
