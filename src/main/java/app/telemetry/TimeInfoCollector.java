/*
 * Adds three clock readings to the event parameters, each stored as a RedactedValue string: uptime
 * in milliseconds, elapsed realtime in nanoseconds and wall-clock time in milliseconds.
 */
package app.telemetry;

import android.os.Build;
import android.os.SystemClock;

import com.group_ib.sdk.MobileSdkService;

public class TimeInfoCollector extends ProbeCheck {

    public TimeInfoCollector(MobileSdkService service) {
        super(service, Build.VERSION_CODES.JELLY_BEAN_MR1, 0);
    }

    @Override
    public void collect(EventParams params) {
        putTimestamps(params);
    }

    private void putTimestamps(EventParams params) {
        long realtime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime() * 1000000L;
        long uptime = SystemClock.uptimeMillis();
        long timestamp = System.currentTimeMillis();
        params.put("UptimeMillis", new EventParams.RedactedValue(String.valueOf(uptime)));
        params.put("RealtimeElapsedNanos", new EventParams.RedactedValue(String.valueOf(realtime)));
        params.put("TimestampMillis", new EventParams.RedactedValue(String.valueOf(timestamp)));
    }
}
