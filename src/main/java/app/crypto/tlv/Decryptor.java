package app.crypto.tlv;

/**
 * Implementations return a new value of their own type; the key and iv are passed through
 * unchanged.
 */
public interface Decryptor<T> {
    T decrypt(byte[] key, byte[] iv);

    public static final class DecryptorDefaults {
        // Calls decrypt, using an empty iv when bit 2 of the mask is set.
        public static Object decrypt$default(Decryptor decryptor, byte[] key, byte[] iv, int mask, Object marker) {
            // A non-null marker always throws, so callers pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: decrypt");
            }
            if ((mask & 2) != 0) {
                iv = new byte[0];
            }
            return decryptor.decrypt(key, iv);
        }
    }
}
