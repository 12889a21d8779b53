/*
 * Holds one branding configuration for the whole process and applies its colors and icon choices
 * to Android views, support action bars, tab rows, toolbars, menu items and text paints. Callers
 * store a Branding object with setBrandingObj, then call the apply methods from their screens.
 * Each apply method reads the stored object through getInstance, checks every nested getter for
 * null, and parses any color string it finds with Color.parseColor before setting it on the given
 * target. When branding data is missing, most methods leave the target unchanged, while the
 * bottom-bar, tab-indicator, theme and back-arrow methods use drawables or themes from app
 * resources instead. The getGradientDrawable and getLayerListDrawable helpers build the rounded
 * and layered backgrounds that the button, search and tab methods share.
 */
package com.selvimex.androidutils.brandingmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvimex.androidutils.R;
import com.selvimex.domain.cxcloudconfig.Branding;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

/**
 * Every color string read from the branding must be accepted by Color.parseColor, such as
 * "#RRGGBB", "#AARRGGBB" or a named color like "red". No method here catches the
 * IllegalArgumentException that a malformed value raises, so the exception reaches whoever called
 * the apply method. Apart from the nav bar color, values are checked only for null, not for empty
 * text.
 */
public class CXBranding {


        /**
         * Created once when the class loads. Because the constructor is private, this is the only
         * instance, so a branding stored through any caller is seen by every other caller. The
         * methods below read it back through getInstance() instead of this; both refer to the same
         * object.
         */
        private static CXBranding ourInstance = new CXBranding();
        /**
         * Stays null until setBrandingObj is called. Every apply method tests it first, so calls
         * made before it is set either do nothing or use the resource fallback.
         */
        private Branding brandingObj;
       /**
        * Only stored and returned here; no method in this class reads it.
        */
       private CXCloudConfigSource cxCloudConfigSource;

    public CXCloudConfigSource getCxCloudConfigSource() {
        return cxCloudConfigSource;
    }

    public void setCxCloudConfigSource(CXCloudConfigSource cxCloudConfigSource) {
        this.cxCloudConfigSource = cxCloudConfigSource;
    }

    private CXBranding() {
            }

       public static CXBranding getInstance() {
            return ourInstance;
            }

        public Branding getBrandingObj() {
        return brandingObj;
    }

