package app.telemetry;

import android.util.Base64;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A dialect of Map&lt;String,Object&gt;. The object can be any type that implements the
 * Object.toString() method to provide a reasonable serialization.
 */
public class EventParams extends HashMap<String,Object> {

    /**
     * Filters the map to only contain redacted entries.
     *
     * @return A reference to the event parameters containing only redacted values, null if there are none.
     */
    public EventParams filterRedacted() {
        // Allocated lazily, so a map without redacted values yields null rather than an empty map.
        // The same RedactedValue instances are put into the result.
        EventParams redactThese = null;
        for (Entry<String,Object> entry : entrySet()) {
            if (entry.getValue() instanceof RedactedValue) {
                if (redactThese == null) {
                    redactThese = new EventParams();
                }
                redactThese.put(entry.getKey(), entry.getValue());
            }
        }
        return redactThese;
    }

    /**
     * Find and keep only changes from the given old parameters. Redacted entries are always kept.
     *
     * @param old The old value to compare against.
     * @return A new instance containing the redacted entries and the changes, or null if there are none.
     */
    public EventParams diff(EventParams old) {
        // Every redacted entry of this map is kept, whether or not it changed.
        EventParams diff = null;
        for (Entry<String,Object> entry : entrySet()) {
            if (entry.getValue() instanceof RedactedValue) {
                if (diff == null) {
                    diff = new EventParams();
                }
                diff.put(entry.getKey(), entry.getValue());
            }
        }
        // Only keys of old are compared, so a key present only in this map is not reported unless
        // it is redacted. old must not be null.
        for (Entry<String,Object> entry : old.entrySet()) {
            Object value = entry.getValue();
            Object value2 = get(entry.getKey());
            // The XOR catches a value that is null on one side only, and a key missing from this
            // map counts as null. RedactedValue.equals always returns false, so a redacted old
            // value is always reported.
            if ((value == null ^ value2 == null) || (value != null && !value.equals(value2))) {
                // Difference!
                if (diff == null) {
                    diff = new EventParams();
                }
                // The old value is stored, and it overwrites any redacted entry put above under
                // the same key.
                diff.put(entry.getKey(), value);
            }
        }
        return diff;
    }

    /**
     * Serializes the entries whose key scope matches the given scope to a JSONObject. Ignores ALL
     * null values.
     *
     * @param which The scope bits to match against each key's scope.
     * @return A populated JSONObject, or null if nothing was serialized.
     */
    public JSONObject toJson(int which) {
        // Any exception, from JSON or from Crypto, discards the whole result and returns null.
        try {
            if (!isEmpty()) {
                JSONObject json = null;
                RSAPublicKey pub = null;
                // Scope 4 encrypts every value with the device public key, so without a key
                // nothing is serialized.
                if (which == 4) {
                    pub = DeviceIds.getPublicKey();
                    if (pub == null) {
                        return null;    // no key available
                    }
                }
                for (Entry<String, Object> entry : entrySet()) {
                    // A key is selected when its scope shares any bit with which.
                    if ((DeviceIds.keyScope(entry.getKey()) & which) != 0) {
                        Object value = entry.getValue();
                        // With which == -1 every key matches above, yet nothing is written here,
                        // so the result is null.
                        if (value != null && which != -1) {
                            // Null values are skipped.
                            if (which == 2) {
                                // NO_WRAP keeps the Base64 text on a single line inside the JSON
                                // value.
                                value = Base64.encodeToString(Crypto.encode(value.toString().getBytes()), Base64.NO_WRAP);
                            } else if (which == 4) {
                                value = Base64.encodeToString(Crypto.encrypt(value.toString().getBytes(), pub), Base64.NO_WRAP);
                            }
                            if (json == null) {
                                json = new JSONObject();
                            }
                            json.put(entry.getKey(), value);
                        }
                    }
                }
                // Still null when no key matched or every matching value was null.
                return json;
            }
        } catch (Exception x) {
            // Serialization failures yield null.
        }
        return null;
    }

    /**
     * Logs the contents of the parameter bundle for debugging purposes.
     *
     * @param mtag The log tag to use.
     * @param title The title to use.
     */
    public void dump(String mtag, String title) {
        // The string is only built when verbose logging is enabled.
        if (Logger.isLoggable(Logger.Level.VERBOSE)) {
            StringBuilder sb = new StringBuilder();
            sb.append(title); sb.append('\n');
            for (Entry<String, Object> entry : entrySet()) {
                if (entry.getValue() != null) {
                    sb.append('\t');
                    sb.append(entry.getKey());
                    sb.append(": ");
                    sb.append(entry.getValue().toString());
                    sb.append('\n');
                }
            }
            Logger.verbose(mtag, sb.toString());
        }
    }

    /**
     * Checks whether any entry of this map differs, by its string form, from the entry with the
     * same key in the other map.
     *
     * @param other The parameters to compare against.
     * @return true if a difference was found.
     */
    public boolean hasDifferencesFrom(EventParams other) {

        // Only this map's keys are checked, so keys present only in other are not detected.
        for (Entry<String, Object> entry : this.entrySet()) {

            final Object thisValue = entry.getValue();
            final Object otherValue = other.get(entry.getKey());

            // The XOR runs first, so both values are non-null whenever toString is reached.
            // Comparing string forms means RedactedValue.equals has no effect here.
            if (((otherValue == null) ^ (thisValue == null)) ||
                    (otherValue != null && !otherValue.toString().equals(thisValue.toString()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks a value as redacted. toString returns the held string unchanged, and dump prints it.
     */
    public static class RedactedValue {
        public String value;

        public RedactedValue(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            // A redacted value never equals anything, itself included, so diff always reports it.
            return false;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
