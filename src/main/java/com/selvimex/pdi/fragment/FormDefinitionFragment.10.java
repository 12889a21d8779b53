package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;

public class FormDefinitionFragment extends Fragment {
    private String loginUser;
    public static  FormDefinitionFragment instance;
    public  int groupIndex;
    public  int childIndex;
    public MenuItem mCompletedMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mApproveMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mReOpenMenu;
    InspectionForm inspectionForm;
    protected boolean isButtonSubmit = false;
    /**
     * Only "Reject" and "Need Info" produce a message; any other option shows an empty message and
     * the Yes button then does nothing besides closing.
     */
    protected void showConfirmationDialog(final String option) {

        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String alertMsg = "";
        String yesLabel = this.getActivity().getResources().getString(R.string.yes);
        String noLabel = this.getActivity().getResources().getString(R.string.no);
        if (option.equals("Reject")) {
            // Server-localized text wins when the label lookup returns non-null; otherwise the
            // bundled resource string is used, and the same fallback applies to the Yes and No
            // labels below.
            alertMsg = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Reject_Confirmation)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Reject_Confirmation)) : getActivity().getResources().getString(R.string.dialog_confirm_reject);
        } else if (option.equals("Need Info")) {
            alertMsg = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation)) : getActivity().getResources().getString(R.string.dialog_confirm_needinfo);
        }
        yesLabel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES)) != null ? (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES))) : yesLabel;
        noLabel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO)) != null ? (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO))) : noLabel;
        // Set Dialog Title
        alertDialog.setTitle("");

        // Set Dialog Message
        alertDialog.setMessage(alertMsg);

        // Set positive OK Button (Yes)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog is closed before the status change starts, so it is gone even
                        // if changeStatus fails.
                        alertDialog.dismiss();
                        if (option.equals("Reject")) {
                            handleRejectButton();
                        } else if (option.equals("Need Info")) {
                            handleNeedInfoButton();
                        }
                    }
                });

        // Set negative Button (No)
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        // Show Alert Message dialog box
        alertDialog.show();
    }

    /**
     * isButtonSubmit is set before the status change so that code reacting to the change can tell
     * it came from an explicit button press.
     */
    protected void handleRejectButton() {
        isButtonSubmit = true;
        changeStatus("Rejected");
    }

    protected void handleNeedInfoButton() {
        isButtonSubmit = true;
        changeStatus("NeedInfo");
    }

    private void handleReOpenButton() {
        isButtonSubmit = true;
        changeStatus("ReOpen");
    }
    private FormLookupSearch curLookupClassObj;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Lookup result: the chosen item arrives as JSON and only its master_EntityCode attribute
        // is copied into the lookup that started the search.
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Gson gson = new Gson();
                    String itemObj = result.getStringExtra("item_selected");
                    HomeList item = gson.fromJson(itemObj,HomeList.class);
                    if(item !=null && curLookupClassObj !=null) {
                        String masterValue = null;
                        Attributes[] attributes = item.getAttributes();
                        for(int i=0;i<attributes.length;i++){
                            String name = attributes[i].getName();
                            String value = attributes[i].getValue();
                            switch(name) {
                                case "master_EntityCode" :
                                    masterValue = value;
                                    break;
                            }
                        }
                        // Without a master_EntityCode attribute the lookup keeps its old value,
                        // but the pending lookup reference is still cleared.
                        if(masterValue !=null ) {
                            curLookupClassObj.setValue(masterValue);

                        }
                        // Clearing the reference makes a second result for this request code a
                        // no-op until another lookup is started.
                        curLookupClassObj =null;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 1947) {
            if(resultCode == Activity.RESULT_OK) {
                if(currentSignView != null) {
                    // The pending signature view is handed the result once and then cleared, so a
                    // late duplicate result is ignored.
                    currentSignView.onActivityResult(requestCode, resultCode, result);
                    currentSignView = null;
                }
            }
        } else if (requestCode == 1948) {
            try {
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1950) {
            try {
                // Refreshes by calling onResume on the static instance directly rather than
                // through the fragment lifecycle.
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 24449) {
            if(resultCode == Activity.RESULT_OK) {
                try {
                    showUserFeedbackScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            if(result != null) {
                byte[] byteArray = result.getByteArrayExtra("imageBytes");
                // The signature is shown locally at once from the returned bytes, before the
                // upload finishes, so the user sees it even when the upload fails.
                bitmapManager = new BitmapManager(activityInstanceFroOTP);
                updateSignature(byteArray);
                // The list is only used when the form has no attachments yet; otherwise the new
                // attachment is appended to the form's existing list.
                List<EntityAttachment> attachmentList = new ArrayList<>();
                bitmapManager.uploadBitmap(activityInstanceFroOTP, byteArray, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                        Gson gson = new Gson();
                        if(result != null) {
                            try {
                                if((result!=null && result.getMeta() !=null) && (result.getMeta().getStatus()!=null)) {
                                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if(result.getItems() !=null) {
                                            String data = gson.toJson(result.getItems());
                                            JSONArray jsonArray = new JSONArray(data);
                                            // Only the first uploaded item is used; an empty items
                                            // array throws here and the catch below swallows it
                                            // with no message to the user.
                                            String json = jsonArray.getJSONObject(0).toString();
                                            MZUploadFile mzUploadFile = gson.fromJson(json, MZUploadFile.class);
                                            EntityAttachment entityAttachment = new EntityAttachment();
                                            entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                            entityAttachment.setName("CustomerSignatureImage" + "." + FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName()));
                                            entityAttachment.setType("CustomerSignature");
                                            attachmentList.add(entityAttachment);
                                            if(inspectionForm.getAttachments() != null) {
                                                inspectionForm.getAttachments().add(entityAttachment);
                                            } else {
                                                inspectionForm.setAttachments(attachmentList);
                                            }
                                            String encodedGeneratedFileName = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                            // A local copy is written under the encoded generated
                                            // name so the image can be found again by that name.
                                            bitmapManager.copyInputStreamToFile(activityInstanceFroOTP, byteArray, encodedGeneratedFileName);

                                            String baseCxUrl = CommonUtilities.getInstance().getBaseURL(activityInstanceFroOTP);
                                            String fileUrl = baseCxUrl + "/attachment/file?fileName=" + entityAttachment.getName() + "&generatedFileName=" + encodedGeneratedFileName;
                                            // The remote copy then replaces the locally decoded
                                            // bitmap in the same image view.
                                            Glide.with(activityInstanceFroOTP).load(fileUrl).into(imgSignature);

                                        }
                                    } else {
                                        Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else if(requestCode == 20021 && resultCode == Activity.RESULT_OK) {
            if(result != null) {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(result);
                System.out.println(" seek on activity result   spot : " + result.getStringExtra("spottemp") +" |max temp : " + result.getStringExtra("maxtemp") + " |min temp : " +result.getStringExtra("mintemp") + " |path :" + result.getStringExtra("thermal_attachment"));
            }
        } else if(requestCode == 8991) {
            // Device readings: a cancelled reading is reported as null
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8993) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8994) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8992) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else {
            // Any request code not handled here is forwarded to the expandable list fragment, so
            // new codes must be added above this branch or they are routed there.
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, result);
        }
    }
    private FormSignatureViewInsp currentSignView;
    private BitmapManager bitmapManager;
    private ImageView imgSignature;
    public AppCompatActivity activityInstanceFroOTP;
    DeviceSelectionListener deviceSelectionListener;
    /**
     * Scales to the view's measured size when it has been laid out; before layout the measured
     * size is zero, so the bitmap is shown unscaled.
     */
    private void updateSignature(byte[] imageBytes) {

        // decodeByteArray returns null for bytes that are not an image, in which case the view is
        // cleared or the scaling call fails.
        Bitmap signBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if(imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(signBitmap,imgSignature.getMeasuredWidth(),imgSignature.getMeasuredHeight(), false);
            imgSignature.setImageBitmap(scaled);
        } else {
            imgSignature.setImageBitmap(signBitmap);
        }
    }
    /**
     * True when getNextAttachment finds an attachment that has a name but no URL yet; the returned
     * index itself is ignored here, only its sign matters.
     */
    public static boolean attachmentsInQueue(InspectionForm insForm) {
        int next_attachment_groupIndex = getNextAttachment(insForm);

        if (next_attachment_groupIndex >= 0)
            return true;
        else
            return false;
    }

    /**
     * Returns -1 when no attachment is pending or a section cannot be scanned, otherwise a
     * non-negative value whose meaning depends on where the pending attachment was found.
     */
    public static int getNextAttachment(InspectionForm insForm) {
        for (int g = 0; g < insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++) {
            for (int s = 0; s < ((SectionGroup) insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g)).getSections().size(); s++) {
                List<Field> fields = ((Section) ((SectionGroup) insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g)).getSections().get(s)).getFields();
                try {
                    for (int q = 0; q < fields.size(); q++) {
                        // The inner loop walks every field of the section again for each q, so
                        // each field's own attachments are checked fields.size() times; any named
                        // attachment with no URL ends the search with 1, not with a group or
                        // section index.
                        for (Field field : fields) {
                            if (field.getAttachments() != null) {
                                for (Attachments fieldImageattachment : field.getAttachments()) {
                                    if ((fieldImageattachment.getName() != null) && (fieldImageattachment.getUrl() == null))
                                        return 1;
                                }
                            }
                            // Only the field at q has its sub-field list scanned here, once per
                            // pass of the enclosing loop; a null field list or null attachments
                            // list throws and is turned into -1 by the catch below.
                            for (int a = 0; a < fields.get(q).getFieldList().size(); a++) {


                                for (int c = 0; c < ((Field) fields.get(q).getFieldList().get(a)).getAttachments().size(); c++) {

                                    if ((((Attachments) ((Field) fields.get(q).getFieldList().get(a)).getAttachments().get(c)).getUrl() == null)) {

                                        String offlineImage = ((Attachments) ((Field) fields.get(q).getFieldList().get(a)).getAttachments().get(c)).getName();
                                        System.out.println("Offline Image"+offlineImage);
                                        // The value returned is the sub-field index a, so a
                                        // pending attachment on the first sub-field yields 0,
                                        // which callers still read as "found" because they test
                                        // for >= 0.
                                        if(offlineImage != null)
                                            return a;

                                    }

                                }

                            }


                        }

                    }

                } catch (Exception e) {

                    // Any exception while scanning one section ends the whole search with -1, so
                    // sections after a broken one are never checked and the form reads as having
                    // nothing queued.
                    return -1;
                }

            }

        }
        return -1;
    }
    /**
     * Menu visibility depends on tenant, user type and form status; any exception, such as a menu
     * item not yet created, leaves the menus as they were.
     */
    protected void showOrHideMenu(){
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // Tenant "kcma" uses the status held by the main activity and has a Re-open action;
            // every other tenant uses the form's own status when it has one.
            if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                String formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                // Dealers may only save and submit, and only while the form is still editable by
                // them.
                if (loginUser.equals("dealer")) {
                    if (formStatus.equals("Draft") || formStatus.equals("NeedInfo") || formStatus.equals("Need Info") || formStatus.equals("ReOpen")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                    else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                } else {
                    if (formStatus.equals("Draft"))  {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else if(formStatus.equals("NeedInfo") || formStatus.equals("Need Info")){
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }else if (formStatus.equals("Pending")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                        mReOpenMenu.setVisible(false);
                    }else if (formStatus.equals("Approved")) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(true);
                    }else if (formStatus.equals("ReOpen")) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                }

                // Offline, all server actions are hidden for this tenant and the Completed action
                // stays hidden as well.
                if(!MainActivity.getMainActivityInstance().connectedToInternet()){
                    mCompletedMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                }else{
                    mCompletedMenu.setVisible(false);
                }
            }else {
                String status="";
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()!= null) {
                     status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    status = MainActivity.getMainActivityInstance().getFormStatus();
                }
                if (loginUser.equals("dealer")) {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                } else {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else if (status.equals("Pending")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                }
                // For client "lp" the Save and Approve items are decided again by access-control
                // rights, overriding the status-based choice above.
                if(Utils.getInstance().isAClient("lp")){
                    if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus()))
                        mSaveMenu.setVisible(true);
                    else if(Utils.getInstance().getGroupName(InspectionSpecs.getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))
                        mSaveMenu.setVisible(true);
                    else
                        mSaveMenu.setVisible(false);

                    // Approve is never offered for a form that has no id yet.
                    if(inspectionForm.getId() != null){
                        if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus()))
                            mApproveMenu.setVisible(true);
                        else
                            mApproveMenu.setVisible(false);
                    }else
                        mApproveMenu.setVisible(false);

                }
                // Outside tenant "kcma", going offline swaps the server actions for the Completed
                // action.
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    mCompletedMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                } else {
                    mCompletedMenu.setVisible(false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
