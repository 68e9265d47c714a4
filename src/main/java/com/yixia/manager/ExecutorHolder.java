/*
 * Holds one process-wide single-thread executor, so tasks submitted to it run one at a time in
 * submission order.
 */
package com.yixia.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
}
