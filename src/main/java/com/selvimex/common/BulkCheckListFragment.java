/*
 * Lets a user tick a capped number of inspection checklist rows in an inbox list and approve them
 * together in one bulk request. Ticks and unticks go through pmsaction1Listener, which keeps
 * selectedCheckList in step with the list view that is handed the same list. The approve menu item
 * checks that all ticked rows share one equipment owner code, then opens an OTP screen, and an OK
 * result from it opens a feedback dialog that requires a rating, an uploaded signature and
 * remarks. A signature upload adds an attachment to the shared serviceEntity, and the dialog's
 * save posts that entity, carrying the ids of the ticked rows, through OfflineSyncIntentService. A
 * success reply clears the selection, entity and rating and reloads the inbox.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdi.R;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;

/**
 * The inherited inbox fragment supplies mzInboxListView, bitmapManager, typeFace and isInboxLoaded
 * used below; this subclass adds row selection, OTP, signature and bulk approval handling.
 */
public class BulkCheckListFragment extends MZInboxFragment {
    /**
     * Ticked rows in tick order. The same list object is passed to MZCustomListView and is cleared
     * in place after a successful save, so both sides share one instance until onViewCreated makes
     * a new one.
     */
    private List<HomeList> selectedCheckList;
    /**
     * Payload for the bulk save: signature uploads add attachments to it and approveSelected fills
     * the approval fields; it is nulled after success and recreated by onResume.
     */
    private ServiceEntity serviceEntity;
    /**
     * Kept as a field so the success dialog's OK handler can dismiss the feedback dialog.
     */
    private Dialog feedbackAlertDialog;
    /**
     * Current rating from the feedback dialog; zero means no rating and blocks the save.
     */
    private float starRating;
    /**
     * Preview inside the most recently built feedback dialog; updateSignature and the post-upload
     * Glide load draw into it, so the dialog must have been built first.
     */
    private ImageView imgSignature;

