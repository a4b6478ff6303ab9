/*
 * Supplies one shared two-argument function object that NotificationBuilder calls for each content
 * item. Each call returns one nested TLV built from the given kind and text.
 */
package wearable.protocol.notify;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.crypto.tlv.Command;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.TlvElement;

// Wraps one piece of notification content (kind, encoding marker, UTF-8 text) in a TLV 141 entry.
public final class ContentEntry extends Lambda<TlvElement> implements Function2<NotificationBuilder.ContentKind, String, TlvElement> {
    public static final ContentEntry instance = new ContentEntry();

    public ContentEntry() {
        super(2);
    }

    @Override
    public final TlvElement invoke(NotificationBuilder.ContentKind kind, String content) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(content, "content");
        // The inner list is written in order as tag 14 (the kind code, width 1), tag 15 (the
        // constant 2, width 1) and tag 16 (the text's bytes), and those serialized bytes become
        // the value of tag 141.
        return new TlvElement(141, new Command(CollectionsKt.listOf(new TlvElement[]{new TlvElement(14, CryptoKt.encodeInt(kind.getCode(), 1)), new TlvElement(15, CryptoKt.encodeInt(2, 1)), new TlvElement(16, StringsKt.encodeToByteArray(content))})).getBytes());
    }
}
