/*
 * Stand-in for NoHttp's queues: runs requests on worker threads; subclasses report on the main thread.
 */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BasicQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "NoHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<BasicRequest> running = ConcurrentHashMap.newKeySet();

    protected void execute(BasicRequest request, Runnable task) {
        running.add(request);
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                running.remove(request);
            }
        });
    }

    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A request is its own sign here. */
    public void cancelBySign(Object sign) {
        for (BasicRequest request : running) {
            if (request == sign) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (BasicRequest request : running) {
            request.cancel();
        }
    }

    public void stop() {
        cancelAll();
        executor.shutdown();
    }
}
