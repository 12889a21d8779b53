package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment
{

 public AppCompatActivity _activity;
 public EditText tvSerialNumberValue;
 public TextView tvErrorSerialReportPending;
 public LinearLayout layoutErrSerialReportSubmitted;
 Dialog dialog;
 public TextView tvModelNumberValue, tvManufacturingLocationValue,
  tvDateOfManufacturingValue;
 
 private Uri imageFileUri;
 private String imageFilePath = null;
 private String resultUrl = "result.txt";
 private ModelDomain[] modelDomain = null;
 private String manufactureLocationCode = "";
 public MZUploadFile uploadFile;
 private InspectionForm inspectionForm;
 
 private String mMachineTypeCode = null;
 
 private TextView tvImageName;
 
 private Uri mCropImagedUri;
 
 /**
  * The request takes the serial from tvSerialNumberValue at call time, not from the serial
  * parameter, so callers must update the field before calling.
  */
 private void getModel(String serial)
 {
  final String inspectionType = inspectionForm.getInspectionType();
  JsonObject jsonObject = new JsonObject();
  jsonObject.addProperty("inspectionType", inspectionType);
  
  JsonArray jsonArray = new JsonArray();
  JsonObject jsonObject2 = new JsonObject();
  jsonObject2.addProperty("equipmentSerial",
   tvSerialNumberValue.getText().toString());
  jsonObject2.addProperty("equipmentModel", "");
  jsonObject2.addProperty("equipmentBrand", "AGCO");
  jsonObject2.addProperty("equipmentName", "");
  
  // equipmentCategory is left out of the request entirely, rather than sent empty, when no machine
  // type code is set.
  if (mMachineTypeCode != null)
  {
   jsonObject2.addProperty("equipmentCategory", mMachineTypeCode);
  }
  jsonObject2.addProperty("engineSerial", "");
  jsonObject2.addProperty("usage", "");
  jsonObject2.addProperty("uom", "");
  
  // The request always carries three blank attribute slots and a blank owner with a blank address;
  // only serial, brand, inspection type and optionally category carry values.
  JsonArray attributes = new JsonArray();
  JsonObject attributesObject1 = new JsonObject();
  attributesObject1.addProperty("attributeCode", "");
  attributesObject1.addProperty("attributeValue", "");
  JsonObject attributesObject2 = new JsonObject();
  attributesObject2.addProperty("attributeCode", "");
  attributesObject2.addProperty("attributeValue", "");
  JsonObject attributesObject3 = new JsonObject();
  attributesObject3.addProperty("attributeCode", "");
  attributesObject3.addProperty("attributeValue", "");
  attributes.add(attributesObject1);
  attributes.add(attributesObject2);
  attributes.add(attributesObject3);
  
  JsonObject owner = new JsonObject();
  owner.addProperty("code", "");
  owner.addProperty("typeCode", "");
  owner.addProperty("name", "");
  
  JsonObject ownerAddress = new JsonObject();
  ownerAddress.addProperty("type", "");
  ownerAddress.addProperty("address1", "");
  ownerAddress.addProperty("address2", "");
  ownerAddress.addProperty("address3", "");
  ownerAddress.addProperty("city", "");
  ownerAddress.addProperty("zip", "");
  JsonObject state = new JsonObject();
  state.addProperty("name", "");
  state.addProperty("code", "");
  JsonObject country = new JsonObject();
  country.addProperty("code", "");
  country.addProperty("name", "");
  country.addProperty("code3", "");
  ownerAddress.add("state", state);
  ownerAddress.add("country", country);
  
  owner.add("ownerAddress", ownerAddress);
  jsonObject2.add("equipmentAttributes", attributes);
  jsonObject2.add("equipmentOwner", owner);
  
  jsonArray.add(jsonObject2);
  jsonObject.add("inspectionEquipments", jsonArray);
  
  System.out.println("main object" + jsonObject);
  // The lookup runs on the thread pool and returns at once; the model fields are filled later from
  // the task's result.
  GetModelAsyncTaskPost _asyncTaskPost = new GetModelAsyncTaskPost(
   MainActivity.getInstance(), jsonObject.toString());
  _asyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
   (Void[]) null);
 }
 
 /**
  * Expects a response whose first item has at least one inspection equipment; a missing index or
  * any parse error is caught and ignored silently, leaving the fields as they were and skipping
  * the related-inspection check and the message dialog.
  */
 private void updateData(String result)
 {
  String dateOfManufacturing = null;
  try
  {
   JSONObject json = new JSONObject(result);
   Gson gson = new Gson();
   modelDomain = gson.fromJson(json.get("items").toString(),
    ModelDomain[].class);
   if (modelDomain[0]
    .getInspectionEquipments()[0]
    .getEquipmentSerial() != null)
   {
    modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()
     .equals("null");
   }
   
   System.out.println("result: "
    + modelDomain[0].getMfgLocationName());
   
   if (modelDomain[0]
    .getInspectionEquipments()[0]
    .getEquipmentModel() != null)
   {
    // The server may send the text "null" as the model, which is shown as blank just like a real
    // null.
    if (!modelDomain[0].getInspectionEquipments()[0].getEquipmentModel()
     .equals("null"))
    {
     tvModelNumberValue.setText(modelDomain[0]
      .getInspectionEquipments()[0].getEquipmentModel());
    }
    else
    {
     tvModelNumberValue.setText("");
    }
   }
   else
   {
    tvModelNumberValue.setText("");
   }
   
   // Only the first attribute coded dateOfMFG is used; later duplicates are ignored.
   for (int i = 0; i < modelDomain[0]
    .getInspectionEquipments()[0].getEquipmentAttributes().length; i++)
   {
    if (modelDomain[0].getInspectionEquipments()[0]
     .getEquipmentAttributes()[i].getAttributeCode()
     .equals("dateOfMFG"))
    {
     dateOfManufacturing = modelDomain[0]
      .getInspectionEquipments()[0]
      .getEquipmentAttributes()[i].getAttributeValue();
     break;
    }
   }
   // Likewise only the first mfgLocationCode attribute is used; it is kept in a field, so a
   // response without one leaves the previous code in place.
   for (int i = 0; i < modelDomain[0]
    .getInspectionEquipments()[0].getEquipmentAttributes().length; i++)
   {
    if (modelDomain[0].getInspectionEquipments()[0]
     .getEquipmentAttributes()[i].getAttributeCode()
     .equals("mfgLocationCode"))
    {
     manufactureLocationCode = modelDomain[0]
      .getInspectionEquipments()[0]
      .getEquipmentAttributes()[i].getAttributeValue();
     break;
    }
   }
   
   if ((manufactureLocationCode != null)
    && !manufactureLocationCode.equals(""))
   {
    List<CatalogItem> manufactuteLocationList = MainActivity
     .getMainActivityInstance().fields.datasource
     .getCatalogs(MainActivity.getInstance(),
      "ManufactLocation");
    
    int size;
    // Only the first ManufactLocation catalog is searched. If no catalog is returned, the location
    // text is left unchanged instead of cleared.
    if (manufactuteLocationList != null
     && manufactuteLocationList.size() > 0)
    {
     size = manufactuteLocationList.get(0)
      .getCatalogEntryCaches().size();
     // Each non-matching entry blanks the text and a match breaks out, so the result is either the
     // matching entry name or blank.
     for (int i = 0; i < size; i++)
     {
      if (((CatalogEntryCaches) manufactuteLocationList.get(0)
       .getCatalogEntryCaches().get(i)).getEntryCode()
       .equals(manufactureLocationCode))
      {
       tvManufacturingLocationValue
        .setText(((CatalogEntryCaches) manufactuteLocationList.get(0)
         .getCatalogEntryCaches().get(i)).getEntryName());
       break;
      }
      else
      {
       tvManufacturingLocationValue.setText("");
      }
      
     }
    }
   }
   else
   {
    tvManufacturingLocationValue.setText("");
   }
   
   // set date of manufacture
   if (dateOfManufacturing != null)
   {
    tvDateOfManufacturingValue.setText(dateOfManufacturing);
   }
   else
   {
    tvDateOfManufacturingValue.setText("");
   }
   
   // Runs only after all three fields are filled, then shows any server messages.
   checkForRelatedInspection(modelDomain);
   showDialog(result);
  }
  catch (Exception e)
  {
  }
  
 }
 
 /**
  * Shows every app message's short description in one info dialog, one per line; a response
  * without messages shows nothing, and parse errors are only logged.
  */
 public void showDialog(String result)
 {
  try
  {
   JSONObject json = new JSONObject(result);
   Meta meta;
   Gson gson = new Gson();
   meta = gson.fromJson(json.get("meta").toString(), Meta.class);
   if (meta != null && meta.getAppMessages() != null
    && meta.getAppMessages().size() > 0)
   {
    String toShow = "";
    for (int i = 0; i < meta.getAppMessages().size(); i++)
    {
     toShow += ((AppMessage) meta.getAppMessages().get(i)).getShortDesc() + "\n";
    }
    CommonUtilities.getInstance()
     .showDialog(
      InspectionSpecs.getInstance().getActivityInstance(),
      null,
      InspectionSpecs.getInstance().getActivityInstance()
       .getString(R.string.info), toShow,
      InspectionSpecs.getInstance().getActivityInstance()
       .getString(R.string.ok));
    
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }
 
 /**
  * Shows at most one of the two missing-serial indicators and keeps extension value 04 in step:
  * "Y" when the serial in the field matches the one already reported, "N" when it does not. A null
  * result changes nothing.
  */
 public void enableDisableOFMissingSerialErrorMsg(String result)

 {
  if (result != null)
  {
   try
   {
    JSONObject json = new JSONObject(result);
    Meta meta;
    Gson gson = new Gson();
    meta = gson.fromJson(json.get("meta").toString(), Meta.class);
    if (meta != null && meta.getAppMessages() != null
     && meta.getAppMessages().size() > 0)
    {
     // Messages before the first INVALID_PRODUCT_SERIAL hide both indicators; the method returns
     // after handling that message, so later messages are not examined.
     for (int i = 0; i < meta.getAppMessages().size(); i++)
     {
      if (((AppMessage) meta.getAppMessages().get(i)).getCode() != null
       && ((AppMessage) meta.getAppMessages().get(i)).getCode()
        .equalsIgnoreCase("INVALID_PRODUCT_SERIAL"))
      {
       if (inspectionForm != null
        && inspectionForm.getExtension() != null
        && inspectionForm.getExtension().getExtn04Value() != null)
       {
        // The "N" and "Y" branches apply the same rule: a report counts as submitted only when the
        // activity's reported serial equals the field, trimmed and ignoring case. Any other stored
        // value leaves the views as they are.
        if (inspectionForm.getExtension().getExtn04Value()
         .trim().equals("N"))
        {
         String serialNumber = tvSerialNumberValue.getText() != null
          ? tvSerialNumberValue.getText().toString() : "";
         if (MainActivity.getMainActivityInstance().tempSerialNumber != null
          && MainActivity.getMainActivityInstance().tempSerialNumber
           .trim().equalsIgnoreCase(serialNumber.trim()))
         {
          tvErrorSerialReportPending.setVisibility(View.GONE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.VISIBLE);
          setExtensionVal("Y");
         }
         else
         {
          tvErrorSerialReportPending.setVisibility(View.VISIBLE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.GONE);
          setExtensionVal("N");
         }
        }
        else if (inspectionForm.getExtension()
         .getExtn04Value().trim().equals("Y"))
        {
         String serialNumber = tvSerialNumberValue.getText() != null
          ? tvSerialNumberValue.getText().toString() : "";
         MainActivity.getMainActivityInstance().getInspectionForm();
         if (MainActivity.getMainActivityInstance().tempSerialNumber != null
          && MainActivity.getMainActivityInstance().tempSerialNumber
           .trim().equalsIgnoreCase(serialNumber.trim()))
         {
          tvErrorSerialReportPending.setVisibility(View.GONE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.VISIBLE);
          setExtensionVal("Y");
         }
         else
         {
          tvErrorSerialReportPending.setVisibility(View.VISIBLE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.GONE);
          setExtensionVal("N");
         }
        }
       }
       else
       {
        // With no stored flag the serial is treated as not yet reported.
        setExtensionVal("N");
        tvErrorSerialReportPending.setVisibility(View.VISIBLE);
        layoutErrSerialReportSubmitted
         .setVisibility(View.GONE);
       }
       return;
      }
      else
      {
       tvErrorSerialReportPending.setVisibility(View.GONE);
       layoutErrSerialReportSubmitted.setVisibility(View.GONE);
      }
     }
    }
    else
    {
     // No messages at all clears the flag to null rather than "N".
     setExtensionVal(null);
     tvErrorSerialReportPending.setVisibility(View.GONE);
     layoutErrSerialReportSubmitted.setVisibility(View.GONE);
    }
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
  }
 }
 
 /**
  * Does nothing when no inspection form is loaded; otherwise creates the extension if absent so
  * the flag is never dropped.
  */
 public void setExtensionVal(String value)
 {
  if (inspectionForm != null)
  {
   EntityExtension extension;
   if (inspectionForm.getExtension() != null)
   {
    extension = inspectionForm.getExtension();
   }
   else
   {
    extension = new EntityExtension();
   }
   extension.setExtn04Value(value);
   inspectionForm.setExtension(extension);
  }
 }
 
 /** Create a file Uri for saving an image */
 private static Uri getOutputMediaFileUri()
 {
  return Uri.fromFile(getOutputMediaFile());
 }
 
 /** Create a File for saving an image */
 public static File getOutputMediaFile()
 {
  // Every capture reuses the same image.jpg in Pictures/Trimble, overwriting the previous one.
  // Returns null when the folder cannot be created.
  File mediaStorageDir = new File(
   Environment
    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
   "Trimble");
  
  // Create the storage directory if it does not exist
  if (!mediaStorageDir.exists())
  {
   if (!mediaStorageDir.mkdirs())
   {
    return null;
   }
  }
  
  File mediaFile;
  mediaFile = new File(mediaStorageDir.getPath() + File.separator
   + "image.jpg");
  return mediaFile;
 }
 
 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data)
 {
  // Code 0 is the camera capture, which goes straight to cropping the shared image file; code 2 is
  // the crop result. Neither checks the result code.
  if (requestCode == 0)
  {
   imageFileUri = getOutputMediaFileUri();
   perform_crop(imageFileUri);
  }
  else if (requestCode == 2)
  {
   imageFilePath = mCropImagedUri.getPath();
   
   try
   {
    // The previous result file is removed first so the processing task does not read stale output;
    // a missing file is ignored.
    MainActivity.getInstance().deleteFile(resultUrl);
   }
   catch (Exception e)
   {
   }
   
   new AgcoAsyncProcessTask(this, "Edit").execute(imageFilePath,
    resultUrl);
   
  }
  
  // Code 1004 is the serial picked from a list. The model is looked up again only for the AGCO
  // client feature, after the selection has been written into the serial field.
  if (requestCode == 1004)
  {
   if (resultCode == Activity.RESULT_OK)
   {
    HomeList contents = new Gson().fromJson(
     data.getStringExtra("item_selected"), HomeList.class);
    
    if (AccessControlManager.getInstance().isFeatureIncluded(
     InspectionSpecs.getInstance().getActivityInstance(),
     "FEATURE_AGCO_CLIENT"))
    {
     setSerialSelectionUpdateForWebServiceLookup(contents);
     getModel(tvSerialNumberValue.getText().toString());
    }
    
   }
   // On cancel, a serial already typed in the field is still looked up, but only if it is not
   // blank.
   if (resultCode == Activity.RESULT_CANCELED)
   {
    if (tvSerialNumberValue.getText() != null
     && tvSerialNumberValue.getText().toString().trim()
      .length() > 0)
    {
     getModel(tvSerialNumberValue.getText().toString());
    }
   }
  }
  
  // attachment picked from a file or taken with the camera
  if (requestCode == 10001)
  {
   if (resultCode == Activity.RESULT_OK)
   {
    // No intent data means the picture came from the camera, so the file is read from the photo
    // Uri kept by the attachment manager.
    if (data != null)
    {
     AttachmentManager.getInstance().fetchAttachment(
      MainActivity.getInstance(), data,
      new AttachmentListener()
      {
       @Override
       public void onAttachmentFetchingStarted()
       {
       }
       
       @Override
       public void onAttachmentFetchingCompleted(
        AttachmentDetails attachmentDetails)
       {
        // Files of size 50 or more, in the units getFileSize reports, are not uploaded; the user
        // gets a size warning instead.
        if (attachmentDetails.getFileSize() < 50.0F)
        {
         uploadAttachment(
          attachmentDetails.getFile_path(),
          attachmentDetails.getBytes(),
          attachmentDetails.getFileName(),
          attachmentDetails
           .getFileExtension());
         
        }
        else
        {
         Utils.getInstance()
          .showAttachmentSizeWarning(
           MainActivity.getInstance(),
           attachmentDetails.getFileSize());
        }
       }
      });
    }
    else
    {
     AttachmentManager.getInstance().fetchAttachment(
      MainActivity.getInstance(),
      AttachmentManager.getInstance().getMakePhotoUri(),
      new AttachmentListener()
      {
       
       @Override
       public void onAttachmentFetchingStarted()
       {
       }
       
       @Override
       public void onAttachmentFetchingCompleted(
        AttachmentDetails attachmentDetails)
       {
        if (attachmentDetails.getFileSize() < 50.0F)
        {
         uploadAttachment(
          attachmentDetails.getFile_path(),
          attachmentDetails.getBytes(),
          attachmentDetails.getFileName(),
          attachmentDetails
           .getFileExtension());
         
        }
        else
        {
         Utils.getInstance()
          .showAttachmentSizeWarning(
           MainActivity.getInstance(),
           attachmentDetails.getFileSize());
        }
       }
      });
    }
   }
   
  }
 }
 
 /**
  * Uploads through BitmapManager and, on success, keeps the first returned item as uploadFile and
  * shows the local name with the server's generated extension. Any failure clears both the name
  * and uploadFile so no stale upload is kept.
  */
 public void uploadAttachment(final String canonicalPath,
  final byte[] bytes, final String currentFileName,
  final String fileExtension)
 {
  BitmapUploadListener bitmapListener = new BitmapUploadListener()
  {
   @Override
   public void OnBitmapUploadTaskCompleted(MizeResponse response)
   {
    try
    {
     Gson gson = new Gson();
     if (response != null)
     {
      if (response.getMeta() != null
       && response.getMeta().getStatus() != null)
      {
       if (response.getMeta().getStatus()
        .equalsIgnoreCase("SUCCESS"))
       {
        if (response.getItems() != null)
        {
         String items = gson.toJson(response.getItems());
         JSONArray jsonArray = new JSONArray(items);
         JSONObject jsonObject = jsonArray.getJSONObject(0);
         String object = jsonObject.toString();
         uploadFile = new Gson().fromJson(object,
          MZUploadFile.class);
         String extension = FilenameUtils
          .getExtension(uploadFile
           .getGeneratedFileName());
         // Example: local name "pump" and generated name "a1b2.jpeg" display as "pump.jpeg".
         tvImageName.setText(currentFileName + "."
          + extension);
        }
       }
       else
       {
        tvImageName.setText("");
        uploadFile = null;
        InspectionActionHandler.getInstance()
         .handleFailureData(response.getMeta());
       }
       
      }
      else
      {
       tvImageName.setText("");
       uploadFile = null;
       
       Toast.makeText(
        InspectionSpecs.getInstance().getActivityInstance(),
        R.string.FILE_UPLOAD_FAILURE_MSG,
        Toast.LENGTH_LONG).show();
      }
      
     }
    }
    catch (Exception e)
    {
     tvImageName.setText("");
     uploadFile = null;
     e.printStackTrace();
    }
    
   }
   
   @Override
   public void onBitmapUploadTaskStarted()
   {
   }
  };
  
  new BitmapManager(_activity).uploadBitmap(_activity, canonicalPath,
   currentFileName, fileExtension, bitmapListener);
  
 }
 
 /**
  * The parameter is what gets sent; on success the fragment's own form and the activity's form are
  * both replaced by the first form the server returns. Nothing is sent when the parameter is null.
  */
 public void doReportMissingSerialCall(InspectionForm inspectionForm)
 {
  try
  {
   AsyncTaskListener customTaskListener = new AsyncTaskListener()
   {
    
    @Override
    public void OnTaskStarted()
    {
    }
    
    @Override
    public void OnTaskInProgress(int progress)
    {
    }
    
    @Override
    public void OnTaskCompleted(MizeResponse response)
    {
     String toShow = "";
     if (response != null && response.getMeta() != null
      && response.getMeta().getStatus() != null)
     {
      if (response.getMeta().getStatus()
       .equalsIgnoreCase("SUCCESS"))
      {
       
       Gson gson = new Gson();
       try
       {
        if (response.getItems() != null)
        {
         String items = gson.toJson(response.getItems());
         InspectionForm[] inspectionForms = gson.fromJson(
          items, InspectionForm[].class);
         
         if (inspectionForms != null
          && inspectionForms.length > 0)
         {
          AgcoInspectionInfoFragment.this.inspectionForm = inspectionForms[0];
          MainActivity.getMainActivityInstance()
           .setInspectionForm(inspectionForms[0]);
         }
         // Falls back to a fixed English message when no localized label exists.
         if (com.selvimex.common.LocalizationHelper
          .getLabelDisplayValue(getResources()
           .getString(
            R.string.Label_Missing_Serial_Report_Sent)) != null)
         {
          toShow = com.selvimex.common.LocalizationHelper
           .getLabelDisplayValue(getResources()
            .getString(
             R.string.Label_Missing_Serial_Report_Sent));
         }
         else
         {
          toShow = "Missing Serial Report Mail sent successfully";
         }
         
         CommonUtilities
          .getInstance()
          .showDialog(
           InspectionSpecs.getInstance().getActivityInstance(),
           toShow,
           InspectionSpecs.getInstance().getActivityInstance()
            .getResources().getString(R.string.info),
           toShow,
           InspectionSpecs.getInstance().getActivityInstance()
            .getResources().getString(R.string.ok));
         
         // The dialog is dismissed and the fragment reloaded only on success, so after a failure
         // the user stays in the dialog.
         dialog.dismiss();
         NavigationHandler.getInstance().refreshFragment(
          getFragmentManager(),
          getFragmentManager().beginTransaction());
        }
       }
       catch (Exception e)
       {
        e.printStackTrace();
       }
       
      }
      else
      {
       InspectionActionHandler.getInstance()
        .handleFailureData(response.getMeta());
      }
     }
    }
   };
   
   if (inspectionForm != null)
   {
    String inspectionFormJson = new Gson()
     .toJson(inspectionForm);
    String encodedJsonData = CommonUtilities.getInstance()
     .getEncodedJson(inspectionFormJson);
    Bundle bundle = new Bundle();
    bundle.putString("INSPECTION_FORM_OBJ",
     encodedJsonData);
    ReportMissingSerialAsyncTaskPost _dataCallTask = new ReportMissingSerialAsyncTaskPost(
     _activity, bundle, customTaskListener);
    
    _dataCallTask
     .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }
 
 @Override
 public boolean perform_crop(Uri picUri)
 {
  // take care of exceptions
  try
  {
   // Crops imageFileUri, not the picUri argument; when it is null no intent is started and false
   // is returned.
   if (imageFileUri != null)
   {
    // call the standard crop action intent (the user device
    // may not support it)
    Intent cropIntent = new Intent("com.android.camera.action.CROP");
    
    // indicate image type and Uri
    cropIntent.setDataAndType(imageFileUri, "image/*");
    
    // set crop properties
    cropIntent.putExtra("crop", "true");
    // indicate aspect of desired crop
    cropIntent.putExtra("aspectX", 1);
    // A 1:1 crop box is requested while the output size is 200 by 100, so the crop is scaled to
    // that shape.
    cropIntent.putExtra("aspectY", 1);
    
    cropIntent.putExtra("scale", true);
    
    // indicate output X and Y
    cropIntent.putExtra("outputX", 200);
    cropIntent.putExtra("outputY", 100);
    
    // The cropped image is written to mCropImagedUri instead of returned in the intent; code 2
    // reads it from there.
    cropIntent.putExtra("return-data", false);
    
    File resultFile = createNewFile("CROP_");
    
    try
    {
     // A failure to pre-create the file is only logged; the crop still targets that path.
     resultFile.createNewFile();
    }
    catch (IOException e)
    {
     Log.e("io", e.getMessage());
    }
    
    mCropImagedUri = Uri.fromFile(resultFile);
    
    cropIntent.putExtra("output", mCropImagedUri);
    
    // start the activity
    startActivityForResult(cropIntent, 2);
    return true;
   }
  }
  catch (Exception anfe)
  {
   // display an error message
   String errorMessage = "Whoops - your device doesn't support the crop action!";
   Toast toast = Toast.makeText(MainActivity.getInstance(),
    errorMessage, Toast.LENGTH_SHORT);
   toast.show();
  }
  return false;
 }
}
