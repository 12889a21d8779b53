/*
 * Shows one form field's signature image and lets the user replace it. The first constructor
 * builds an optional "Not Applicable" switch, a label and the signature layout, reads the field's
 * first attachment, and starts a background download that caches, saves and then shows that image.
 * Tapping the edit text opens MZSignatureActivity with request code 1947 through the host fragment
 * or activity. The returned bytes reach onActivityResult, which shows them, uploads them, and
 * writes the upload result back into the shared Field list before refreshing the host.
 * validateResultCode hides the view or disables editing from the field's "hidden" and
 * "displayonly" attributes, using the two processFormula overloads.
 */
package com.selvimex.pdi.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.imageannotations.SignatureImageView;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FailureSummaryFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSignatureViewInsp extends FormWidget {


    /**
     * Taken from the field's first attachment in the first constructor and left null when it has
     * none; a null here makes both the download and displayAttachments do nothing.
     */
    String signUrl = null;
    private String attachmentName = null;
    /**
     * Self-reference so the anonymous click listener can pass this widget, since inside the
     * listener `this` is the listener.
     */
    FormSignatureViewInsp signatureView;
    private ImageView mSignature;
    private BitmapManager bitmapManager;
    private TextView txtEditSign;
    /**
     * JPEG bytes, at quality 100, of the downloaded signature as displayAttachments last
     * re-encoded it; nothing else in this class writes it.
     */
    private byte[] singImgBytes;

    AppCompatActivity context;
    protected Switch _checkboxCanSkipRule;
    protected TextView checkTextCanSkipRule;
    protected TextView _label;
    /**
     * Position of this widget's field in _fieldData; stays 0 when no field matches.
     */
    private int _index;
    /**
     * Holds the caller's list itself, so setSkiprules, setValue and setAttachments here change the
     * caller's Field objects.
     */
    private List<Field> _fieldData;



    public Form mForm;
    /**
     * Decimal text of the constructor id, used to build the attachment type, e.g. id 42 gives
     * "42_Signature".
     */
    private String fieldId;

    /**
     * Full signature widget: the context must be an AppCompatActivity because it is cast straight
     * away, and the field is found in list by alias.
     */
    public FormSignatureViewInsp(Form form,List<Field> list, Context context, String label, int id, String alias, int signType) {
        super(context, label);
        signatureView = FormSignatureViewInsp.this;
        bitmapManager = new BitmapManager(context);

        this.mForm=form;
        this.context=(AppCompatActivity) context;

        _fieldData = list;
        fieldId = String.valueOf(id);
        // Alias matching ignores case and stops at the first match; a null alias throws inside the
        // loop, the exception is printed, and _index stays 0.
        try {
            for (int i=0 ; i<list.size() ; i++){
                if(alias.equalsIgnoreCase(list.get(i).getAlias())){
                    _index = i;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The "Not Applicable" row is built only when canskiprules is "Y", ignoring case.
        if(_fieldData != null && _fieldData.get(_index) != null
                && _fieldData.get(_index).getCanskiprules() != null
                && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")
        ){
            // "Not Applicable" toggle row
            LinearLayout canSkipRuleLinearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams checkboxLinLayParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            checkboxLinLayParams.weight = 1.0f;
            canSkipRuleLinearLayout.setLayoutParams(checkboxLinLayParams);
            canSkipRuleLinearLayout.setGravity(Gravity.LEFT);
            canSkipRuleLinearLayout.setPadding(10, 0, 0, 0);

            canSkipRuleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX(0.88f);
            _checkboxCanSkipRule.setScaleY(0.88f);

            LinearLayout.LayoutParams checkBoxParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBoxParams.setMargins(30, 10, 10, 0);
            checkBoxParams.weight = 0.3f;
            _checkboxCanSkipRule.setLayoutParams(checkBoxParams);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(context.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(context.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(context.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(context.getResources().getDrawable(R.drawable.track_bg));



            _checkboxCanSkipRule.setChecked(false);

            // The switch starts on only for skiprules "Y" in any case; null or any other value
            // leaves it off.
            if(_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y"))
                _checkboxCanSkipRule.setChecked(true);

            // A toggle writes "Y" or "N" into skiprules before rebuilding the form, so validation
            // sees the new state; validation runs only when the field already has a value.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Reads the switch itself rather than isChecked; both give the new state here.
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else {
                        _fieldData.get(_index).setSkiprules("N");
                    }
                    Form updatedForm = ValidationHelper.getUpdatedForm(null,_fieldData.get(_index),FormFragment._tableType);

                    if(_fieldData.get(_index).getValue()!=null ){
                        ValidationHelper.validateField((AppCompatActivity)context, updatedForm, _fieldData.get(_index), _index,_fieldData.get(_index).getValue());
                    }
                }
            });
            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams textViewParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textViewParams.weight = 0.7f;
            checkTextCanSkipRule.setLayoutParams(textViewParams);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);

            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
            canSkipRuleLinearLayout.addView(checkTextCanSkipRule);
            canSkipRuleLinearLayout.addView(_checkboxCanSkipRule);
            _layout.addView(canSkipRuleLinearLayout);
        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);

        _label = new TextView(context);
        // Only an empty, non-null label hides the label view; a null label leaves an empty visible
        // TextView.
        if(label != null && label.isEmpty())
            _label.setVisibility(View.GONE);
        _label.setText(label);
        _label.setLayoutParams(params);
        _label.setTextSize(14);
        _label.setTextColor(context.getResources().getColor(R.color.form_label_color));

        LinearLayout linear = new LinearLayout(context);
        linear.setLayoutParams(com.selvimex.androidutils.genericform.form.FormFragment.defaultLayoutParams);
        linear.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflaterForSign = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View viewSign = inflaterForSign.inflate(R.layout.form_signature_layout, null);

        mSignature = (ImageView) viewSign.findViewById(R.id.img_voc_signaure);
        txtEditSign = (TextView) viewSign.findViewById(R.id.txt_edit_signature);

        Typeface tf= Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        // Only the first attachment is used; any later ones are ignored by this widget.
        if(list.get(_index).getAttachments() != null && list.get(_index).getAttachments().size() >0){
            signUrl = list.get(_index).getAttachments().get(0).getUrl();
            attachmentName = list.get(_index).getAttachments().get(0).getName();
        }

        // The download runs on MizeAsyncTask.THREAD_POOL; its result reaches the image only in
        // onPostExecute, after the views below have been added.
        new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        _layout.addView(_label);
        _layout.addView(viewSign);
        // The hidden and displayonly rules are applied once, here, to the whole inflated signature
        // view and to the edit text.
        validateResultCode(viewSign,txtEditSign);

        // With signType 3 the edit text is hidden, so the signature cannot be replaced from this
        // widget.
        if(signType == 3){
            txtEditSign.setVisibility(View.GONE);
        }

        txtEditSign.setTypeface(tf);
        txtEditSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the four host types below launch anything; from any other context a tap
                // does nothing. Request code 1947 is used on each path.
                Intent intent = new Intent(context, MZSignatureActivity.class);
                if(context instanceof InspectionFormActivity) {
                    FormDefinitionFragment.instance.setCurrentSignView(signatureView);
                    FormDefinitionFragment.instance.startActivityForResult(intent, 1947);
                }
                else if(context instanceof FormFailureSummaryActivity) {
                    FailureSummaryFragment.getInstance().setCurrentSignView(signatureView);
                    FailureSummaryFragment.getInstance().startActivityForResult(intent, 1947);
                }
                else if(context instanceof FormNestedFieldGroupActivity) {
                    FormDefinitionFragment.instance.setCurrentSignView(signatureView);
                    ((AppCompatActivity) context).startActivityForResult(intent, 1947);
                }
                else if(context instanceof FormTableViewActivity) {
                    FormDefinitionFragment.instance.setCurrentSignView(signatureView);
                    ((AppCompatActivity) context).startActivityForResult(intent, 1947);
                }
            }
        });
    }

    /**
     * Lighter variant that only places a white SignatureImageView filling a horizontal holder; it
     * builds no label, switch or edit text and starts no download. The field is found by numeric
     * id.
     */
    public FormSignatureViewInsp(List<Field> list, Form mForm2,
                                 Context context, String label, int id,
                                 Map<String, String> _properties, String value) {
        super(context, label);
        this._fieldData = list;
        // No break, so with duplicate ids the last match sets _index.
        for (int i = 0; i < list.size(); i++)
        {
            if(id == list.get(i).getId()) {
                _index =i;
            }
        }
        LinearLayout holderLayout = new LinearLayout(context);
        LinearLayout.LayoutParams holderLayoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holderLayoutParams.weight =2.0f;
        holderLayout.setLayoutParams(holderLayoutParams);
        holderLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The drawing view is given the holder layout and the "jpg" format at creation.
        SignatureImageView mContent = new SignatureImageView(context, null, holderLayout, "jpg");
        mContent.setBackgroundColor(Color.WHITE);
        holderLayout.addView(mContent,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        _layout.addView(holderLayout);
    }

    /**
     * Hides the result widget or disables the edit widget according to the
     * 'hidden' and 'displayonly' attributes and their formulas.
     *
     * @param _resultWidget
     */
    public void validateResultCode(View _resultWidget,TextView editWidget){

        System.out.println("Index in TextArea: "+ _index);
        //Validating variable formula field against the result code
        List<String> identifiedFields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);
        // isValid stays false, so each static isHidden flag set below is reset to false before its
        // formula is evaluated.
        boolean isValid = Boolean.FALSE;
        if(identifiedFields.size() > 0){
            for (int i = 0 ; i<identifiedFields.size() ; i++){
                for (int j = 0 ; j < _fieldData.size() ; j ++){
                    if(identifiedFields.get(i).equalsIgnoreCase(_fieldData.get(j).getId()+"")){
                        if(_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() >0){
                            for (int k = 0 ; k <_fieldData.get(j).getAttrs().size() ; k++){
                                if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden")) {
                                    if(_fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                                        // A formula of exactly one space counts as no formula, and
                                        // then this pass does nothing for that attribute.
                                        if(_fieldData.get(j).getAttrs().get(k).getFormula() != null && !(_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" "))){
                                            String oFormula = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(k).getFormula());
                                            FormSpinner.isHidden=isValid;
                                            FormAttachmentsView.isHidden=isValid;
                                            FormEditText.isHidden = isValid;
                                            FormTextArea.isHidden = isValid;
                                            // This overload compares against this widget's own
                                            // value; a match hides the referenced field j through
                                            // hideField and also this widget's view.
                                            if(processFormula(oFormula)){
                                                FormFragment.hideField(_fieldData.get(j).getType(),_fieldData.get(j).getAlias());
                                                if(_resultWidget != null) {
                                                    _resultWidget.setVisibility(View.GONE);
                                                }
                                            }else{
                                                if(_resultWidget != null) {
                                                    _resultWidget.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stops scanning _fieldData after the first id match for this identified
                        // field.
                        break;
                    }
                }
            }
        }
        //Checking Variables for 'hidden' and 'displayonly'

        int index= _index;
        // Second pass over this field's own attributes; a later attribute can undo the visibility
        // an earlier one set, since each one writes it again.
        List<FieldProperties> formProperties = _fieldData.get(index).getAttrs();
        if(formProperties != null && formProperties.size() > 0){
            for (int i = 0 ; i < formProperties.size() ; i++){
                String fieldName = null;
                //If hidden attribute is Y or N.
                if(formProperties.get(i).getName().equalsIgnoreCase("hidden")) {

                    if(formProperties.get(i).getValue() != null &&
                            formProperties.get(i).getValue().equalsIgnoreCase("Y")) {
                        if (formProperties.get(i).getFormula() != null && !(formProperties.get(i).getFormula().equalsIgnoreCase(" "))) {
                            String arg = formProperties.get(i).getFormula();
                            String rstFormula = FormValidatorImpl.stripFormula(arg);
                            // "!=" is checked first, so a formula holding both operators is read
                            // as "!=". The tokenizer splits on the characters '!' and '=', so
                            // "status != 'Y'" yields the field name "status".
                            if (rstFormula.contains("!=")) {
                                StringTokenizer tokenizer=new StringTokenizer(rstFormula);
                                fieldName = tokenizer.nextToken("!=").trim();
                            } else if (rstFormula.contains("==")) {
                                StringTokenizer tokenizer=new StringTokenizer(rstFormula);
                                fieldName = tokenizer.nextToken("==").trim();
                            }
                            if (fieldName != null && !fieldName.isEmpty()) {
                                for (int j = 0; j < _fieldData.size(); j++) {
                                    if (fieldName.equalsIgnoreCase(_fieldData.get(j).getAlias())) {
                                        // Evaluates the formula against the referenced field j,
                                        // but hides this widget's own field when it holds.
                                        if (processFormula(rstFormula,j)) {
                                            //hide the view
                                            FormFragment.hideField(_fieldData.get(index).getType(),_fieldData.get(index).getAlias());
                                            if(_resultWidget != null) {
                                                _resultWidget.setVisibility(View.GONE);
                                            }
                                        } else {
                                            //Show the view
                                            if(_resultWidget != null) {
                                                _resultWidget.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Only the first field whose alias matches is evaluated.
                                        break;
                                    }
                                }
                            }
                        } else {
                            // "hidden" set to "Y" with no usable formula hides the field
                            // unconditionally.
                            FormFragment.hideField(_fieldData.get(index).getType(),_fieldData.get(index).getAlias());
                            if(_resultWidget != null) {
                                _resultWidget.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                //If 'displayonly' is Y or N :
                if(formProperties.get(i).getName().equalsIgnoreCase("displayonly")) {
                    String fieldName1 = null;

                    if(formProperties.get(i).getValue() != null &&
                            formProperties.get(i).getValue().equalsIgnoreCase("Y")) {
                        if (formProperties.get(i).getFormula() != null && !(formProperties.get(i).getFormula().equalsIgnoreCase(" "))) {
                            String arg = formProperties.get(i).getFormula();
                            String rstFormula = FormValidatorImpl.stripFormula(arg);
                            if (rstFormula.contains("!=")) {
                                StringTokenizer tokenizer=new StringTokenizer(rstFormula);
                                fieldName1 = tokenizer.nextToken("!=").trim();
                            } else if (rstFormula.contains("==")) {
                                StringTokenizer tokenizer=new StringTokenizer(rstFormula);
                                fieldName1 = tokenizer.nextToken("==").trim();
                            }
                            if (fieldName1 != null && !fieldName1.isEmpty()) {
                                for (int j = 0; j < _fieldData.size(); j++) {
                                    if (fieldName1.equalsIgnoreCase(_fieldData.get(j).getAlias())) {
                                        if (processFormula(rstFormula,j)) {
                                            editWidget.setEnabled(false);//  For Signature Edit Button

                                        } else {
                                            editWidget.setEnabled(true);//  For Signature Edit Button
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // "displayonly" set to "Y" without a usable formula disables editing
                            // unconditionally.
                            editWidget.setEnabled(false);//  For Signature Edit Button
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the field should be hidden, judged from this widget's own value. The
     * second token after the operator is the expected value; quoted Y or N, in either case, is
     * unquoted to upper case. Example: "a != 'y'" gives "Y", so a field value "N" returns true.
     * With neither operator it returns false.
     */
    public boolean processFormula(String oFormula) {
        boolean hideField = Boolean.FALSE;
        if(oFormula.contains("!=")){
            StringTokenizer tokenizer = new StringTokenizer(oFormula);
            tokenizer.nextToken("!=");
            // The delimiters '!' and '=' set by the first nextToken stay in force, so this reads
            // the text after the operator.
            String value = (tokenizer.nextToken()).trim();
            String orgVal = _fieldData.get(_index).getValue();
            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'")){
                value = "N";
            }
            // A null field value never equals the expected value, so "!=" returns true when the
            // field is empty.
            hideField = !(value.equals(orgVal));
        }
        else if(oFormula.contains("==")){
            StringTokenizer tokenizer = new StringTokenizer(oFormula);
            tokenizer.nextToken("==");
            String value = (tokenizer.nextToken()).trim();
            String orgVal = _fieldData.get(_index).getValue();
            // As in the "!=" branch, both single-quoted and double-quoted Y and N are unquoted
            // here.
            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'")){
                value = "N";
            }
            // The comparison is case-sensitive: an expected value of "Y" against a field value of
            // "y" returns false.
            hideField = (value.equals(orgVal));
        }
        return hideField;
    }

    /**
     * Same rules as the single-argument overload, but the value tested is that of the field at
     * index, the one the formula names.
     */
    public boolean processFormula(String oFormula,int index) {
        boolean hideField = Boolean.FALSE;
        if(oFormula.contains("!=")){
            StringTokenizer tokenizer = new StringTokenizer(oFormula);
            tokenizer.nextToken("!=");
            String value = (tokenizer.nextToken()).trim();
            String orgVal = _fieldData.get(index).getValue();
            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'")){
                value = "N";
            }
            hideField = !(value.equals(orgVal));
        }
        else if(oFormula.contains("==")){
            StringTokenizer tokenizer = new StringTokenizer(oFormula);
            tokenizer.nextToken("==");
            String value = (tokenizer.nextToken()).trim();
            String orgVal = _fieldData.get(index).getValue();
            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'")){
                value = "N";
            }
            hideField = (value.equals(orgVal));
        }
        return hideField;
    }

    /**
     * requestCode and resultCode are not checked; any result that carries data is treated as a
     * signature under the "imageBytes" extra.
     */
    public void onActivityResult(int requestCode, int resultCode,Intent data) {

        if(data != null){
            byte[] out = null;

            out = data.getByteArrayExtra("imageBytes");
            updateSignature(out);

            // With no earlier attachment the upload uses the default name; the base name is the
            // text before the first '.', e.g. "attch_sign.jpg" gives "attch_sign".
            if(attachmentName == null){
                attachmentName = "attch_sign.jpg";
            }
            // The image is shown before the upload starts; the Field is changed only in the
            // completion callback.
            bitmapManager.uploadBitmap(context, out, attachmentName.substring(0,attachmentName.indexOf(".")),
                    "jpg", new BitmapUploadListener() {
                        public void OnBitmapUploadTaskCompleted(
                                MizeResponse response) {
                            Gson gson = new Gson();
                            // Only the first response item is used, serialized with Gson so its
                            // "fileName" and "generatedFileName" can be read as JSON.
                            String json = gson.toJson(response.getItems().get(0));
                            try {
                                JSONObject jsonResponse = new JSONObject(json);
                                // Ensures the attachment list and its first entry exist, so the
                                // get(0) calls below have something to update.
                                if(_fieldData.get(_index).getAttachments() == null){
                                    _fieldData.get(_index).setAttachments(new ArrayList<Attachments>());
                                }
                                if(_fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() == 0){
                                    Attachments attachment = new Attachments();
                                    _fieldData.get(_index).getAttachments().add(attachment);
                                }
                                // The field value is set to "1" whatever it held before; the image
                                // itself is referenced only through the attachment.
                                _fieldData.get(_index).setValue("1");
                                _fieldData.get(_index).getAttachments().get(0).setType(fieldId+"_Signature");
                                _fieldData.get(_index).getAttachments().get(0).setName(jsonResponse.getString("fileName"));
                                // The generated name returned by the upload becomes the attachment
                                // URL.
                                _fieldData.get(_index).getAttachments().get(0).setUrl(jsonResponse.getString("generatedFileName"));

                                // mForm is replaced by the form built from the updated field, and
                                // the edited flag is raised for the list screen.
                                mForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                                ExpandableListFragment.isEdited = true;

                                // Only these three host types are refreshed, through their
                                // fragment's onResume; a FormTableViewActivity host gets no
                                // refresh here.
                                if(context instanceof InspectionFormActivity) {
                                    FormDefinitionFragment.instance.onResume();
                                }
                                else if(context instanceof FormFailureSummaryActivity) {
                                    FailureSummaryFragment.getInstance().onResume();
                                }
                                else if(context instanceof FormNestedFieldGroupActivity) {
                                    NestedFieldGroupFragment.getInstance().onResume();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        public void onBitmapUploadTaskStarted() {

                        }
                    });
        }

    }

    /**
     * Shows the returned image at full size, unlike displayAttachments, which scales the
     * downloaded one.
     */
    private void updateSignature(byte[] out) {
        Bitmap image = BitmapFactory.decodeByteArray(out, 0, out.length);
        mSignature.setImageBitmap(image);
    }


    /**
     * Downloads the existing signature off the main thread behind a progress dialog, then saves
     * and shows it on the main thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, so it stays up until onPostExecute.
            progress = ProgressDialog.show(context, null, "Loading...", true, false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Cached images are written to files before displayAttachments loads the signature
            // through bitmapManager.
            saveAttachments();
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Skips the download when the cache already holds the URL with spaces encoded,
                // e.g. "my sign.jpg" is looked up as "my%20sign.jpg". Any exception is printed and
                // the task still completes.
                if(signUrl != null && attachmentName != null && !DownloadHelper.getInstance().getmMapImages().containsKey(signUrl.replaceAll(" ", "%20"))){
                    downloadAttachment(signUrl, attachmentName);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Loads the attachment for signUrl and, when one is found, keeps its JPEG bytes and shows a
     * scaled copy.
     */
    private void displayAttachments(){
        if(signUrl != null){
            Bitmap bitmap = null;

            FileUtils.getExtension(signUrl);
            bitmap = bitmapManager.getAttachment(context, signUrl);
            if(bitmap != null){
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                singImgBytes = stream.toByteArray();

                // Scaled to a fixed 378 by 150 pixels, so the aspect ratio is not kept.
                Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap,378,150,true);
                mSignature.setImageBitmap(bitmapNew);
            }
        }
    }

    /**
     * Stores the download in the shared cache under the name bitmapManager returns and writes it
     * to a file named attachmentName; a null result or any exception leaves the cache unchanged.
     */
    public void downloadAttachment(String signUrl, String attachmentName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(signUrl, attachmentName);
            if(fileAttachment != null) {
                DownloadHelper.getInstance().getmMapImages().put(fileAttachment.getFileName(), fileAttachment.getInputStream());
                DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(context, DownloadHelper.getInstance().getmMapImages().get(fileAttachment.getFileName()), attachmentName);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every cached entry to a file named by its key, not only this widget's; the first
     * exception is printed and stops the remaining writes.
     */
    public void saveAttachments(){
        try{
            for(Map.Entry<String, byte[]> map:DownloadHelper.getInstance().getmMapImages().entrySet()){
                bitmapManager.copyInputStreamToFile(context, map.getValue(), map.getKey());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
