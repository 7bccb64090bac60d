package app.telemetry;

import java.security.MessageDigest;

/** Digests for the SDK's fingerprints. */
public class Crypto {

    public static byte[] digest(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
