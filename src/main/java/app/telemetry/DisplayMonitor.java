/*
 * Watches the device's displays and reports virtual ones that are on, added or going away as
 * batched JSON events sent through the service. run() records the displays already present and
 * registers a listener whose callbacks arrive through this handler. Each change passes through
 * recordDisplayState, which updates the displayInfos map and queues an event. A delayed message
 * 1024 then flushes the queue to the service. DisplayInfo turns a Display into id, unique id, name
 * and flags, and returns null for displays it does not report. onStart clears the tracking and
 * unregisters the listener, so a later run() sets everything up again.
 */
package app.telemetry;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Message;
import android.view.Display;

import com.group_ib.sdk.MobileSdkService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayMonitor extends SdkMessageHandler {

    private static final String logTag = StringDecryptor.decryptString(7, null);
    private static final String stateOn = StringDecryptor.decryptString(8, null);
    private static final String stateOff = StringDecryptor.decryptString(9, null);

    private static final String typeMethodName = StringDecryptor.decryptString(12, null);
    private static final String nameMethodName = StringDecryptor.decryptString(13, null);

    private static final String nameKey = StringDecryptor.decryptString(15, null);
    private static final String virtualFlagField = StringDecryptor.decryptString(16, null);
    private static final String displayKey = StringDecryptor.decryptString(17, null);
    private static final String namePrefix = StringDecryptor.decryptString(18, null);

    /**
     * Held as Object and cast only after an instanceof check; null means no listener is
     * registered, which run() requires before it registers one.
     */
    private Object displayListener = null;
    private DisplayManager displayManager = null;
    /**
     * Displays currently counted as on, keyed by display id; the off and removed callbacks look up
     * their DisplayInfo here, so a display never recorded as on is never reported as going off.
     */
    private final Map<Integer, DisplayInfo> displayInfos = new HashMap<>();
    /**
     * Events waiting for the next flush; null while nothing is pending, created by the first event
     * and reset by handleMessage after it is sent.
     */
    private JSONArray pendingEvents = null;

    public DisplayMonitor(MobileSdkService service) {
        super(service);
    }

    @Override
    public void onStart() {
        // Acts only once run() has obtained a DisplayManager; because displayListener becomes
        // null, the next run() registers again and reports every current display as on once more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && displayManager != null) {
            displayInfos.clear();
            if (displayListener instanceof DisplayManager.DisplayListener) {
                displayManager.unregisterDisplayListener((DisplayManager.DisplayListener) displayListener);
                displayListener = null;
            }
        }
    }

    private void recordDisplayState(boolean on, DisplayInfo displayInfo) {
        // fromDisplay returns null for displays it does not report, and the listener's map lookups
        // return null for untracked ids, so both cases end here with no event.
        if (displayInfo == null) {
            return;
        }

        Integer displayId = displayInfo.displayId;
        if (on) {
            displayInfos.put(displayId, displayInfo);
        } else {
            displayInfos.remove(displayId);
        }

        try {
            JSONObject data = new JSONObject()
                    .put("t", System.currentTimeMillis())
                    .put("state", on ? stateOn : stateOff)
                    .put(displayKey, displayInfo.toJson());
            if (pendingEvents == null) {
                pendingEvents = new JSONArray();
            }
            pendingEvents.put(data);
            Logger.info(logTag, data.toString());
            // Each event posts its own delayed flush, and the first one to fire sends everything
            // queued, so a burst goes out as one array; for example, three displays found at start
            // post three messages, and after about one second a single array of three events is
            // sent.
            sendEmptyMessageDelayed(1024, 1000);
        } catch (Exception e) {
            Logger.error(logTag, "failed to get event data", e);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1024:
                // The whole queue goes out now, so the other pending flush messages are dropped.
                removeMessages(1024);
                if (pendingEvents != null) {
                    service.sendEvents(pendingEvents);
                    pendingEvents = null;
                }
                break;
        }
    }

    @Override
    public void run() {
        // Runs only while no listener is registered, so repeated calls neither register twice nor
        // report displays again.
        if (displayListener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            displayManager = (DisplayManager) service.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                Display[] displays = displayManager.getDisplays();
                if (displays != null) {
                    // Displays already present are reported as on before the listener exists; any
                    // display added later is reported only through onDisplayAdded.
                    for (Display d : displays) {
                        DisplayInfo displayInfo = DisplayInfo.fromDisplay(d);
                        recordDisplayState(true, displayInfo);
                    }
                }

                DisplayManager.DisplayListener listener = new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {
                        Display d = displayManager.getDisplay(displayId);
                        DisplayInfo displayInfo = DisplayInfo.fromDisplay(d);
                        recordDisplayState(true, displayInfo);
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                        Display d = displayManager.getDisplay(displayId);
                        // Only a change to the off state is reported; other changes, including
                        // turning back on, produce no event here.
                        if (d != null && d.getState() == Display.STATE_OFF) {
                            recordDisplayState(false, displayInfos.get(displayId));
                        }
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                        recordDisplayState(false, displayInfos.get(displayId));
                    }
                };
                // Passing this handler makes the callbacks arrive on its thread, where they share
                // displayInfos and pendingEvents with the flush.
                displayManager.registerDisplayListener(listener, this);
                displayListener = listener;
            }
        }
    }

    private static class DisplayInfo {

        private static final Map<Integer, String> flagNames = new HashMap<>();

        public static DisplayInfo fromDisplay(Display d) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && d != null && d.getDisplayId() != 0 && d.getState() == Display.STATE_ON) {
                String displayName = null;
                String uniqueId = null;
                String displayType = null;
                String displayString = d.toString();
                // Fields are read from the text of Display.toString(), split on comma and space;
                // for example, an item uniqueId "abc" yields abc with the quotes stripped, and a
                // type item keeps whatever follows type.
                String[] items = displayString.split(", ");
                for (String item : items) {
                    if (item.startsWith("uniqueId ")) {
                        uniqueId = item.replace("uniqueId ", "").replace("\"", "");
                    } else if (item.startsWith("type ")) {
                        displayType = item.replace("type ", "");
                    } else if (item.startsWith(namePrefix)) {
                        String[] nameItems = item.split(" ");
                        if (nameItems.length > 1) {
                            // Only the second space-separated word is kept, so a multi-word name
                            // is cut to its first word after the prefix.
                            displayName = nameItems[1];
                        }
                    }
                }
                boolean isVirtual;
                if (displayType != null) {
                    // Use display string if type is parsed
                    isVirtual = displayType.equalsIgnoreCase("virtual");
                } else {
                    // Type missing from the display string: compare the type read by reflection
                    // with the virtual type constant; a type that can't be read counts as virtual
                    isVirtual = true;
                    try {
                        Method m = d.getClass().getDeclaredMethod(typeMethodName);
                        Object type = m.invoke(d);
                        if (type instanceof Integer) {
                            Field f = d.getClass().getDeclaredField(virtualFlagField);
                            isVirtual = (Integer) type == f.getInt(null);
                        }
                    } catch (Exception e) {
                        Logger.warn(logTag, "failed to invoke method " + typeMethodName, e);
                    }
                }

                // Only virtual displays produce a DisplayInfo; every other display falls through
                // to null.
                if (isVirtual) {
                    if (displayName == null) {
                        // Try to parse name via reflection if display string has no name
                        try {
                            Method m = d.getClass().getDeclaredMethod(nameMethodName);
                            Object name = m.invoke(d);
                            if (name != null) {
                                displayName = name.toString();
                            }
                        } catch (Exception e) {
                            Logger.warn(logTag, "failed to invoke method " + nameMethodName, e);
                        }
                    }
                    return new DisplayInfo(d.getDisplayId(), uniqueId, displayName, d.getFlags());
                }
            }
            return null;
        }

        private int displayId;
        private String uniqueId;
        private String displayName;
        private int flags;

        private DisplayInfo(int displayId, String uniqueId, String displayName, int flags) {
            this.displayId = displayId;
            this.uniqueId = uniqueId;
            this.displayName = displayName;
            this.flags = flags;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("id", displayId)
                        .put("uid", uniqueId)
                        .put(DisplayMonitor.nameKey, displayName);

                JSONArray flagsArray = null;
                if (flags > 0) {
                    flagsArray = new JSONArray();
                    int f = flags;
                    // Walks the bits from lowest to highest and emits each set bit as its name or,
                    // when unnamed, its integer value; with flags 6 (binary 110) on KitKat or
                    // later this yields secure then private. The flags above zero check keeps the
                    // sign-extending shift from looping forever, and zero or negative flags give a
                    // null array.
                    for (int i = 0; f != 0; i++) {
                        if ((f & 1) != 0) {
                            int flag = 1 << i;
                            String flagName = flagNames.get(flag);
                            flagsArray.put(flagName != null ? flagName : flag);
                        }
                        f = f >> 1;
                    }
                }
                json.put("flags", flagsArray);
            } catch (Exception e) {
                // Any JSON failure discards the whole object and returns null.
                return null;
            }

            return json;
        }

        static {
            // Names are registered only for the flag constants the running API level defines;
            // other bits are reported as plain numbers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                flagNames.put(Display.FLAG_SUPPORTS_PROTECTED_BUFFERS, "supports protected buffers");
                flagNames.put(Display.FLAG_SECURE, "secure");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flagNames.put(Display.FLAG_PRIVATE, "private");
                flagNames.put(Display.FLAG_PRESENTATION, "presentation");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flagNames.put(Display.FLAG_ROUND, "round");
            }
        }
    }
}
