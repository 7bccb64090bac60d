// Stand-in for the Group-IB fraud-protection SDK's service (com.group_ib.sdk.MobileSdkService), which no
// registry serves. Only what app.telemetry calls: the service's Context, value requests and the cloud id.
package com.group_ib.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MobileSdkService extends Service {

    /** The cloud id the telemetry passed on, or null before that. */
    private String cloudId;

    /** Asks the SDK's server for the value named [name]: the stand-in has no server, so there is none (null). */
    public String requestValue(String name) {
        return null;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
