/*
 * Assembles a notification packet. buildNotification collects a title entry and a text entry
 * through ContentEntry, nests them under TLVs 132 and 140, and places id, type code and flag TLVs
 * before them. buildNotificationDefaults fills skipped arguments from a bit mask before
 * delegating. kindsByType chooses the content kind that labels the title for each notification
 * type.
 */
package wearable.protocol.notify;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import app.crypto.tlv.Command;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.Packet;
import app.crypto.tlv.TlvElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NotificationBuilder {
    // Content kind under which the title is sent for each notification type.
    public final Map<NotificationType, ContentKind> kindsByType = MapsKt.mapOf(new Pair[]{TuplesKt.to(NotificationType.Call, ContentKind.Sender), TuplesKt.to(NotificationType.SMS, ContentKind.Sender), TuplesKt.to(NotificationType.WeChat, ContentKind.Sender), TuplesKt.to(NotificationType.QQ, ContentKind.Sender), TuplesKt.to(NotificationType.MissedCall, ContentKind.Title), TuplesKt.to(NotificationType.Email, ContentKind.Title), TuplesKt.to(NotificationType.Generic, ContentKind.Title)});

    /**
     * Each code is written with width 1 as TLV 14 of a content entry. Code 4 is not assigned.
     */
    public enum ContentKind {
        Text(1),
        Sender(2),
        Title(3),
        YellowPage(5),
        ContentSign(6),
        Flight(7),
        Train(8),
        WarmRemind(9),
        Weather(10);
        
        public final int code;

        private ContentKind(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Each code is written with width 1 as TLV 2 of the packet. All seven codes lie between 1 and
     * 127.
     */
    public enum NotificationType {
        Call(1),
        SMS(2),
        WeChat(3),
        QQ(11),
        MissedCall(14),
        Email(15),
        Generic(127);
        
        public final int code;

        private NotificationType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public final int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    // Applies the defaults ("" for text, true for the flag) to the arguments whose mask bits are set.
    public static Packet buildNotificationDefaults(NotificationBuilder notificationBuilder, int id, String text, String title, boolean flag, NotificationType notificationType, int mask, Object marker) {
        // Only bits 2 and 8 are read. For example, mask 10 resets both text and flag, while id,
        // title and type always pass through, and marker is unused.
        if ((mask & 2) != 0) {
            text = "";
        }
        if ((mask & 8) != 0) {
            flag = true;
        }
        return notificationBuilder.buildNotification(id, text, title, flag, notificationType);
    }

    public final Packet buildNotification(int id, String text, String title, boolean flag, NotificationType notificationType) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(notificationType, "notification_type");
        List arrayList = new ArrayList();
        // Every current type has an entry, so the title entry is always added first. A type
        // without an entry would send only the text entry.
        if (kindsByType.containsKey(notificationType)) {
            arrayList.add(ContentEntry.instance.invoke(this.kindsByType.get(notificationType), title));
        }
        arrayList.add(ContentEntry.instance.invoke(ContentKind.Text, text));
        TlvElement[] tlvElementArr = new TlvElement[4];
        // The outer list is ordered as id (width 2), type code, flag as 0 or 1, then the nested
        // content.
        tlvElementArr[0] = new TlvElement(1, CryptoKt.encodeInt(id, 2));
        tlvElementArr[1] = new TlvElement(2, CryptoKt.encodeInt(notificationType.getCode(), 1));
        tlvElementArr[2] = new TlvElement(3, CryptoKt.encodeInt(boolToInt(flag), 1));
        // Nesting runs 132, then 140, then the content entries in order. For example, an Email
        // notification yields a Title (3) entry holding the title, then a Text (1) entry holding
        // the text.
        tlvElementArr[3] = new TlvElement(132, new Command(CollectionsKt.listOf(new TlvElement(140, new Command(CollectionsKt.toList(arrayList)).getBytes()))).getBytes());
        return new Packet(2, 1, false, CollectionsKt.listOf(tlvElementArr), 4, null);
    }
}
