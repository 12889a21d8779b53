/*
 * Turns download progress reports into the loading screen's status text, progress bar and
 * percentage by writing straight to the public views of the LoadingAppDataActivity it was built
 * with. When a report says zero requests are waiting, it closes that activity with RESULT_OK.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Shows the app data download progress on the loading screen and closes it with RESULT_OK once
 * no download is waiting.
 */
public class AppCacheObserver extends ResultReceiver {

    private final LoadingAppDataActivity activity;
    private int mostWaiting = 0;

    public AppCacheObserver(LoadingAppDataActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultData == null) {
            return;
        }
        String requestName = resultData.getString("REQUEST_NAME");
        if (requestName != null && !requestName.isEmpty()) {
            activity.textView.setText("Updating " + requestName + "...");
        }
        int waiting = resultData.getInt("waitingIntentCount");
        // The peak keeps the largest total seen, counting the reported request as one more than
        // those waiting, and is at least 1, so the division never divides by zero. Example:
        // waiting 4 gives a peak of 5 and 100 - 400/5 = 20%; a later waiting 2 gives 100 - 200/5 =
        // 60%.
        mostWaiting = Math.max(mostWaiting, waiting + 1);
        int percent = 100 - (waiting * 100 / mostWaiting);
        activity.progressBar.setProgress(percent);
        activity.textPercent.setText(percent + "%");
        if (waiting == 0) {
            activity.setResult(Activity.RESULT_OK, null);
            activity.finish();
            activity.overridePendingTransition(com.selvimex.channelconnect.R.anim.slide_from_left, com.selvimex.channelconnect.R.anim.slide_to_right);
        }
    }
}