        /**
         * Stores the reference as given. Views that were styled earlier keep their colors; only
         * later apply calls see a replaced object or any changes made to it.
         */
        public void setBrandingObj(Branding brandingObj) {
        this.brandingObj = brandingObj;
    }
         /**
          * Sets the theme before coloring the action bar. A theme affects only views inflated
          * after it is set, so callers should run this before the activity's layout is created.
          * For example, with overflow icon name "menu_options_icon_red" the red theme replaces
          * themeRcId, and the nav bar color is then drawn over the action bar that theme supplies.
          */
         public void setAppTheme(AppCompatActivity parent, int themeRcId) {
                setOverFlowMenuIcon(parent, themeRcId);
                 // A whitespace-only navBarColor is treated as absent, as in setActionBarColor,
                 // which also trims before it checks.
                 if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getNavBarColor()!=null&&!CXBranding.getInstance().getBrandingObj().getNavBarColor().trim().isEmpty()){
                     // Parses the stored string, not its trimmed copy. For example, "#FF0000"
                     // becomes the ARGB int 0xFFFF0000, which is opaque red.
                     int colorCode = Color.parseColor(CXBranding.getInstance().getBrandingObj().getNavBarColor());
                     ColorDrawable back = new ColorDrawable(colorCode);

                     // Set background
                     if (parent.getSupportActionBar() != null) {
                         // getSupportActionBar returns null when the activity's theme provides no
                         // action bar. In that case the parsed color is not applied to anything.
                         parent.getSupportActionBar().setBackgroundDrawable(back);
                    }

                 }else {
                            // The resource fallback applies only when the organization-screen
                            // feature is enabled for this activity. Otherwise the action bar keeps
                            // whatever background its theme drew.
                            if (parent.getSupportActionBar() != null && AccessControlManager.getInstance().isFeatureIncluded(parent, "FEATURE_SHOW_ORGANIZATION_SCREEN")){
                                parent.getSupportActionBar().setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.dark_blue_cx));
                                // The stacked background is the row that holds action bar tabs, so
                                // the tab indicator drawable is restored along with the bar color.
                                parent.getSupportActionBar().setStackedBackgroundDrawable(parent.getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
                   }
                     }
         }
    /**
     * The context is not used. The login bgColor is checked only for null, so it must already be a
     * parseable color string.
     */
    public void setLoginBGColor(Context context, View bGBrandLayout) {

            if (bGBrandLayout!=null&& CXBranding.getInstance()!=null&& CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLogin()!=null&&CXBranding.getInstance().getBrandingObj().getLogin().getBgColor()!=null){
                bGBrandLayout.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLogin().getBgColor()));
            }
    }
    /**
     * Colors a custom nav bar view rather than the support action bar. It applies the same
     * trim-and-empty rule as setAppTheme, so both paths agree on when a nav bar color counts as
     * present.
     */
    public void setActionBarColor(Context context, View navbar) {

            if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getNavBarColor()!=null&&!CXBranding.getInstance().getBrandingObj().getNavBarColor().trim().isEmpty() && navbar!=null){
                navbar.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getNavBarColor()));

            }
    }
    /**
     * Each of the three colors is applied on its own, so a branding that sets only the hint color
     * changes only the hint. The background is applied only when its fontColor is also present.
     */
    public void setSearchEditTxtColor(Context context, EditText editText) {

        // The context is required because the background shape converts its corner radius from dp
        // using the display metrics. If the global-search branch is missing, none of the three
        // colors are touched.
        if (editText!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordBGColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordBGColor().getFontColor()!=null){
                // Replaces the field's background with a filled shape that has 1 dp corners. On a
                // density 2.0 screen, for example, that is a 2 px radius.
                editText.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordBGColor().getFontColor(),1));
            }
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor()!=null){
                editText.setHintTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor()));
            }
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordColor().getFontColor()!=null){
                editText.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordColor().getFontColor()));
            }
        }
    }
    /**
     * Gives a plain TextView the same color as the search field's hint, so a label next to the
     * field matches it. The favourite-icon and bottom-bar colors are not involved.
     */
    public void setSearchTxtHintColor(Context context, TextView textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor()));
            }
        }
    }

    /**
     * Sets only the text color. The favourite icon is therefore drawn as text in a TextView, and
     * its selected state is shown by calling this method or the unselected variant.
     */
    public void setFavouriteIconSelectedColor(Context context, TextView textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor()));
            }
        }
    }
    /**
     * Button is a subclass of TextView, and this overload does the same work as the TextView one.
     * The compiler picks it for any argument whose declared type is Button.
     */
    public void setFavouriteIconSelectedColor(Context context, Button textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor()));
            }
        }
    }
    /**
     * Counterpart of the selected-color method; callers switch between the two as the favourite
     * state changes.
     */
    public void setFavouriteIconUnSelectedColor(Context context, TextView textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor()));
            }
        }
    }
    public void setFavouriteIconUnSelectedColor(Context context, Button textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor()));
            }
        }
    }
    /**
     * Each keyword chip gets its own 1 dp rounded shape built from the keyword background color.
     */
    public void setDynamicKeyWordsBGColor(Context context, ViewGroup layDynamicKeyWords) {

        if (layDynamicKeyWords!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor().getFontColor()!=null){
                layDynamicKeyWords.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor().getFontColor(),1));
            }
        }
    }
    /**
     * Same 1 dp shape as the chips, but filled with the layout background color, for the container
     * that holds them.
     */
    public void setDynamicLayoutBGColor(Context context, ViewGroup layDynamicKeyWords) {

        if (layDynamicKeyWords!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor().getFontColor()!=null){
                layDynamicKeyWords.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor().getFontColor(),1));
            }
        }
    }
    /**
     * Reads its color from the dynamic keyword branch, not from the global search keyword color
     * that setSearchEditTxtColor uses.
     */
    public void setDynamicKeyWordsTextColor(Context context, TextView textView) {

        if (textView!=null && context!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor().getFontColor()!=null){
                textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor().getFontColor()));
            }
        }
    }
    /**
     * The title is checked for null only through its fontColor. A branding without actionBarTitle
     * leaves the title in its theme color.
     */
    public void setActionBarTitleColor(Context context, TextView actionBarTitle) {

        if (context!=null && actionBarTitle!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()!=null){
            actionBarTitle.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()));
        }
    }
    public void setActionBarTitleColor(Context context, Button actionBarTitle) {

        if (context!=null && actionBarTitle!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()!=null){
            actionBarTitle.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()));
        }
    }
    /**
     * The back arrow is colored through setTextColor, so this works only for an arrow drawn as
     * text.
     */
    public void setActionBarBackArrowColor(Context context, TextView actionbarBackArrow) {

        if (context!=null && actionbarBackArrow!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow().getFontColor()!=null){
            actionbarBackArrow.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow().getFontColor()));
        }
    }

    public void setActionBarBackArrowColor(Context context, Button actionbarBackArrow) {

        if (context!=null && actionbarBackArrow!=null && CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow()!=null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow().getFontColor()!=null){
            actionbarBackArrow.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrow().getFontColor()));
        }
    }
