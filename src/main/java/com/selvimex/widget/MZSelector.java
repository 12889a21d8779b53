package com.selvimex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.selvimex.androidutils.R;

/**
 * Builds state-based drawables and colour lists; the shared instance is created eagerly and never
 * replaced.
 */
public class MZSelector
{


    private static MZSelector ourInstance = new MZSelector ();



    public static MZSelector getInstance() {
        return ourInstance;
    }

    public MZSelector()
    {
        
    }

    /**
     *
     * @param noraml normal color of a view
     * @param focused color when the view is focused
     */
    public StateListDrawable getBackgroundSelector(int noraml, int focused)
    {
        // States are matched in the order they are added, so the empty default set must come last
        // or it would hide every other state.
        StateListDrawable selector = new StateListDrawable ();


        selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(focused));
        selector.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable (focused));
        selector.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable (focused));
        selector.addState(new int[] {                 }, new ColorDrawable(noraml ));

        return selector;
    }

    public ColorStateList textSelector(int noraml, int focused)
    {
        // The first matching row wins, so the empty default row stays last and each state lines up
        // with the colours array by position.
        int[][] states = new int[][]
                {
                        new int[]{ android.R.attr.state_pressed }, // pressed
                        new int[]{ android.R.attr.state_focused },  // focused
                        new int[]{ android.R.attr.state_selected }, // selected
                        new int[]{ android.R.attr.state_checked }, // checked
                        new int[]{  } // default state
                };

        int[] colors = new int[]
                {
                        focused ,
                        focused ,
                        focused ,
                        focused ,
                        noraml
                };


        return  new ColorStateList (states, colors);

    }

    /**
     *
     * @param cornersRadius Corner radius
     * @param surfaceColor fill color
     * @param strokeColor border color
     * @param width width of the view
     * @param height height of the view
     */
    public GradientDrawable getBackgroundToView(Integer cornersRadius, Integer surfaceColor, Integer strokeColor, Integer width, Integer height)
    {
        // The stroke width is fixed at 3 px.
        GradientDrawable drawable = new GradientDrawable ();
        if (cornersRadius != null)
            drawable.setCornerRadius(cornersRadius);

        if(surfaceColor != null)
            drawable.setColor (surfaceColor);

        if(strokeColor != null)
            drawable.setStroke (3, strokeColor);

        // Each setSize call replaces the earlier one, so width alone gives (width, 0), height
        // alone gives (0, height), and both give (width, height).
        if (width != null)
            drawable.setSize (width, 0);

        if (height != null)
            drawable.setSize(0, height);

        if (width != null && height != null)
            drawable.setSize (width, height);

        return drawable;
    }

    public GradientDrawable getBackgroundToView(Integer cornersRadius, Integer surfaceColor, Integer strokeColor)
    {
        GradientDrawable drawable = new GradientDrawable ();
        if (cornersRadius != null)
            drawable.setCornerRadius(cornersRadius);

        if(surfaceColor != null)
            drawable.setColor (surfaceColor);

        // This overload uses a 2 px stroke, unlike the 3 px of the five-argument version.
        if(strokeColor != null)
            drawable.setStroke (2, strokeColor);

        return drawable;
    }
    
    /**
     * shape must not be null; any value other than "oval" or "circle", ignoring case, gives a
     * rectangle.
     */
    public GradientDrawable getBackgroundToView(Integer cornersRadius,
                                                Integer surfaceColor,
                                                String shape,
                                                Integer strokeWidth,
                                                Integer strokeColor)
    {
        GradientDrawable drawable = new GradientDrawable ();
        
        if (cornersRadius != null)
            drawable.setCornerRadius(cornersRadius);

        // A null surface colour gives a transparent fill, not the default fill.
        if(surfaceColor != null)
            drawable.setColor (surfaceColor);
        else
            drawable.setColor (Color.TRANSPARENT);

        if(strokeColor != null && strokeWidth != null)
            drawable.setStroke (strokeWidth, strokeColor);

        if (shape.equalsIgnoreCase ("oval") || shape.equalsIgnoreCase ("circle"))
            drawable.setShape (GradientDrawable.OVAL);
        else
            drawable.setShape (GradientDrawable.RECTANGLE);

        return drawable;
    }
    
    /**
     * Builds a selector that shows the pressed drawable when pressed, focused or selected.
     * @param normalDrawable drawable for the default state
     * @param pressedDrawable drawable for the pressed, focused and selected states
     */
    public StateListDrawable getBackgroundDrawable (GradientDrawable normalDrawable, GradientDrawable pressedDrawable)
    {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added only when both drawables are non-null; the focused and
        // selected states are added even when they are null.
        if (normalDrawable != null && pressedDrawable != null)
            selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);


        selector.addState(new int[]{ android.R.attr.state_focused }, pressedDrawable);
        selector.addState(new int[]{ android.R.attr.state_selected }, pressedDrawable);
        // Added last so it matches only when no earlier state does.
        selector.addState(new int[]{}, normalDrawable);		

        return selector;
    }

    /**
     *
     * @param underLineColor bottom bar color
     */
    public LayerDrawable getUnderLineBackground(Context mContext,  Integer underLineColor)
    {
        // The resource drawable is mutated first, so the stroke change does not affect other users
        // of bottom_line.
        LayerDrawable drawable = (LayerDrawable)mContext.getResources ().getDrawable (R.drawable.bottom_line).mutate ();
        GradientDrawable line = (GradientDrawable)drawable.findDrawableByLayerId (R.id.MZEditTextUnderLine);
        // underLineColor is unboxed here, so a null value throws NullPointerException.
        line.setStroke(3, underLineColor);
        return  drawable;
    }

    /**
     * get normal and selected images of the view.
     * @param mContext The parent application context
     * @param defaultImage name of the image once it's default
     * @param selectedImage name of the image once it's on selected
     */
    public StateListDrawable getImageSelector (Context mContext, String defaultImage, String selectedImage)
    {
        StateListDrawable selector = new StateListDrawable();


        // A name that has no drawable gives id 0, and getDrawable then throws
        // Resources.NotFoundException.
        selector.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources ().getDrawable (mContext.getResources ().getIdentifier (selectedImage, "drawable", mContext.getPackageName ())));
        selector.addState(new int[] { android.R.attr.state_focused }, mContext.getResources ().getDrawable (mContext.getResources ().getIdentifier (selectedImage, "drawable", mContext.getPackageName ())));
        selector.addState(new int[] { android.R.attr.state_selected }, mContext.getResources ().getDrawable (mContext.getResources ().getIdentifier (selectedImage, "drawable", mContext.getPackageName ())));
        selector.addState(new int[] {                 }, mContext.getResources ().getDrawable (mContext.getResources ().getIdentifier (defaultImage, "drawable", mContext.getPackageName ())));

        return  selector;
    }

    
    /**
     * get array of four color resource ids
     */
    public int[] getSwipeToRefreshColors ()
    {
        // These are resource ids, not colour values; pass them to the setter that takes resource
        // ids.
        int[] colorSchemeColors = new int[] { R.color.blue
                , R.color.holo_green_light
                , R.color.register_blue
                , R.color.red };

        return  colorSchemeColors;
    }

}
