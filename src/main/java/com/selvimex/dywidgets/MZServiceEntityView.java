/*
 * Holds a context, an inflater, a field's metadata, its attributes and domain utilities. getView
 * returns a freshly inflated edit-text-with-label layout; it does not apply the id argument or the
 * stored field to that layout.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZServiceEntityView {
	
	@SuppressWarnings("unused")
	Typeface typeface;
	AppCompatActivity mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	
	public MZServiceEntityView(AppCompatActivity context,MZMetaField fieldObj, MZDomainUtils domUtils) {
		this.mzContext = context;
		// The inflater comes from the activity's system service, so it uses the activity's theme.
		this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		// The font is loaded from the app assets each time an instance is constructed.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		
	}
	
	public View getView(int id){
		
		// Inflating with a null parent returns the layout unattached, so the caller must add it to
		// a container.
		View fieldEntityLayout = mzInfalter.inflate(R.layout.mzedittxt_with_lable_layout, null);
		
		return fieldEntityLayout;
	}

}
