package com.selvimex.pdi.agco;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.pdi.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.net.URL;

/**
 * Shows the splash layout, then opens AgcoCustomActivity after a short delay.
 */
public class AgcoSplashScreenActivity extends AppCompatActivity {

        private SplashScreenTask splashTask;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.agco_splash_screen);
        }

        @Override
        protected void onDestroy(){
            super.onDestroy();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Portrait orientation is forced only when this feature is included for the app.
            if(AccessControlManager.getInstance().isFeatureIncluded(AgcoSplashScreenActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
            // Runs on every resume, not only on creation. A delay cancelled in onPause is
            // started again here, so only one delay is pending at a time.
            if (splashTask == null) {
                splashTask = new SplashScreenTask();
                splashTask.execute((URL[])null);
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            if (splashTask != null) {
                splashTask.cancel(false);
                splashTask = null;
            }
        }

        /**
         * Task that keeps the splash screen visible briefly before
         * opening the main screen
         */
        private class SplashScreenTask extends AsyncTask<URL, Integer, Integer> {

            /**
             * Waits a short delay while the splash screen is shown
             */
            @Override
            protected Integer doInBackground(URL... urls) {

                try {
                    // Waits 500 ms. If interrupted, it stops waiting early and the main screen
                    // opens sooner.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            /**
             * After the delay, open main content view
             */
            @Override
            protected void onPostExecute(Integer result) {
                showMain();
            }
        }

        private void showMain(){
            startActivity(new Intent(getBaseContext(), AgcoCustomActivity.class));
            // Finishes the splash screen so pressing back from the main screen does not return to
            // it.
            finish();
        }
}
