/*
 * Combines the three YXHardwareInfo readings into a level, and exposes a lazily created shared
 * instance whose one method asks whether the level is high.
 */
package com.yixia.videoedit.DeviceInfo;

/**
 * Rates the device for the native engine from its core count, clock and memory.
 * Level 0 is low, 1 medium, 2 high.
 */
public class YXDevicePerformanceDetector {

    private static volatile YXDevicePerformanceDetector sInstance;

    /**
     * Double-checked locking on the volatile field.
     */
    public static YXDevicePerformanceDetector getInstance() {
        if (sInstance == null) {
            synchronized (YXDevicePerformanceDetector.class) {
                if (sInstance == null) {
                    sInstance = new YXDevicePerformanceDetector();
                }
            }
        }
        return sInstance;
    }

    public static int checkDevicePerformanceFromNativeExt() {
        int cores = YXHardwareInfo.getCPUCoreNum();
        int freqKHz = YXHardwareInfo.getMaxCpuFreqInKHz();
        // Shifting by 30 gives whole GiB rounded down: 3.8 GiB counts as 3, and 2.9 GiB counts as
        // 2, which misses the level-2 memory bar.
        long memGB = YXHardwareInfo.getTotalMemorySizeInBytes() >> 30;
        if (cores >= 8 && freqKHz >= 2000000 && memGB >= 3) {
            return 2;
        }
        if (cores >= 4 && memGB >= 2) {
            return 1;
        }
        return 0;
    }

    public boolean checkSupportHighResolutionRecord() {
        return checkDevicePerformanceFromNativeExt() >= 2;
    }
}
