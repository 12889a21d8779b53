/*
 * Counts app launches in a private preferences file and, on the fifth counted launch, shows a rate
 * dialog built in code; its Yes button leads to a satisfaction dialog whose Yes opens the app's
 * store listing. The context passed to incrementLaunchCount must implement
 * MizeUtil.PromptReturnListener, and it becomes the callback that receives "Y" or "N" as buttons
 * are pressed. The buttons reuse the editor handed over by incrementLaunchCount, so the count
 * reset and the opt-out flag are written to the same file the counter reads.
 */
package com.selvimex.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptToRate {
    /**
     * The prompt fires only when the count equals this value exactly, so with 5 it shows on launch
     * five and not on six or later, unless Remind me later resets the count to 0.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String APP_TITLE = "PDI";
    /**
     * Appended to the market details URI in showSatisfiedDialog to open this app's store listing.
     */
    private static final String APP_PNAME = "com.selvimex.pdi";// Package Name
    /**
     * Set only by incrementLaunchCount, so the buttons that notify it need that method to have run
     * on this instance first.
     */
    private MizeUtil.PromptReturnListener mCallback;

    /**
     * Increments the launch counter and shows the rating dialog once it is reached.
     *
     * @param mContext Context
     */
    public void incrementLaunchCount(Context mContext) {

        try {
            // The cast fails fast with a message naming the context, before any preference is read
            // or written.
            mCallback = (MizeUtil.PromptReturnListener) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement PromptReturnListener");
        }
        // Mode 0 is Context.MODE_PRIVATE; the file name and keys used here must match those the
        // dialog buttons write.
        SharedPreferences prefs = mContext.getSharedPreferences(
                "prompttorate", 0);

        // Once No Thanks has stored donotprompt, launches are no longer counted at all.
        if (prefs.getBoolean("donotprompt", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        // Example: a stored count of 4 becomes 5 here and the dialog opens; a stored count of 5
        // becomes 6 and nothing is shown.
        if (launch_count == LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(mContext, editor);
        }
        // dialog.show does not block, so this commit saves the new count right away; the button
        // handlers commit their own changes later through the same editor.
        editor.commit();
    }

    /**
     * Shows the rating dialog
     */
    public void showRateDialog(final Context mContext,
                               final SharedPreferences.Editor editor) {
        // editor may be null; then the buttons still notify the callback and close the dialog but
        // save nothing.
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("Thank you for using the PDI app. Would you like to take a moment to rate it?");
        // setWidth takes pixels, so the text is 240 px wide at any screen density.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button yesButton = new Button(mContext);
        yesButton.setText("Yes");
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes sends "N" and goes on to the satisfaction dialog instead of opening the
                // store directly.
                promptForAppRating("N");
                showSatisfiedDialog(mContext);
                dialog.dismiss();
            }
        });
        ll.addView(yesButton);

        Button remindLaterButton = new Button(mContext);
        remindLaterButton.setText("Remind me later");
        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptForAppRating("Y");
                if (editor != null) {
                    // Resetting to 0 makes the next five launches count up to 5 again and show the
                    // prompt again.
                    editor.putLong("launch_count", 0);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(remindLaterButton);

        Button noThanksButton = new Button(mContext);
        noThanksButton.setText("No Thanks");
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptForAppRating("N");
                if (editor != null) {
                    // Makes incrementLaunchCount return early on every later launch.
                    editor.putBoolean("donotprompt", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(noThanksButton);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Yes and No Thanks send "N"; Remind me later and the satisfaction NO button send "Y".
     */
    private void promptForAppRating(String showAppRatingPopup) {
        mCallback.sendReturnValue(showAppRatingPopup);
    }

    public void showSatisfiedDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("PDI Satisfaction");

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("Were you satisfied with PDI?");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button yesButton = new Button(mContext);
        yesButton.setText("Yes");
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only this path leaves the app, and it does not notify the callback.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        ll.addView(yesButton);

        Button noButton = new Button(mContext);
        noButton.setText("NO");
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // NO reports "Y" to the listener before goToFeedback runs.
                promptForAppRating("Y");
                goToFeedback();
                dialog.dismiss();
            }
        });
        ll.addView(noButton);
        dialog.setContentView(ll);
        dialog.show();
    }

    private void goToFeedback() {

    }


}
