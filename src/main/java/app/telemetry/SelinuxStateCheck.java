/*
 * Runs getenforce and stores the SELinux mode under SELinuxState.
 */
package app.telemetry;

import com.group_ib.sdk.MobileSdkService;

public class SelinuxStateCheck extends ProbeCheck {
    public SelinuxStateCheck(MobileSdkService service) {
        super(service, 1, 0L);
    }

    @Override
    public void collect(EventParams target) {
        String result;

        String [] output = Crypto.runCommand("getenforce");
        // Only the first output line is read; no output gives unknown.
        if(output!=null && output.length>=1) {
            String line = output[0];
            if(line != null) {
                line = line.toLowerCase();
                // Checks run in this order, so a line holding several keywords takes the first
                // match. A line with none of them is unknown.
                if(line.contains("enforcing")) {
                    result = "enforcing";
                } else if(line.contains("permissive")) {
                    result = "permissive";
                } else if(!line.contains("disabled")) {
                    result = "unknown";
                } else {
                    result = "disabled";
                }
            } else {
                result = "unknown";
            }
        } else {
            result = "unknown";
        }

        target.put("SELinuxState", result);
    }
}
