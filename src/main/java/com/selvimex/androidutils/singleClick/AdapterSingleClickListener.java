/*
 * Lets a list run the subclass's onAdapterSingleClick at most once per burst of taps. A tap is
 * dropped if it comes within 1000 ms of the previous tap on the same listener. A static flag,
 * shared by every instance, also blocks callbacks until a Handler clears it one second after an
 * accepted tap.
 */
package com.selvimex.androidutils.singleClick;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class AdapterSingleClickListener implements AdapterView.OnItemClickListener {

    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 1000;
    public static boolean isViewClicked = false;
    public abstract void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The timestamp is updated even for dropped taps, so tapping every 500 ms keeps every tap
        // after the first one dropped.
        mLastClickTime = currentClickTime;

        // If click happens more often than minimum interval then ignore
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        if (!isViewClicked) {
            isViewClicked = true;
            startTimer();
            onAdapterSingleClick(parent, view, position, id);
        }
    }

    private void startTimer() {
        // The no-argument Handler uses the calling thread's Looper, which is the UI thread when
        // called from onItemClick.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewClicked = false;
            }
        }, 1000);
    }
}
