/*
 * Serves as the abstract base for dynamic entity screens, keeping the screen's shared state in
 * public fields that views and dialogs read and write directly, while UI rebuilding is left to the
 * three abstract methods. onCreate loads the shared component style once from the intent's
 * branding JSON and reads the lock RTC setting. Each onResume asks for a GPS fix that the callback
 * stores in mCurrentLocation until onDestroy clears it. onActivityResult passes a returned
 * screenshot on to the gallery screen. Helpers strip a step id out of a JSON tree and merge server
 * messages into a map keyed by field.
 */
package com.selvimex.dywidgets;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MZBaseDyActivity extends AppCompatActivity {

	/**
	 * Both start at -1, a value none of the three mode constants below uses.
	 */
	public int SECTION_MODE = -1;
	public int ACTUAL_MODE = -1;
	public int MODE = 3; // 3 - view, 4 - edit, 5 - new

	public static final int VIEW_MODE_CONSTATNT = 3;
	public static final int EDIT_MODE_CONSTATNT = 4;
	public static final int NEW_MODE_CONSTATNT = 5;

	public int curSecIndex = 0, curSecGrpIndex = 0;
	public String SB_NAME = "";
	public String refreshingFromAliasId = null;
	public String refreshFieldVal = null;
	public String entityId = null;
	public String entityStatus = null;
	public boolean isSelfAcquiredEntityLock = false;
	public boolean isOutsideEntityLock = false;
	public Location mCurrentLocation;

	public MZEditTextWithIcon curEditTextTreeView;
	public MZTwinLookUp selectedLookupView;
	public MZEditTextWithLable curEditTextScanView;
	public MZMetaField curFGFieldGrp;
	/**
	 * Set in onCreate from Utils.checkForLockRTC, so it reads false until onCreate has run.
	 */
	public boolean enableLockRTC = false;

	// Custom fonts are not loaded; the default typeface is always used.
	private Typeface loadCustomTypeFace(String typeFaceStr) {
		return Typeface.DEFAULT;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fix that the onResume listener stored.
		mCurrentLocation = null;
	}

	public AppCompatActivity instance;
	public MZDateTimeView mzDateTimeView = null;
	public LookupDefn selLookupDefnObj;

	protected void onResume() {
		super.onResume();

		// A location is requested on every resume, and the listener overwrites mCurrentLocation
		// only when a fix arrives, so until then the field holds an older fix or null.
		GPSHandler.getInstance().getCurrentLocation(MZBaseDyActivity.this, new GPSTrackerListener() {
			@Override
			public void onLocationFetched(Location mCurrentLocat) {

				mCurrentLocation = mCurrentLocat;
			}
		});

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MZStyleUtils.componentStyle is static, so only the first activity that finds it null
		// parses the branding JSON; later activities reuse that object even if their intent
		// carries different branding.
		if (MZStyleUtils.componentStyle == null) {
			MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		}

		// The font is set only when a title with a non-empty font name exists, and since
		// loadCustomTypeFace returns Typeface.DEFAULT, customFont then becomes the default
		// typeface.
		if (MZStyleUtils.componentStyle != null) {
			if (MZStyleUtils.componentStyle.getTitle() != null && MZStyleUtils.componentStyle.getTitle().getFontName() != null
					&& !MZStyleUtils.componentStyle.getTitle().getFontName().isEmpty()) {
				MZStyleUtils.customFont = loadCustomTypeFace(MZStyleUtils.componentStyle.getTitle().getFontName().trim());
			}
		}
		enableLockRTC = Utils.getInstance().checkForLockRTC(this);
	}

	public MZBusinessEntityEdit mzBusinessEntityEdit;

	public String domObjJSonString;
	public JSONObject templateJSONObject;

	public Map<String, AppMessage> errorMsgMap;
	public HashMap<String, MZRepeatableFieldGroup> curRepFGMap = new HashMap<String, MZRepeatableFieldGroup>();

	public HashMap<String, String> scanItemAutoServiceCallMap = new HashMap<>();

	public MZAttachmentsView curAttachmentsView;
	public MZContactView curContactView;
	public MZFieldGroupDetailsDialog showingFieldGroupDialog;
	public MZFieldGroupDetailsDialog showingFGFieldGroupDialog;

	public abstract void updateAndReloadUI(String mSectionName, MZMetaSummary mZMetaSummary, int actMode);

	public abstract void updateUI();

	public abstract void refreshOnlyUI(String mSectionName, MZMetaSummary mZMetaSummary, int actMode);

	/**
	 * Maps the business-object name in SB_NAME to an entity type string, so "PURCHASE_ORDER" gives
	 * "Order" and "SB_WARRANTY" gives "Claim"; any unlisted value gives null, which callers must
	 * handle.
	 */
	protected String getEntityType() {
		switch (SB_NAME) {
		case "SERVICE_ORDER":
			return "ServiceOrder";
		case "SERVICE_QUOTE":
			return "ServiceQuote";
		case "PURCHASE_ORDER":
			return "Order";
		case "SB_RETURNS":
			return "Return";
		case "SB_WARRANTY":
			return "Claim";
		case "SB_SUPPORT":
			return "ProductSupport";
		case "SB_PARTS_SUPPORT":
			return "PartsSupport";
		case "SB_REGISTRATION":
			return "ProductRegistration";
		case "SERVICE_PLAN":
			return "ServicePlan";
		default:
			return null;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Screenshot result: reopen the pending screen if any, then show the image in the gallery.
		if (requestCode == 1089) {
			// Only a result whose data carries an "extra_output" string is handled; a cancelled
			// result or one without that extra does nothing.
			if (data != null && data.getStringExtra("extra_output") != null) {
				// The pending intent is started first, with transition animations turned off, so
				// the gallery started after it ends up on top.
				if (refreshIntentScreenShot != null) {
					overridePendingTransition(0, 0);
					startActivity(refreshIntentScreenShot);
					overridePendingTransition(0, 0);
				}
				// Every extra of the returned data is forwarded to GalleryImagesActivty along with
				// the added screen key.
				Bundle bundle = data.getExtras();
				bundle.putString("GALLERY_KEY_SCREEN", "GALLERY_DETAILS_SCREEN");
				Intent intent = new Intent(MZBaseDyActivity.this, GalleryImagesActivty.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Clearing the intent and then finishing lets the restarted copy replace this
				// activity, and it keeps the same intent from being started twice.
				if (refreshIntentScreenShot != null) {
					refreshIntentScreenShot = null;
					finish();
				}
			}

		}
	}

	/**
	 * Static, so this flag is shared by every instance of every subclass and outlives any single
	 * activity.
	 */
	public static boolean isDataChangeDetected = false;

	public Intent refreshIntentScreenShot;
	public String curRepeatModalKey;

	public boolean disableField = true;
	public boolean isFromAddItem = false;

	public boolean hideStatusTitleBar = false;

	public ArrayList<MZMetaAttrs> currentSectionAttrs;

	public boolean isISN2Exist = false;

	public boolean isISN3Exist = false;

	public MZMetaField curFieldGrp;

	public HashMap<String, String> tempMap = new HashMap<>();

	/**
	 * Empty default, like the other no-op methods below, so a subclass that does not override it
	 * gets no behavior.
	 */
	public void showRecLocDialog(AppCompatActivity instance2, EntityLock entityLockInfo2, boolean isEntityLockAcquired2,
			boolean isForceLockAcquired, boolean isOtherUserScreenshotLock) {

	}

	public void performSave(View v) {

	}

	public void performEdit(View v) {

	}

	/**
	 * Defaults to false, so no lock release is requested unless a subclass overrides this.
	 */
	public boolean isLockReleaseNeeded(MizeResponse resp) {
		return false;
	}

	public EntityLock entityLockInfo;
	public EntityLock otherUserEntityLockInfo;
	public String entityLockedToken = null;

	public void launchAttachmentsPopUp(String entityType) {
	}

	public void launchBEContact(String entityType) {
	}

	public void moveToNextIndex() {
	}

	public void moveToPreviousIndex() {
	}

	public void showPopupWindow(MZMetaField currentMetaField) {
	}

	public void showRightMenu() {
	}

	public void showRightMenu(Toolbar toolbar) {
	}

	/**
	 * Static like isDataChangeDetected, so it is shared across all instances.
	 */
	public static boolean isForceLockReleased = false;

	// Recursively removes keys equal to stepId and entries whose value equals stepId.
	public Object removeObjectFromJson(Object json, String stepId) throws JSONException {

		// The input is changed in place and the same object is returned, and array elements are
		// only walked into, never removed. Example with stepId "s1":
		// {"a":{"s1":1,"b":"s1","c":[{"s1":2}]}} becomes {"a":{"c":[{}]}}.
		if (json instanceof JSONArray) {
			JSONArray obj = ((JSONArray) json);
			for (int index = 0; index < obj.length(); index++) {

				removeObjectFromJson(obj.get(index), stepId);

			}
		} else if (json instanceof JSONObject) {
			JSONObject obj = ((JSONObject) json);
			// names() returns a separate array, so removing keys inside the loop does not disturb
			// the iteration, and it returns null for an object with no keys.
			JSONArray keys = obj.names();
			if (keys == null)
				return json;
			else {
				for (int index = 0; index < keys.length(); index++) {

					// get the key as a string
					String key = keys.getString(index);

					// The key match ignores case, but the value match uses equals, so it is
					// case-sensitive and only matches a value equal to that String.
					if (key.equalsIgnoreCase(stepId)) {
						obj.remove(key);
					} else if ((obj.opt(key) != null) && (obj.opt(key).equals(stepId))) {
						obj.remove(key);
					} else {
						// recurse into the value for the key
						removeObjectFromJson(obj.get(key), stepId);
					}
				}
			}
		}
		return json;
	}

	/**
	 * Adds each message to the current errorMsgMap under its trimmed field key, changing that map
	 * in place. Messages without a key are skipped, and a later message with the same key replaces
	 * an earlier one. When the field is null, a new map is built and returned but not stored, so
	 * callers must pass it to setErrorMsgMap. Null msgs returns null even when a map already
	 * exists.
	 */
	public Map<String, AppMessage> updateErrorMsgMap(List<AppMessage> msgs) {

		Map<String, AppMessage> errorMap = getErrorMsgMap();
		if (msgs != null) {
			if (errorMap == null) {
				errorMap = new HashMap<String, AppMessage>();
			}
			for (AppMessage msg : msgs) {
				if (msg.getFieldKey() != null && !msg.getFieldKey().isEmpty())
					errorMap.put(msg.getFieldKey().trim(), msg);
			}
			return errorMap;
		}
		return null;
	}

	public Map<String, AppMessage> getErrorMsgMap() {
		return errorMsgMap;
	}

	public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
		this.errorMsgMap = errorMsgMap;
	}

	public String getDomObjJSonString() {
		return domObjJSonString;
	}

	public void setDomObjJSonString(String domObjJSonString) {
		this.domObjJSonString = domObjJSonString;
	}

	public JSONObject getTemplateJSONObject() {
		return templateJSONObject;
	}

	public void setTemplateJSONObject(JSONObject templateJSONObject) {
		this.templateJSONObject = templateJSONObject;
	}

	public MZDomainUtils	domUtils				= null;

	public MZMetaSummary	summaryMetaObj;
	public MZMetaSummary getSummaryMetaObj() {
		return summaryMetaObj;
	}

	public void setSummaryMetaObj(MZMetaSummary summaryMetaObj) {
		this.summaryMetaObj = summaryMetaObj;
	}
	public MZEditTextWithLable getCurEditTextScanView() {
		return curEditTextScanView;
	}

	public void setCurEditTextScanView(MZEditTextWithLable curEditTextScanView) {
		this.curEditTextScanView = curEditTextScanView;
	}

	public MZLookupView curLookupView;
	public MZClaimLinksView curClaimLinksView;
	public MZMetaSignatureView mzMetaSignatureView;
}
