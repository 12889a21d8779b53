/*
 * Shows a progress screen and starts downloading the complete app data cache as soon as it is
 * created. onCreate reads the optional isSkipEnabled extra, wires the text, progress and skip
 * views, shows 0%, then calls downloadAppData. downloadAppData hands AppDataHolder an
 * AppCacheObserver bound to this activity and a Handler. If starting the download throws, or skip
 * is pressed, the activity finishes with RESULT_OK and no data intent.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.common.AppDataHolder;

public class LoadingAppDataActivity extends Activity {

    TextView textView, textPercent;
    ProgressBar progressBar;
    Button button_skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_loading_app_data);
        boolean isSkipEnabled = false;
        // Without extras the skip button stays hidden.
        if(getIntent().getExtras()!=null){
            isSkipEnabled = getIntent().getExtras().getBoolean(
                    "isSkipEnabled", false);
        }

        textView = (TextView)findViewById(R.id.txt_downloading_cache);
        textPercent= (TextView)findViewById(R.id.txt_progressPercent);
        button_skip = (Button)findViewById(R.id.button_skip);

        if(isSkipEnabled){
            // Even with skip requested, the client matched here keeps the button at its layout
            // default visibility.
            if(!Utils.getInstance().isAClient("HP")){
                button_skip.setVisibility(View.VISIBLE);
            }
        }else{
            button_skip.setVisibility(View.GONE);
        }

        progressBar= (ProgressBar)findViewById(R.id.cacheprogressBar);
        progressBar.setProgress(0);

        textView.setText("Updating App Data...");
        textPercent.setText("0%");

        downloadAppData();
    }


    /**
     * Downloads the complete app data cache.
     */
    protected void downloadAppData() {
        try {
            // Created while onCreate runs, so it is bound to the main thread's looper; the
            // observer can post progress back to the views through it.
            Handler handler = new Handler();

            AppDataHolder.downloadCompleteAppCache(this,
                    new AppCacheObserver(LoadingAppDataActivity.this, handler));
        } catch (Exception e) {
            setResult( Activity.RESULT_OK, null);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the app data is loading.
    }

    /**
     * Public with a View parameter, the form an XML onClick attribute requires.
     */
    public void onSkipPressed(View view){
        setResult( Activity.RESULT_OK, null);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
