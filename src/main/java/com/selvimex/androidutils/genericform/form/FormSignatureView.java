/*
 * Shows a form field's signature image, lets the user capture a new one, and uploads it, recording
 * the server's file name and generated name on the field's first attachment. The Form-first
 * constructor reads that attachment's URL and name, then runs DownloadAttachment on a pool thread.
 * That task fetches the image into the shared DownloadHelper map when it is not cached; back on
 * the UI thread it writes the cached images to files and shows the stored signature. Tapping the
 * edit text registers this view with VOCFormActivity and starts MZSignatureActivity, and the
 * captured bytes come back through onActivityResult.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.imageannotations.SignatureImageView;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSignatureView extends FormWidget {

    /**
     * Preview image, assigned only by the Form-first constructor, so updateSignature and
     * displayAttachments depend on that constructor having run.
     */
    private ImageView mSignature;
    private List<Field> _fieldData;
    /**
     * Position in _fieldData of the field whose id equals the constructor's index argument.
     */
    private int _index;
    protected TextView _label;
    AppCompatActivity context;
    /**
     * Self-reference handed to VOCFormActivity; the constructor's local View of the same name
     * shadows it, so the click handler reaches it through FormSignatureView.this.
     */
    FormSignatureView signatureView;
    private TextView txtEditSign;
    /**
     * signUrl and attachmentName come from the field's first attachment; the background download
     * runs only when both are non-null.
     */
    String signUrl = null;
    private String attachmentName = null;
    private byte[] singImgBytes;
    /**
     * Set only in the Form-first constructor; the upload and download paths call it without a null
     * check.
     */
    private BitmapManager bitmapManager;

    /**
     * Builds an in-place signature pad: a horizontal row with weight 2 holding a white
     * SignatureImageView created with "jpg". It sets _fieldData and _index but leaves context,
     * bitmapManager and mSignature null.
     */
    public FormSignatureView(List<Field> _fieldData, Form _form, Context context, String label, int index, Map<String,String> savedSignatures,String jsonSignatures)
    {
        super(context, label);
        this._fieldData = _fieldData;
        // No break, so the last matching id wins: ids [5, 7, 7] with index 7 give _index 2. With
        // no match, _index stays at its default of 0.
        for(int i=0;i<_fieldData.size();i++){
            if(index==_fieldData.get(i).getId()){
                this._index=i;
            }
        }


        LinearLayout signLayout;
        signLayout = new LinearLayout(context);
        LinearLayout.LayoutParams signBoxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        signBoxParams.weight = 2;
        signLayout.setLayoutParams(signBoxParams);
        signLayout.setOrientation(LinearLayout.HORIZONTAL);
        SignatureImageView signature = new SignatureImageView(context,
                null, signLayout,"jpg");
        signature.setBackgroundColor(Color.WHITE);
        signLayout.addView(signature,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        _layout.addView(signLayout);

    }

    /**
     * requestCode and resultCode are not checked; any non-null Intent is taken as a finished
     * capture, and its "imageBytes" extra is shown and then uploaded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null) {
            byte[] bytes = data.getByteArrayExtra("imageBytes");
            updateSignature(bytes);
            if(attachmentName==null){
                attachmentName="attch_sign.jpg";
            }
            // The upload name is the text before the first '.'. With the default "attch_sign.jpg"
            // that gives "attch_sign"; a name without a dot is used whole.
            bitmapManager.uploadBitmap(context, bytes,
                    FileUtils.getNameBeforeFirstDot(attachmentName), "jpg", new BitmapUploadListener() {
                        @Override
                        public void onBitmapUploadTaskStarted() {

                        }

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                            Gson gson = new Gson();
                            // Only the first response item is used. It is serialized back to JSON
                            // so that "fileName" and "generatedFileName" can be read by key.
                            String strBankDetails = gson.toJson(mizeResponse.getItems().get(0));
                            try {
                                JSONObject jsonobj = new JSONObject(strBankDetails);
                                // These two checks make sure slot 0 exists. An existing first
                                // attachment is overwritten rather than a second one appended.
                                if(_fieldData.get(_index).getAttachments()==null){
                                    ArrayList<Attachments> list=new ArrayList<>();
                                    _fieldData.get(_index).setAttachments(list);
                                }
                                if(_fieldData.get(_index).getAttachments()!=null && _fieldData.get(_index).getAttachments().size()==0) {
                                    Attachments attachments = new Attachments();
                                    _fieldData.get(_index).getAttachments().add(attachments);

                                }

                                // _fieldData holds the shared form's own fields, so this updates the form
                                _fieldData.get(_index).getAttachments().get(0).setName(jsonobj.getString("fileName"));
                                _fieldData.get(_index).getAttachments()
                                        .get(0).setUrl(jsonobj.getString("generatedFileName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the decoded bytes at full size, whereas displayAttachments scales its image.
     */
    private void updateSignature(byte[] bytes) {

        Bitmap signatureBitmap=BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        mSignature.setImageBitmap(signatureBitmap);
    }
    /**
     * Uses an indeterminate, non-cancelable progress dialog. After the background step it writes
     * the cached files, then shows the stored image.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(context, null,
                    "Loading...", true, false);
            progress.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            progress.dismiss();
            saveAttachments();
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(signUrl!=null && attachmentName!=null) {

                    // The cache is checked with spaces encoded: a URL "a b.jpg" is looked up as
                    // "a%20b.jpg". On a hit nothing is fetched.
                    if (!DownloadHelper.getInstance().getmMapImages().containsKey(signUrl.replaceAll(" ","%20"))) {
                        downloadAttachment(signUrl,attachmentName);
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Keeps a quality-100 JPEG copy in singImgBytes and shows a copy scaled to 378x150 pixels. A
     * null bitmap leaves the preview unchanged.
     */
    private void displayAttachments() {
        if(signUrl!=null) {

            FileUtils.getExtension(signUrl);
            Bitmap bitmap = bitmapManager.getAttachment(context, signUrl);
            if(bitmap!=null) {
                ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
                singImgBytes = jpegStream.toByteArray();
                Bitmap img = Bitmap.createScaledBitmap(bitmap, 378, 150, true);
                mSignature.setImageBitmap(img);
            }

        }
    }

    /**
     * Called from doInBackground. It caches the download in the shared map under the attachment's
     * file name, then writes that entry to a file named filename. Exceptions are logged only.
     */
    public void downloadAttachment(String url, String filename)
    {
        try {
            FileAttachment attachment= bitmapManager.downloadBitmap(url, filename);
            if(attachment!=null){

                DownloadHelper.getInstance().getmMapImages().put(attachment.getFileName(),attachment.getInputStream());
                DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(context,DownloadHelper.getInstance().getmMapImages().get(attachment.getFileName()),filename);


            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Writes every entry in the shared map, not only this field's, to a file named by its key. The
     * first exception ends the loop, and it is only logged.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : DownloadHelper.getInstance().getmMapImages().entrySet()) {

                bitmapManager.copyInputStreamToFile(context, entry.getValue(),entry.getKey());
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds the label, the inflated preview with its edit link, and starts the stored-image
     * download. The context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    public FormSignatureView(Form _form, List<Field> _fieldData, Context context, String label, int index, int mode)
    {
        super(context, label);
        bitmapManager = new BitmapManager(context);
        this.context = (AppCompatActivity) context;
        this._fieldData = _fieldData;
        signatureView=this;
        try {
            for(int i=0;i<_fieldData.size();i++){
                if(index==_fieldData.get(i).getId()){
                    this._index=i;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }



        // The label is 25dp tall with 10px side margins, in bold 18sp text.
        int numPx = (int)CommonUtilities.getInstance().convertDpToPixel(25, context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, numPx);
        lp.setMargins(10, 0, 10, 0);

        _label = new TextView(context);
        _label.setText(label);
        _label.setLayoutParams(lp);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setTextSize(18);

        LinearLayout signLayout = new LinearLayout(context);
        signLayout.setLayoutParams(FormFragment.defaultLayoutParams);

        signLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View signatureView = inflater.inflate(R.layout.form_signature_layout, null);
        mSignature=(ImageView)signatureView.findViewById(R.id.img_voc_signaure);
        txtEditSign=(TextView) signatureView.findViewById(R.id.txt_edit_signature);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        // Only the first attachment is read. Without one, signUrl stays null, so both the download
        // and the display do nothing.
        if (_fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() > 0) {
            signUrl = _fieldData.get(_index).getAttachments().get(0).getUrl();
            attachmentName = _fieldData.get(_index).getAttachments().get(0).getName();
        }

        // mSignature is assigned above, before the task can reach onPostExecute on the UI thread.
        new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        _layout.addView(this._label);
        _layout.addView(signatureView);
        // Mode 3 hides the edit link, so no new signature can be captured.
        if(mode==3){
            txtEditSign.setVisibility(View.GONE);
        }

        txtEditSign.setTypeface(font);
        txtEditSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent signatureIntent = new Intent(context, MZSignatureActivity.class);
                // The request code is _index, the field's list position; onActivityResult here
                // does not read it.
                VOCFormActivity.getInstance().setCurrentSignView(FormSignatureView.this.signatureView);
                ((AppCompatActivity)context).startActivityForResult(signatureIntent, _index);
            }
        });
    }
}
