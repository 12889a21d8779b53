/*
 * Shows an entity's attachments in a list and lets the user add more through a chooser started by
 * the plus button. Picked or captured files arrive in onActivityResult, where a single image may
 * first go through an image editor when the annotation feature is enabled; each file is then
 * fetched, checked against a size threshold and uploaded through BitmapManager. A successful
 * upload becomes an EntityAttachment appended to attachmentsList, and the list adapter is rebuilt.
 * Subclasses fill the list in showAttachments and add their own details in
 * addRequiredSBEntityDetails, both called during view creation. Tapping an item opens a
 * full-screen viewer, or opens the single file when no adapter exists.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MZAttachmentsFragment extends Fragment
{
	/**
	 * Created in initViews with the host activity; it does the upload and also stores the uploaded
	 * bytes under the server's generated file name.
	 */
	private BitmapManager bitmapManager                  ;
    /**
     * Replaced with a new adapter on every setAdapterToList call. It stays null until the first
     * call, and both item clicks and getAttachmentsList behave differently while it is null.
     */
    private MZAttachmentAdapter attachmentsListAdapter   ;
    private ListView attachmentsListView                 ;
    private LinearLayout empty_layout                    ;
    private FloatingActionButton fabAddAttach            ;
    /**
     * Set once any picked file in a multi-select is too large, after which the loop over picked
     * items stops. It is cleared at the start of each multi-select.
     */
    private boolean isLimitReached                       ;
    /**
     * Recreated as an empty list on every onCreateView, so subclasses must fill it from
     * showAttachments rather than before the view exists.
     */
    public ArrayList<EntityAttachment> attachmentsList;
    /**
     * Read when an upload succeeds: an empty or null entityAttachmentType stops the uploaded file
     * from being added, while the name and id are optional.
     */
    public String entityAttachmentType, entityAttachmentEntityName, entityId;

    /**
     * Fragments need a public no-argument constructor so Android can recreate them; state is set
     * later through the public fields.
     */
    public MZAttachmentsFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entity_attachments_frag, container, false);
        // Must run before the listener below is set, because fabAddAttach is only assigned inside
        // initViews.
        initViews(rootView);
        attachmentsList = new ArrayList<>();
        fabAddAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAttachments();
            }
        });

        // The subclass fills attachmentsList here. Anything loaded this way is shown
        // non-deletable, and no adapter is created at all when it stays empty.
        showAttachments();
        if(attachmentsList.size() > 0){
            setAdapterToList(attachmentsList, false);
        }
        addRequiredSBEntityDetails();
        attachmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            // With an adapter, the whole adapter list is passed as JSON so the viewer can page
            // through it; without one, the single file is opened directly.
            if(attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null)
            {
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                String attachmentsJson = gson.toJson(attachmentsListAdapter.getAttachmentList());

                bundle.putString("ENTITY_ATTACHMENT", attachmentsJson);
                // Items with a URL mark it as the selected one; non-image URLs are also passed for
                // direct opening. For example "report.pdf" sets both keys, while "photo.JPG" sets
                // only SELECTED_IMAGE because the extension check ignores case.
                if(attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null){
                    bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                    if(!isImageExtension(attachmentsListAdapter.getAttachmentList().get(position).getUrl())){
                        bundle.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                    }
                }

                Intent attachmentIntent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                attachmentIntent.putExtras(bundle);
                startActivity(attachmentIntent);
            }
            else
            {
                // The thumbnail's view tag carries a drawable resource id, which openAttachment
                // uses to spot items without a preview.
                openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
            }
            }
        });
        return rootView;
    }


    private void uploadAttachments() {
        showChooser();
    }


    private void initViews(View v)
    {
    	attachmentsListView = (ListView) v.findViewById(R.id.ea_attachments_list);
    	empty_layout        = (LinearLayout) v.findViewById(R.id.ll_empty);
        bitmapManager		= new BitmapManager(getActivity());
        fabAddAttach = (FloatingActionButton) v.findViewById(R.id.ea_fab_attachment);
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        fabAddAttach.setSize(FloatingActionButton.SIZE_NORMAL);

    }

    private void showChooser()
    {
        // Request code 1120 is matched in onActivityResult to tell chooser results from editor
        // results, which use 1099.
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(getActivity()), 1120);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(requestCode == 1120){
                if(resultCode == Activity.RESULT_OK) {
                    boolean showImageAnnotation = false;
                    // When this feature is on, image files are sent to the editor before upload
                    // instead of being uploaded straight away.
                    showImageAnnotation = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_IMAGE_ANNOTATION");

                    // Clip data is checked before getData, so a multi-select takes priority; with
                    // neither present the result is treated as a camera capture.
                    if((data != null && data.getData() != null) || (data != null && data.getClipData() != null)){
                        if(data.getClipData() != null && data.getClipData().getItemCount() > 0){
                            // Reset for each new multi-select so an earlier oversized file does
                            // not stop this batch.
                            isLimitReached = false;
                            for(int i= 0;i < data.getClipData().getItemCount();i++){
                                String extension = FileUtils.getFileExtension(getActivity(), data.getClipData().getItemAt(0).getUri());
                                // The editor is only offered when exactly one item was picked and
                                // its extension is png, jpg, jpeg, gif or bmp in any case; with
                                // two or more items every item goes straight to fetch and upload.
                                if(data.getClipData().getItemCount() == 1 && extension != null && showImageAnnotation && (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))){
                                    File file = FileUtils.getFile(getActivity(), data.getClipData().getItemAt(0).getUri());
                                    // Falls back to the picked item's own uri when no local file
                                    // can be resolved.
                                    String filePath = file == null ? data.getClipData().getItemAt(0).getUri().toString() : Uri.fromFile(file).toString();
                                    // The editor writes its result to this new image file and
                                    // hands the path back as "extra_output" under request code
                                    // 1099.
                                    String outputUri =  Uri.fromFile(FileUtils.createImageFile(getActivity())).toString();
                                    startEditImageActivity(filePath, outputUri, 1099);
                                }
                                else{
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            // A reported size below 50 uploads and 50 or more
                                            // shows the size warning, so 49 uploads while 50 is
                                            // rejected. Here the rejection also sets the flag that
                                            // ends the loop.
                                            if(attachmentDetails.getFileSize() < 50)
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            else{
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                                isLimitReached = true;
                                            }
                                        }
                                    });
                                }

                                // Ends the loop over picked items once any item has been rejected
                                // for size.
                                if(isLimitReached)
                                    break;
                            }
                        }
                        else if(data.getData() != null){
                            // Errors on the single-pick path are printed here, so the camera
                            // branch below is not reached for them.
                            try{
                                String extension = FileUtils.getFileExtension(getActivity(), data.getData());
                                if(showImageAnnotation && extension != null && (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))){
                                    File file = FileUtils.getFile(getActivity(), data.getData());
                                    String filePath = file == null ? data.getData().toString() : Uri.fromFile(file).toString();

                                    String outputUri =  Uri.fromFile(FileUtils.createImageFile(getActivity())).toString();

                                    startEditImageActivity(filePath, outputUri, 1099);
                                }
                                else{
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if(attachmentDetails.getFileSize() < 50)
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            else{
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            }
                                        }
                                    });
                                }
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }

                    else{
                        // The image capture file is checked first, so it wins over a video file
                        // when both exist.
                        if(AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()){
                            try{
                                if(showImageAnnotation){
                                    String filePath = AttachmentManager.getInstance().getMakePhotoUri().toString();
                                    String outputUri =  Uri.fromFile(FileUtils.createImageFile(getActivity())).toString();
                                    startEditImageActivity(filePath, outputUri, 1099);
                                }
                                else
                                    fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                            catch(Exception ex){
                                // If preparing the editor throws, for example while creating the
                                // output file, the photo is still uploaded unedited.
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        }

                        else if(AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()){
                            fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                        }
                    }
                }

            }
            // A separate if, not an else, handles the editor's return; only a non-null data
            // carrying the "extra_output" path leads to an upload.
            if (requestCode == 1099 && data != null) {
                String newFilePath = data.getStringExtra("extra_output");
                if(newFilePath != null){
                    AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.parse(newFilePath), new AttachmentListener() {
                        @Override
                        public void onAttachmentFetchingStarted() {

                        }

                        @Override
                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                            // The same size threshold as the chooser paths is applied to the
                            // edited image.
                            if(attachmentDetails.getFileSize() < 50)
                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                            else{
                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                            }
                        }
                    });

                }
            }

        } catch (Exception e) {
            System.out.println("exception in adding photo: " + e.getMessage());
        }
        catch(OutOfMemoryError out){
            out.printStackTrace();
        }
    }

    /**
     * Uploads only while the list holds fewer than 25 items; with 24 items the upload adds the
     * 25th, and with 25 or a null list the limit dialog is shown instead.
     */
    private void uploadAttachment(String filePath, byte[] bytes, String fileName, String extension){
        System.out.println("attach...filename === "+fileName);
        if(attachmentsList != null && attachmentsList.size() < 25) {
            BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
                @Override
                public void onBitmapUploadTaskStarted() {

                }

                @Override
                public void OnBitmapUploadTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        if (response != null) {
                            try {
                                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                                    // The status must equal "SUCCESS", ignoring case; any other
                                    // status shows the server's messages, and a missing meta or
                                    // status shows a plain failure toast.
                                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        String strData = null;
                                        if (response.getItems() != null) {
                                            // The items are written back to JSON so the first
                                            // element can be read as an MZUploadFile. An empty
                                            // items array makes getJSONObject(0) throw, which is
                                            // caught below and adds nothing.
                                            strData = gson.toJson(response.getItems());

                                            JSONArray array = new JSONArray(strData);
                                            JSONObject fileObj = array.getJSONObject(0);
                                            Gson gson1 = new Gson();
                                            MZUploadFile uploadFile = gson1.fromJson(fileObj.toString(), MZUploadFile.class);

                                            if(entityAttachmentType != null && !entityAttachmentType.isEmpty())
                                            {
                                                EntityAttachment entityAttachment = new EntityAttachment();
                                                entityAttachment.setType(entityAttachmentType);

                                                if(entityAttachmentEntityName != null && !entityAttachmentEntityName.isEmpty()){
                                                    entityAttachment.setEntityName(entityAttachmentEntityName);
                                                }
                                                if(entityId != null && !entityId.isEmpty()){
                                                    entityAttachment.setEntityName(entityAttachmentEntityName);
                                                    entityAttachment.setEntityId(entityId);
                                                }
                                                // The URL holds the server's generated name, while
                                                // the display name keeps the user's file name with
                                                // the generated extension: fileName "receipt" and a
                                                // generated name ending ".jpg" give "receipt.jpg".
                                                entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                                String ext = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                                entityAttachment.setName(fileName + "." + ext);
                                                System.out.println("attach...uploaded filename === "+fileName);

                                                attachmentsList.add(entityAttachment);


                                                String encFileName = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                                System.out.println("attach...uploadGenFile filename === "+encFileName);
                                                // The picked bytes are written under the same
                                                // generated name that the attachment's URL holds.
                                                bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());

                                                // After an upload the adapter is rebuilt with
                                                // deletable set to true, so every item, including
                                                // ones loaded earlier, is shown as deletable.
                                                setAdapterToList(attachmentsList, true);

                                            }
                                            else{
                                                Log.e("MZATTACHMENTSFRAGMENT", "entityType is null/empty...");
                                            }
                                        }

                                    } else {

                                        handleFailureData(response.getMeta());
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            };

            bitmapManager.uploadBitmap(getActivity(), filePath, fileName, extension, bitmapUploadListener);
        }
        else{
            CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.info), getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + getString(R.string.ATTACHMENTS), getString(R.string.Label_OK));
        }
    }

    /**
     * Builds a new adapter around the given list each time rather than updating the existing one;
     * the host activity must be an AppCompatActivity for the cast.
     */
    public void setAdapterToList(ArrayList<EntityAttachment> entityAttachments, boolean deletable)
    {

        attachmentsListAdapter = new MZAttachmentAdapter((AppCompatActivity) getActivity(), entityAttachments, deletable);
        attachmentsListView.setAdapter(attachmentsListAdapter);

    }

    /**
     * Called once per view creation, after the initial adapter decision and before item clicks are
     * wired.
     */
    public abstract void addRequiredSBEntityDetails();


    /**
     * Joins each message's short description with a trailing newline, so "A" and "B" become
     * "A\nB\n". A null meta or an empty message list shows nothing.
     */
    private void handleFailureData(ResponseMeta metaData){
        try{
            if(metaData != null) {
                List<AppMessage> appMessages = metaData.getAppMessages();

                String msg = "";
                if(appMessages != null && appMessages.size() > 0){
                    for(int i=0;i < appMessages.size();i++){
                        AppMessage appMessage = appMessages.get(i);
                        msg = msg + appMessage.getShortDesc() + "\n";
                    }

                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), msg, getActivity().getString(R.string.ok));
                }
            }
        }
        catch(JsonSyntaxException jsonException){
            jsonException.printStackTrace();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * An empty path shows a toast and starts nothing. The path goes in as both "file_path" and
     * "intent_uri", and the output path as "extra_output", which the 1099 branch reads back.
     */
    private void startEditImageActivity(String filePath, String outputUri, int reqCode) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getActivity(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), EditImageActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("extra_output", outputUri);
        intent.putExtra("intent_uri",filePath);
        startActivityForResult(intent, reqCode);
    }

    /**
     * To fetch the file details. Include camera file details also.
     */
    private void fetchAttachment(Uri uri){
        // Used for camera captures; it applies the same below-50 size rule as the chooser paths.
        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if(attachmentDetails.getFileSize() < 50)
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                else{
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * A thumbnail tag equal to the default image means the item has no preview: the extension
     * "corrupt" gets the corrupted-file toast and any other extension gets the localized
     * unsupported-file toast. Otherwise the encoded file name is opened through ViewProjector.
     * Nothing happens when the list is null or empty.
     */
    private void openAttachment(int position, Object attachmentBitmapResId) {
        if(attachmentsList != null && attachmentsList.size() > 0) {

            String filePath = attachmentsList.get(position).getUrl();
            String fileExtension = FileUtils.getExtension(filePath);
            // The tag must be an Integer or null, otherwise this cast throws.
            if (attachmentBitmapResId != null && ((Integer)attachmentBitmapResId).intValue() == R.drawable.default_img) {
                if(fileExtension.equalsIgnoreCase("corrupt")){
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
            }
            else {
                String encFileName = CommonUtilities.getInstance().getEncodedFileName(filePath);
                ViewProjector.getInstance().openFile(encFileName, (AppCompatActivity) getActivity());
            }
        }
    }

    /**
     * Uses the same five image extensions as onActivityResult, taken after the last dot and
     * ignoring case; "scan.PNG" gives true, while null, empty or extension-less paths give false.
     */
    private boolean isImageExtension(String attachmentPath){
        boolean isImageExtension = false;
        if(attachmentPath != null && !attachmentPath.isEmpty()){
            String extension = FilenameUtils.getExtension(attachmentPath);
            if(extension != null && (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")))
                isImageExtension = true;
        }

        return isImageExtension;
    }

    /**
     * Rebuilds the adapter over the current list with the given flag, for example to switch
     * existing items between deletable and read-only.
     */
    public void updateAdapter(final boolean isEditable){
        setAdapterToList(attachmentsList,isEditable);
    }

    /**
     * Returns null until an adapter exists, which happens when the first load was empty and
     * nothing has been uploaded yet.
     */
    public List<EntityAttachment> getAttachmentsList(){
        if(attachmentsListAdapter != null){
            return attachmentsListAdapter.getAttachmentsList();
        }

        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


    }

    /**
     * Called in onCreateView right after attachmentsList is recreated; items added here decide
     * whether the initial read-only adapter is created.
     */
    public abstract void showAttachments();

}
