/*
 * Builds one search or inbox card as a vertical LinearLayout from the three maps in
 * SearchCardData. The header is a RelativeLayout with a status strip and one text view per header
 * entry, the body has one label/value row per body entry, and an optional footer holds icon/value
 * pairs followed by a checkbox. Branding properties, when given, replace the default text colours
 * and sizes, and several access-control features switch icons, line limits and the footer layout.
 * Each map is walked from its last key to its first, so the on-screen order follows that reversed
 * key order.
 */
package com.selvimex.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends CardLayout, whose fields activity, mzBrandProps, textViewParams0 and textViewParams3 are
 * set here. The inbox adapter in this document creates a new instance for each card, so
 * textViewParams3 never carries over from an earlier card.
 */
public class MZCustomCardLayout extends CardLayout {

    /**
     * Returns the finished card. A non-null status is handed to setStatusColor and a null status
     * uses the default status colour. mzBrandProps may be null, in which case every text uses the
     * hard-coded colours and sizes below.
     */
    public LinearLayout getCardLayout(AppCompatActivity act, SearchCardData obj, MZGlobalSearchCardBrandProperties mzBrandProps, String status) {
        this.mzBrandProps = mzBrandProps;
        this.activity = act;

        RelativeLayout.LayoutParams lInstallLayout;
        LinearLayout.LayoutParams bodysection, ltbodySeperator, label, txtView, headSectionlControlLinearLayoutParams,
                footer_linparam, lyparams;
        LinearLayout.LayoutParams status_color_lynparams, symlControlLinearLayout, innersymConLayout;

        // Icon font, loaded once per card and applied to every view that shows a glyph string
        // resource: lock, download, amount and calendar.
        Typeface EntityLock = Typeface.createFromAsset(act.getAssets(), "fonts/ccmize.ttf");
        Map<String, Map<String, String>> allFields = obj.getCardData();
        LinearLayout.LayoutParams card_view;
        Map<String, String> head_map, body_map, footer_map;


        // Header and body must be present, because their key sets are read without a null check. A
        // missing footer is allowed and leaves the footer section empty.
        head_map = allFields.get("header");
        body_map = allFields.get("body");
        footer_map = allFields.get("footer");

        LinearLayout ln = new LinearLayout(act);

        RelativeLayout headerSection = new RelativeLayout(act);


        headSectionlControlLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        headerSection.setId(100);
        headerSection.setLayoutParams(headSectionlControlLinearLayoutParams);
        headerSection.setBackgroundResource(R.drawable.round_corners_inbox_card_top);
        // The cast only succeeds if the top-corner background resource inflates to a
        // GradientDrawable. That drawable is then recoloured directly.
        GradientDrawable headerDrawable = (GradientDrawable) headerSection.getBackground();


        View v_tag = new View(act);
        // A full-width strip 10px high that receives the status colouring and becomes the header's
        // first child.
        status_color_lynparams = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 10);
        status_color_lynparams.setMargins(0, 0, 0, 0);
        v_tag.setLayoutParams(status_color_lynparams);
        if (status != null) {
            setStatusColor(act, status, headerDrawable, v_tag);
        } else {
            headerDrawable.setColor(act.getResources().getColor(R.color.status_default_color));
            v_tag.setBackgroundColor(act.getResources().getColor(R.color.status_default_color));
        }
        // Runs after both status branches, so the header drawable's fill ends up white whichever
        // branch ran.
        headerDrawable.setColor(act.getResources().getColor(R.color.white));
        headerSection.addView(v_tag);

