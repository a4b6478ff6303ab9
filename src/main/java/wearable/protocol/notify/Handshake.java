/*
 * Carries out a nonce-based authentication exchange through helpers on one shared factory.
 * parseHandshakeResponse reads the peer's reply and yields link parameters plus a 16-byte server
 * nonce. That nonce and the caller's own client nonce then feed both buildChallengeResponse, which
 * sends a MAC over the pair, and verifyChallenge, which checks the peer's MAC over the same pair.
 * buildAuthRequest and buildBindRequest build further packets from serial, MAC and key material.
 * Nothing is stored between calls, so the caller must keep both nonces and pass them in the same
 * order to every MAC step.
 */
package wearable.protocol.notify;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.crypto.tlv.Command;
import app.crypto.tlv.CryptoKt;
import app.crypto.tlv.Packet;
import app.crypto.tlv.TlvElement;

import java.util.Arrays;

public final class Handshake {
    /**
     * Shared factory instance; it declares no fields of its own, so every caller can use this one
     * object.
     */
    public static final HandshakeFactory factory = new HandshakeFactory(null);

    public static final class HandshakeFactory {
        public HandshakeFactory() {
        }

        /**
         * The marker argument is ignored; this overload only delegates to the no-argument
         * constructor.
         */
        public HandshakeFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws unless TLV 1 matches, byte for byte, the MAC derived from the client and server
         * nonces in that order, else returns true. A missing TLV 1 is compared as null.
         */
        public final boolean verifyChallenge(Command command, byte[] clientNonce, byte[] serverNonce) throws Exception {
            Intrinsics.checkNotNullParameter(command, "command");
            Intrinsics.checkNotNullParameter(clientNonce, "client_nonce");
            Intrinsics.checkNotNullParameter(serverNonce, "server_nonce");
            // The expected value is recomputed here from both nonces, so passing the nonces in the
            // wrong order makes every check fail.
            byte[] expectedAnswer = CryptoKt.deriveClientMac(clientNonce, serverNonce);
            TlvElement findTlv = command.findTlv(1);
            // Arrays.equals compares length and every byte, so a truncated or padded answer is
            // rejected just like a wrong one.
            if (!Arrays.equals(expectedAnswer, findTlv != null ? findTlv.getValue() : null)) {
                throw new Exception("wrong answer to provided challenge: {expected_answer} != {provided_answer}");
            }
            return true;
        }

        /**
         * Returns the decoded TLV 5 value first and the TLV 9 value second. Any of the five tags
         * that is absent is replaced by a single zero byte before decoding, so decodeInt never
         * receives null.
         */
        public final Pair<Integer, Integer> parseLinkParams(Command command) {
            Intrinsics.checkNotNullParameter(command, "command");
            // TLVs 1, 2 and 4 are decoded, but only TLVs 5 and 9 are returned.
            TlvElement findTlv = command.findTlv(1);
            byte[] value = findTlv != null ? findTlv.getValue() : null;
            if (value == null) {
                value = new byte[]{0};
            }
            CryptoKt.decodeInt(value, false);
            TlvElement findTlv2 = command.findTlv(2);
            byte[] value2 = findTlv2 != null ? findTlv2.getValue() : null;
            if (value2 == null) {
                value2 = new byte[]{0};
            }
            CryptoKt.decodeInt(value2, false);
            TlvElement findTlv4 = command.findTlv(4);
            byte[] value3 = findTlv4 != null ? findTlv4.getValue() : null;
            if (value3 == null) {
                value3 = new byte[]{0};
            }
            CryptoKt.decodeInt(value3, false);
            TlvElement findTlv5 = command.findTlv(5);
            byte[] value4 = findTlv5 != null ? findTlv5.getValue() : null;
            if (value4 == null) {
                value4 = new byte[]{0};
            }
            int decodeInt4 = CryptoKt.decodeInt(value4, false);
            TlvElement findTlv9 = command.findTlv(9);
            byte[] value5 = findTlv9 != null ? findTlv9.getValue() : null;
            if (value5 == null) {
                value5 = new byte[]{0};
            }
            return new Pair<>(Integer.valueOf(decodeInt4), Integer.valueOf(CryptoKt.decodeInt(value5, false)));
        }

