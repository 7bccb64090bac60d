package app.telemetry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The values one sensor axis gave, in the order they came. */
public class SensorSample {

    public final List<Double> values = new ArrayList<>();
    public int count = 0;

    public void addSample(double value) {
        values.add(value);
        count++;
    }

    /** The number of values, or null when there are none. */
    public JSONObject toJson() throws Exception {
        return count == 0 ? null : new JSONObject().put("count", count);
    }
}
