package com.selvimex.productinformation.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.productinformation.activity.ProductInformationViewActivity;

/**
 * Looks up resources by name at runtime using ProductInformationViewActivity's instance, so that
 * activity must exist when these are called.
 */
public class ProductInformationBrandingHelper {

	/**
	 * To update Image(backgrounds) Dynamically using Image View Reference 
	 * @param image		ImageView Instance Reference Object
	 * @param name Image Drawable name
	 */
	public static void changeBrandIcon(ImageView image,String name){
		// A null or empty name leaves the image as it is.
		if(isEmptyOrNull(name))
			return;
		
		int resID = ProductInformationViewActivity.getInstance().getResources().
				getIdentifier(name , "drawable", ProductInformationViewActivity.getInstance().getPackageName());
	    // getIdentifier returns 0 for a name that does not exist, so an unknown name changes
	    // nothing.
	    if(0 != resID)
	    {
	    	// The old bitmap is cleared before the drawable is set.
	    	image.setImageBitmap(null);
	    	image.setImageDrawable(ProductInformationViewActivity.getInstance().getResources().getDrawable(resID) );
	    }
	}

	/**
	 * To update Text Resources Dynamically using TextView Reference
	 * @param text		TextView Instance Reference Object
	 * @param name 		String Value
	 */
	public static void changeBrandIcon(TextView text,String name){
		if(isEmptyOrNull(name))
			return;
		
		int textResourceID = ProductInformationViewActivity.getInstance().getResources().getIdentifier(name , "string", ProductInformationViewActivity.getInstance().getPackageName());
	    // The text stays unchanged if no string resource has that name.
	    if(0 != textResourceID)
	    {
	    	text.setText(null);
	    	text.setText(ProductInformationViewActivity.getInstance().getResources().getText(textResourceID));
	    }
	}
	
	/**
	 * Check input String is either null or equal to empty
	 * 
	 * @param value String
	 * @return true or false 
	 */
	public static boolean isEmptyOrNull(String value){
		// Whitespace-only text counts as non-empty.
		return (value == null || value.equals("") ? true: false);
	}

}
