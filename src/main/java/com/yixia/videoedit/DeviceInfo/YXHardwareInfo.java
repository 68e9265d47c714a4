/*
 * Each getter reads its source afresh on every call and turns any read or parse failure into 0, so
 * callers cannot tell an unreadable value from a real zero.
 */
package com.yixia.videoedit.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** CPU and memory figures read from the runtime, sysfs and /proc/meminfo; 0 when unreadable. */
public class YXHardwareInfo {

    public static int getCPUCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getMaxCpuFreqInKHz() {
        // Only cpu0's maximum is read; the file holds the value in kHz, and a missing file or a
        // non-number gives 0.
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getTotalMemorySizeInBytes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The MemTotal line is in kB; stripping every non-digit turns "MemTotal:
                    // 3809124 kB" into 3809124, and multiplying by 1024 gives bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: fall through
        }
        return 0;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