/**
 * buttonBgColor is a plain string here, not an object with a fontColor, and gives 5 dp corners.
 * The text color is applied independently, so either part may be present without the other.
 */
public void setButtonColor(Context context, TextView tvButton){
    if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getButtonBranding()!=null && tvButton!=null && context!=null){
        if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()!=null){
            tvButton.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),5));
        }
        if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText()!=null&&CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText().getTextColor()!=null){
            tvButton.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
        }
    }
}
    /**
     * Same shape and steps as setButtonColor, but reads the login branch's buttonBranding, so
     * login buttons can be colored differently from other buttons.
     */
    public void setLoginButtonColor(Context context, Button tvButton){
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLogin()!=null&&CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding()!=null && tvButton!=null && context!=null){
            if (CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding().getButtonBgColor()!=null){
                tvButton.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding().getButtonBgColor(),5));
            }
            if (CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding().getButtonText()!=null&&CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding().getButtonText().getTextColor()!=null){
                tvButton.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLogin().getButtonBranding().getButtonText().getTextColor()));
            }
        }
    }
/**
 * Builds a split button: corners {0,4,4,0} round the right side of the name part and {4,0,0,4}
 * round the left side of the icon part, so together they form one pill, while the container gets 3
 * dp on all corners. The context is not null-checked, so it must be non-null whenever a background
 * or left icon color is set.
 */
public void setButtonColor(Context context,ViewGroup llButton,TextView tvButtonNameIcon,TextView tvButtonLeftIcon){
    if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getButtonBranding()!=null){
        if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()!=null){
            if (tvButtonNameIcon!=null){
                tvButtonNameIcon.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),new float[]{0,4,4,0}));
            }

            if (llButton!=null){
                llButton.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),3));
            }
        }
        // The same text color goes to both the name and the left icon, so the two halves read as
        // one button.
        if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText()!=null&&CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText().getTextColor()!=null){
            if (tvButtonNameIcon!=null){
                tvButtonNameIcon.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
            }
            if (tvButtonLeftIcon!=null){
                tvButtonLeftIcon.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
            }
        }
        // The icon background does not depend on buttonBgColor, so the icon half can be colored
        // even when the rest of the button is not.
        if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonLeftIconColor()!=null){
            if (tvButtonLeftIcon!=null){
                tvButtonLeftIcon.setBackground(getGradientDrawable(context,CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonLeftIconColor(),new float[]{4,0,0,4}));
            }
        }
    }
}
    /**
     * Converts the radius from dp to pixels with the screen density. For example, 5 dp at density
     * 3.0 gives 15 px. Each call returns a new drawable, so views styled with it never share a
     * shape object.
     */
    public GradientDrawable getGradientDrawable(Context context,String bgColor,float cornerRadius) {
        GradientDrawable shape = new GradientDrawable();

        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());

        shape.setCornerRadius(pixels);
        shape.setColor(Color.parseColor(bgColor));
        return shape;
    }
    /**
     * Takes four dp radii clockwise from top-left and needs at least four entries. setCornerRadii
     * expects an x/y pair per corner, so each value is written twice to make circular corners. For
     * example, {0,4,4,0} at density 2.0 becomes {0,0,8,8,8,8,0,0}.
     */
    public GradientDrawable getGradientDrawable(Context context,String bgColor,float[] cornerRadius) {


        GradientDrawable shape = new GradientDrawable();
        float topLeftPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius[0], context.getResources().getDisplayMetrics());
        float topRightPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius[1], context.getResources().getDisplayMetrics());
        float bottomRightPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius[2], context.getResources().getDisplayMetrics());
        float bottomLeftPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius[3], context.getResources().getDisplayMetrics());
        shape.setCornerRadii(new float[]{topLeftPixels, topLeftPixels, topRightPixels, topRightPixels, bottomRightPixels, bottomRightPixels,bottomLeftPixels,bottomLeftPixels});
        shape.setColor(Color.parseColor(bgColor));
        return shape;
    }
