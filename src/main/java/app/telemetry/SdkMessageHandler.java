/*
 * Turns listener callbacks into empty messages on this Handler: onStart posts what-code 2 and run
 * posts 1. Updates are ignored.
 */
package app.telemetry;

import android.os.Handler;
import android.os.Looper;

import com.group_ib.sdk.MobileSdkService;

public class SdkMessageHandler extends Handler implements Listener {
    public MobileSdkService service;

    public SdkMessageHandler(MobileSdkService service) {
        this.service = service;
    }

    /**
     * Delivers messages on the given looper rather than the creating thread's.
     */
    public SdkMessageHandler(MobileSdkService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void onStart() {
        this.sendEmptyMessage(2);
    }

    @Override
    public void onUpdate(int value) {
    }

    @Override
    public void run() {
        this.sendEmptyMessage(1);
    }
}
