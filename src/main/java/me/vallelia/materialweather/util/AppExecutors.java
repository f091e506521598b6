/*
 * Holds three shared executors created once when the class loads. One is a single background
 * thread that runs tasks one at a time in order. One is a pool of three threads for parallel work.
 * One posts tasks to the Android main thread.
 */
package me.vallelia.materialweather.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class AppExecutors {

    public static final AppExecutors instance = new AppExecutors();

    private final Executor backgroundExecutor = new BackgroundExecutor();

    private final Executor threadPool;

    private final Executor mainThreadExecutor;

    private AppExecutors() {
        // At most three pooled tasks run at once; further tasks wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(3);
        mainThreadExecutor = new MainThreadExecutor();
    }

    public final Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public final Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public final Executor getThreadPool() {
        return threadPool;
    }

    public static final class BackgroundExecutor implements Executor {

        private final ExecutorService executorService = Executors.newSingleThreadExecutor();

        @Override
        public void execute(Runnable command) {
            Intrinsics.checkParameterIsNotNull(command, "command");
            // The single-thread service runs commands in submission order, so later tasks see the
            // effects of earlier ones.
            executorService.execute(command);
        }
    }

    private static final class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            Intrinsics.checkParameterIsNotNull(command, "command");
            // Posting queues the command on the main looper instead of running it inline, even
            // when execute is called from the main thread.
            handler.post(command);
        }
    }
}