        /**
         * Checks run in a fixed order: protocol version must be 2, then auth scheme version 1,
         * then the nonce must be exactly 16 bytes. The first failure throws. On success it
         * returns the link params and the server nonce.
         */
        public final Pair<LinkParams, byte[]> parseHandshakeResponse(Command command) throws Exception {
            Intrinsics.checkNotNullParameter(command, "command");
            // TLVs 2, 3 and 4 become max frame size, max link size and connection interval, each
            // falling back to a single zero byte when absent. They are decoded before any check
            // runs but are returned only if every check passes.
            TlvElement frameSizeTlv = command.findTlv(2);
            byte[] frameSizeBytes = frameSizeTlv != null ? frameSizeTlv.getValue() : null;
            if (frameSizeBytes == null) {
                frameSizeBytes = new byte[]{0};
            }
            int maxFrameSize = CryptoKt.decodeInt(frameSizeBytes, false);
            TlvElement linkSizeTlv = command.findTlv(3);
            byte[] linkSizeBytes = linkSizeTlv != null ? linkSizeTlv.getValue() : null;
            if (linkSizeBytes == null) {
                linkSizeBytes = new byte[]{0};
            }
            int maxLinkSize = CryptoKt.decodeInt(linkSizeBytes, false);
            TlvElement intervalTlv = command.findTlv(4);
            byte[] intervalBytes = intervalTlv != null ? intervalTlv.getValue() : null;
            if (intervalBytes == null) {
                intervalBytes = new byte[]{0};
            }
            LinkParams linkParams = new LinkParams(maxFrameSize, maxLinkSize, CryptoKt.decodeInt(intervalBytes, false));
            TlvElement versionTlv = command.findTlv(1);
            byte[] versionBytes = versionTlv != null ? versionTlv.getValue() : null;
            // Unlike the link fields, a missing version falls back to an empty array rather than a
            // zero byte.
            if (versionBytes == null) {
                versionBytes = new byte[0];
            }
            int protocolVersion = CryptoKt.decodeInt(versionBytes, false);
            // TLV 5 holds the authentication scheme version (bytes 0..2) followed by the server nonce (bytes 2..18).
            TlvElement authTlv = command.findTlv(5);
            byte[] authValue = authTlv != null ? authTlv.getValue() : null;
            // Math.min keeps the slice end within the value, so a TLV 5 of 0 or 1 bytes yields a
            // 0- or 1-byte version field instead of throwing.
            byte[] authBytes = authValue != null ? ArraysKt.copyOfRange(authValue, 0, Math.min(2, authValue.length)) : null;
            if (authBytes == null) {
                authBytes = new byte[0];
            }
            int authVersion = CryptoKt.decodeInt(authBytes, false);
            TlvElement nonceTlv = command.findTlv(5);
            byte[] nonceValue = nonceTlv != null ? nonceTlv.getValue() : null;
            // Both bounds are clamped to the value length. An 18-byte value gives a 16-byte nonce,
            // which is accepted. A 10-byte value gives bytes 2..10, only 8 bytes, so the length
            // check below throws. A 20-byte value still gives 16 bytes, and bytes 18..20 are
            // ignored.
            byte[] serverNonce = nonceValue != null ? ArraysKt.copyOfRange(nonceValue, Math.min(2, nonceValue.length), Math.min(18, nonceValue.length)) : null;
            if (serverNonce == null) {
                serverNonce = new byte[0];
            }
            // Because checks stop at the first failure, a reply with both a wrong protocol version
            // and a short nonce reports only the version.
            if (protocolVersion != 2) {
                throw new Exception("protocol version mismatch: {protocol_version} != {PROTOCOL_VERSION}");
            } else if (authVersion == 1) {
                if (serverNonce.length == 16) {
                    return new Pair<>(linkParams, serverNonce);
                }
                throw new Exception("server nonce length mismatch: {len(server_nonce)} != {NONCE_LENGTH}");
            } else {
                throw new Exception("authentication scheme version mismatch: {auth_version} != {AUTH_VERSION}");
            }
        }

