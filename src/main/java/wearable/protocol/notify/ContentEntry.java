package wearable.protocol.notify;

import e.s.b.p;
import e.s.c.h;
import e.s.c.i;
import e.y.n;

import app.crypto.tlv.Command;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.TlvElement;

// Wraps one piece of notification content (kind, encoding marker, UTF-8 text) in a TLV 141 entry.
public final class ContentEntry extends i<TlvElement> implements p<NotificationBuilder.ContentKind, String, TlvElement> {
    public static final ContentEntry instance = new ContentEntry();

    public ContentEntry() {
        super(2);
    }

    @Override
    public final TlvElement g(NotificationBuilder.ContentKind kind, String content) {
        h.d(kind, "kind");
        h.d(content, "content");
        // TLV 15 is always the one-byte value 2; only the kind (one byte) and the content vary per
        // call. The shared instance holds no state.
        return new TlvElement(141, new Command(e.n.h.f(new TlvElement[]{new TlvElement(14, CryptoKt.encodeInt(kind.getCode(), 1)), new TlvElement(15, CryptoKt.encodeInt(2, 1)), new TlvElement(16, n.k(content))})).getBytes());
    }
}
