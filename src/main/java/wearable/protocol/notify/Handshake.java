package wearable.protocol.notify;

import e.n.h;
import e.s.c.f_2;
import e.y.n;

import app.crypto.tlv.Command;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.Packet;
import app.crypto.tlv.TlvElement;

import java.util.Arrays;

/**
 * Every builder here makes a Packet with first argument 1 and tells messages apart by the second:
 * 14 auth request, 15 bind request, 19 challenge response.
 */
public final class Handshake {
    public static final HandshakeFactory factory = new HandshakeFactory(null);

    public static final class HandshakeFactory {
        public HandshakeFactory() {
        }

        public HandshakeFactory(f_2 marker) {
            this();
        }

        /**
         * Throws unless TLV 1 matches, byte for byte, the MAC derived from the client and server
         * nonces in that order. A missing TLV 1 is compared as null.
         */
        public final void verifyChallenge(Command command, byte[] clientNonce, byte[] serverNonce) {
            e.s.c.h.d(command, "command");
            e.s.c.h.d(clientNonce, "client_nonce");
            e.s.c.h.d(serverNonce, "server_nonce");
            byte[] expectedAnswer = CryptoKt.deriveClientMac(clientNonce, serverNonce);
            TlvElement findTlv = command.findTlv(1);
            if (!Arrays.equals(expectedAnswer, findTlv != null ? findTlv.getValue() : null)) {
                throw new Error("wrong answer to provided challenge: {expected_answer} != {provided_answer}");
            }
        }

        /**
         * Returns the pair (TLV 5, TLV 9). A missing TLV is decoded from the single byte 0 rather
         * than failing.
         */
        public final e.f_2<Integer, Integer> parseLinkParams(Command command) {
            e.s.c.h.d(command, "command");
            // TLVs 1, 2 and 4 are decoded, but only TLVs 5 and 9 are returned.
            TlvElement findTlv = command.findTlv(1);
            byte[] value = findTlv != null ? findTlv.getValue() : null;
            if (value == null) {
                value = new byte[]{0};
            }
            CryptoKt.decodeInt$default(value, false, 2, null);
            TlvElement findTlv2 = command.findTlv(2);
            byte[] value2 = findTlv2 != null ? findTlv2.getValue() : null;
            if (value2 == null) {
                value2 = new byte[]{0};
            }
            CryptoKt.decodeInt$default(value2, false, 2, null);
            TlvElement findTlv4 = command.findTlv(4);
            byte[] value3 = findTlv4 != null ? findTlv4.getValue() : null;
            if (value3 == null) {
                value3 = new byte[]{0};
            }
            CryptoKt.decodeInt$default(value3, false, 2, null);
            TlvElement findTlv5 = command.findTlv(5);
            byte[] value4 = findTlv5 != null ? findTlv5.getValue() : null;
            if (value4 == null) {
                value4 = new byte[]{0};
            }
            int decodeInt4 = CryptoKt.decodeInt$default(value4, false, 2, null);
            TlvElement findTlv9 = command.findTlv(9);
            byte[] value5 = findTlv9 != null ? findTlv9.getValue() : null;
            if (value5 == null) {
                value5 = new byte[]{0};
            }
            return new e.f_2<>(Integer.valueOf(decodeInt4), Integer.valueOf(CryptoKt.decodeInt$default(value5, false, 2, null)));
        }

        /**
         * Checks run in a fixed order: protocol version must be 2, then auth scheme version 1,
         * then the nonce must be exactly 16 bytes. The first failure throws Error. On success it
         * returns the link params and the server nonce.
         */
        public final e.f_2<LinkParams, byte[]> parseHandshakeResponse(Command command) {
            e.s.c.h.d(command, "command");
            TlvElement findTlv = command.findTlv(2);
            byte[] value = findTlv != null ? findTlv.getValue() : null;
            if (value == null) {
                value = new byte[]{0};
            }
            int decodeInt = CryptoKt.decodeInt$default(value, false, 2, null);
            TlvElement findTlv2 = command.findTlv(3);
            byte[] value2 = findTlv2 != null ? findTlv2.getValue() : null;
            if (value2 == null) {
                value2 = new byte[]{0};
            }
            int decodeInt2 = CryptoKt.decodeInt$default(value2, false, 2, null);
            TlvElement findTlv3 = command.findTlv(4);
            byte[] value3 = findTlv3 != null ? findTlv3.getValue() : null;
            if (value3 == null) {
                value3 = new byte[]{0};
            }
            // The constructor order is frame size, link size, interval. So TLV 2 becomes
            // maxFrameSize, TLV 3 maxLinkSize and TLV 4 connectionInterval.
            LinkParams linkParams = new LinkParams(decodeInt, decodeInt2, CryptoKt.decodeInt$default(value3, false, 2, null));
            TlvElement findTlv4 = command.findTlv(1);
            byte[] value4 = findTlv4 != null ? findTlv4.getValue() : null;
            // Unlike TLVs 2 to 4, a missing TLV 1 falls back to an empty array, not {0}.
            if (value4 == null) {
                value4 = new byte[0];
            }
            int protocolVersion = CryptoKt.decodeInt$default(value4, false, 2, null);
            // TLV 5 holds the authentication scheme version (bytes 0..2) followed by the server nonce (bytes 2..18).
            TlvElement findTlv5 = command.findTlv(5);
            byte[] value5 = findTlv5 != null ? findTlv5.getValue() : null;
            byte[] authBytes = value5 != null ? e.n.d_2.e(value5, 0, 2) : null;
            if (authBytes == null) {
                authBytes = new byte[0];
            }
            int authVersion = CryptoKt.decodeInt$default(authBytes, false, 2, null);
            TlvElement findTlv6 = command.findTlv(5);
            byte[] value6 = findTlv6 != null ? findTlv6.getValue() : null;
            byte[] serverNonce = value6 != null ? e.n.d_2.e(value6, 2, 18) : null;
            if (serverNonce == null) {
                serverNonce = new byte[0];
            }
            // Only the nonce length is checked; its content is returned as read.
            if (protocolVersion != 2) {
                throw new Error("protocol version mismatch: {protocol_version} != {PROTOCOL_VERSION}");
            } else if (authVersion == 1) {
                if (serverNonce.length == 16) {
                    return new e.f_2<>(linkParams, serverNonce);
                }
                throw new Error("server nonce length mismatch: {len(server_nonce)} != {NONCE_LENGTH}");
            } else {
                throw new Error("authentication scheme version mismatch: {auth_version} != {AUTH_VERSION}");
            }
        }

