/*
 * Lazy initializer for HistoryProtocol's shared instance; invoke returns the object held by
 * HistoryProtocol.Holder instead of building one.
 */
package app.device.protocol2;

import kotlin.jvm.internal.Lambda;

public final class HistoryProtocolLoader extends Lambda<HistoryProtocol> implements kotlin.jvm.functions.Function0<HistoryProtocol> {
    public static final HistoryProtocolLoader INSTANCE = new HistoryProtocolLoader();

    public HistoryProtocolLoader() {
        super(0);
    }

    @Override
    public final HistoryProtocol invoke() {
        return HistoryProtocol.Holder.holder.getProtocol();
    }
}
