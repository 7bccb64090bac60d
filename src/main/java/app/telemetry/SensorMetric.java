package app.telemetry;

import org.json.JSONObject;

/** The samples of one sensor, one per axis, taken from startTimeNanos on. */
public class SensorMetric {

    public final int sensorType;
    public final long startTimeNanos;
    public final SensorSample[] samples;

    public SensorMetric(int sensorType, long startTimeNanos, SensorSample[] samples) {
        this.sensorType = sensorType;
        this.startTimeNanos = startTimeNanos;
        this.samples = samples;
    }

    /** A double for JSON: NaN, the infinities and the unset Double.MAX_VALUE become JSONObject.NULL. */
    public static Object toJsonValue(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE ? JSONObject.NULL : value;
    }
}
