/*
 * Groups user-profile helpers: a Gender enum with wire codes and a reverse lookup from a code,
 * plus a factory whose two methods return frames from CryptoKt.buildFrame. Those two frames differ
 * only in the second argument, 23 when enabled and 22 when disabled, and both pass the flag
 * through unchanged.
 */
package wearable.protocol.notify;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.crypto.tlv.CryptoKt;

public final class UserProfile {
    /**
     * Shared factory instance; its marker constructor only delegates to the no-argument one.
     */
    public static final ProfileFactory factory = new ProfileFactory(null);

    public enum Gender {
        Male(1),
        Female(2);
        
        /**
         * Shared lookup instance; like ProfileFactory, its marker constructor only delegates to
         * the no-argument one.
         */
        public static final GenderFactory factory = new GenderFactory(null);
        public final int code;

        private Gender(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

        public static final class GenderFactory {
            public GenderFactory() {
            }

            public GenderFactory(DefaultConstructorMarker marker) {
                this();
            }

            // Only code 1 maps to Female; every other code maps to Male.
            public final Gender fromCode(int code) {
                return (code != 0 && code == 1) ? Female : Male;
            }
        }
    }

    public static final class ProfileFactory {
        public ProfileFactory() {
        }

        public ProfileFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final byte[] enabledPayload(boolean flag) {
            return CryptoKt.buildFrame(7, 23, 1, flag);
        }

        public final byte[] disabledPayload(boolean flag) {
            return CryptoKt.buildFrame(7, 22, 1, flag);
        }
    }
}
