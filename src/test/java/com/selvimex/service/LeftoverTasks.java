package com.selvimex.service;

import android.os.AsyncTask;
import android.os.Looper;

import com.selvimex.AsyncTaskManager;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test sets up its application: a task that an earlier test started against the stand-in may still be
 * running and post its result to the shared main looper after that test ended, where the next test's set-up would
 * run it without an application. Waits for such tasks and drops what they posted, as the end of a test does.
 */
public class LeftoverTasks implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null)
            return;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTaskManager.THREAD_POOL;
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && pool.getActiveCount() + pool.getQueue().size() + tasks.getActiveCount() + tasks.getQueue().size() > 0; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }
}
