package app.telemetry;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes strings by id from ConfigTable entries with AES and caches each successful result.
 */
public class StringDecryptor {
    private static Cipher cipher = null;
    static boolean enabled;
    private static HashMap<Integer, String> decodedStrings = new HashMap<>();

    private static int getSlot(int id) {
        long currentTime = System.currentTimeMillis();

        int x1 = scrambleId(id, 1, currentTime, 0L, (short) 0, (short) 9);
        // When not enabled, a lookup below 100 moves the index up by 100 before it wraps.
        if ((!enabled && DeviceRecord.lookup(x1) < 100)) {
            x1 += 100;
        }

        // Throws ArithmeticException if ConfigTable.entries is empty.
        return (x1) % ConfigTable.entries.size();
    }

    // with the arguments passed by getSlot this evaluates to id
    private static int scrambleId(int id, int seed, long time, long base, short low, short high) {
        return scaleByRatio(seed, id, high,
                (short) scaleDivided(time, scaleBySign(base, time, seed, (short) scaleByLimit(seed, low, id, high, base, time), high, low), high, base, mixShift(seed, high, base, id, low, time), low), time,
                time);
    }

    private static int scaleByRatio(int a, int b, short c, short x, long currentTime, long thenDate) {
        return (int) (b * (x == 9 ? currentTime / thenDate : 1L));
    }

    private static int scaleByLimit(int a, short b, int x, short d, long e, long f) {
        return (int) (x * (d == 7 ? f / e : 10L));
    }

    private static int mixShift(int a, short b, long limit, int x, short d, long e) {
        return a * (b == -1 ? x / a : 2);
    }

    private static int scaleDivided(long x, int a, short b, long c, int y, short d) {
        return (int) (y * (b == 0 ? x / a : 1L));
    }

    private static int scaleBySign(long a, long b, int x, short c, int y, short d) {
        return x * (y == -1 ? c / d : -1);
    }

    public static synchronized String decryptString(int id, String arrayName) {
        String s = decodedStrings.get(id);
        // A failed decryption is not cached and is retried on the next call. A missing entry
        // returns "" without being cached.
        if (s == null) {
            ByteBuffer bb = ConfigTable.entries.get(getSlot(id));
            if (bb != null) {
                s = decryptWithKey(id, bb);
                if (s != null){
                    decodedStrings.put(id, s);
                }
            }
            else {
                s = "";
            }
        }

        return s;
    }

    private static String decryptWithKey(int id, ByteBuffer essence) {
        ByteBuffer a1, a2;
        byte[] raw;
        // For id 8, k1 = -(88 % 10) = -8 and k2 = 56 % 8 = 0. Id 0 uses -7 and -3.
        int k1 = id != 0 ? -1 * ((id * 11) % 10) : -7, k2 = id != 0 ? (id * 7) % id : -3;

        try {
            a1 = ConfigTable.entries.get(k1);
            a2 = ConfigTable.entries.get(k2);
            raw = deriveKey(id, a1, a2);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // The shared Cipher is used only from the synchronized decryptString, so calls never
            // interleave on it.
            if (cipher == null) {
                cipher = Cipher.getInstance("AES");
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(essence.array()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initFlag(Context ctx) {
        enabled = Crypto.isEnabled(ctx);
    }

    /**
     * Derives a 16-byte AES key by XORing bytes of two buffers. Both start at an offset
     * taken from {@code s}; the first is walked forward, the second backward by two,
     * wrapping to its last byte when the index drops below zero.
     *
     * @param s  seed for the start offsets
     * @param a1 first key source
     * @param a2 second key source
     * @return the 16-byte key, or null if either buffer is null
     */
    private static byte[] deriveKey(int s, ByteBuffer a1, ByteBuffer a2) {
        if (a1 == null || a2 == null) {
            return null;
        }
        byte[] result = new byte[16];
        byte[] aa1 = a1.array();
        byte[] aa2 = a2.array();
        // An empty buffer makes these modulo operations throw. With aa2 of length 5 and s = 8, j
        // runs 3, 1, 4, 2, 0, 4, and so on.
        int i = s % aa1.length;
        int j = s % aa2.length;
        // key index
        int k = 0;

        while (k < 16) {
            result[k] = (byte) ((aa1[(i++) % aa1.length] ^ aa2[j]) & 0xFF);
            j -= 2;
            if (j < 0) {
                j = aa2.length - 1;
            }
            k++;
        }

        return result;
    }
}
