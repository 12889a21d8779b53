/*
 * Shared helper for widget branding. getWidgetBrandProperties loads the widgets_brand.properties
 * asset into the manager from BrandingFactory through getMZBranding, then asks that manager for
 * the widget properties and falls back to an empty object; two small methods convert colour and
 * size strings.
 */
package com.selvimex.common;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WidgetSpecs {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static  WidgetSpecs instance = new WidgetSpecs();
    public Typeface typeFace = null;
    private WidgetSpecs(){

    }
    public  static WidgetSpecs getInstance() {
        return instance;
    }

    public <T extends MZBrandCommon> T getMZBranding(AppCompatActivity activity,MZBrandingManager manager) {
        AssetManager assets = activity.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("widgets_brand.properties");
            manager.init(inputStream);
        } catch (FileNotFoundException ex) {
            // A missing asset ends with null before the manager is asked; any other IOException is
            // only printed, and the manager is still queried below.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return manager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");

    }

    public MZWidgetsBrandProperties getWidgetBrandProperties(AppCompatActivity activity) {
        MZWidgetsBrandProperties brandMZObj = null;
        if(activity!=null) {
            MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
            if (brandManager != null) {
                // Called only to load the properties asset into brandManager; its return value is
                // not used.
                getMZBranding(activity,brandManager);

                brandMZObj =brandManager.getBrandingProperties
                        ("com.selvimex.domain.branding.MZWidgetsBrandProperties");

                // Missing widget properties give an empty object, so callers get null only when
                // the activity or the manager is null.
                if (null == brandMZObj) {
                    brandMZObj = new MZWidgetsBrandProperties();
                }
            } else {
                return null;
            }
        }else{
            return null;
        }
        return brandMZObj;
    }



    public int getColorInInt(String colorCode) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read as a colour,
        // such as "#12".
        return Color.parseColor(colorCode);
    }

    public float getSizeInFloat(String size) {
        return Float.parseFloat(size);
    }

}
