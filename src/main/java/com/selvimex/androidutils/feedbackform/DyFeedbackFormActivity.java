/*
 * Builds a feedback screen at runtime from a JSON form definition passed in the launching intent,
 * then submits the user's answers to a server. onCreate loads brand settings, wires the submit
 * button and calls createForm, which parses the definition with Gson and adds one bordered block
 * per section; loadFieldGroup renders nested field groups. Radio and text listeners write answers
 * into setValuestoObj, keyed by view id, which doubles as the form field id. On submit,
 * updateFormDefinitionData re-parses the same JSON and copies the collected answers into that
 * fresh copy. The result is wrapped in a VocForm with session details and posted by
 * FeedbackSubmitASyncTaskPost.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.channelconnect.asynctaskpost.FeedbackSubmitASyncTaskPost;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.voc.VocForm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyFeedbackFormActivity extends AppCompatActivity
{
    /**
     * llmainContainer receives one bordered vertical layout per section; llbtn wraps the submit
     * button and is only made visible by createForm once a section has been added.
     */
    LinearLayout llmainContainer,llbtn;
    /**
     * formDefinitionObj is the rendered definition and also the object submitted; tempFormDefobj
     * is re-parsed from the same JSON on every submit and receives the answers.
     */
    FormDefinition formDefinitionObj,tempFormDefobj;
    /**
     * sectionGroups is the list that was rendered, and its indices drive both rendering and the
     * merge; tempsectionGroups is the freshly parsed list that the merge writes into and returns.
     */
    List<SectionGroup> sectionGroups,tempsectionGroups;
    String formDefnStr;
    /**
     * These loop indices are fields, not locals, because loadFieldGroup reads the label position
     * createForm is currently at to look up sub-field labels.
     */
    int sectionGroupIndex,sectionIndex,sectionLabelIndex,fieldLabelIntlIndex,sectionLabelIntlIndex,radioLabelIntlIndex,fieldGrpInd,fieldIndex,radioFieldIndex;
    Typeface typeface;
    VocForm vocForm;
    Button btn_feedback_submit;
    /**
     * Holds the definition wrapped as a one-element JSON array, which updateFormDefinitionData
     * parses back out on each submit.
     */
    String rawFormDefinitionString;

    /**
     * Answers keyed by view id, which is the form field or option id: "Y" for a checked radio
     * option, or the current text for a text area. Listeners fill it and submit reads it.
     */
    HashMap<Integer,String> setValuestoObj;
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    UserSessionInfo userSessionIfo;
    /**
     * Loads the bundled brand.properties asset into the branding manager, then fetches the profile
     * brand properties; the field is never left null.
     */
    private void initBrandPropertiesObject() {
        MZBrandingManager brandingManager = BrandingFactory.getBrandingManager();
        AssetManager am = getAssets();
        // try-with-resources closes the asset stream after init. FileNotFoundException is a
        // subtype of IOException, so a missing asset and a read error are both printed and
        // execution continues to the lookup below.
        try (InputStream inputStream = am.open("brand.properties"))
        {
            brandingManager.init(inputStream);
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        mzProfileBrandProperties = (MZProfileBrandProperties)brandingManager.getBrandingProperties(MZProfileBrandProperties.class.getName());
        // The manager may have no entry for this class name, for example when the asset failed to
        // load, so an empty properties object is used instead.
        if(mzProfileBrandProperties == null) {
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_feedback_layout);
        typeface= Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        formDefnStr= getIntent().getStringExtra("FORM_DEFN_STR");
        initBrandPropertiesObject();

        // The map must exist before createForm registers listeners that write into it, and before
        // any submit reads it.
        setValuestoObj = new HashMap<Integer, String>();
        llmainContainer = (LinearLayout)findViewById(R.id.llmainContainer);
        // Border is this file's own drawable: an unfilled light grey rectangle with a stroke width
        // of 5 around the whole form.
        llmainContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 5));
        llbtn = (LinearLayout)findViewById(R.id.llbtn);
        btn_feedback_submit = (Button)findViewById(R.id.btn_submit);
        // Session info is read once here; the submit handler later dereferences its email, login,
        // name and company.
        userSessionIfo = CommonUtilities.getInstance().getUserSessionInfo(this);
        btn_feedback_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // On click, the handler merges the answers into a fresh copy of the definition,
               // puts that copy onto the form being submitted, serializes it inside a VocForm and
               // posts it asynchronously.
               Form form = formDefinitionObj.getForm();
               // The merge is redone on every click from the raw JSON, so each attempt starts from
               // the definition plus only the answers currently held in setValuestoObj. A null
               // result means parsing or merging threw.
               List<SectionGroup> updatedSectionGroups = updateFormDefinitionData(rawFormDefinitionString);
               if (updatedSectionGroups == null) {
                   CommonUtilities.getInstance().showDialog(DyFeedbackFormActivity.this, "Failed to Submit ", "Info", "Unable to prepare the feedback.", "Ok");
                   return;
               }
               // Only the form object is pointed at the merged groups; the sectionGroups field
               // keeps the rendered list, which later merges still use for indices and ids.
               form.setSectionGroups(updatedSectionGroups);
               FormInstance formInstance = new FormInstance();
               formInstance.setFormDefinition(formDefinitionObj);
               vocForm = new VocForm();
               // Category, status and type are fixed strings; the user and organisation fields
               // come from the session info read in onCreate.
               vocForm.setCategory("Feedback");
               vocForm.setEmail(userSessionIfo.getEmail());
               vocForm.setLoginId(userSessionIfo.getLoginId());
               vocForm.setOrgCode(userSessionIfo.getCompany().getCode());
               vocForm.setOrgType(userSessionIfo.getCompany().getTypeCode());
               vocForm.setUserName(userSessionIfo.getName());
               vocForm.setStatus("Submitted");
               vocForm.setType("Application");
               vocForm.setFormInstance(formInstance);
               Gson gson = new Gson();
               Bundle bundle= new Bundle();
               // The whole VocForm, including the merged definition, travels to the task as one
               // JSON string under the key "feedbackSubmit".
               bundle.putString("feedbackSubmit",gson.toJson(vocForm));
               AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                   @Override
                   public void OnTaskStarted()
                   {

                   }
                   @Override
                   public void OnTaskCompleted(MizeResponse mizeResponse)
                   {
                       // A null response or null meta shows nothing, and the user stays on the
                       // form.
                       if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
                           Gson gson = new Gson();

                           // The status is compared case-insensitively, so "success" also counts;
                           // on success, pressing OK dismisses the dialog and closes the activity.
                           if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                               final AlertDialog alertDialog = new AlertDialog.Builder(
                                       DyFeedbackFormActivity.this).create();
                               alertDialog.setTitle(getString(R.string.info));
                               alertDialog.setMessage("Feedback submitted Successfully");
                               alertDialog.setButton(getString(R.string.REGISTRATION_OK), new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                                       alertDialog.dismiss();
                                       finish();

                                   }
                               });
                               alertDialog.show();
                           }
                           else
                           {
                               // Joins each app message's short description, each followed by a
                               // newline; for example, messages "A" and "B" give "A\nB\n". An
                               // empty message list gives an empty dialog body.
                               String errMessage = "";
                               for (int count = 0; count < mizeResponse.getMeta().getAppMessages().size(); count++) {
                                   errMessage = errMessage + mizeResponse.getMeta().getAppMessages().get(count).getShortDesc() + "\n";
                               }

                               CommonUtilities.getInstance().showDialog(DyFeedbackFormActivity.this, "Failed to Submit ", "Info", errMessage, "Ok");
                           }
                       }
                   }

                   @Override
                   public void OnTaskInProgress(int i) {

                   }
               };
               // The post runs on the shared AsyncTaskManager pool; only OnTaskCompleted acts on
               // the result, and the other two callbacks are empty.
               new FeedbackSubmitASyncTaskPost(DyFeedbackFormActivity.this, bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        });

        createForm(formDefnStr);

    }

    /**
     * Renders the definition into llmainContainer and keeps the parsed objects for the submit
     * merge. A null string renders nothing, and the submit button stays in its layout-defined
     * state.
     */
    private void createForm(String formDefinitionStr)
    {
        if(formDefinitionStr!=null)
        {
            try
            {
                formDefinitionObj = new Gson().fromJson(formDefinitionStr, FormDefinition.class);
                // For example, a definition "{...}" is stored as "[{...}]" so that
                // updateFormDefinitionData can read it as element 0 of a JSONArray.
                rawFormDefinitionString = "[" + formDefinitionStr + "]";
                sectionGroups = formDefinitionObj.getForm().getSectionGroups();
                // The nesting follows the definition: section groups, then sections, then the
                // section label's languages, then fields, then each field's label languages, then
                // radio options.
                for (sectionGroupIndex = 0; sectionGroupIndex < sectionGroups.size(); sectionGroupIndex++)
                {
                    for(sectionIndex=0;sectionIndex<sectionGroups.get(sectionGroupIndex).getSections().size();sectionIndex++)
                    {
                        // Each section gets its own full-width vertical container with 10-pixel
                        // margins and a thicker border of 8, added to the main container after its
                        // fields are built.
                        LinearLayout layout = new LinearLayout(this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        layout.setLayoutParams(params);
                        layout.setBackgroundDrawable(new Border(Color.LTGRAY, 8));
                        GradientDrawable gd = new GradientDrawable();
                        // The outer loop runs at most once, adding one header per section label
                        // language and then every field.
                        for (sectionLabelIndex = 0; sectionLabelIndex < Math.min(1, sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().size()); sectionLabelIndex++)
                        {
                            // Each language entry of the section label becomes a blue header
                            // followed by a 4-pixel light grey divider line.
                            for(sectionLabelIntlIndex=0;sectionLabelIntlIndex<sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().size();sectionLabelIntlIndex++)
                            {
                                TextView txt_sectionHeader = new TextView(this);
                                txt_sectionHeader.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().get(sectionLabelIntlIndex).getName());
                                txt_sectionHeader.setTextColor(Color.BLUE);
                                LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                txtparams.setMargins(15, 15, 15, 15);
                                txt_sectionHeader.setLayoutParams(txtparams);

                                //Draw Horizontal Line
                                View view = new View(this);
                                view.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 4));
                                view.setBackgroundColor(Color.LTGRAY);
                                layout.addView(txt_sectionHeader);
                                layout.addView(view);
                            }

                            for (fieldIndex = 0; fieldIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().size(); fieldIndex++)
                            {
                                // A field's header and its input widget are both created inside
                                // this per-language loop, so a field whose label has two language
                                // entries gets two headers and two widgets. Those widgets share
                                // one id and write to the same map key.
                                for(fieldLabelIntlIndex=0;fieldLabelIntlIndex<sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size();fieldLabelIntlIndex++)
                                {
                                    TextView txt_header= new TextView(this);
                                    LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    txtparams.setMargins(15, 15, 15, 15);
                                    txt_header.setLayoutParams(txtparams);
                                    txt_header.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().get(fieldLabelIntlIndex).getName());
                                    layout.addView(txt_header);

                                    // The three type checks are separate ifs compared
                                    // case-insensitively; a field of any other type gets only its
                                    // header text.
                                    if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("radioGroup"))
                                    {
                                        RadioGroup radioGroup = new RadioGroup(this);
                                        for (radioFieldIndex = 0; radioFieldIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().size(); radioFieldIndex++)
                                        {
                                            if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getType().equalsIgnoreCase("radio"))
                                            {
                                                RadioButton radionButton = new RadioButton(this);
                                                // The button id is the option's own id, which is the
                                                // id updateFormDefinitionData looks for in each
                                                // field's option list.
                                                radionButton.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getId());

                                                // setText is called once per language entry, so the
                                                // last entry wins: with two entries, the button
                                                // shows the second entry's name.
                                                for(radioLabelIntlIndex=0;radioLabelIntlIndex<sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getLabel().getIntl().size();radioLabelIntlIndex++)
                                                {
                                                    radionButton.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getLabel().getIntl().get(radioLabelIntlIndex).getName());
                                                }
                                                radionButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        // Checking a button records "Y" and unchecking it
                                                        // removes the entry, so only the selected option
                                                        // stays marked.
                                                        if (isChecked) {
                                                            setValuestoObj.put(buttonView.getId(), "Y");
                                                        } else {
                                                            setValuestoObj.remove(buttonView.getId());
                                                        }
                                                    }
                                                });
                                                radioGroup.addView(radionButton);
                                            }
                                        }
                                        layout.addView(radioGroup);

                                    }
                                   // The text area's id is the field's own id, matching the
                                   // field-level lookup in updateFormDefinitionData.
                                   if(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("textarea"))
                                   {
                                       LinearLayout.LayoutParams commentEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                       commentEdit.setMargins(5, 0, 5, 5);
                                       final EditText edtComments = new EditText(this);
                                       edtComments.setLayoutParams(commentEdit);
                                       edtComments.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getId());
                                       edtComments.setHint("Please enter here..");
                                       edtComments.addTextChangedListener(new TextWatcher() {
                                           @Override
                                           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                           }

                                           @Override
                                           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                           }

                                           @Override
                                           public void afterTextChanged(Editable editable) {

                                               // The full current text is stored after every edit,
                                               // so clearing the box leaves an empty string in the
                                               // map rather than removing the key.
                                               setValuestoObj.put(edtComments.getId(), edtComments.getText().toString());
                                           }
                                       });
                                       layout.addView(edtComments);
                                   }

                                    // Nested groups are rendered into the same section layout,
                                    // directly after this header.
                                    if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("fieldGroup"))
                                    {
                                        Field fields = sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex);
                                        loadFieldGroup(layout,fields);
                                    }
                                }

                            }
                        }

                        // The submit area becomes visible once any section is added, even if that
                        // section rendered no fields.
                        llmainContainer.addView(layout);
                        llbtn.setVisibility(View.VISIBLE);

                    }

                }
            }
            catch(Exception ex)
            {
                // Any exception, such as a missing label or type, is printed and ends rendering;
                // sections already added stay on screen and the rest are skipped.
                ex.printStackTrace();
            }
        }

    }
    /**
     * Renders the sub-fields of a fieldGroup field. Labels use the caller's current
     * fieldLabelIntlIndex. Radio ids, radio labels and the textarea check are read from each
     * sub-field of fieldGroup.
     */
    private void loadFieldGroup(LinearLayout mainLayout, Field fieldGroup)
    {
        // This local loop variable shadows the same-named field, so the field is left unchanged.
        for(int fieldGrpInd=0;fieldGrpInd<fieldGroup.getFieldList().size();fieldGrpInd++)
        {
            TextView txt_header= new TextView(this);
            LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txtparams.setMargins(15, 15, 15, 15);
            txt_header.setLayoutParams(txtparams);
            // The language index comes from createForm's current label loop, so a sub-field with
            // fewer label entries than that index throws. The exception reaches createForm's catch
            // and stops rendering.
            txt_header.setText(fieldGroup.getFieldList().get(fieldGrpInd).getLabel().getIntl().get(fieldLabelIntlIndex).getName());
            mainLayout.addView(txt_header);
            // A radioGroup sub-field holds its radio options one level deeper, in its own field
            // list.
            if(fieldGroup.getFieldList().get(fieldGrpInd).getType().equalsIgnoreCase("radioGroup"))
            {
                RadioGroup radioGroup = new RadioGroup(this);
                for(int radioIndex=0;radioIndex<fieldGroup.getFieldList().get(fieldGrpInd).getFieldList().size();radioIndex++)
                {
                    if(fieldGroup.getFieldList().get(fieldGrpInd).getFieldList().get(radioIndex).getType().equalsIgnoreCase("radio"))
                    {
                        RadioButton radionButton = new RadioButton(this);
                        // The id comes from this sub-group's option at radioIndex.
                        radionButton.setId(fieldGroup.getFieldList().get(fieldGrpInd).getFieldList().get(radioIndex).getId());

                        for(radioLabelIntlIndex=0;radioLabelIntlIndex<fieldGroup.getFieldList().get(fieldGrpInd).getFieldList().get(radioIndex).getLabel().getIntl().size();radioLabelIntlIndex++)
                        {
                            radionButton.setText(fieldGroup.getFieldList().get(fieldGrpInd).getFieldList().get(radioIndex).getLabel().getIntl().get(radioLabelIntlIndex).getName());
                        }

                        radionButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                // As in createForm, RadioGroup unchecks the previously checked
                                // button, which fires this listener with false and removes that
                                // button's entry.
                                if(isChecked)
                                {
                                    setValuestoObj.put(buttonView.getId(),"Y");
                                }
                                else
                                {
                                    setValuestoObj.remove(buttonView.getId());
                                }

                            }
                        });
                        radioGroup.addView(radionButton);
                    }
                }
                mainLayout.addView(radioGroup);

            }
            // The type tested here is the sub-field's own type, so a textarea sub-field gets a
            // text area.
            if(fieldGroup.getFieldList().get(fieldGrpInd).getType().equalsIgnoreCase("textarea"))
            {
                LinearLayout.LayoutParams commentEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                commentEdit.setMargins(5, 0, 5, 5);
                final EditText edtComments = new EditText(this);
                edtComments.setLayoutParams(commentEdit);
                // The text area takes the sub-field's id, so its text is stored under that id.
                edtComments.setId(fieldGroup.getFieldList().get(fieldGrpInd).getId());
                edtComments.setHint("Please enter here..");
                edtComments.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // Each edit stores the whole text under the sub-field id, replacing the
                        // previous value.
                        setValuestoObj.put(edtComments.getId(),edtComments.getText().toString());
                    }
                });
                mainLayout.addView(edtComments);
            }


        }
    }
    /**
     * Parses the raw JSON array into a fresh FormDefinition and copies the answers into it. The
     * walk uses the rendered sectionGroups for indices and ids; because both come from the same
     * JSON, the two have the same shape. Field-level ids receive their stored value; ids in a
     * field's option list receive "Y".
     */
    private List<SectionGroup> updateFormDefinitionData(String formDefjason)
    {
        if(formDefjason!=null)
        {
            try
            {
                // getJSONObject(0) throws JSONException, rather than returning null, when the
                // array is empty or its first element is not an object.
                JSONArray jsonObject = new JSONArray(formDefjason);
                JSONObject jsonObject1 = jsonObject.getJSONObject(0);

                if(jsonObject1!=null)
                {
                    // Parsing again yields an object graph separate from the rendered one, so
                    // values are set only on the copy returned for submission.
                    tempFormDefobj = new Gson().fromJson(jsonObject1.toString(), FormDefinition.class);
                    tempsectionGroups = tempFormDefobj.getForm().getSectionGroups();
                    for(int sectionGroupInd=0;sectionGroupInd<sectionGroups.size();sectionGroupInd++)
                    {
                        for(int secIndex=0;secIndex<sectionGroups.get(sectionGroupInd).getSections().size();secIndex++)
                        {
                            for(int fieldIndx=0;fieldIndx<sectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().size();fieldIndx++)
                            {

                                // The map holds Integer keys, and a field-level hit copies the
                                // stored value as it is, for example the text typed into a text
                                // area.
                                if (setValuestoObj.containsKey(sectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getId()))
                                {
                                    tempsectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).setValue(setValuestoObj.get(tempsectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getId()));

                                }
                                // Option-level hits are always written as "Y", whatever the map
                                // holds for that id. The walk covers only each field's direct
                                // option list.
                                for(int fieldListIndx=0;fieldListIndx<sectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getFieldList().size();fieldListIndx++)
                                {
                                    if(setValuestoObj.containsKey(sectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getFieldList().get(fieldListIndx).getId()))
                                    {
                                        // Prints the value from the rendered definition, which is
                                        // never modified by the merge.
                                        System.out.println("Id Value::"+sectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getFieldList().get(fieldListIndx).getValue());
                                        tempsectionGroups.get(sectionGroupInd).getSections().get(secIndex).getFields().get(fieldIndx).getFieldList().get(fieldListIndx).setValue("Y");
                                    }

                                }
                            }
                        }
                    }


                }

        }
        catch (JSONException e)
        {
            // A malformed array or object ends the merge with null, which the submit handler turns
            // into a failure dialog.
            e.printStackTrace();
            return null;
        }
            catch (Exception ex)
            {
                // Any other failure, such as a null list inside the definition, also returns null.
                ex.printStackTrace();
                return null;
            }


    }
    // Returns the shared field; a failed parse or merge returns null instead.
    return tempsectionGroups;
    }
    /**
     * A drawable that strokes an unfilled rectangle around its bounds in one colour; it is used as
     * the background of the form and of each section.
     */
    public class Border extends Drawable
    {
        public Paint paint = new Paint();
        public Rect bounds_rect;
        /**
         * The thickness becomes the paint's stroke width, and the STROKE style draws only the
         * outline.
         */
        public Border(int color, int thickness)
        {
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            paint.setStyle(Paint.Style.STROKE);
        }
        @Override
        public void onBoundsChange(Rect bounds)
        {
            // The bounds are kept for draw, which assumes they were set before the first draw
            // call.
            this.bounds_rect = bounds;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // Draws the stored bounds with the stroke paint, giving a frame around the view's
            // area.
            canvas.drawRect(this.bounds_rect, paint);
        }

        /**
         * Alpha and colour filter requests are ignored, so the border always draws with the colour
         * and width given to the constructor.
         */
        @Override
        public void setAlpha(int alpha)
        {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {

        }

        @Override
        public int getOpacity()
        {
            return 0;
        }
    }
}
