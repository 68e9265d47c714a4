/*
 * Process-wide thread pool for deliver work, exposed both through submit for Runnables and as a
 * plain Executor.
 */
package com.yixia.deliver.util;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Deliver相关的线程池
 */
public class DeliverExecutor {

    private ExecutorService executor;

    private static class InstanceHolder {
        static DeliverExecutor instance = new DeliverExecutor();
    }

    private DeliverExecutor() {
        ThreadFactory threadFactory = new PriorityThreadFactory(Thread.MAX_PRIORITY);
        // Four core threads run at maximum thread priority. Because the queue is unbounded,
        // ThreadPoolExecutor queues tasks once four threads are busy instead of growing toward
        // six.
        executor = new ThreadPoolExecutor(4,
                6,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static DeliverExecutor getInstance() {
        // The holder class creates the instance when it is first touched, so this branch runs only
        // if the field has been set to null.
        if (InstanceHolder.instance == null) {
            synchronized (DeliverExecutor.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new DeliverExecutor();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public Executor getExecutor() {
        return executor;
    }

}
