/*
 * Logs the free JVM heap in MB and returns the free byte count, or 0 if that fails.
 */
package com.dorrodor.virtumedix.helpers;

import java.text.DecimalFormat;

public class HeapMonitor {

    public static long logFreeMemory() {

        long free = 0;

        try {

            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            // The division is done on longs before formatting, so 5.7 MB free is shown as "5.00".
            String freeStr = df.format(Runtime.getRuntime().freeMemory() / (1024 * 1024));
            AppLog.logDebug("test", "Free memory: (" + freeStr + "MB free)");
            // freeMemory is read again here, so the returned value can differ from the logged one.
            free = Runtime.getRuntime().freeMemory();

        } catch (Exception e) {
            AppLog.logError("photo", "Could not log heap size");
            free = 0;
        }

        return free;
    }

}
