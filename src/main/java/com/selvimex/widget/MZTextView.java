/*
 * Builds TextViews and a mandatory-field marker row, styled from brand properties fetched once per
 * instance through WidgetSpecs. The seven-argument getTextView does the work: it sets id and text,
 * picks a typeface, picks a colour from the enabled flag, and applies any size of at least 1. The
 * shorter overloads fill in size, colour and font family from the brand label settings. Most of
 * them return null when the brand label size or colour is missing or empty. getManditoryTextView
 * lays two such views, a star and a required label, side by side in a horizontal LinearLayout.
 */
package com.selvimex.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZTextView
{

    /**
     * The shorter overloads and getManditoryTextView check this for null before reading brand
     * values.
     */
    MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
    Typeface typeFace = null;

    public MZTextView (AppCompatActivity activity)
    {
        // Loaded once per instance; getTextView uses this asset typeface when no font family is chosen.
        mzWidgetsBrandProperties = WidgetSpecs.getInstance ().getWidgetBrandProperties (activity);
        
        // The seven-argument getTextView sets this asset typeface on every view first and keeps it
        // only when no font family is applied afterwards. The mandatory row sets it again on both
        // of its views.
        typeFace = Typeface.createFromAsset (activity.getAssets (), "fonts/ccmize.ttf");
    }

    /**
     *
     * @param context Context of the TextView
     * @param id TextView id
     * @param text TextView text to be displayed.
     * @param txtSize TextView text size.
     * @param txtColor TextView text color.
     * @param isEnabled : Whether to show the text in the enabled or the disabled color
     * @return text view after binding all the properties.
     */
    public View getTextView (AppCompatActivity context, String id, String text, float txtSize, int txtColor, String crrFontFamily, boolean isEnabled)
    {
        // Returned as null when context is null.
        View txtVW = null;
        if (context != null)
        {
            txtVW = new TextView(context);
            // Id strings must parse as decimal integers, or Integer.parseInt throws
            // NumberFormatException.
            if (id != null)
                ((TextView) txtVW).setId(Integer.parseInt(id));

            if (text != null)
                ((TextView) txtVW).setText(text);
            
            ((TextView)txtVW).setTypeface (typeFace);

            // A non-null crrFontFamily replaces the asset typeface. With null, the brand label
            // family replaces it only if that family is set. For example, "serif" gives
            // Typeface.create("serif", NORMAL).
            if (crrFontFamily == null)
            {
                if (mzWidgetsBrandProperties.getTxt_label_fontfamily () != null && !mzWidgetsBrandProperties.getTxt_label_fontfamily ().equals (""))
                    ((TextView) txtVW).setTypeface(Typeface.create(mzWidgetsBrandProperties.getTxt_label_fontfamily (), Typeface.NORMAL));
            }
            else
            {
                    ((TextView) txtVW).setTypeface(Typeface.create(crrFontFamily, Typeface.NORMAL));
            }
            
            // Enabled views use the txtColor argument. Disabled views use the brand disabled label
            // colour when it is set, and otherwise keep the TextView default colour. The view's
            // own enabled state is never changed here.
            if(isEnabled)
                ((TextView) txtVW).setTextColor(txtColor);
            else if (mzWidgetsBrandProperties.getTxt_label_color_is_enabled () != null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled ().equals (""))
            {
                ((TextView) txtVW).setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled ()));
            }
            
            // Sizes below 1, including 0, keep the default text size. For example, 14f sets 14sp
            // while 0.5f is ignored.
            if(txtSize >= 1)
                ((TextView) txtVW).setTextSize(txtSize);

        }
        // Without a font family, the asset typeface set above is kept.
        return txtVW;
    }

    /**
     * Takes the brand label size and colour, converted by WidgetSpecs, plus the brand label font
     * family, with enabled styling. Returns null when the brand properties are null or either
     * label value is missing or empty.
     */
    public View getTextView (AppCompatActivity context, String id, String text)
    {
        if (mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_size () != null && !mzWidgetsBrandProperties.getTxt_label_size ().equals ("")
                && mzWidgetsBrandProperties.getTxt_label_color () != null && !mzWidgetsBrandProperties.getTxt_label_color ().equals (""))
            return getTextView (context, id, text, WidgetSpecs.getInstance ().getSizeInFloat (mzWidgetsBrandProperties.getTxt_label_size ()), WidgetSpecs.getInstance ().getColorInInt (mzWidgetsBrandProperties.getTxt_label_color ()), mzWidgetsBrandProperties.getTxt_label_fontfamily (), true);
        else
            return null;
    }
    
    

    /**
     * Same as the seven-argument version, with enabled styling.
     */
    public View getTextView (AppCompatActivity context, String id, String text, float txtSize, int txtColor, String crrFontFamily)
    {
        return getTextView (context, id, text, txtSize, txtColor, crrFontFamily, true);
    }

    /**
     * The caller supplies the size, and colour and font family come from the brand label settings.
     * The brand label size must still be set for a view to be returned, though its value is not
     * used.
     */
    public View getTextView (AppCompatActivity context, String id, String text, float txtSize)
    {
        if (mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_size () != null && !mzWidgetsBrandProperties.getTxt_label_size ().equals ("")
            && mzWidgetsBrandProperties.getTxt_label_color () != null && !mzWidgetsBrandProperties.getTxt_label_color ().equals (""))
            return getTextView (context, id, text, txtSize, WidgetSpecs.getInstance ().getColorInInt (mzWidgetsBrandProperties.getTxt_label_color ()), mzWidgetsBrandProperties.getTxt_label_fontfamily (), true);
        else
            return null;
    }
    
    /**
     * Uses the caller's size and colour with the brand label font family. Returns null unless text
     * and id are non-null, txtSize is at least 1, and the brand label size and colour are both
     * set.
     */
    public View getTextView (AppCompatActivity context, String id, String text, float txtSize, int txtColor)
    {
        if (mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_size () != null && !mzWidgetsBrandProperties.getTxt_label_size ().equals ("")
            && mzWidgetsBrandProperties.getTxt_label_color () != null && !mzWidgetsBrandProperties.getTxt_label_color ().equals 
                ("") && text != null && id != null && txtSize >= 1)
            return getTextView (context, id, text, txtSize, txtColor, mzWidgetsBrandProperties.getTxt_label_fontfamily (), true);
        else
            return null;
    }
    
    /**
     * Like the three-argument overload, but passes isEnabled through, so false switches to the
     * brand disabled label colour.
     */
    public View getTextView (AppCompatActivity context, String id, String text, boolean isEnabled)
    {
        if (mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_size () != null && !mzWidgetsBrandProperties.getTxt_label_size ().equals ("")
                && mzWidgetsBrandProperties.getTxt_label_color () != null && !mzWidgetsBrandProperties.getTxt_label_color ().equals (""))
            return getTextView (context, id, text, WidgetSpecs.getInstance ().getSizeInFloat (mzWidgetsBrandProperties.getTxt_label_size ()), WidgetSpecs.getInstance ().getColorInInt (mzWidgetsBrandProperties.getTxt_label_color ()), mzWidgetsBrandProperties.getTxt_label_fontfamily (), isEnabled);
        else
            return null;
    }

    /**
     * Returns a full-width horizontal row holding a star and a required label in the brand
     * mandatory colour and size. When either brand value is missing or empty, the row is returned
     * with no children; a null context gives null.
     */
    public View getManditoryTextView (AppCompatActivity context)
    {
        View txtVw = null;
        if (context != null)
        {
            new MZTextView (context);

            // Weight 1 lets the row share leftover space in a parent LinearLayout; the 15 pixel
            // margins sit above and below it.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout linearLayout = new LinearLayout (context);
            ll.setMargins (0, 15, 0, 15);

            linearLayout.setLayoutParams (ll);
            linearLayout.setOrientation (LinearLayout.HORIZONTAL);

            String txtMandatoryColer = null;
            String txtMandatorySize = null;

            if (mzWidgetsBrandProperties != null)
            {
                if(mzWidgetsBrandProperties.getTxt_mandatory_color () != null && !mzWidgetsBrandProperties.getTxt_mandatory_color ().equals (""))
                    txtMandatoryColer = mzWidgetsBrandProperties.getTxt_mandatory_color ();

                if(mzWidgetsBrandProperties.getTxt_mandatory_size () != null && !mzWidgetsBrandProperties.getTxt_mandatory_size ().equals (""))
                    txtMandatorySize = mzWidgetsBrandProperties.getTxt_mandatory_size ();
            }

            // Both values stay null unless the brand sets them, so the row is filled only when
            // colour and size are both present.
            if(txtMandatoryColer != null && txtMandatorySize != null)
            {
                // Fixed ids 1400 and 1401 repeat on every call, so several mandatory rows on one
                // screen share ids.
                TextView txtView = (TextView) getTextView (context, "1400", context.getString (R.string.STAR), WidgetSpecs.getInstance ().getSizeInFloat (txtMandatorySize), WidgetSpecs.getInstance ().getColorInInt (txtMandatoryColer ), mzWidgetsBrandProperties.getTxt_label_fontfamily ());

                // The star takes weight 1 with right gravity, so it fills the spare width and sits
                // against the required label that follows. The 5 pixel right margin separates the
                // two.
                LinearLayout.LayoutParams hrzLLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                hrzLLp.setMargins (0, 0, 5, 0);

                txtView.setLayoutParams (hrzLLp);
                txtView.setGravity (Gravity.RIGHT);
                // Resetting the asset typeface here overrides any font family that getTextView
                // applied.
                txtView.setTypeface (typeFace);
                linearLayout.addView (txtView);

                TextView txtView2 = (TextView) getTextView (context, "1401", context.getString (R.string.REQUIRED), WidgetSpecs.getInstance ().getSizeInFloat (txtMandatorySize), WidgetSpecs.getInstance ().getColorInInt (txtMandatoryColer), mzWidgetsBrandProperties.getTxt_label_fontfamily ());
                txtView2.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtView2.setTypeface (typeFace);

                linearLayout.addView (txtView2);

                txtVw = linearLayout;
            }
            else
            {
                txtVw = linearLayout;
            }


        }
        return txtVw;
    }
}