        /**
         * TLV 1 carries deriveServerMac, while verifyChallenge checks the peer against
         * deriveClientMac, so each side proves itself with a different derivation over the same
         * nonce pair. TLV 2 is the value 1 encoded with width 2 followed by the client nonce,
         * mirroring the version-then-nonce layout read from TLV 5.
         */
        public final Packet buildChallengeResponse(byte[] clientNonce, byte[] serverNonce) {
            Intrinsics.checkNotNullParameter(clientNonce, "client_nonce");
            Intrinsics.checkNotNullParameter(serverNonce, "server_nonce");
            return new Packet(1, 19, false, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, CryptoKt.deriveServerMac(clientNonce, serverNonce)), new TlvElement(2, ArraysKt.plus(CryptoKt.encodeInt(1, 2), clientNonce))}), 4, null);
        }

        /**
         * Command 14. The device MAC string goes only in encrypted form, in TLV 6, produced with
         * the given key and IV. The same IV also goes unchanged in TLV 7, the serial as UTF-8 in
         * TLV 5, an empty TLV 1, and a single zero byte in TLV 3.
         */
        public final Packet buildAuthRequest(String clientSerial, String deviceMac, byte[] key, byte[] iv) {
            Intrinsics.checkNotNullParameter(clientSerial, "client_serial");
            Intrinsics.checkNotNullParameter(deviceMac, "device_mac");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(iv, "iv");
            return new Packet(1, 14, false, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, new byte[0]), new TlvElement(3, new byte[]{0}), new TlvElement(5, StringsKt.encodeToByteArray(clientSerial)), new TlvElement(6, CryptoKt.encryptWithMacKey(deviceMac, key, iv)), new TlvElement(7, iv)}), 4, null);
        }

        /**
         * Command 15. Here the serial goes in TLV 3, not TLV 5 as in buildAuthRequest, and the
         * client MAC is plain UTF-8 in TLV 7. TLVs 1, 5 and 9 are present but empty, and TLV 4 is
         * the single byte 2.
         */
        public final Packet buildBindRequest(String clientSerial, String clientMac) {
            Intrinsics.checkNotNullParameter(clientSerial, "client_serial");
            Intrinsics.checkNotNullParameter(clientMac, "client_mac");
            return new Packet(1, 15, false, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, new byte[0]), new TlvElement(3, StringsKt.encodeToByteArray(clientSerial)), new TlvElement(4, new byte[]{2}), new TlvElement(5, new byte[0]), new TlvElement(7, StringsKt.encodeToByteArray(clientMac)), new TlvElement(9, new byte[0])}), 4, null);
        }
    }

    /**
     * Link limits read from the handshake reply. Only maxFrameSize can change after construction,
     * through its public field or setMaxFrameSize. Because equals and hashCode use all three
     * fields, changing it while an instance is held in a hash-based collection leaves that entry
     * under its old hash.
     */
    public static final class LinkParams {
        public final int connectionInterval;
        public int maxFrameSize;
        public final int maxLinkSize;

        /**
         * Argument order is frame size, link size, interval, matching TLVs 2, 3 and 4 in
         * parseHandshakeResponse.
         */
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
            // Combines the same three fields that equals compares, so equal instances hash
            // equally. For example, (1, 2, 3) gives (1*31+2)*31+3 = 1026.
            return ((Integer.hashCode(this.maxFrameSize) * 31) + Integer.hashCode(this.maxLinkSize)) * 31 + Integer.hashCode(this.connectionInterval);
        }

        public final void setMaxFrameSize(int maxFrameSize) {
            this.maxFrameSize = maxFrameSize;
        }

        @Override
        public String toString() {
            int frameSize = this.maxFrameSize;
            int linkSize = this.maxLinkSize;
            // Uses snake_case field names, e.g. LinkParams(max_frame_size=1, max_link_size=2,
            // connection_interval=3).
            return "LinkParams(max_frame_size=" + frameSize + ", max_link_size=" + linkSize + ", connection_interval=" + this.connectionInterval + ")";
        }
    }

    // Builds a packet with empty TLVs 1-4 when the class loads; the result is not kept.
    static {
        new Packet(1, 1, false, CollectionsKt.listOf(new TlvElement[]{new TlvElement(1, new byte[0]), new TlvElement(2, new byte[0]), new TlvElement(3, new byte[0]), new TlvElement(4, new byte[0])}), 4, null);
    }
}
