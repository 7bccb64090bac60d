/*
 * Holds one log entry with its level, module, message and creation time, and serializes it to JSON
 * under fixed keys. The exception constructor appends the stack trace to the message.
 */
package app.telemetry;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class LogRecord {
    public final String levelKey = "level";
    public final LogLevel level;

    public final String timeKey = "time";
    /**
     * Taken from the wall clock at construction, so it records when the entry was built, not when
     * it is serialized.
     */
    public final long timeMillis;
    public final String moduleKey = "module";
    public final String module;
    public final String messageKey = "message";
    public final String message;

    public LogRecord(LogLevel level, String module, String message) {
        this.level = level;
        this.timeMillis = System.currentTimeMillis();
        this.module = module;
        this.message = message;
    }

    public LogRecord(LogLevel level, String module, String message, Exception x) {
        this.level = level;
        this.timeMillis = System.currentTimeMillis();
        this.module = module;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (x != null) {
            x.printStackTrace(pw);
        }
        // With a null exception the message still gains a trailing newline, so "failed" becomes
        // "failed\n".
        this.message = message + "\n" + sw.toString();
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(levelKey, level.name());
            json.put(timeKey, timeMillis);
            json.put(moduleKey, module);
            json.put(messageKey, message);
        } catch (Exception x) {
            x.printStackTrace();
        }
        return json;
    }
}
