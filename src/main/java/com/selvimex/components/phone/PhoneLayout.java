/*
 * Singleton that inflates the phone_layout resource without attaching it to anything. One overload
 * uses the given parent's layout parameters; the other uses the activity's inflater with no
 * parent.
 */
package com.selvimex.components.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;

public class PhoneLayout {

    private static PhoneLayout phoneLayout = new PhoneLayout();

    private PhoneLayout(){

    }

    public static PhoneLayout getInstance(){
        return phoneLayout;
    }

    public View getPhoneView(Context context, LinearLayout parentLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires phone_layout's root to be a LinearLayout, or a ClassCastException is
        // thrown.
        return (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.phone_layout, parentLayout, false);
    }

    public View getPhoneView(AppCompatActivity activity){
        // With a null parent, the root's layout_ attributes are ignored, so the caller must supply
        // layout parameters when adding the view.
        return activity.getLayoutInflater().inflate(R.layout.phone_layout, null);
    }
}
