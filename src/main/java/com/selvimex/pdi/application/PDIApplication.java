/*
 * Application subclass that adds no behaviour beyond one public string constant.
 */
package com.selvimex.pdi.application;

import android.app.Application;

public class PDIApplication extends Application {

	public static final String HOCKEYAPP_ID = "YOUR_HOCKEYAPP_ID";
}
