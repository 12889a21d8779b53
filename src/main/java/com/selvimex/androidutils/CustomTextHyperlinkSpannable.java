/*
 * Clickable span that styles linked text and carries its URL, exposed through getUrl. onClick is
 * empty, so a tap on the span itself does nothing. updateDrawState picks the colour and always
 * draws the text underlined, not bold and without strike-through.
 */
package com.selvimex.androidutils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomTextHyperlinkSpannable extends ClickableSpan {

    String Url;
    Context context;
    int hyperlink_color;

    public CustomTextHyperlinkSpannable(Context context, String url, int hyperlink_color) {
        this.context = context;
        this.Url = url;
        this.hyperlink_color = hyperlink_color;
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // When this client feature is included, a fixed colour resource replaces the supplied one
        // and branding is skipped.
        if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
            ds.setColor(context.getResources().getColor(R.color.trimble_mize_hyperlink_color));
        }else{
            // hyperlink_color is a colour resource id resolved here. For a logged-in user the
            // paint is then also passed to the CXBranding left-nav text colour setter, which runs
            // after this.
            ds.setColor(context.getResources().getColor(hyperlink_color));
            if(CommonUtilities.getInstance().isLogeedin(context)) {
            CXBranding.getInstance().setLeftNavItemTextColor(context, ds);
            }
        }
        ds.setFakeBoldText(false);
        ds.setStrikeThruText(false);
        ds.setUnderlineText(true);
    }

    public String getUrl() {
        return this.Url;
    }
}
