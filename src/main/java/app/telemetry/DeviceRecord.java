package app.telemetry;

/** A device seen with a certificate, known by its hash. */
public class DeviceRecord {

    public final String hash;

    public DeviceRecord(String hash) {
        this.hash = hash;
    }
}
