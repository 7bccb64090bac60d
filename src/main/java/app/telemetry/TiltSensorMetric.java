package app.telemetry;

import android.hardware.Sensor;

import org.json.JSONObject;

public class TiltSensorMetric extends SensorMetric {

    public static class TiltSample extends SensorSample {

        /**
         * Stays at Double.MAX_VALUE until a qualifying sample arrives.
         */
        public double minAngle = Double.MAX_VALUE;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = super.toJson();
            if (json != null) {
                // Recomputed on each call over all stored values.
                double min = Double.MAX_VALUE;
                for (double value : values) {
                    if (value < min) {
                        min = value;
                    }
                }
                json.put("min_start", SensorMetric.toJsonValue(minAngle))  // minimum over the first samples
                    .put("min_stop", SensorMetric.toJsonValue(min));     // minimum over all recorded values
            }
            return json;
        }

        @Override
        public void addSample(double g) {
            // Get the angle between straight up and now.
            double angle = Math.acos(g / 9.81);
            // The angle is in radians: g of 9.81 gives 0 and g of 0 gives about 1.571. If g
            // exceeds 9.81 in magnitude, acos gives NaN, which never lowers minAngle.
            super.addSample(angle);
            if (count <= 5 && angle < minAngle) {
                // Only the first samples count towards the starting minimum.
                this.minAngle = angle;
            }
        }
    }

    public TiltSensorMetric(long startTimeNanos) {
        // Each slot gets its own TiltSample, so each tracks its own minima.
        super(Sensor.TYPE_GRAVITY, startTimeNanos, new SensorSample[]{new TiltSample(), new TiltSample(), new TiltSample()});
    }

}
