package app.device.protocol2;

public final class LinkProtocol extends Protocol {
    public static final Companion companion = new Companion((e.s.c.f_2) null);
    public static final e.c_2 instance$delegate = e.d_2.a(LinkProtocolLoader.INSTANCE);

    public LinkProtocol() {
    }

    public LinkProtocol(e.s.c.f_2 marker) {
        this();
    }

    public static final e.c_2 getInstanceDelegate() {
        return instance$delegate;
    }

    /**
     * Start and stop are commands 1 and 2 with the two bytes as data. They are built with the same
     * first argument 8 as every Protocol command.
     */
    public final byte[] buildStartCommand(byte first, byte second) {
        byte command = 1;
        return buildCommandWithData(command, new byte[]{first, second});
    }

    public final byte[] buildStopCommand(byte first, byte second) {
        return buildCommandWithData((byte) 2, new byte[]{first, second});
    }

    /**
     * This instance is created once, when Holder is first loaded, so every caller shares this
     * LinkProtocol.
     */
    public static final class Holder {
        public static final Holder holder = new Holder();
        public static final LinkProtocol protocol = new LinkProtocol((e.s.c.f_2) null);

        public final LinkProtocol getProtocol() {
            return protocol;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(e.s.c.f_2 marker) {
            this();
        }

        public final LinkProtocol getInstance() {
            e.c_2 delegate = LinkProtocol.getInstanceDelegate();
            return (LinkProtocol) delegate.getValue();
        }
    }
}
