package app.telemetry;

import android.app.backup.BackupManager;

import com.group_ib.sdk.MobileSdkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Event listener to get and store cloud id, then pass it to the service
 */
public class CloudIdProvider implements Listener {

    /** MobileSDK to use */
    public MobileSdkService service;
    /** True, if loading of cloud id from storage was tried */
    public boolean cloudIdLoaded = false;
    /** True, if cloud id was passed to the service, so no need to pass again */
    public boolean cloudIdSent = false;
    /** Cloud id data */
    public String cloudId = null;
    /** Cloud identifier is saved in file */
    public File cloudIdFile;

    /**
     * Create event listener
     * @param service MobileSdk service, to get/send cloud id
     */
    public CloudIdProvider(MobileSdkService service) {
        this.service = service;
        this.cloudIdFile = new File(service.getFilesDir() + File.separator + "com.group_ib.sdk.cloud");
    }

    /** This provider has nothing to init */
    @Override
    public void onStart() {
    }

    @Override
    public void run() {

    }

    /**
     * Got event - try to send cloud id
     * @param type Event type
     */
    @Override
    public void onUpdate(int type) {
        switch(type) {
            case 1:
                return; // nothing to do on this event type
        }

        // Once an id has been passed on, later events do nothing. Until then, each event other
        // than type 1 retries the service request.
        if (cloudIdSent) return; // loaded and sent already

        // The file is read at most once per instance, even if it gave no id.
        if (!cloudIdLoaded) {
            cloudId = loadCloudId();
            cloudIdLoaded = true;
            if (cloudId != null) {
                SdkLog.info("CloudIdProvider", "Current cloud id: " + cloudId);
            }
        }

        // set cloud id to some value
        if (cloudId == null) {
            String id = "cfids" + SdkConfig.getKeySuffix();
            // Asked only when the file gave nothing. A new value is saved so that a later instance
            // loads it instead of requesting it again.
            cloudId = service.requestValue(id);
            if (cloudId != null) {
                storeCloudId(cloudId);
                SdkLog.info("CloudIdProvider", "New cloud id: " + cloudId);
            }
        }

        if (cloudId != null) {
            // update cloud id backup file
            notifyBackup();
            // pass cloud id to the service
            service.setCloudId(cloudId);
            cloudIdSent = true;
        }
    }

    /**
     * Save cloud id value in file
     * @param cloudId ID to store
     */
    public void storeCloudId(String cloudId) {
        try {
            // false truncates, so the file holds only the latest id.
            FileOutputStream os = new FileOutputStream(cloudIdFile, false);
            try {
                byte[] data = cloudId.getBytes("US-ASCII");
                // US-ASCII gives one byte per char, so length() equals data.length.
                os.write(data, 0, cloudId.length());
                os.flush();
            }
            finally {
                os.close();
            }
        }
        catch (Exception e) {
            // failed to create file or to write
            SdkLog.error("CloudIdProvider", "failed to store cloud id", e);
        }
    }

    /**
     * Inform the system that data was changed and need to backup it now
     */
    public void notifyBackup() {
        BackupManager bm = new BackupManager(service);
        bm.dataChanged();
    }

    /**
     * Get custom identifier from internal file
     * @return Identifier value or NULL, if not found
     */
    public String loadCloudId() {
        try {
            if (cloudIdFile.exists() && cloudIdFile.isFile()) {
                long fsize = cloudIdFile.length();
                // Empty files and files over 8192 bytes count as no id; the cap also keeps the int
                // cast and the buffer bounded.
                if ((fsize != 0) && (fsize <= 8192)) {
                    byte[] idData = new byte[(int)fsize];
                    FileInputStream os = new FileInputStream(cloudIdFile);
                    String id;
                    try {
                        os.read(idData);
                        id = new String(idData, "US-ASCII");
                    }
                    catch (Throwable t) {
                        // Closes on any read failure, then lets the outer catch log it and return
                        // null.
                        os.close();
                        throw t;
                    }
                    // a failed close still returns the value read
                    try {
                        os.close();
                    }
                    catch (Exception e) {
                        SdkLog.error("CloudIdProvider", "Failed to read cloud id", e);
                    }
                    return id;
                }
            }
        }
        catch (Exception e) {
            // failed to open file or to read
            SdkLog.error("CloudIdProvider", "Failed to read cloud id", e);
        }
        return null;
    }
}
