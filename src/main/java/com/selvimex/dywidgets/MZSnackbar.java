/*
 * Shows long-duration Material snackbars with caller-chosen colors, anchored either to a given
 * view or to an activity's focused view or content view. Every public method checks its inputs for
 * null before building a snackbar, then calls customizeSnackbar, which sets the colors and a
 * three-line text limit. The action variants also attach a click handler. The tooltip methods call
 * the action variants with a single-character action whose listener dismisses the snackbar.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.selvimex.androidutils.R;

public class MZSnackbar {
  
  private Snackbar getSnackbar(View view, String message) {
    return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
  }
  
  // getCurrentFocus returns null when nothing has focus, and Snackbar.make throws when given a
  // null view, so the content view is used then.
  private View anchorOf(Activity activity) {
    View anchor = activity.getCurrentFocus();
    return anchor != null ? anchor : activity.findViewById(android.R.id.content);
  }
  
  /**
   * An action color of 10000 leaves the default action color in place; any other value is applied.
   */
  private void customizeSnackbar(Snackbar snackbar, int colbg, int colTxt, int colAction) {
    View sbView      = snackbar.getView();
    sbView.setBackgroundColor(colbg);
    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
    textView.setTextColor(colTxt);
    // Text longer than three lines is cut off.
    textView.setMaxLines(3);
    if(colAction != 10000){
      snackbar.setActionTextColor(colAction);
    }
  }
  
  /**
   * The handler receives the snackbar itself, so a listener can dismiss it; a null listener makes
   * the action do nothing beyond the snackbar's own handling.
   */
  private void setOnClickListener(final Snackbar snackbar,String action, final MZSnackbarClickListener mzSnackbarClickListener){
    snackbar.setAction(action, new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		    if(mzSnackbarClickListener != null){
			    mzSnackbarClickListener.onClick(view, snackbar);
		    }
	    }
    });
  }
  
  /**
   * A null view or message shows nothing and reports nothing to the caller.
   */
  public void showSnackbar(View view, String message, int colbg, int colTxt){
    if(view != null){
      if(message != null){
        Snackbar snackbar = getSnackbar(view, message);
        if(snackbar != null){
          customizeSnackbar(snackbar, colbg, colTxt, -10000);
          snackbar.show();
        }
      }
    }
  }
  
  public void showSnackbar(Activity activity, String message, int colbg, int colTxt){
    if(activity != null){
      if(message != null){
        Snackbar snackbar = getSnackbar(anchorOf(activity), message);
        if(snackbar != null){
          customizeSnackbar(snackbar, colbg, colTxt, -10000);
          snackbar.show();
        }
      }
    }
  }
  
  /**
   * The action text is required: if it is null, no snackbar is shown at all.
   */
  public void showSnackbar(View view, String message, String action, int colbg, int colTxt, int colAction, MZSnackbarClickListener mzSnackbarClickListener){
    if(view != null){
      if(message != null) {
        if (action != null) {
          Snackbar snackbar = getSnackbar(view, message);
          if(snackbar != null) {
            setOnClickListener(snackbar, action, mzSnackbarClickListener);
            customizeSnackbar(snackbar, colbg, colTxt, colAction);
            snackbar.show();
          }
        }
      }
    }
  }
  
  public void showSnackbar(Activity activity, String message, String action, int colbg, int colTxt, int colAction, MZSnackbarClickListener mzSnackbarClickListener){
    if(activity != null){
      if(message != null) {
        if (action != null) {
          Snackbar snackbar = getSnackbar(anchorOf(activity), message);
          if(snackbar != null) {
            setOnClickListener(snackbar, action, mzSnackbarClickListener);
            customizeSnackbar(snackbar, colbg, colTxt, colAction);
            snackbar.show();
          }
        }
      }
    }
  }
	
	/* Tooltips are snackbars whose action dismisses them */
	
	public void showToolTip(Activity activity, String toolTipText){
		// Uses the bottom bar background color from resources, with white text and a white action.
		showSnackbar(activity, toolTipText, "\u24E7", activity.getResources().getColor(R.color.bottom_bar_bg_color), Color.WHITE, Color.WHITE, new MZSnackbarClickListener() {
			@Override
			public void onClick(View view, Snackbar snackbar) {
				if(snackbar.isShown()){
					snackbar.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * The snackbar is anchored to the given view; the activity is used only to read the color
	 * resource.
	 */
	public void showToolTip(Activity activity,View view, String toolTipText){
		showSnackbar(view, toolTipText, "\u24E7", activity.getResources().getColor(R.color.bottom_bar_bg_color), Color.WHITE, Color.WHITE, new MZSnackbarClickListener() {
			@Override
			public void onClick(View view, Snackbar snackbar) {
				if(snackbar.isShown()){
					snackbar.dismiss();
				}
			}
		});
		
	}

	/**
	 * highlightColor becomes the action color, so passing 10000 keeps the default action color.
	 */
	public void showToolTip(Activity activity, String toolTipText, int bgColor,int textColor, int highlightColor){
		showSnackbar(activity, toolTipText, "\u24E7", bgColor,textColor, highlightColor, new MZSnackbarClickListener() {
			@Override
			public void onClick(View view, Snackbar snackbar) {
				if(snackbar.isShown()){
					snackbar.dismiss();
				}
			}
		});

	}

	/**
	 * Same as the activity version, but anchored to the given view; here the activity argument is
	 * not read.
	 */
	public void showToolTip(Activity activity,View view, String toolTipText, int bgColor,int textColor, int highlightColor){
		showSnackbar(view, toolTipText, "\u24E7", bgColor,textColor, highlightColor, new MZSnackbarClickListener() {
			@Override
			public void onClick(View view, Snackbar snackbar) {
				if(snackbar.isShown()){
					snackbar.dismiss();
				}
			}
		});

	}

}
