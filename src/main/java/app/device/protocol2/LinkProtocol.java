/*
 * Builds the two link commands, code 1 and code 2, each with the two given bytes as data, through
 * Protocol.buildCommandWithData, which adds the fixed leading byte 8. Only one shared instance is
 * used, reached through Companion.getInstance, the lazy delegate and Holder. It holds no transfer
 * state and keeps every base-class default, so its progress, completion and header checks give 0
 * or false.
 */
package app.device.protocol2;

public final class LinkProtocol extends Protocol {
    public static final Companion companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    public static final kotlin.Lazy instanceDelegate = kotlin.LazyKt.lazy(LinkProtocolLoader.INSTANCE);

    public LinkProtocol() {
    }

    public LinkProtocol(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final kotlin.Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    public final byte[] buildStartCommand(byte first, byte second) {
        byte command = 1;
        return buildCommandWithData(command, new byte[]{first, second});
    }

    public final byte[] buildStopCommand(byte first, byte second) {
        return buildCommandWithData((byte) 2, new byte[]{first, second});
    }

    public static final class Holder {
        public static final Holder holder = new Holder();
        public static final LinkProtocol protocol = new LinkProtocol((kotlin.jvm.internal.DefaultConstructorMarker) null);

        public final LinkProtocol getProtocol() {
            return protocol;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final LinkProtocol getInstance() {
            kotlin.Lazy delegate = LinkProtocol.getInstanceDelegate();
            return (LinkProtocol) delegate.getValue();
        }
    }
}
