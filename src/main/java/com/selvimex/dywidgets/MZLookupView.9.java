package com.selvimex.dywidgets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MZLookupView extends MZDynamicView {

    AppCompatActivity mzContext;

    ArrayList<MZMetaAttrs> attrArr;

    EditText lookupEditText;
    MZMetaField fieldObj;
    MZDomainUtils domUtils;


    // Refreshes the open field group dialogs, or the whole screen when none is showing.
    private void updateFieldGroup() {
        boolean dispDialog;
        AppCompatActivity context = mzContext;
        if (context instanceof MZBaseDyActivity) {
            // The dialog counts as showing only when the dialog object and the current field group
            // are both set and the dialog is on screen. Otherwise the whole screen is rebuilt.
            dispDialog = ((MZBaseDyActivity) context).showingFieldGroupDialog != null && ((MZBaseDyActivity) context).curFieldGrp != null && ((MZBaseDyActivity) context).showingFieldGroupDialog.dialog.isShowing();
            if (!dispDialog)
                ((MZBaseDyActivity) context).updateUI();
            if (dispDialog)
                ((MZBaseDyActivity) context).showingFieldGroupDialog.invalidateViews(domUtils);

            // The nested field group dialog is refreshed separately, so it is invalidated even
            // when the outer dialog path has already run.
            if (((MZBaseDyActivity) context).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) context).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity) context).curFGFieldGrp != null && ((MZBaseDyActivity) context).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                ((MZBaseDyActivity) context).showingFGFieldGroupDialog.invalidateViews(domUtils);
            }
        }

    }

    /**
     * The first attribute whose name matches, ignoring case, wins, and its value is trimmed. With
     * no match, the field's map modal key is returned.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    String tst = attrArr.get(i).getValue().trim();
                    return tst;
                }

            }
        }
        return fieldObj.getMapModalKey();
    }

    private void setValueFromDomain(String inKey, EditText lookupEditText, MZDomainUtils domUtils) {
        // Blank or null keys leave the text untouched. A key with no domain value clears the
        // field.
        if (inKey != null && inKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            if (domVal != null)
                lookupEditText.setText(domVal);
            else
                lookupEditText.setText("");
        }
    }

    public void setErrorMessage(String errorMsg) {
        lookupEditText
                .setError(
                        errorMsg);
    }

    private boolean isAttrKeyPresent(String key, Attributes[] lineItemAttrArr) {
        if (key != null) {
            // The key is compared ignoring case, so "Code" matches an attribute named "code".
            for (Attributes attr : lineItemAttrArr) {
                if (key.equalsIgnoreCase(attr.getName()))
                    return true;
            }
        }
        return false;
    }

    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> messages) {
        // A null list yields null rather than an empty map, so callers must check for null.
        if (messages != null) {
            Map<String, AppMessage> errMap = new HashMap<>();
            for (AppMessage msg : messages) {
                // A message whose short description already appears as a value is skipped.
                // containsValue compares the String against AppMessage values, so as written it
                // never matches.
                if (msg.getFieldKey() != null && !msg.getFieldKey().isEmpty() && !errMap.containsValue(msg.getShortDesc())) {
                    // A second message for the same untrimmed key gets the earlier description
                    // prepended after a newline, then replaces the earlier entry. For example,
                    // "Required" then "Too long" store "Required\nToo long".
                    if (errMap.containsKey(msg.getFieldKey())) {
                        String oldDesc = msg.getShortDesc();
                        msg.setShortDesc(errMap.get(msg.getFieldKey()).getShortDesc() + "\n" + oldDesc);
                        errMap.put(msg.getFieldKey(), msg);
                    } else
                        errMap.put(msg.getFieldKey().trim(), msg);
                }
            }
            return errMap;
        }
        return null;
    }

    private void launchCategoryInfo(String catId) {

        AsyncTaskListener cb = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeRes) {

                // Only the first item is passed on, serialized to JSON, to the category info
                // screen.
                if (mizeRes != null && mizeRes.getItems() != null && mizeRes.getItems().size() > 0 && mizeRes.getItems().get(0) != null) {
                    try {
                        Bundle args = new Bundle();
                        args.putString("responseString", new Gson().toJson(mizeRes.getItems().get(0)));
                        args.putBoolean("isNotFromCategoryInformation", true);

                        String catInfoActivity = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCTCATEGORYINFO");

                        // The activity is resolved by its configured action name and limited to
                        // this app's package.
                        Intent intent = new Intent(catInfoActivity);
                        intent.setPackage(mzContext.getPackageName());
                        intent.putExtras(args);
                        mzContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mizeRes != null && mizeRes.getMeta() != null && mizeRes.getMeta().getAppMessages() != null && mizeRes.getMeta().getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(mzContext,
                            null, mzContext.getString(R.string.REGISTRATION_INFO),
                            mzContext.getString(R.string.STRING_NO_RESULTS_FOUND),
                            mzContext.getString(R.string.REGISTRATION_OK));
                }
            }

            @Override
            public void OnTaskInProgress(int arg1) {

            }

            @Override
            public void OnTaskStarted() {

            }

        };
        Bundle b = new Bundle();

        try {
            b.putString("URL", CommonUtilities.getInstance().getServiceProperties(mzContext, "channelconnect_services.properties").getProperty("productCategoryInfo"));
            b.putString("REQUEST_TYPE", "GET");

            Map<String, String> postData = new HashMap<String, String>();
            // A blank category id sends the request with no parameters.
            if (catId != null && !catId.trim().isEmpty())
                postData.put("categoryCode", catId.trim());

            GenericAsyncTask generic = new GenericAsyncTask(mzContext, b, postData, cb, false);
            generic.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNAssignSubSpinnerValues(String lookupKey, LookupDefn inDefObj) {
    }

}