        /**
         * TLV 1 carries the server-side MAC over both nonces, client nonce first, the same order
         * verifyChallenge uses. TLV 2 is built from the encoded value 1 and the client nonce.
         */
        public final Packet buildChallengeResponse(byte[] clientNonce, byte[] serverNonce) {
            e.s.c.h.d(clientNonce, "client_nonce");
            e.s.c.h.d(serverNonce, "server_nonce");
            return new Packet(1, 19, false, h.f(new TlvElement[]{new TlvElement(1, CryptoKt.deriveServerMac(clientNonce, serverNonce)), new TlvElement(2, e.n.d_2.h(CryptoKt.encodeInt$default(1, 0, 2, null), clientNonce))}), 4, null);
        }

        /**
         * TLV 6 holds the device MAC encrypted under key and iv, and the iv goes out unchanged in
         * TLV 7. TLV 1 is empty and TLV 3 is the single byte 0.
         */
        public final Packet buildAuthRequest(String clientSerial, String deviceMac, byte[] key, byte[] iv) {
            e.s.c.h.d(clientSerial, "client_serial");
            e.s.c.h.d(deviceMac, "device_mac");
            e.s.c.h.d(key, "key");
            e.s.c.h.d(iv, "iv");
            return new Packet(1, 14, false, h.f(new TlvElement[]{new TlvElement(1, null, 2, null), new TlvElement(3, new byte[]{0}), new TlvElement(5, n.k(clientSerial)), new TlvElement(6, CryptoKt.encryptWithMacKey(deviceMac, key, iv)), new TlvElement(7, iv)}), 4, null);
        }

        /**
         * TLVs 1, 5 and 9 are empty and TLV 4 is the fixed byte 2. The serial goes in TLV 3 here
         * but in TLV 5 in buildAuthRequest.
         */
        public final Packet buildBindRequest(String clientSerial, String clientMac) {
            e.s.c.h.d(clientSerial, "client_serial");
            e.s.c.h.d(clientMac, "client_mac");
            return new Packet(1, 15, false, h.f(new TlvElement[]{new TlvElement(1, null, 2, null), new TlvElement(3, n.k(clientSerial)), new TlvElement(4, new byte[]{2}), new TlvElement(5, null, 2, null), new TlvElement(7, n.k(clientMac)), new TlvElement(9, null, 2, null)}), 4, null);
        }
    }

    /**
     * maxFrameSize is the only mutable field and it is part of equals and hashCode. Changing it on
     * an instance used as a hash key breaks lookup.
     */
    public static final class LinkParams {
        public final int connectionInterval;
        public int maxFrameSize;
        public final int maxLinkSize;

        public LinkParams(int maxFrameSize, int maxLinkSize, int connectionInterval) {
            this.maxFrameSize = maxFrameSize;
            this.maxLinkSize = maxLinkSize;
            this.connectionInterval = connectionInterval;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj ? true : !(obj instanceof LinkParams) ? false : this.maxFrameSize == ((LinkParams) obj).maxFrameSize && this.maxLinkSize == ((LinkParams) obj).maxLinkSize && this.connectionInterval == ((LinkParams) obj).connectionInterval;
        }

        @Override
        public int hashCode() {
            // Example: (1, 2, 3) gives (1*31 + 2)*31 + 3 = 1026.
            return ((Integer.hashCode(this.maxFrameSize) * 31) + Integer.hashCode(this.maxLinkSize)) * 31 + Integer.hashCode(this.connectionInterval);
        }

        public final void setMaxFrameSize(int maxFrameSize) {
            this.maxFrameSize = maxFrameSize;
        }

        @Override
        public String toString() {
            int frameSize = this.maxFrameSize;
            int linkSize = this.maxLinkSize;
            return "LinkParams(max_frame_size=" + frameSize + ", max_link_size=" + linkSize + ", connection_interval=" + this.connectionInterval + ")";
        }
    }

    // Builds a packet with empty TLVs 1-4 when the class loads; the result is not kept.
    static {
        new Packet(1, 1, false, h.f(new TlvElement[]{new TlvElement(1, null, 2, null), new TlvElement(2, null, 2, null), new TlvElement(3, null, 2, null), new TlvElement(4, null, 2, null)}), 4, null);
    }
}