        // Keys are copied into a list so they can be indexed. The loop counts down to 0, which
        // makes index 0 the last view handled and the one pinned to the right edge as card_status.
        final List<String> mValueList = new ArrayList<>(head_map.keySet());
        for (int h = mValueList.size() - 1; h >= 0; h--) {
            TextView textview_head = new TextView(act);
            ProgressBar progressBar = new ProgressBar(act, null, android.R.attr.progressBarStyleSmall);
            final String list_value = head_map.get(mValueList.get(h));
            // With the entity-lock feature on, the lock glyph appears only for a non-null value,
            // and a null value leaves the view empty. With the feature off, the text is set blank.
            if (mValueList.get(h) != null && mValueList.get(h).equalsIgnoreCase("lockedBy")) {
                textview_head.setId(h);
                if (AccessControlManager.getInstance().isFeatureIncluded(act, "ENABLE_ENTITY_LOCK")) {
                    if (list_value != null) {
                        textview_head.setTypeface(EntityLock);
                        textview_head.setText(act.getResources().getString(R.string.entity_lock_icon));
                    }
                } else {
                    textview_head.setText("");
                }
            } else if (mValueList.get(h) != null && mValueList.get(h).equalsIgnoreCase("master_Download_Offline")) {
                textview_head.setId(R.id.card_offline_download_icon);
                textview_head.setTypeface(EntityLock);
                if (head_map.get(mValueList.get(h)).equalsIgnoreCase("true")) {
                    textview_head.setText(act.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                } else {
                    textview_head.setText(act.getResources().getString(R.string.ICON_DOWNLOAD));
                }
                textview_head.setTag(head_map.get(mValueList.get(h)));
                progressBar.setId(R.id.card_offline_download_progress);
                progressBar.setVisibility(View.GONE);
            } else if (mValueList.get(h) != null && h == 0) {
                textview_head.setId(R.id.card_status);
                textview_head.setText(head_map.get(mValueList.get(h)));
            } else if (mValueList.get(h) == null || !mValueList.get(h).equals("syncReady")) {
                textview_head.setId(h);
                textview_head.setText(head_map.get(mValueList.get(h)));
            }

            // Picks a status-based colour when the feature is on, otherwise the brand colour,
            // otherwise white. Every header view is set to dark gray further down, which replaces
            // this choice.
            if (AccessControlManager.getInstance().isFeatureIncluded(act, "FEATURE_TRIMBLE_CLIENT")) {
                textview_head.setTextColor(getTextviewTxtColor(status));
            } else if (mzBrandProps != null && mzBrandProps.getProductNoTextColor() != null) {
                setTextColorToTextViewText(textview_head, mzBrandProps.getProductNoTextColor());
            } else {
                setTextColorToTextViewText(textview_head, "#FFFFFF");
            }

            // Sizes are passed as strings such as "16.0", and the branded size wins when it is
            // present.
            if (mzBrandProps != null && mzBrandProps.getProductNoTextSize() != null) {
                setFontSizeToTextView(textview_head, mzBrandProps.getProductNoTextSize());
            } else {
                setFontSizeToTextView(textview_head, "16.0");
            }

            if (h == 0) {
                textViewParams0 = new RelativeLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                textViewParams0.setMargins(10, 10, 10, 10);
                textViewParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewParams0.addRule(RelativeLayout.CENTER_VERTICAL);
                textview_head.setLayoutParams(textViewParams0);
                textview_head.setPadding(10, 10, 15, 10);
                // Because the loop runs downward, a download entry at a higher index has already
                // created textViewParams3 by the time index 0 is reached.
                if (textViewParams3 != null) {
                    textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
                }

            } else if (mValueList.get(h) != null && mValueList.get(h).equalsIgnoreCase("master_Download_Offline")) {
                // The icon and its progress bar share one params object, so both sit in the same
                // spot left of card_status. The progress bar is added first, so the icon is drawn
                // above it.
                textViewParams3 = new RelativeLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                textViewParams3.setMargins(10, 10, 10, 10);
                textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
                textViewParams3.addRule(RelativeLayout.CENTER_VERTICAL);
                textview_head.setLayoutParams(textViewParams3);
                textview_head.setPadding(10, 10, 15, 10);
                progressBar.setLayoutParams(textViewParams3);
                progressBar.setPadding(10, 10, 15, 10);
                headerSection.addView(progressBar);
            } else {
                // Every other entry sits right of the sibling whose id is h - 1. RelativeLayout
                // resolves such rules by id when it measures, so the anchor may be added later in
                // this downward loop. For plain keys [a, b, c], the view for c (id 2) lies right
                // of the view for b (id 1).
                lInstallLayout = new RelativeLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                lInstallLayout.setMargins(10, 10, 10, 10);
                lInstallLayout.addRule(RelativeLayout.RIGHT_OF, h - 1);
                lInstallLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                textview_head.setLayoutParams(lInstallLayout);
                textview_head.setPadding(15, 10, 10, 10);
                textview_head.setSingleLine(true);

            }

            // Applied to every header view after the colour choices above, so dark gray is what
            // shows unless the download icon is recoloured next.
            textview_head.setTextColor(act.getResources().getColor(R.color.dark_gray));

            // The download icon is enlarged to 24 and coloured from its tag. A tag of "true" gives
            // the download-complete colour, and any other value gives dark gray.
            if (textview_head.getId() == R.id.card_offline_download_icon) {
                setFontSizeToTextView(textview_head, "24.0");
                if (String.valueOf(textview_head.getTag()).equalsIgnoreCase("true")) {
                    textview_head.setTextColor(act.getResources().getColor(R.color.download_complete));
                } else {
                    textview_head.setTextColor(act.getResources().getColor(R.color.dark_gray));
                }
                setSyncImage(head_map, mValueList, textview_head);
            }
            headerSection.addView(textview_head);

        }

        LinearLayout sunConLayout = new LinearLayout(act);
        bodysection = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        sunConLayout.setOrientation(LinearLayout.VERTICAL);
        sunConLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
        sunConLayout.setLayoutParams(bodysection);
        View v_bsep = new View(act);
        ltbodySeperator = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 3);
        ltbodySeperator.setMargins(0, 5, 0, 5);
        v_bsep.setLayoutParams(ltbodySeperator);
        v_bsep.setBackgroundColor(act.getResources().getColor(R.color.disabled_text_color));
        sunConLayout.addView(v_bsep);
        // One params object is shared by every label and value. A width of 0 with weight 1 splits
        // each row into two equal columns.
        label = new LinearLayout.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1f);
        label.setMargins(10, 5, 0, 5);
        final List<String> bodyKeyValueList = new ArrayList<>(body_map.keySet());
        for (int b = bodyKeyValueList.size() - 1; b >= 0; b--) {
            LinearLayout mylinear = new LinearLayout(act);
            mylinear.setId(b);
            lyparams = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 2);
            mylinear.setOrientation(LinearLayout.HORIZONTAL);
            mylinear.setLayoutParams(lyparams);
            TextView label_name = new TextView(act);
            label_name.setText(bodyKeyValueList.get(b));
            label_name.setLayoutParams(label);
            // Extra padding goes on the outer edges of the block. The first row added (highest
            // index) gets 14 on top, the last row (index 0) gets 14 below, and the others get 7
            // and 7. With a single key both tests match and the first one wins, giving 14 on top
            // and 7 below.
            if (b == bodyKeyValueList.size() - 1) {
                label_name.setPadding(15, 14, 0, 7);
            } else if (b == 0) {
                label_name.setPadding(15, 7, 0, 14);
            } else {
                label_name.setPadding(15, 7, 0, 7);
            }
            mylinear.addView(label_name);
            if (mzBrandProps != null && mzBrandProps.getProductModelTextColor() != null) {
                setTextColorToTextViewText(label_name, mzBrandProps.getProductModelTextColor());
            } else {
                setTextColorToTextViewText(label_name, "#95979A");
            }
            if (mzBrandProps != null && mzBrandProps.getProductModelTextSize() != null) {
                setFontSizeToTextView(label_name, mzBrandProps.getProductModelTextSize());
            } else {
                setFontSizeToTextView(label_name, "14.0");
            }
            TextView values = new TextView(act);
            String bodyKeyValue = "";
            if (bodyKeyValueList.get(b) != null) {
                bodyKeyValue = bodyKeyValueList.get(b).toString();
            }
            // A null or blank key shows an empty value. Otherwise the key is used as is for
            // lookup.
            if (!bodyKeyValue.trim().equalsIgnoreCase("")) {
                values.setText(body_map.get(bodyKeyValue));
            } else {
                values.setText("");
            }
            values.setLayoutParams(label);
            if (b == bodyKeyValueList.size() - 1) {
                values.setPadding(0, 14, 15, 7);
            } else if (b == 0) {
                values.setPadding(0, 7, 15, 14);
            } else {
                values.setPadding(0, 7, 15, 7);
            }
            // Values are bold and wrap to at most two lines. The single-line feature cuts them to
            // one line with an ellipsis at the end.
            values.setTypeface(null, Typeface.BOLD);
            values.setMaxLines(2);
            if (AccessControlManager.getInstance().isFeatureIncluded(act, "SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE")) {
                values.setEllipsize(TextUtils.TruncateAt.END);
                values.setMaxLines(1);
            }
            mylinear.addView(values);
            if (mzBrandProps != null && mzBrandProps.getProductModelValueTextColor() != null) {
                setTextColorToTextViewText(values, mzBrandProps.getProductModelValueTextColor());
            } else {
                setTextColorToTextViewText(values, "#5C5E60");
            }
            if (mzBrandProps != null && mzBrandProps.getProductModelValueTextSize() != null) {
                setFontSizeToTextView(values, mzBrandProps.getProductModelValueTextSize());
            } else {
                setFontSizeToTextView(values, "14.0");
            }
            sunConLayout.addView(mylinear);

        }

        // Without a footer the body takes the rounded bottom corners. With a footer, a 3px
        // separator closes the body instead.
        if (footer_map == null) {
            sunConLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
        }

        if (footer_map != null) {
            View footerBarView = new View(act);
            footer_linparam = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 3);
            footer_linparam.setMargins(0, 5, 0, 5);
            footerBarView.setLayoutParams(footer_linparam);
            footerBarView.setBackgroundColor(Color.parseColor("#DDE0E1"));
            sunConLayout.addView(footerBarView);
        }

        // Created even when there is no footer, so the card always has three children; without a
        // footer it stays empty.
        LinearLayout footerLayout = new LinearLayout(act);
        if (footer_map != null) {
            // With the calendar icon hidden, the row is weighted and each symbol and value gets an
            // equal-width column. Otherwise each value takes weight 1 and the row's weightSum is
            // the entry count, so three entries give a weightSum of 3.
            if (AccessControlManager.getInstance().isFeatureIncluded(act, "FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
                footer_linparam = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 2);
            } else {
                footer_linparam = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            }

            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);

            footerLayout.setLayoutParams(footer_linparam);
            if (AccessControlManager.getInstance().isFeatureIncluded(act, "FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
                txtView = new LinearLayout.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
                symlControlLinearLayout = new LinearLayout.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
                txtView.setMargins(10, 5, 0, 5);
                symlControlLinearLayout.setMargins(10, 5, 0, 5);
            } else {
                txtView = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1);
                txtView.setMargins(15, 10, 0, 10);
                symlControlLinearLayout = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                symlControlLinearLayout.setMargins(20, 10, 0, 10);
                // An empty footer leaves weightSum at its default, under which LinearLayout sums
                // the child weights.
                if (footer_map.size() > 0) {
                    footerLayout.setWeightSum(footer_map.size());
                }
            }
            List<String> valuelist = new ArrayList<>(footer_map.keySet());
            TextView txtSpacer = new TextView(act);
            txtSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1));
            final CheckBox myChb = new CheckBox(act);
            innersymConLayout = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            innersymConLayout.gravity = Gravity.RIGHT;
            innersymConLayout.setMargins(20, 10, 0, 10);
            // Fixed id 1234. The tag under check_box_id holds the header's ST No., or Checklist
            // No. when both exist, because that one is written second.
            myChb.setId(Integer.parseInt("1234"));
            if (head_map.containsKey("ST No.")) {
                myChb.setTag(R.string.check_box_id, head_map.get("ST No."));
            }
            if (head_map.containsKey("Checklist No.")) {
                myChb.setTag(R.string.check_box_id, head_map.get("Checklist No."));
            }
            txtView.gravity = Gravity.LEFT;
            myChb.setLayoutParams(innersymConLayout);
            myChb.setGravity(Gravity.RIGHT);
            myChb.setChecked(false);
            // Walks footer keys from last to first. Each visible entry adds a glyph view with id
            // 10 + f, then its value view with id f.
            for (int f = valuelist.size() - 1; f >= 0; f--) {
                final TextView symbol = new TextView(act);
                symbol.setLayoutParams(symlControlLinearLayout);
                // In this mode the symbol first takes the key as its text and gets position-based
                // padding like the body rows. An isChecked key ticks the checkbox.
                if (AccessControlManager.getInstance().isFeatureIncluded(act, "FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
                    symbol.setText(valuelist.get(f));
                    symbol.setPadding(10, 0, 0, 0);
                    if (f == valuelist.size() - 1) {
                        symbol.setPadding(15, 14, 0, 7);
                    } else if (f == 0) {
                        symbol.setPadding(15, 7, 0, 14);
                    } else {
                        symbol.setPadding(15, 7, 0, 7);
                    }
                    if (valuelist.get(f).equalsIgnoreCase("isChecked")) {
                        myChb.setChecked(true);
                    }

                    if (mzBrandProps != null && mzBrandProps.getProductModelValueTextColor() != null) {
                        setTextColorToTextViewText(symbol, mzBrandProps.getProductModelValueTextColor());
                    } else {
                        setTextColorToTextViewText(symbol,"#5C5E60");
                    }
                    if (mzBrandProps != null && mzBrandProps.getCustomerNameTextSize() != null) {
                        setFontSizeToTextView(symbol, mzBrandProps.getCustomerNameTextSize());
                    } else {
                        setFontSizeToTextView(symbol,"14.0");
                    }

                } else {
                    if (mzBrandProps != null && mzBrandProps.getFontImgColor() != null) {
                        setTextColorToTextViewText(symbol, mzBrandProps.getFontImgColor());
                    } else {
                        setTextColorToTextViewText(symbol,"#5C6267");
                    }
                    if (mzBrandProps != null && mzBrandProps.getFontImgSize() != null) {
                        setFontSizeToTextView(symbol, mzBrandProps.getFontImgSize());
                    } else {
                        setFontSizeToTextView(symbol,"15.0");
                    }
                }
                symbol.setGravity(Gravity.CENTER_VERTICAL);
                symbol.setId(10 + f);
                final TextView txtVal = new TextView(act);
                txtVal.setText(footer_map.get(valuelist.get(f)));
                txtVal.setId(f);
                txtVal.setPadding(0, 8, 0, 8);
                txtVal.setLayoutParams(txtView);
                txtVal.setGravity(Gravity.CENTER_VERTICAL);
                txtVal.setSingleLine();
                if (mzBrandProps != null && mzBrandProps.getProductModelValueTextColor() != null) {
                    setTextColorToTextViewText(txtVal, mzBrandProps.getProductModelValueTextColor());
                } else {
                    setTextColorToTextViewText(txtVal,"#5C5E60");
                }
                if (mzBrandProps != null && mzBrandProps.getCustomerNameTextSize() != null) {
                    setFontSizeToTextView(txtVal, mzBrandProps.getCustomerNameTextSize());
                } else {
                    setFontSizeToTextView(txtVal,"14.0");
                }
                // Font and padding are applied in both modes after the mode-specific settings, so
                // this padding replaces the position-based padding set earlier.
                symbol.setTypeface(EntityLock);
                symbol.setPadding(10, 10, 0, 0);
                // Keys containing Amt or Amount show the amount glyph. An entry whose value is
                // "true", as the inbox adapter writes for isChecked, adds no views and only ticks
                // the checkbox. Anything else shows the calendar glyph, and both visible branches
                // replace the symbol's text.
                if (valuelist.get(f) != null && (valuelist.get(f).contains("Amt") || valuelist.get(f).contains("Amount"))) {

                    symbol.setText(act.getResources().getString(R.string.ICON_AMOUNT));
                    footerLayout.addView(symbol);
                    footerLayout.addView(txtVal);
                } else if (valuelist.get(f) != null && footer_map.get(valuelist.get(f)) != null && footer_map.get(valuelist.get(f)).equalsIgnoreCase("true")) {
                    myChb.setChecked(true);

                } else {
                    symbol.setText(act.getResources().getString(R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));
                    footerLayout.addView(symbol);
                    footerLayout.addView(txtVal);

                }

            }

            // A spacer with weight 1 pushes the checkbox to the end of the row, after all entries.
            footerLayout.addView(txtSpacer);
            footerLayout.addView(myChb);
        }

        card_view = new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        card_view.setMargins(15, 7, 15, 7);
        ln.setOrientation(LinearLayout.VERTICAL);
        ln.setLayoutParams(card_view);
        // setBackgroundColor replaces a non-colour background with a plain colour. The rounded
        // drawables and the light body fill set earlier therefore end up as plain white.
        sunConLayout.setBackgroundColor(act.getResources().getColor(R.color.white));
        footerLayout.setBackgroundColor(act.getResources().getColor(R.color.white));
        ln.addView(headerSection);
        ln.addView(sunConLayout);
        ln.addView(footerLayout);
        return ln;
    }

}
