/*
 * Applies one shared, statically held style description to Android views: title and value text
 * colors and sizes, and icon glyphs with their color, size and typeface, looked up by fixed keys
 * in an icon map. Callers must assign componentStyle before calling a load method; while it is
 * null every method returns without touching any view. Each call reads the style afresh, so
 * reassigning the field affects only views loaded afterward. Colors and sizes are stored as
 * strings and parsed on every use, so a malformed entry throws partway through a method and leaves
 * the views styled before it already changed. Some methods skip null views, while others
 * dereference a view whenever its matching style entry exists.
 */
package com.selvimex.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvimex.style.ComponentStyle;

/**
 * Holds no instance state; every member is static, so all callers share one style field and one
 * font field.
 */
public class MZStyleUtils {
    /**
     * Starts as the platform default typeface. Each load method that sets a typeface takes its own
     * customFont parameter, which shadows this field inside the method, so icon views get whatever
     * typeface the caller passes.
     */
    public static Typeface customFont = Typeface.DEFAULT;
    /**
     * Null until a caller assigns a style; every method below checks it first and does nothing
     * while it is null. Because it is static, one assignment applies to all later calls from any
     * screen.
     */
    public static ComponentStyle componentStyle = null;
    /**
     * Styles a labeled text-entry field: the title from the title entry, the value from the value
     * entry, and the required marker from the "requiredIcon" icon entry, whose glyph string
     * becomes the marker's text. An argument typed as EditText resolves to this overload rather
     * than the TextView one, and both do the same work. A null view is skipped.
     */
    public static void loadTitleValueStyle(EditText txtSmallValue, TextView txtSmallTitle, Typeface customFont, TextView tvCGTRequired) {

        if(componentStyle != null) {
            if(componentStyle.getTitle() != null) {
                if(txtSmallTitle != null) {
                    // Color.parseColor turns a string such as "#FF0000" into an opaque red color
                    // int; an unrecognized string throws and aborts the rest of the method.
                    txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    // setTextSize(float) reads the number in scaled pixels, so a size string "14"
                    // becomes 14f and text 14sp tall that follows the user's font scale. A
                    // non-numeric size throws NumberFormatException after the color has already
                    // been applied.
                    txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }

            if(componentStyle.getValue() != null) {
                if(txtSmallValue != null) {
                    txtSmallValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    txtSmallValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }

            if(componentStyle != null && componentStyle.getIcons() != null) {
                // The marker is styled only when the map has an entry under exactly the key
                // "requiredIcon"; otherwise it keeps its existing text and look.
                if (componentStyle.getIcons().get("requiredIcon") != null) {
                    if(tvCGTRequired != null) {
                        tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                        tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                        // The icon entry supplies the marker's text, so the configured glyph
                        // replaces any text the layout set.
                        tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                        // The glyph is drawn in the typeface passed in, not the static customFont
                        // field.
                        tvCGTRequired.setTypeface(customFont);
                    }
                }
            }
        }
    }

    /**
     * RatingBar variant. The rating bar is never styled; only the title and the required marker
     * change. As in the EditText variant, a style without an icon map skips the required
     * marker.
     */
    public static void loadTitleValueStyle(RatingBar txtSmallValue, TextView txtSmallTitle, Typeface customFont, TextView tvCGTRequired) {

        if(componentStyle != null) {
            if(componentStyle.getTitle() != null) {
                if(txtSmallTitle != null) {
                    txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }

            // Checking the map for null before calling get lets a style without icons skip the
            // marker instead of throwing.
            if (componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
                if(tvCGTRequired != null) {
                    tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                    tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                    tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                    tvCGTRequired.setTypeface(customFont);
                }
            }
        }
    }

    /**
     * Same steps as the EditText overload, for a value view that is only displayed; any TextView
     * argument not statically typed as EditText lands here.
     */
    public static void loadTitleValueStyle(TextView txtSmallValue, TextView txtSmallTitle, Typeface customFont, TextView tvCGTRequired) {

        if(componentStyle != null) {
            if(componentStyle.getTitle() != null) {
                if(txtSmallTitle != null) {
                    txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }

            if(componentStyle.getValue() != null) {
                if(txtSmallValue != null) {
                    txtSmallValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    txtSmallValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }

            if(componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
                if(tvCGTRequired != null){
                    tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                    tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                    tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                    tvCGTRequired.setTypeface(customFont);
                }
            }
        }
    }

    /**
     * Title-only variant with no value view. Like the RatingBar variant, it skips the required
     * marker when the style has no icon map.
     */
    public static void loadTitleValueStyle(TextView txtSmallTitle, Typeface customFont, TextView tvCGTRequired) {

        if(componentStyle != null) {
            if(componentStyle.getTitle() != null) {
                if(txtSmallTitle != null) {
                    txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }

            if (componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
                if(tvCGTRequired != null) {
                    tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                    tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                    tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                    tvCGTRequired.setTypeface(customFont);
                }
            }
        }
    }

    /**
     * Styles a catalog picker row: the required marker, a catalog icon from the "catalogIcon"
     * entry, and the title. The value entry is never read here. Each block rechecks componentStyle
     * and the icon map on its own, so a style that has only a title still styles the title.
     */
    public static void loadCatalogStyle(TextView tvCGTRequired, TextView txtSmallTitle, TextView mtvCatalogIcon, Typeface customFont) {

        // The size() > 0 test lets an empty icon map skip the block before any key lookup.
        if(componentStyle != null && componentStyle.getIcons() != null &&
                componentStyle.getIcons().size() > 0 &&  componentStyle.getIcons().get("requiredIcon") != null) {
            if(tvCGTRequired != null) {
                tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
                tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
                tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
                tvCGTRequired.setTypeface(customFont);
            }
        }

        if(componentStyle != null && componentStyle.getIcons() != null &&
                componentStyle.getIcons().size() > 0 &&  componentStyle.getIcons().get("catalogIcon") != null) {
            if(mtvCatalogIcon != null) {
                mtvCatalogIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("catalogIcon").getIconColor()));
                mtvCatalogIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("catalogIcon").getFontSize()));
                // The typeface is set before the text here, the reverse of the marker block;
                // TextView keeps both either way.
                mtvCatalogIcon.setTypeface(customFont);
                mtvCatalogIcon.setText(componentStyle.getIcons().get("catalogIcon").getIcon());
            }
        }

        // Title styling runs after both icon blocks, so a parse failure in an icon entry leaves
        // the title unstyled.
        if(componentStyle != null && componentStyle.getTitle() != null) {
            if(txtSmallTitle != null) {
                txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }
        }
    }

    /**
     * Styles a lookup field: the marker, the title, the editable lookup text from the value entry,
     * and the lookup icon from "lookUpIcon". No view is null-checked, so each view passed must be
     * non-null whenever its entry exists, or a NullPointerException follows.
     */
    public static void loadLookUpStytle(TextView tvCGTRequired, TextView txtSmallTitle,
                                        EditText etLookUp, TextView tvLookUpIcon, Typeface customFont) {
        if(componentStyle != null && componentStyle.getIcons() != null &&
                componentStyle.getIcons().get("requiredIcon") != null) {
            tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            tvCGTRequired.setTypeface(customFont);
        }
        if(componentStyle != null && componentStyle.getTitle() != null) {
            txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }

        // The editable lookup text takes the value entry, the same entry the other methods apply
        // to value views.
        if(componentStyle != null && componentStyle.getValue() != null) {
            etLookUp.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            etLookUp.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }

        // A missing "lookUpIcon" key leaves the icon view as the layout defined it; the other
        // blocks still run.
        if(componentStyle != null && componentStyle.getIcons() != null &&
                componentStyle.getIcons().get("lookUpIcon") != null) {
            tvLookUpIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("lookUpIcon").getIconColor()));
            tvLookUpIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("lookUpIcon").getFontSize()));
            tvLookUpIcon.setTypeface(customFont);
            tvLookUpIcon.setText(componentStyle.getIcons().get("lookUpIcon").getIcon());
        }
    }



    /**
     * Every view must be non-null when its style entry exists. A style without an icon map skips
     * both icon blocks.
     */
    public static void loadDateStyle(TextView txtSmallTitle, TextView txtSmallValue, TextView mtvDateIcon,
                                     TextView tvCGTRequired, Typeface customFont) {

        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
            tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            tvCGTRequired.setTypeface(customFont);
        }
        // The "dateIcon" entry drives the icon view independently of "requiredIcon"; either key
        // may be present without the other.
        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("dateIcon") != null) {
            mtvDateIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("dateIcon").getIconColor()));
            mtvDateIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("dateIcon").getFontSize()));
            mtvDateIcon.setText(componentStyle.getIcons().get("dateIcon").getIcon());
            mtvDateIcon.setTypeface(customFont);
        }
        if(componentStyle != null && componentStyle.getTitle() != null) {
            txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }
        // The value entry is applied last, after the title, so a bad title string stops the method
        // before the value view changes.
        if(componentStyle != null && componentStyle.getValue() != null) {
            txtSmallValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            txtSmallValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
    }

    /**
     * Styles a checkbox's label text with the value entry. The condition also requires a title
     * entry, so a style with a value but no title leaves the checkbox untouched, and the title
     * entry itself is never applied. The checkbox must be non-null once both entries exist.
     */
    public static void loadCheckBoxStyle(CheckBox chkBoxViewCheckBox) {

        if(componentStyle != null && componentStyle.getTitle() != null && componentStyle.getValue() != null) {
            chkBoxViewCheckBox.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            chkBoxViewCheckBox.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
    }

    /**
     * The title, value and icon blocks are each skipped when their entries are missing, including
     * a missing icon map. Both address lines always receive the same value color and size.
     */
    public static void loadAddressStyle(TextView lblTitleBillingIntro, TextView tvBillingAddressLine1,
                                        TextView tvBillingAddressLine2, TextView mtvPhoneIcon,
                                        TextView mtvEmailIcon, Typeface customFont) {
        // This outer check alone guards the title and value blocks; the two icon blocks repeat it
        // inside.
        if(componentStyle != null) {
            if(componentStyle.getTitle() != null) {
                lblTitleBillingIntro.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                lblTitleBillingIntro.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
            }
            if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("phoneIcon") != null) {
                mtvPhoneIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("phoneIcon").getIconColor()));
                mtvPhoneIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("phoneIcon").getFontSize()));
                mtvPhoneIcon.setTypeface(customFont);
                mtvPhoneIcon.setText(componentStyle.getIcons().get("phoneIcon").getIcon());
            }
            if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("emailIcon") != null) {
                mtvEmailIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("emailIcon").getIconColor()));
                mtvEmailIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("emailIcon").getFontSize()));
                mtvEmailIcon.setTypeface(customFont);
                mtvEmailIcon.setText(componentStyle.getIcons().get("emailIcon").getIcon());
            }
            // Both address lines parse the same two strings, so a bad value entry throws while
            // styling the first line and leaves the second unchanged.
            if(componentStyle.getValue() != null) {
                tvBillingAddressLine1.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                tvBillingAddressLine1.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                tvBillingAddressLine2.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                tvBillingAddressLine2.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            }
        }
    }

    /**
     * This applies the lookup styling and then the address styling to one set of views. Every view
     * must be non-null for any entry that is present.
     */
    public static void loadContactStytle(TextView tvCGTRequired, TextView txtSmallTitle,
                                         EditText etLookUp, TextView tvLookUpIcon, TextView tvBillingAddressLine1,
                                         TextView tvBillingAddressLine2, TextView mtvPhoneIcon, TextView mtvEmailIcon,
                                         Typeface customFont) {
        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("requiredIcon") != null) {
            tvCGTRequired.setTextColor(Color.parseColor(componentStyle.getIcons().get("requiredIcon").getIconColor()));
            tvCGTRequired.setTextSize(Float.parseFloat(componentStyle.getIcons().get("requiredIcon").getFontSize()));
            tvCGTRequired.setText(componentStyle.getIcons().get("requiredIcon").getIcon());
            tvCGTRequired.setTypeface(customFont);
        }
        if(componentStyle != null && componentStyle.getTitle() != null) {
            txtSmallTitle.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
            txtSmallTitle.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
        }

        if(componentStyle != null && componentStyle.getValue() != null) {
            etLookUp.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            etLookUp.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }

        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("lookUpIcon") != null) {
            tvLookUpIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("lookUpIcon").getIconColor()));
            tvLookUpIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("lookUpIcon").getFontSize()));
            tvLookUpIcon.setTypeface(customFont);
            tvLookUpIcon.setText(componentStyle.getIcons().get("lookUpIcon").getIcon());
        }
        // Phone and email icons, like the lookup icon, get their typeface before their text and
        // are each skipped by key on their own.
        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("phoneIcon") != null) {
            mtvPhoneIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("phoneIcon").getIconColor()));
            mtvPhoneIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("phoneIcon").getFontSize()));
            mtvPhoneIcon.setTypeface(customFont);
            mtvPhoneIcon.setText(componentStyle.getIcons().get("phoneIcon").getIcon());
        }
        if(componentStyle != null && componentStyle.getIcons() != null && componentStyle.getIcons().get("emailIcon") != null) {
            mtvEmailIcon.setTextColor(Color.parseColor(componentStyle.getIcons().get("emailIcon").getIconColor()));
            mtvEmailIcon.setTextSize(Float.parseFloat(componentStyle.getIcons().get("emailIcon").getFontSize()));
            mtvEmailIcon.setTypeface(customFont);
            mtvEmailIcon.setText(componentStyle.getIcons().get("emailIcon").getIcon());
        }
        // The value entry has already gone to the lookup text, so the lookup text and both address
        // lines end with one color and size.
        if(componentStyle != null && componentStyle.getValue() != null) {
            tvBillingAddressLine1.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            tvBillingAddressLine1.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
            tvBillingAddressLine2.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
            tvBillingAddressLine2.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
        }
    }


    /**
     * Styles a discount or tax editor: four views (the discount value text and three edit texts)
     * take the value entry, and eight labels take the title entry. Each view is null-checked, so
     * null can be passed for any of them and that view is skipped.
     */
    public static void loadDiscountTaxStyle(TextView txtDiscountValue, EditText valueEditText,
                                            EditText valueLongEditText, EditText descriptionEditText,
                                            TextView lblTitleValue, TextView lblTitleDiscountValue,
                                            TextView lblTitleDiscountPercentage, TextView lblTitlePartialUnitDiscountThreshold,
                                            TextView lblTitlePartialUnitDiscountValue, TextView lblTitlePartialUnitDiscountPercentage,
                                            TextView lblTitleOrderLevelDiscountThreshold, TextView lblOrderLevelDiscountAmount) {

        // Inside this check the value entry and the title entry are fetched again for every view,
        // and all value blocks run before any title block.
        if(componentStyle != null) {

            // First of four value blocks; a parse failure here stops the method before any label
            // is styled.
            if(componentStyle.getValue() != null) {
                if(txtDiscountValue != null) {
                    txtDiscountValue.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    txtDiscountValue.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }
            if(componentStyle.getValue() != null) {
                if(valueEditText != null) {
                    valueEditText.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    valueEditText.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }
            if(componentStyle.getValue() != null) {
                if(valueLongEditText != null) {
                    valueLongEditText.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    valueLongEditText.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }
            if(componentStyle.getValue() != null) {
                if(descriptionEditText != null) {
                    descriptionEditText.setTextColor(Color.parseColor(componentStyle.getValue().getTextColor()));
                    descriptionEditText.setTextSize(Float.parseFloat(componentStyle.getValue().getFontSize()));
                }
            }

            // From here on, each of the eight labels takes the title entry.
            if(componentStyle.getTitle() != null) {
                if(lblTitleValue != null) {
                    lblTitleValue.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitleValue.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitleDiscountValue != null) {
                    lblTitleDiscountValue.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitleDiscountValue.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitleDiscountPercentage != null) {
                    lblTitleDiscountPercentage.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitleDiscountPercentage.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitlePartialUnitDiscountThreshold != null) {
                    lblTitlePartialUnitDiscountThreshold.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitlePartialUnitDiscountThreshold.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitlePartialUnitDiscountValue != null) {
                    lblTitlePartialUnitDiscountValue.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitlePartialUnitDiscountValue.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitlePartialUnitDiscountPercentage != null) {
                    lblTitlePartialUnitDiscountPercentage.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitlePartialUnitDiscountPercentage.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            if(componentStyle.getTitle() != null) {
                if(lblTitleOrderLevelDiscountThreshold != null) {
                    lblTitleOrderLevelDiscountThreshold.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblTitleOrderLevelDiscountThreshold.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }
            // This label takes the title entry like the labels above it, not the value entry.
            if(componentStyle.getTitle() != null) {
                if(lblOrderLevelDiscountAmount != null) {
                    lblOrderLevelDiscountAmount.setTextColor(Color.parseColor(componentStyle.getTitle().getTextColor()));
                    lblOrderLevelDiscountAmount.setTextSize(Float.parseFloat(componentStyle.getTitle().getFontSize()));
                }
            }

        }
    }

}