    /**
     * Created on the first approval and reused; shown before the service starts and dismissed when
     * its result arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Checkbox handler for list rows: a row is found by comparing the checkbox's check_box_id tag
     * with each row's master_InspectionCode, while unticking removes by master_id.
     */
    View.OnClickListener pmsaction1Listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v!=null){
                CheckBox checkBox=(CheckBox)v;
                if(checkBox.isChecked()){
                    // The limit is checked before adding, so with five rows held size<=5 still
                    // passes and a sixth is added; with six held the next tick is undone and the
                    // toast shown, so at most six rows are held.
                    if(selectedCheckList.size()<=5 ) {
                        String id=checkBox.getTag(R.string.check_box_id).toString();
                        HomeList item=getItem(id);
                        // A tag with no matching row, or a row already held, leaves the list
                        // unchanged while the box stays ticked.
                        if((item!=null) && ( !selectedCheckList.contains(item))) {
                            selectedCheckList.add(item);
                        }
                        checkBox.setChecked(true);
                    }else{
                        checkBox.setChecked(false);
                        Toast.makeText(getActivity(),"Reached max limit",Toast.LENGTH_LONG).show();
                    }
                }else{
                    String id=checkBox.getTag(R.string.check_box_id).toString();
                    HomeList item=getItem(id);
                    if(item!=null) {
                        // Removal compares master_id values rather than object identity, so a held
                        // row that is a different instance with the same id is still removed.
                        removeItemFromCheckedList(item);
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new empty list each time the view is created, which drops any earlier ticks.
        selectedCheckList=new ArrayList<>();
    }

    @Override
    public void getDetails(HomeList details) {
        System.out.println("check");
    }

    @Override
    protected void launchNew() {

    }

    @Override
    protected void launchGlobalSearch() {
    }

    @Override
    public MZInboxListView getMzInboxListView(String smartBloxKeyName, DownloadIconClickListener downloadIconClickListener,
                                                 View.OnClickListener pmsaction2Listener, View.OnClickListener pmsaction3Listener) {
        // The second listener slot receives this fragment's pmsaction1Listener in place of the
        // given pmsaction2Listener; the shared selection and the fragment's "id" argument go
        // along, so getArguments() must be non-null here.
        return new MZCustomListView((AppCompatActivity) getActivity(), smartBloxKeyName, entityNameFromBundle, getAttributes().toString(),
                "mz_inbox_database.db", false, downloadIconClickListener, pmsaction1Listener, pmsaction3Listener, selectedCheckList,getArguments().getString("id"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entity is created when there is none and is reused across resumes, so an uploaded
        // signature stays on it until an approval succeeds.
        if(serviceEntity==null){
            serviceEntity=new ServiceEntity();
        }
        if (textView_inboxTitle != null) {
            textView_inboxTitle.setText("Bulk CheckList Complete");
        }
        if (textView_smartBloxIcon != null) {
            textView_smartBloxIcon.setText(getResources().getString(R.string.bulk_checklist_icon));
        }

    }

    /**
     * Reads item's master_id, then removes the first held row with an equal master_id, ignoring
     * case in both attribute name and value. Nothing changes when item has no master_id or no held
     * row matches; returning right after remove stops the loops from indexing the shortened list.
     */
    private void removeItemFromCheckedList(HomeList item){
        if(selectedCheckList!=null && selectedCheckList.size()>0) {
            if(item!=null && item.getAttributes()!=null && item.getAttributes().length>0) {
                for(int g=0; g<item.getAttributes().length; g++){
                    if(item.getAttributes()[g].getName()!=null && item.getAttributes()[g].getName().equalsIgnoreCase("master_id")){
                        String idToRemove=item.getAttributes()[g].getValue();

                        for (int i = 0; i < selectedCheckList.size(); i++) {
                            HomeList homeList = selectedCheckList.get(i);
                            if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                                for (int j = 0; j < homeList.getAttributes().length; j++) {
                                    if (homeList.getAttributes()[j].getName() != null && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_id")) {
                                        if(idToRemove!=null && homeList.getAttributes()[j].getValue()!=null && idToRemove.equalsIgnoreCase(homeList.getAttributes()[j].getValue())) {
                                            selectedCheckList.remove(i);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds the approve action from bulk_checklist_menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.bulk_checklist_menu, menu);
    }

    /**
     * The approve item needs a non-empty selection whose rows share an owner code before the OTP
     * screen opens; it returns true whatever the outcome, and every other item returns false
     * regardless of what super returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if(item.getItemId()==R.id.bulk_checklist_approve){
            if(selectedCheckList!=null && selectedCheckList.size()>0 ){
                if(isSimilarCheckList()){
                    startOTPActivity();
                }else{
                    Toast.makeText(getActivity(),"Criteria not matched",Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(getActivity(),"Please select at least one record",Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Linear scan of the list view's inboxHomeList for the first row whose master_InspectionCode
     * equals id ignoring case; null when that list is null or no row matches.
     */
    private HomeList getItem(String id){
        if(mzInboxListView.inboxHomeList!=null){
            for(int i=0;i<mzInboxListView.inboxHomeList.size();i++){
                if(mzInboxListView.inboxHomeList.get(i)!=null && mzInboxListView.inboxHomeList.get(i).getAttributes()!=null && mzInboxListView.inboxHomeList.get(i).getAttributes().length>0){
                    for(int j=0; j<mzInboxListView.inboxHomeList.get(i).getAttributes().length;j++){
                        if(mzInboxListView.inboxHomeList.get(i).getAttributes()[j]!=null &&
                                mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName()!=null &&
                                mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName().toString().equalsIgnoreCase("master_InspectionCode") &&
                                mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue()!=null &&
                                mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue().equalsIgnoreCase(id)
                        ){
                            return mzInboxListView.inboxHomeList.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills serviceEntity with type, Approved status, feedback fields and the ticked rows' ids,
     * then starts OfflineSyncIntentService to POST it as JSON to /bulkUpdate/save. The result
     * arrives later through the ResultReceiver; an exception while building the request is printed
     * and nothing is sent.
     */
    private void approveSelected(String employeeName, String employeeId,float starRating,String remarks){
        try {
            Gson gson = new Gson();
            serviceEntity.setEntityType("InspectionForm");
            serviceEntity.setEntityStatus("Approved");

            // An existing extension is reused so values already on it survive; a new one is made
            // only when absent.
            EntityExtension entityExtension = serviceEntity.getExtension();
            if (entityExtension == null) {
                entityExtension = new EntityExtension();
            }
            entityExtension.setExtn06Code(employeeName);
            entityExtension.setExtn05Code(employeeId);
            // The cast truncates toward zero: a rating of 4.5 is stored as 4.
            entityExtension.setExtn01Long((long) starRating);
            entityExtension.setExtn09Code(remarks);
            serviceEntity.setExtension(entityExtension);
            // getEntityIdJsonArray always returns a list, so the ids are set on every call,
            // possibly as an empty list.
            if(getEntityIdJsonArray(selectedCheckList)!=null){
                serviceEntity.setEntityIds(getEntityIdJsonArray(selectedCheckList));
            }
            if(progressDialog==null){
                progressDialog=new ProgressDialog(getActivity());
            }
            // Localized text is used when loaded; the bundled msg_loading string is the fallback.
            String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingMessage == null) {
                progressDialog.setMessage(getString(R.string.msg_loading));
            } else {
                progressDialog.setMessage(loadingMessage);
            }

            progressDialog.show();
            Intent syncIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
            Bundle dataBundle = new Bundle();
            dataBundle.putString("URL", "/bulkUpdate/save");
            dataBundle.putString("ServiceRequestType", "POST");
            // Gson writes the entity to a string here, so changes to serviceEntity after this line
            // are not part of the request.
            dataBundle.putString("postString", gson.toJson(serviceEntity));
            dataBundle.putBoolean("save_to_realm", false);
            // A Handler made with no arguments binds to the calling thread's looper;
            // approveSelected is reached from the Save click, so onReceiveResult runs on the UI
            // thread and may touch dialogs.
            ResultReceiver syncResultReceiver = new ResultReceiver(new
                    Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Dismissed on every result before the payload is checked, so a missing bundle
                    // or response string ends with no spinner and no message.
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String responseStr = resultData.getString("intent_service_result");
                        if (responseStr != null) {
                            MizeResponse mizeResponse = new
                                    JSONParser<MizeResponse>().covertJsonToDomain(responseStr);
                            // Success needs a parsed response with meta status SUCCESS ignoring
                            // case; a null parse, null meta or other status goes to
                            // showFailureDialog with the response as parsed, possibly null.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                                System.out.println("alex_create_check_list Success");
                                String message = LocalizationHelper.getInstance().getLocaleMessageString(getActivity().getResources().getString(R.string.msg_label_bulk_update_success), getActivity().getResources().getString(R.string.msg_bulk_update_success));
                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "" + message, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The feedback dialog is still open at this point because
                                        // the save button never closes it.
                                        if (feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
                                            feedbackAlertDialog.dismiss();
                                        }
                                        // After a successful save, clearing isInboxLoaded, the
                                        // selection, the entity and the rating and then calling
                                        // onResume makes the inbox reload with nothing ticked and
                                        // the next batch start without this signature.
                                        isInboxLoaded = false;
                                        if (selectedCheckList != null) {
                                            selectedCheckList.clear();
                                        }
                                        serviceEntity = null;
                                        BulkCheckListFragment.this.starRating = 0;
                                        onResume();
                                    }
                                });
                            } else {
                                CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());
                            }
                        }
                    }
                }
            };
            // The receiver travels in the intent bundle, and the reply is read from
            // intent_service_result in onReceiveResult above.
            dataBundle.putParcelable("intent_service_listener", syncResultReceiver);
            syncIntent.putExtras(dataBundle);
            getActivity().startService(syncIntent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the first ticked row in the inspection screen: the HomeList is written to JSON and
     * read back as a ServiceEntity, so only fields whose JSON names match carry over, and the
     * first entity id becomes the master id. Both the list and those ids must be non-empty or
     * get(0) throws.
     */
    private void openChecklist(List<HomeList> selectedCheckList){

        if(selectedCheckList!=null){
            Gson gson=new Gson();
            String jsonStr=gson.toJson(selectedCheckList.get(0));
            ServiceEntity serviceEntity= gson.fromJson(jsonStr,ServiceEntity.class);
            String masterId=serviceEntity.getEntityIds().get(0);
            SBNavUtils sbNavUtils=new SBNavUtils();
            sbNavUtils.openItemFromSB((AppCompatActivity) getActivity(), "SB_INSPECTION",
                    masterId, 3,serviceEntity.getEntityStatus());
        }
    }



    /**
     * Removes held rows whose master_Id equals id ignoring case; the break leaves only the
     * attribute loop, so the scan goes on over later rows.
     */
    private void removeItemFromCheckedList(String id){
        if(selectedCheckList!=null && selectedCheckList.size()>0) {
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList homeList = selectedCheckList.get(i);
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                    for (int j = 0; j < homeList.getAttributes().length; j++) {
                        if (homeList.getAttributes()[j] != null && homeList.getAttributes()[j].getName() != null && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_Id") && homeList.getAttributes()[j].getValue().equalsIgnoreCase(id)) {
                            selectedCheckList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects, in selection order, the first master_Id value of each held row, skipping rows
     * without one; rows with A1 and B2 give [A1, B2], and a null or empty selection gives an empty
     * list.
     */
    private List<String> getEntityIdJsonArray( List<HomeList> selectedCheckList){
        List<String> ids=new ArrayList<>();
        if(selectedCheckList!=null && selectedCheckList.size()>0) {
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList homeList = selectedCheckList.get(i);
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                    for (int j = 0; j < homeList.getAttributes().length; j++) {
                        if (homeList.getAttributes()[j] != null && homeList.getAttributes()[j].getName() != null && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_Id")) {
                            ids.add(homeList.getAttributes()[j].getValue());
                            break;
                        }
                    }
                }
            }
        }
        return ids;
    }

    @Override
    protected void showEntityOptions(HomeList homeListItem, int selectedTabPosition) {
        //No implementation required.
    }

    /**
     * Builds and shows the feedback dialog after a successful OTP. Each call makes a new dialog
     * and rebinds imgSignature to its preview, while serviceEntity and starRating keep whatever
     * earlier openings left in them.
     */
    private void showUserFeedbackScreen() {


        feedbackAlertDialog = new Dialog(getActivity(),com.selvimex.androidutils
                .R.style.FullScreenDialogTheme);
        View customFBlertDialog = getActivity().getLayoutInflater().inflate(com.selvimex.androidutils
                .R.layout.user_feedback_dialog, null);


        // Font loaded from assets and applied to the close and edit-sign texts.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        final TextView textViewCloseIconUserFB = (TextView) customFBlertDialog.findViewById(R.id.dialogCloseIcon_user_fb);
        textViewCloseIconUserFB.setTypeface(typeFace);
        textViewCloseIconUserFB.setText(getResources().getString(R.string.icon_back_arrow_title));
        textViewCloseIconUserFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        TextView txtHeading = (TextView) customFBlertDialog.findViewById(R.id.txtHeading_user_fb);

        TextView txtRatingClear = (TextView) customFBlertDialog.findViewById(R.id.txt_rating_clear);

        TextView txtSignError = (TextView) customFBlertDialog.findViewById(R.id.txt_sign_error);

        TextView txtEditSign = (TextView) customFBlertDialog.findViewById(R.id.txt_sign_edit_user_fb);
        txtEditSign.setTypeface(typeFace);

        EditText etEmployeeId = (EditText) customFBlertDialog.findViewById(R.id.et_employeeId_value_user_fb);

        EditText etEmployeeName = (EditText) customFBlertDialog.findViewById(R.id.et_employeeName_value_user_fb);

        RatingBar ratingBar = (RatingBar) customFBlertDialog.findViewById(R.id.rt_rating_user_fb);

        EditText remarksEt = (EditText) customFBlertDialog.findViewById(R.id.et_remarks);

        Button btnSave = (Button) customFBlertDialog.findViewById(R.id.btn_save_user_fb);

        imgSignature = (ImageView) customFBlertDialog.findViewById(R.id.iv_sign_label_user_fb);

        LinearLayout lL_employeeDetails = (LinearLayout) customFBlertDialog.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);

        LinearLayout lL_remarks = (LinearLayout) customFBlertDialog.findViewById(com.selvimex.androidutils.R.id.ll_remarks);
        // Both sections are shown; the employee name and id are sent with the approval but are not
        // validated.
        lL_employeeDetails.setVisibility(View.VISIBLE);
        lL_remarks.setVisibility(View.VISIBLE);
        btnSave.setText("Complete");

        txtHeading.setText("Thank You");


        txtEditSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actIntent = new Intent(getActivity(), MZSignatureActivity.class);
                // Request code 2017 is matched in onActivityResult, which previews and uploads the
                // returned signature.
                startActivityForResult(actIntent, 2017);

            }
        });

        // Clears both the bar and the field; setting the bar to 0 also fires the change listener,
        // which writes 0 again.
        txtRatingClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setRating(0);
                starRating = 0;

            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                starRating = rating;

            }
        });

        // All three checks run so every problem is reported at once, joined by newlines: no rating
        // and empty remarks give "Rating is required\nRemarks required". Only when all pass does
        // approveSelected run, and the dialog stays open until the success dialog's OK closes it.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String employeeId = etEmployeeId.getText().toString();
                    String employeeName = etEmployeeName.getText().toString();

                    boolean isValid = true;
                    StringBuilder errorMessage = new StringBuilder();

                    if (starRating == 0) {
                        errorMessage.append("Rating is required");
                        isValid = false;

                    }

                    // Checks serviceEntity's attachments, which gain an entry only when a
                    // signature upload succeeds in onActivityResult; the local preview alone does
                    // not add one.
                    if (!CommonUtilities.getInstance().isSignatureAttached(serviceEntity.getAttachments())) {
                        if (errorMessage.toString().trim().isEmpty()) {
                            errorMessage.append("Signature cannot be empty");
                        } else {
                            errorMessage.append("\nSignature cannot be empty");
                        }
                        isValid = false;
                    }
                    String comment = remarksEt.getText().toString();
                    if (comment != null && comment.isEmpty()) {
                        if (errorMessage.toString().trim().isEmpty()) {
                            errorMessage.append("Remarks required");
                        } else {
                            errorMessage.append("\nRemarks required");
                        }
                        isValid = false;
                    }
                    if (isValid) {
                        approveSelected(employeeName, employeeId, starRating, comment);
                    } else {
                        if (!errorMessage.toString().isEmpty()) {
                            CommonUtilities.getInstance().showDialog(getActivity(), "", "Error..!", errorMessage.toString().trim(), "Ok");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        feedbackAlertDialog.setContentView(customFBlertDialog);
        // With cancel disabled, back presses and outside taps do not cancel the dialog on their
        // own; the key listener below makes back dismiss it instead.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Handles two request codes: 2017 from the signature screen and 24449 from the OTP screen;
     * other codes and non-OK results do nothing beyond super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2017) && (resultCode == Activity.RESULT_OK)) {


            if (data != null) {

                // This extra must be present, since updateSignature reads the array's length.
                byte[] imageBytesAfterAnnotation = data.getByteArrayExtra("imageBytes");
                // Shows the local image at once; a successful upload later replaces it with the
                // server copy.
                updateSignature(imageBytesAfterAnnotation);

                // Used only when serviceEntity has no attachment list yet.
                List<EntityAttachment> entityAttachments = new ArrayList<>();


                // On SUCCESS with items, the first uploaded file becomes a CustomerSignature
                // attachment on serviceEntity; missing meta or status and other statuses show a
                // toast, and a null response is ignored.
                bitmapManager.uploadBitmap((AppCompatActivity) getActivity(), imageBytesAfterAnnotation, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {
                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                        Gson gson = new Gson();
                        if (mizeResponse != null) {
                            try {
                                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {

                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                        if (mizeResponse.getItems() != null) {

                                            // The items are written back to JSON and read as an
                                            // array so that the first element can be bound to
                                            // MZUploadFile.
                                            String itemsStr = gson.toJson(mizeResponse.getItems());
                                            JSONArray array = new JSONArray(itemsStr);
                                            MZUploadFile mzUploadFile = gson.fromJson(array.getJSONObject(0).toString(), MZUploadFile.class);

                                            EntityAttachment currentAttachment = new EntityAttachment();
                                            currentAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                            // The name keeps the extension of the server's
                                            // generated file: a generated name x1.jpg gives
                                            // CustomerSignatureImage.jpg.
                                            currentAttachment.setName("CustomerSignatureImage." + FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName()));
                                            currentAttachment.setType("CustomerSignature");
                                            entityAttachments.add(currentAttachment);

                                            // Appends, so each successful upload adds another
                                            // signature attachment and earlier ones stay on the
                                            // entity.
                                            if (serviceEntity.getAttachments() != null) {
                                                serviceEntity.getAttachments().add(currentAttachment);
                                            } else {
                                                serviceEntity.setAttachments(entityAttachments);
                                            }

                                            String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                            // The bytes are stored locally under the encoded
                                            // generated name, and the preview is then loaded from
                                            // the server URL built from the base URL, the
                                            // URI-encoded attachment name and that encoded name.
                                            bitmapManager.copyInputStreamToFile(getActivity(), imageBytesAfterAnnotation, encodedFileName);
                                            String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
                                            String imageUrl = baseUrl + "/attachment/file?fileName=" + Uri.encode(currentAttachment.getName()) + "&" + "generatedFileName=" + encodedFileName;
                                            Glide.with(getActivity()).load(imageUrl).into(imgSignature);

                                        }


                                    } else {
                                        Toast.makeText(getActivity(),
                                                "Upload failed, please try again..",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(),
                                            "Upload failed, please try again..",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }


        } else if (requestCode == 24449 && resultCode == Activity.RESULT_OK) {
            // OTP passed, so the feedback dialog opens; any exception while building it is
            // printed.
            try {
                showUserFeedbackScreen();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads phone and alternate phone from the first ticked row only, skipping nulls, so the list
     * has zero to two entries; approval reaches here only after isSimilarCheckList has matched the
     * owner code across all ticked rows.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> custPhNumList = new ArrayList<>();
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            HomeList homeList = selectedCheckList.get(0);

            String phoneNumber = getAttributeValue(homeList, "master_EquipmentOwner_cnt_Phone");
            String altPhoneNumber = getAttributeValue(homeList, "master_EquipmentOwner_cnt_AltrPhone");
            if (!(phoneNumber == null)) {
                custPhNumList.add(phoneNumber);
            }
            if (!(altPhoneNumber == null)) {
                custPhNumList.add(altPhoneNumber);
            }
        }
        return custPhNumList;
    }

    /**
     * Passes the phone list, function code and entity name to OTPNewActivity; request code 24449
     * routes its OK result to showUserFeedbackScreen.
     */
    private void startOTPActivity() {
        Bundle dataBundle = new Bundle();
        dataBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        dataBundle.putString("functionCode", "ChecklistComplete");
        dataBundle.putString("entityName", "InspectionForm");
        Intent otpNewIntent = new Intent(getActivity(), OTPNewActivity.class);
        otpNewIntent.putExtras(dataBundle);
        startActivityForResult(otpNewIntent, 24449);
    }


    /**
     * Decodes the bytes, and when imgSignature has been measured scales the bitmap to exactly its
     * size without filtering, ignoring aspect ratio: a 600x200 image in a 300x150 view becomes
     * 300x150. Before measurement the bitmap is set unscaled.
     */
    private void updateSignature(byte[] bitmapArray) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        if (imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false);
            imgSignature.setImageBitmap(scaledBitmap);
        } else {
            imgSignature.setImageBitmap(bitmap);
        }
    }


    /**
     * Returns the value of the first attribute whose name matches ignoring case, or null when the
     * row, its attributes or a match is missing.
     */
    private String getAttributeValue(HomeList homeList, String nameToFind) {
        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                if (homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase(nameToFind)) {
                    return homeList.getAttributes()[i].getValue();
                }
            }
        }
        return null;
    }

    /**
     * True for a single row, or when every row has a non-null owner code equal to the first row's
     * ignoring case: OW1 and ow1 give true, OW1 and null give false. Callers check the list is
     * non-empty, since get(0) would throw on an empty one.
     */
    private boolean isSimilarCheckList(){
        if(selectedCheckList.size()==1){
            return true;
        }else {
            String ownerCode=getAttributeValue(selectedCheckList.get(0),"master_EquipmentOwner_OwnerCode");
            if(ownerCode!=null){
                for(int i=1; i<selectedCheckList.size(); i++)
                {
                    String currentEquipmentId=getAttributeValue(selectedCheckList.get(i),"master_EquipmentOwner_OwnerCode");
                    if(currentEquipmentId==null)
                    {
                        return false;
                    }
                    else if(!ownerCode.equalsIgnoreCase(currentEquipmentId)){
                        return false;
                    }else if(i==selectedCheckList.size()-1){
                        return true;
                    }
                }

            }
        }
        // Reached when the first row has no owner code.
        return false;
    }

}