/**
 * The context is not used and not checked. Only the info text color is read.
 */
public void setInfoIconTextColor(Context context,TextView tvInfo){
    if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getInfoIconTextBranding()!=null && tvInfo!=null){
        if (CXBranding.getInstance().getBrandingObj().getInfoIconTextBranding().getTextColor()!=null){
            tvInfo.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getInfoIconTextBranding().getTextColor()));
        }
    }
}
    /**
     * actionBar is not null-checked, so it must be non-null whenever tabsBGColor is present. The
     * tab title and icon text colors are applied to the given views separately.
     */
    public void setTabColors(Context context,ActionBar actionBar,TextView tvTabTitle,TextView tvTabIcon){
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs()!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor()!=null){
                StateListDrawable states = new StateListDrawable();

                // StateListDrawable uses the first entry whose states match, and the empty state
                // array matches every state. That is why the default color is added last; added
                // first, it would hide the pressed, focused and selected entries. The three active
                // states get separate but identical layered drawables.
                states.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                states.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                states.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                // Default state
                states.addState(new int[]{}, new ColorDrawable(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));
                actionBar.setStackedBackgroundDrawable(states);
                }
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor().getFontColor()!=null && tvTabTitle!=null){
                tvTabTitle.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor().getFontColor()));
            }
            // The icon color is applied only when tabsTitleColor is also present. A branding with
            // an icon color but no title color therefore leaves the icon unchanged.
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor().getFontColor()!=null && tvTabIcon!=null){
                tvTabIcon.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor().getFontColor()));
            }
        }
    }
    /**
     * The resource fallback runs only when the whole bottomBarColors branch is missing. If the
     * branch exists but a field is null, that part keeps its current look.
     */
    public void setBottomBarColor(Context context, Button btExamComptFooter) {
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors()!=null && btExamComptFooter!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()!=null){
                btExamComptFooter.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()!=null){
                btExamComptFooter.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()));
            }
        }else if (btExamComptFooter!=null){
            // The context is used only on this fallback path, where it loads the default selector
            // and text color from resources.
            btExamComptFooter.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));
            btExamComptFooter.setTextColor(context.getResources().getColor(R.color.bottom_bar_items_color));
        }
    }
    /**
     * Same logic as the Button overload. Text color applies here because the bottom bar is a
     * TextView.
     */
    public void setBottomBarColor(Context context, TextView bottomBarLayout) {
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors()!=null && bottomBarLayout!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()!=null){
                bottomBarLayout.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()!=null){
                bottomBarLayout.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()));
            }
        }else if (bottomBarLayout!=null){
            bottomBarLayout.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));
            bottomBarLayout.setTextColor(context.getResources().getColor(R.color.bottom_bar_items_color));
        }
    }
    /**
     * For a bar that is not a TextView, only the background is branded, and the fallback restores
     * only the selector drawable.
     */
    public void setBottomBarColor(Context context, View bottomBarLayout) {
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors()!=null && bottomBarLayout!=null){
            if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()!=null){
                bottomBarLayout.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }
        }else if (bottomBarLayout!=null){
            bottomBarLayout.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));
        }
    }

    /**
     * Returns a single shape, not a layer list: a fill with a stroke on all four sides. Width and
     * radius are raw pixels with no dp conversion, so the width of 10 used by the tab indicator is
     * 10 px at every density.
     */
    public GradientDrawable getLayerListDrawable(String bgColor,String borderColor,int width,float cornerRadius) {
        GradientDrawable shape = new GradientDrawable();

        shape.setColor(Color.parseColor(bgColor));
        shape.setStroke(width,Color.parseColor(borderColor));
        shape.setCornerRadius(cornerRadius);
        return shape;
    }
    /**
     * Loads the tab layer-list resource and recolors two layers found by ID. The casts require
     * both layers to be shape drawables. borderColor fills the bottom-line layer and bgColor fills
     * the tab background layer.
     */
    public LayerDrawable getLayerListDrawable(Context context, String bgColor, String borderColor) {

        LayerDrawable layers = (LayerDrawable) context.getResources().getDrawable(R.drawable.tabs_bg_color_with_bottom_line);
        GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.item_bottom_line_stroke);
        shape.setColor(Color.parseColor(borderColor));
        shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.item_tab_background);
        shape.setColor(Color.parseColor(bgColor));

        return layers;
    }
    /**
     * Styles the tab's custom view, so the tab must have one set. Missing tab branding or a
     * missing background color both fall back to the default indicator drawable, so the tab always
     * gets some background when context and tab are non-null.
     */
    public void setTabIndicatorColor(Context context,ActionBar.Tab tab){
        if (context!=null&&tab!=null){
            if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs()!=null){
                if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor()!=null){
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    states.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    states.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(context,CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    states.addState(new int[]{}, new ColorDrawable(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));

                    tab.getCustomView().setBackground(states);
                }else {
                    tab.getCustomView().setBackground(context.getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
                }
            }else {
                tab.getCustomView().setBackground(context.getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
            }

        }
    }
    /**
     * Unlike the one-view overload, this builds the stroked single shape with a 10 px border and
     * square corners, and sets it on the action bar's tab row. The tab is only checked for null,
     * and actionBar must be non-null.
     */
    public void setTabIndicatorColor(Context context,ActionBar.Tab tab,ActionBar actionBar){
        if (context!=null&&tab!=null){
            if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs()!=null){
                if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor()!=null){
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(),10,0.0f));
                    states.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(),10,0.0f));
                    states.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(),10,0.0f));
                    states.addState(new int[]{}, new ColorDrawable(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));
                    actionBar.setStackedBackgroundDrawable(states);
                }else {
                    actionBar.setStackedBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
                }
            }else {
                actionBar.setStackedBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
            }

        }
    }

    /**
     * The name is matched after toLowerCase, so "Menu_Options_Icon_RED" selects the red icon. Any
     * other non-null name gets the standard icon. A missing name leaves the toolbar's icon as it
     * is.
     */
    public void setOverFlowMenuIcon(Context context,Toolbar toolbar){
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName()!=null && toolbar!=null){
            switch (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()){
                case "menu_options_icon_red":
                    toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_red));
                    break;
                case "menu_options_icon_blue":
                    toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_blue));
                    break;
                    default:
                        toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon));
                        break;
            }
        }
    }
    /**
     * Uses the same name-to-drawable mapping as the Toolbar overload, but sets it as the menu
     * item's icon.
     */
    public void setOverFlowMenuIcon(Context context,MenuItem menuItem){
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName()!=null && menuItem!=null){
            switch (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()){
                case "menu_options_icon_red":
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_red));
                    break;
                case "menu_options_icon_blue":
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_blue));
                    break;
                default:
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon));
                    break;
            }
        }
    }
    /**
     * Only the red and blue names replace the caller's theme. Unlike the icon overloads, missing
     * branding still applies themeRcId, so any non-null context always gets a theme.
     */
    public void setOverFlowMenuIcon(Context context,int themeRcId){
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName()!=null && context!=null){
            switch (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()){
                case "menu_options_icon_red":
                    context.setTheme(R.style.BlueActionBarThemeRed);
                    break;
                case "menu_options_icon_blue":
                    context.setTheme(R.style.BlueActionBarThemeBlue);
                    break;
                default:
                    context.setTheme(themeRcId);
                    break;
            }
        }else if (context!=null){
            context.setTheme(themeRcId);
        }
    }
    public Drawable getActionBarLeftIcon(Context context){
        // Loaded before the null check, so context must be non-null. Every branch below reassigns
        // it whenever context is non-null.
        Drawable drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon()!=null&&CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon().getIconDrawableName()!=null && context!=null){
            // Only the name "backarrow_circle", in any letter case, keeps the plain circle. The
            // dark blue name, any unknown name and missing branding all give the dark blue arrow,
            // so dark blue is the effective default.
            switch (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon().getIconDrawableName().toLowerCase()){
                case "backarrow_circle_dark_blue":
                     drawable = context.getResources().getDrawable(R.drawable.backarrow_circle_dark_blue);
                    break;
                case "backarrow_circle":
                     drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);
                    break;
                default:
                     drawable = context.getResources().getDrawable(R.drawable.backarrow_circle_dark_blue);
                    break;
            }
        }else if (context!=null){
            drawable = context.getResources().getDrawable(R.drawable.backarrow_circle_dark_blue);
        }
       return drawable;
    }

    /**
     * Stored and returned only; nothing in this class parses or reads it.
     */
    public String screenDataJson;

    public String getScreenDataJson() {
        return screenDataJson;
    }

    public void setScreenDataJson(String screenDataJson) {
        this.screenDataJson = screenDataJson;
    }

    public void setLeftNavHeaderBGColor(Context context, ViewGroup llNavHeader) {
        // Header background and header text each have their own method, so each is applied or
        // skipped on its own.
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null && CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getLeftNavHeaderItemBGColor()!=null && context!=null && llNavHeader!=null){
            llNavHeader.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getLeftNavHeaderItemBGColor()));
        }
    }
    public void setLeftNavHeaderTextColor(Context context, TextView tvNavHeaderName) {
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null && CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getTextColor()!=null && context!=null && tvNavHeaderName!=null){
            tvNavHeaderName.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getTextColor()));
        }
    }
    public void setLeftNavItemSelectedTextColor(Context context, TextView tvNavHeaderName) {
        // Sets a fixed selected color. To have the color follow the item's state, use
        // setLeftNavItemTextColorSelctor.
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null && CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor()!=null && context!=null && tvNavHeaderName!=null){
            tvNavHeaderName.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor()));
        }
    }
    public void leftNavIconSelectedColor(Context context, TextView textView) {
        // Applies the selected icon color directly; this class has no matching unselected icon
        // method.
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null && CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavIcon()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavIcon().getLeftNavIconSelectedColor()!=null && context!=null && textView!=null){
            textView.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavIcon().getLeftNavIconSelectedColor()));
        }
    }
    public void leftNavItemSelectedBGColor(Context context, ViewGroup lvLeftNavItem){
        // Sets a fixed selected background color, unlike leftNavItemBGColorSelector, which builds
        // a state-dependent background.
        if (CXBranding.getInstance().getBrandingObj()!=null&&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor()!=null &&
                context!=null && lvLeftNavItem!=null){
            lvLeftNavItem.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor()));
        }
    }
    public void leftNavItemBGColorSelector(Context context, ViewGroup lvLeftNavItem){
        // Both the normal and selected colors must be present; if either is missing, the item's
        // background is left unchanged.
        if (CXBranding.getInstance().getBrandingObj()!=null&&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemBGColor()!=null &&

                context!=null && lvLeftNavItem!=null){
            // The item color is passed first and the selected color second. Both are parsed before
            // the call, so a malformed value throws before the selector is built.
            lvLeftNavItem.setBackground(
                    MZSelector.getInstance().getBackgroundSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemBGColor()),Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor())));
        }
    }
    public void setLeftNavItemTextColorSelctor(Context context, TextView lvLeftNavItem){
        // Needs both the normal text color and the selected text color, passed in that order, to
        // build a color selector.
        if (CXBranding.getInstance().getBrandingObj()!=null&&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor()!=null &&

                context!=null && lvLeftNavItem!=null){
            lvLeftNavItem.setTextColor(
                    MZSelector.getInstance().textSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()),Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor())));
        }
    }
    public void setLeftNavItemTextColor(Context context, TextView lvLeftNavItem){
        if (CXBranding.getInstance().getBrandingObj()!=null&&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()!=null &&

                context!=null && lvLeftNavItem!=null){
            // Sets one fixed text color regardless of state.
            lvLeftNavItem.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()));
        }
    }
    public void setLeftNavItemTextColor(Context context, TextPaint lvLeftNavItem){
        if (CXBranding.getInstance().getBrandingObj()!=null&&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null &&
                CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()!=null &&

                context!=null && lvLeftNavItem!=null){
            // For text drawn by hand with a TextPaint. The new color shows up only in text drawn
            // with this paint after the call.
            lvLeftNavItem.setColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()));
        }
    }
    public void setLeftNavBGColor(Context context, ViewGroup flleftNav) {
        if (CXBranding.getInstance().getBrandingObj()!=null&&CXBranding.getInstance().getBrandingObj().getLeftNavBranding()!=null && CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavBGColor()!=null && context!=null && flleftNav!=null){
            // Fills the whole left navigation container with one solid color. Item and header
            // colors set by the other methods draw on top of it.
            flleftNav.setBackgroundColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getLeftNavBranding().getLeftNavBGColor()));
        }
    }
}
