package com.selvimex.service;

import android.os.AsyncTask;
import android.os.Looper;

import com.selvimex.AsyncTaskManager;
import com.selvimex.NoProgressAysncTakManager;
import com.selvimex.common.GetDropdownListAsyncTaskPost;
import com.selvimex.common.GetDropdownListXrefAysnc;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test sets up its application: a task that an earlier test started against the stand-in may still be
 * running and post its result to the shared main looper after that test ended, where the next test's set-up would
 * run it without an application. Waits for such tasks and drops what they posted, as the end of a test does, and
 * starts the process-wide holders of form state (MZDataController) and of the part opened last (PartInfoHolder) anew,
 * as a new process does.
 */
public class LeftoverTasks implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null)
            return;
        for (int i = 0; i < 200 && running() > 0; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.selvimex.dywidgets.MZDataController.class, "instance", null); // a new process's holder of form state
        org.robolectric.util.ReflectionHelpers.setStaticField(com.selvimex.partinformation.common.PartInfoHolder.class, "ourInstance",
                org.robolectric.util.ReflectionHelpers.callConstructor(com.selvimex.partinformation.common.PartInfoHolder.class)); // and of the part opened last
    }

    /** How many tasks the program's shared pools are running or holding. */
    public static int running() {
        int running = 0;
        for (Executor pool : new Executor[] {AsyncTask.THREAD_POOL_EXECUTOR, AsyncTaskManager.THREAD_POOL, NoProgressAysncTakManager.THREAD_POOL,
                GetMizeRespAsyncTaskPost.THREAD_POOL, GetDropdownListAsyncTaskPost.THREAD_POOL, GetDropdownListXrefAysnc.THREAD_POOL,
                GetEntityDetailsAsyncPost.THREAD_POOL, ServiceOrderDetailsAsyncPost.THREAD_POOL})
            running += ((ThreadPoolExecutor) pool).getActiveCount() + ((ThreadPoolExecutor) pool).getQueue().size();
        return running;
    }
}
