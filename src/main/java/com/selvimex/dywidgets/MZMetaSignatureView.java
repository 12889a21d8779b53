/*
 * Renders a form field that shows, captures and removes a signature image stored as an entry in
 * the "attachments" array of the hosting activity's domain JSON. getView inflates the layout,
 * loads any attachment whose type equals the field's signatureType attribute through Glide, and
 * wires the edit and remove actions. Edit registers this view on the MZBaseDyActivity and starts
 * MZSignatureActivity; onActivityResult, when called with that result, previews the bytes, uploads
 * them through BitmapManager and writes the returned file names into the attachments list. Each
 * read goes through getExistingAttachments, which rebuilds domUtils from the activity's
 * domObjJSonString, and each write replaces that string and then rebuilds domUtils from it.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZMetaSignatureView extends MZDynamicView {
    ArrayList<MZMetaAttrs> attrArr;
    AppCompatActivity mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    MZDomainUtils domUtils;
    private BitmapManager bitmapManager;
    /**
     * Set to the loop position on each pass of the attachment loops; no method shown here reads it
     * back.
     */
    private int index = 0;
    Typeface typeface;
    ImageView imgSignature;
    TextView txtEditSignature, txtLabel;
    TextView txtRemoveSignature;
    /**
     * Name of the signature attachment found for this field, reused as the base file name of the
     * next upload so a replaced signature keeps its name.
     */
    private String attachmentName;
    /**
     * Last attachment list parsed from the domain JSON; the upload callback mutates it and
     * serialises it back into the activity.
     */
    private List<EntityAttachment> attachments;
    TextView sigature_error_msg;

    public MZMetaSignatureView(AppCompatActivity context, MZMetaField field, MZDomainUtils domainUtils) {
        mzContext = context;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fieldObj = field;
        // The font is loaded from assets on every construction and applied to the edit and remove
        // labels and the title.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = field.getAttrs();
        // Replaced by a fresh instance whenever getExistingAttachments runs, so this constructor
        // value only lasts until the first attachment read.
        domUtils = domainUtils;
    }

    @Override
    public View getView(int id) throws UIException {
        // Inflated without a parent, so layout params from the root of the layout are not applied
        // until the caller attaches the view.
        View mzSinatureView = mzInfalter.inflate(R.layout.mzmeta_signature_layout, null);
        bitmapManager = new BitmapManager(mzContext);

        // A failure to set the id is only logged with a timestamp, and the view is still built and
        // returned.
        try {
            mzSinatureView.setId(id);
        } catch (Exception e) {
            Log.e("ERR----", String.valueOf(e.getMessage()));
            long currentTimeMillis = System.currentTimeMillis();
            Log.e("ERR----", " " + currentTimeMillis);
        }
        imgSignature = mzSinatureView.findViewById(R.id.imgSignaure);
        txtEditSignature = mzSinatureView.findViewById(R.id.txtEditSignature);
        txtRemoveSignature = mzSinatureView.findViewById(R.id.txtRemoveSignature);
        txtLabel = mzSinatureView.findViewById(R.id.mzSignatureLabel);
        sigature_error_msg=mzSinatureView.findViewById(R.id.sigature_error_msg);

        String mapModalKey = getValueForKey("mapModalKey", attrArr);
        // Runs before the mode check below, so the remove button it may show is hidden again
        // afterwards in view mode.
        setSignatureFromDomain(mapModalKey);

        txtEditSignature.setTypeface(typeface);
        txtRemoveSignature.setTypeface(typeface);

        // The internationalised label wins; the label code is only localised when no intl value
        // exists, and with neither the label keeps its layout text.
        if (fieldObj.getLabel().getIntl() != null) {
            txtLabel.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));

        } else if (fieldObj.getLabel().getCode() != null) {
            txtLabel.setText(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
        }

        // Child ids are offset by the view id so that several signature fields in one screen do
        // not share ids; the error text view keeps its layout id.
        imgSignature.setId(imgSignature.getId() + id);
        txtEditSignature.setId(txtEditSignature.getId() + id);
        txtRemoveSignature.setId(txtRemoveSignature.getId() + id);
        txtLabel.setId(txtLabel.getId() + id);

        // Edit and remove are only offered in edit or new mode; for a context that is not an
        // MZBaseDyActivity the layout's default visibility stays.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                txtEditSignature.setVisibility(View.VISIBLE);
                txtRemoveSignature.setVisibility(View.VISIBLE);

            } else {
                txtEditSignature.setVisibility(View.GONE);
                txtRemoveSignature.setVisibility(View.GONE);

            }
        }

        // The key is read again at click time, but removal itself matches entries by
        // signatureType, not by this key.
        txtRemoveSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mapModalKey = getValueForKey("mapModalKey", attrArr);
                removeSignatureFromDomain(mapModalKey);
            }
        });
        txtEditSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the capture needs the MZBaseDyActivity, which holds the view reference
                // and the domain JSON.
                if (!(mzContext instanceof MZBaseDyActivity)) {
                    return;
                }
                // For the "csmd" tenant a CustomerSignature field may only be signed when the
                // domain's requester is a customer with a non-empty code; every other case opens
                // the capture screen directly.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                    if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                        if (MZDomainUtils.getValueFrmAttrs("signatureType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("signatureType", attrArr).equalsIgnoreCase("CustomerSignature")) {
                            String domJson = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            // Rebuilt from the activity's current JSON so the requester check sees
                            // edits made by other fields.
                            domUtils = MZDomainUtils.getInstance(domJson);
                            if (domUtils.getValue("requester.code") != null && !domUtils.getValue("requester.code").isEmpty() && domUtils.getValue("requester.typeCode") != null && domUtils.getValue("requester.typeCode").equalsIgnoreCase("customer")) {
                                ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                                Intent intent = new Intent(mzContext, MZSignatureActivity.class);
                                mzContext.startActivityForResult(intent, SIGNATURE_REQ_CODE);
                            } else {
                                CommonUtilities.getInstance().showDialog(mzContext, "Customer is not available", "Alert", "Customer is not available", "OK");
                            }
                        } else {
                            ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                            Intent intent = new Intent(mzContext, MZSignatureActivity.class);
                            mzContext.startActivityForResult(intent, SIGNATURE_REQ_CODE);
                        }

                    } else {
                        ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                        Intent intent = new Intent(mzContext, MZSignatureActivity.class);
                        mzContext.startActivityForResult(intent, SIGNATURE_REQ_CODE);
                    }

                } else {
                    ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                    Intent intent = new Intent(mzContext, MZSignatureActivity.class);
                    mzContext.startActivityForResult(intent, SIGNATURE_REQ_CODE);
                }


                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

            }
        });
        // Error state is applied last, after all child views are found.
        setErrorMessage();
        MZStyleUtils.loadTitleValueStyle(txtLabel, typeface, null);
        return mzSinatureView;
    }

    /**
     * Shows the validation message stored for this field outside view mode; when the field's key
     * is absent the message is hidden, but a present entry without a short description leaves
     * visibility as it was.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                // The error key joins both attributes, so mapModalKey "a" with signatureType "b"
                // looks up "a_b".
                String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()) + "_" + MZDomainUtils.getValueFrmAttrs("signatureType", fieldObj.getAttrs());
                if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(mapModalKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapModalKey) != null) {
                    AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapModalKey);
                    if (appMessage != null && appMessage.getShortDesc() != null) {
                        // The severity is turned into a string to pick a colour from the component
                        // style, then parsed by Color.parseColor.
                        String color =MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                                sigature_error_msg.setVisibility(View.VISIBLE);
                        sigature_error_msg.setTextColor(Color.parseColor(color));
                        sigature_error_msg.setText(appMessage.getShortDesc());
                    }
                } else {
                 sigature_error_msg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Attribute names match case-insensitively and the first match's value is returned trimmed;
     * with no match or no attributes the field's map modal key is returned, whatever key was asked
     * for.
     */
    public String getValueForKey(String inKey, ArrayList<MZMetaAttrs> attrArr) {
        String value;
        if (attrArr != null && attrArr.size() > 0) {
            for (int index = 0; index < attrArr.size(); index++) {
                if (attrArr.get(index).getName().equalsIgnoreCase(inKey)) {
                    return attrArr.get(index).getValue().trim();
                }
            }
        }

        value = fieldObj.getMapModalKey();
        return value;
    }

    private void setSignatureFromDomain(String inKey) {
        try {
            // The key only gates the load and is logged; the image is chosen by signatureType.
            if (inKey != null && inKey.trim().length() > 0) {
                String domVal = getExistingAttachments();
                if (domVal != null && !domVal.trim().isEmpty()) {
                    // Gson reads the attachments array string into EntityAttachment objects via a
                    // TypeToken for the generic list type.
                    attachments = getGson().fromJson(domVal, new TypeToken<List<EntityAttachment>>() {
                    }.getType());

                    Log.e("MZSign", "inKey : " + inKey + " domVal : " + attachments);
                    if (attachments != null && attachments.size() > 0) {
                        for (int index = 0; index < attachments.size(); index++) {
                            this.index = index;
                            // Every entry of the matching type is loaded in turn, so with
                            // duplicates the last one ends up in the image view and in
                            // attachmentName.
                            if (attachments.get(index).getType() != null && attachments.get(index).getType().equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr))) {
                                attachmentName = attachments.get(index).getName();
                                // The image URL is the base URL plus "/attachment/file" with the
                                // display name and stored name as encoded query values, so spaces
                                // or "&" in names do not break the query.
                                String imagePath = CommonUtilities.getInstance().getBaseURL(mzContext) + "/attachment/file?fileName=" + Uri.encode(attachments.get(index).getName()) + "&generatedFileName=" + Uri.encode(attachments.get(index).getUrl());
                                Glide.with(mzContext).load(imagePath).into(imgSignature);
                                txtRemoveSignature.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }
        } catch (Exception err) {
            // Any failure, including a context that is not an MZBaseDyActivity, is printed and
            // leaves the image empty.
            err.printStackTrace();
        }
    }

    /**
     * Drops every attachment of this field's signatureType from the domain JSON and clears the
     * preview; other attachment types are kept.
     */
    private void removeSignatureFromDomain(String inKey) {
        try {
            if (inKey != null && inKey.trim().length() > 0) {
                String domVal = getExistingAttachments();
                if (domVal != null && !domVal.trim().isEmpty()) {
                    Gson gson = new Gson();
                    attachments = gson.fromJson(domVal, new TypeToken<List<EntityAttachment>>() {
                    }.getType());
                    Log.e("MZSign", "inKey : " + inKey + " domVal : " + attachments);
                    if (attachments != null && attachments.size() > 0) {
                        for (int index = 0; index < attachments.size(); index++) {
                            this.index = index;
                            if (attachments.get(index).getType() != null && attachments.get(index).getType().equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr))) {
                                attachmentName = attachments.get(index).getName();
                                imgSignature.setImageDrawable(null);

                                attachments.remove(index);
                                // Stepping back after the removal keeps the element that shifted
                                // into this slot from being skipped.
                                index--;
                                txtRemoveSignature.setVisibility(View.GONE);

                                ((MZBaseDyActivity) mzContext).domObjJSonString =
                                        domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), gson.toJson(attachments), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                // The activity's JSON is written at the mapModalKey path and
                                // domUtils is rebuilt so later reads see the shortened list.
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                            }
                        }
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Only a successful SIGNATURE_REQ_CODE result is handled; cancelled captures leave the image
     * and domain untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_REQ_CODE && resultCode == AppCompatActivity.RESULT_OK) {

            ((MZBaseDyActivity) mzContext).mzMetaSignatureView = null;
            // The capture screen returns the image as the "imageBytes" byte array extra.
            if (data != null) {
                byte[] imageBytes = data.getByteArrayExtra("imageBytes");
                updateSignature(imageBytes);

                //upload image from here

                if (attachmentName == null) {
                    // Without an existing attachment the name is derived from the type, so
                    // signatureType "Customer" gives "CustomerImage.jpg", uploaded below as
                    // "CustomerImage" with extension "jpg".
                    attachmentName = MZDomainUtils.getValueFrmAttrs("signatureType", attrArr) + "Image.jpg";
                }
                bitmapManager.uploadBitmap(mzContext, imageBytes, FileUtils.getNameBeforeFirstDot(attachmentName), "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse response) {

                        // The first response item is serialised and reparsed as JSON so its
                        // fileName and generatedFileName fields can be read by name.
                        String objectDomain = getGson().toJson(response.getItems().get(0));

                        try {
                            JSONObject domObjJson = new JSONObject(objectDomain);
                            String domVal = getExistingAttachments();
                            if (domVal != null && !domVal.trim().isEmpty()) {
                                attachments = getGson().fromJson(domVal, new TypeToken<List<EntityAttachment>>() {
                                }.getType());
                            }
                            // Looks up the existing entry of this signature type so a new
                            // signature replaces the old one instead of adding a second.
                            int i = getAttachmentPosition();

                            String domVal1;
                            // An existing entry is updated in place, keeping its stored location
                            // and other properties.
                            if (i > -1 && (domVal1 = getExistingAttachments()) != null && !domVal1.trim().isEmpty()) {

                                attachments.get(i).setName(domObjJson.getString("fileName"));
                                attachments.get(i).setUrl(domObjJson.getString("generatedFileName"));
                                attachments.get(i).setType(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr));
                            } else {

                                // A new entry gets the location from GPSHandler when one is
                                // available; without a fix the coordinates are left unset.
                                EntityAttachment attachment = new EntityAttachment();
                                attachment.setName(domObjJson.getString("fileName"));
                                attachment.setUrl(domObjJson.getString("generatedFileName"));

                                Location location = GPSHandler.getInstance().getCurrentLocation();
                                if (location != null) {
                                    attachment.setLongitude(location.getLongitude());
                                    attachment.setLatitude(location.getLatitude());
                                }
                                attachment.setType(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr));
                                attachments.add(attachment);
                            }
                            // The activity's JSON is rewritten with the merged list at the
                            // mapModalKey path and domUtils is rebuilt from it.
                            txtRemoveSignature.setVisibility(View.VISIBLE);
                            ((MZBaseDyActivity) mzContext).domObjJSonString =
                                    domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), getGson().toJson(attachments), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        } catch (JSONException e) {
                            // Only JSON parsing errors are caught here; the domain is then left as
                            // it was before the upload finished.
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Previews the captured signature before the upload finishes.
     */
    private void updateSignature(byte[] bytes) {
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Once the image view is laid out the bitmap is stretched to its exact measured size
        // without filtering, so the aspect ratio is not kept; before layout the decoded bitmap is
        // used as is.
        if (imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false);
            imgSignature.setImageBitmap(bitmap);
        } else {
            imgSignature.setImageBitmap(bmp);
        }
    }

    /**
     * Returns the first index whose type matches the signatureType case-insensitively, or -1 when
     * there is none; it parses its own list and does not change the attachments field.
     */
    private int getAttachmentPosition() {
        String domVal = getExistingAttachments();
        List<EntityAttachment> attachments = null;
        if (domVal != null) {
            attachments = getGson().fromJson(domVal, new TypeToken<List<EntityAttachment>>() {
            }.getType());
            // Taken from getValueForKey, so a field without a signatureType attribute falls back
            // to the field's map modal key as the type to match.
            String key = getValueForKey("signatureType", attrArr);
            if (attachments != null && attachments.size() > 0 && key != null && !key.trim().isEmpty()) {
                for (int index = 0; index < attachments.size(); index++) {
                    if (attachments.get(index) != null && attachments.get(index).getType() != null && attachments.get(index).getType().equalsIgnoreCase(key)) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Reads the attachments array fresh from the activity's domain JSON and returns it as a JSON
     * string.
     */
    private String getExistingAttachments() {
        // Replacing domUtils here means every caller also picks up changes other fields made to
        // the activity's JSON.
        domUtils =
                MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString.toString());

        return domUtils.getJSArrayValue("attachments").toString();
    }

}
