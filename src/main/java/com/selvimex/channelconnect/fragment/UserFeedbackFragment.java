/*
 * Shows a feedback form defined by the server and submits the user's answers. When the view is
 * created, the fragment requests the form definition. When the reply arrives, createForm parses it
 * and builds one bordered block per section, holding labels, radio groups and text areas. Input
 * listeners record each answer in a map keyed by view id, and that id matches the id of the form
 * field or radio option. On submit, the stored raw definition is parsed again and the recorded
 * answers are copied into that fresh copy. The copy is then wrapped in a VocForm with the session
 * user's details and posted, and success closes the profile activity.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.FeedbackFormASyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.FeedbackSubmitASyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.voc.VocForm;

import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackFragment extends Fragment implements Constants {

    /**
     * Branding properties. The constructor gives a default, so this is non-null even before
     * initBrandPropertiesObject replaces it.
     */
    private MZProfileBrandProperties mzProfileBrandProperties;

    /**
     * Set to the most recently created fragment in onCreateView and returned by getInstance. It
     * stays null until a view has been created.
     */
    public static UserFeedbackFragment instance;
    /**
     * createForm makes llbtn visible each time it adds a section block to llmainContainer, so
     * llbtn appears only once the form has content.
     */
    LinearLayout llmainContainer, llbtn;
    /**
     * Loop counters for createForm, kept as fields. Each loop resets its own counter, and the
     * radio listeners never read them, because they take the id from the button passed in.
     */
    int sectionGroupIndex, sectionIndex, sectionLabelIntlIndex, sectionLabelIndex, fieldIndex, fieldLabelIntlIndex, radioFieldIndex, radioLabelIntlIndex;
    Button btn_feedback_submit;
    /**
     * formDefinitionObj is the parsed copy used to build the views and later sent with the merged
     * sections. tempFormDefobj is the fresh copy parsed at submit time, and its fields receive the
     * answers.
     */
    FormDefinition formDefinitionObj, tempFormDefobj;
    /**
     * sectionGroups belongs to the rendered definition and is walked by index on submit.
     * tempsectionGroups belongs to the fresh copy and is the list that gets returned.
     */
    List<SectionGroup> sectionGroups, tempsectionGroups;
    /**
     * Answers keyed by view id: the typed text for a textarea field, or "Y" for a checked radio
     * option. A key is absent until the user types or checks something.
     */
    HashMap<Integer, String> setValuestoObj;
    UserSessionInfo userSessionIfo;
    VocForm vocForm;
    /**
     * Raw JSON of the form items, kept so that submit can parse an untouched copy. It is null
     * until the load request succeeds.
     */
    String rawFormDefinitionString;

    public UserFeedbackFragment() {
        mzProfileBrandProperties = new MZProfileBrandProperties();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.user_feedback_layout, container, false);



        // Reads branding through ChannelConnectActivity's instance, so that activity must already
        // exist when this view is created.
        initBrandPropertiesObject();

        // A new map on each view creation, so answers entered in an earlier view are dropped.
        setValuestoObj = new HashMap<Integer, String>();

        llmainContainer = (LinearLayout) rootView.findViewById(R.id.llmainContainer);
        // Light gray outline with stroke width 5, drawn around the whole form container.
        llmainContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 5));

        llbtn = (LinearLayout) rootView.findViewById(R.id.llbtn);

        btn_feedback_submit = (Button) rootView.findViewById(R.id.btn_submit);

            // Session info is read once here and used at submit time for the VocForm's user
            // fields.
            userSessionIfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());

        btn_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Merges the recorded answers into a fresh parse of the raw definition. If no form
                // has loaded and no earlier merge ran, this returns the still-null
                // tempsectionGroups and the dialog below is shown.
                List<SectionGroup> updatedSectionGroups = updateFormDefinitionData(rawFormDefinitionString);
                if (updatedSectionGroups == null) {
                    CommonUtilities.getInstance().showDialog(ProfileNewActivity.getInstance(),"Failed to Submit ","Info","Unable to prepare the feedback.","Ok");
                    return;
                }
                // The rendered definition keeps its other properties and takes the merged section
                // groups, which carry the answers.
                formDefinitionObj.getForm().setSectionGroups(updatedSectionGroups);

                FormInstance formInstanceObj = new FormInstance();
                formInstanceObj.setFormDefinition(formDefinitionObj);


                // Category and type match the values used when requesting the form in
                // getFeedBackForm. The user identity fields come from the session read in
                // onCreateView.
                vocForm = new VocForm();
                vocForm.setCategory("Feedback");
                vocForm.setEmail(userSessionIfo.getEmail());
                vocForm.setLoginId(userSessionIfo.getLoginId());
                vocForm.setOrgCode(userSessionIfo.getCompany().getCode());
                vocForm.setOrgType(userSessionIfo.getCompany().getTypeCode());
                vocForm.setUserName(userSessionIfo.getName());
                vocForm.setStatus("Submitted");
                vocForm.setType("Application");
                vocForm.setFormInstance(formInstanceObj);


                // The whole VocForm goes to the task as a single JSON string under the
                // "feedbackSubmit" key.
                Bundle bundle = new Bundle();
                bundle.putString("feedbackSubmit",new Gson().toJson(vocForm));

                AsyncTaskListener listener = new AsyncTaskListener()
                {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(final MizeResponse mizeResponse) {

                        // A null response or a missing meta leaves the screen unchanged and shows
                        // no message.
                        if(mizeResponse != null && mizeResponse.getMeta() != null){
                            Gson gson = new Gson();
                            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                                // On success, the OK button dismisses the dialog and finishes
                                // ProfileNewActivity, which leaves the feedback screen.
                                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                                        ProfileNewActivity.getInstance()).create();

                                // Setting Dialog Title
                                alertDialog.setTitle(ProfileNewActivity.getInstance().getString(R.string.info));

                                // Setting Dialog Message
                                alertDialog.setMessage("Feedback submitted Successfully");

                                // Setting OK Button
                                alertDialog.setButton(ProfileNewActivity.getInstance().getString(R.string.Label_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                final int which) {
                                                alertDialog.dismiss();
                                                ProfileNewActivity.getInstance().finish();
                                            }
                                        });

                                // Showing Alert Message
                                alertDialog.show();
                            }else {
                                // Each app message's short description goes on its own line. For
                                // two messages A and B the text becomes "A\nB\n".
                                String errorMessage ="";
                                for(int i =0; i < mizeResponse.getMeta().getAppMessages().size();i++){
                                    errorMessage = errorMessage+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                }
                                CommonUtilities.getInstance().showDialog(ProfileNewActivity.getInstance(),"Failed to Submit ","Info",errorMessage,"Ok");

                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(final int percentCompleted) {

                    }
                };

                // The task runs on the shared thread pool, and the listener above handles its
                // result.
                FeedbackSubmitASyncTaskPost feedbackSubmitASyncTaskPost = new FeedbackSubmitASyncTaskPost(ProfileNewActivity.getInstance(),bundle,listener);
                feedbackSubmitASyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            }
        });

        // Published before the form request starts, so getInstance returns this fragment while the
        // load is still in flight.
        instance = this;
        // Sets the title on ProfileNewActivity's static action bar text view, which must already
        // exist when this view is created.
        ProfileNewActivity.text_actionbar_title.setText("Feedback");
        setHasOptionsMenu(false);
        addBackKeyListener(rootView);
        // Starts the load last. createForm fills llmainContainer when the reply arrives.
        getFeedBackForm();
        return rootView;
    }

    /**
     * Requests the definition of the "Feedback" form for type "Application". On success the
     * response items are turned back into JSON, stored in rawFormDefinitionString and rendered by
     * createForm. A failed status or null items leave the form blank and show no message.
     */
    private void getFeedBackForm(){
        JSONObject jsonFeedback = new JSONObject();
        try {
            jsonFeedback.put("formCategory", "Feedback");
            jsonFeedback.put("inspectionType", "Application");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("feedback", jsonFeedback.toString());

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta() != null){
                    Gson gson = new Gson();
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if(mizeResponse.getItems() != null) {
                            // The items are turned back into JSON text so that createForm and the
                            // later submit merge can each parse their own objects from the same
                            // string. createForm expects a JSON array and uses its first element.
                            String formJson = gson.toJson(mizeResponse.getItems());
                            rawFormDefinitionString = formJson;
                            UserFeedbackFragment.this.createForm(rawFormDefinitionString);
                        }

                    }

                }
            }

            @Override
            public void OnTaskInProgress(int percentCompleted) {

            }
        };

        FeedbackFormASyncTaskPost feedbackFormASyncTaskPost = new FeedbackFormASyncTaskPost(ChannelConnectActivity.getInstance(), bundle, listener);
        feedbackFormASyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Returns the fragment stored in onCreateView, or null if none has been created yet.
     */
    public static UserFeedbackFragment getInstance()
    {

        return instance;
    }

    /**
     * Builds the form views from a JSON array whose first element is a FormDefinition. Each
     * section becomes a vertical bordered LinearLayout holding its header, then for each field its
     * question labels followed by an input view. A "radioGroup" field gets a RadioGroup of its
     * "radio" items, and a "textarea" field gets an EditText, while other field types show only
     * their labels. Any exception is printed and stops the build where it is, leaving the blocks
     * already added on screen.
     */
    private void createForm(String feedbackForm){
        if(feedbackForm != null){
            try {
                JSONArray jsonArray = new JSONArray(feedbackForm);
                // Only the first definition in the array is used. An empty array throws
                // JSONException, which is caught below.
                JSONObject myjsonFormDefinition = jsonArray.getJSONObject(0);
                if(myjsonFormDefinition != null){
                    Gson gson = new Gson();
                    formDefinitionObj= gson.fromJson(myjsonFormDefinition.toString(), FormDefinition.class);
                    sectionGroups = formDefinitionObj.getForm().getSectionGroups();

                    for (sectionGroupIndex = 0; sectionGroupIndex < sectionGroups.size(); sectionGroupIndex++) {

                        for(sectionIndex = 0 ; sectionIndex < sectionGroups.get(sectionGroupIndex).getSections().size();sectionIndex++){
                            LinearLayout linearLayoutChildLayout = new LinearLayout(ChannelConnectActivity.getInstance());
                            linearLayoutChildLayout.setOrientation(LinearLayout.VERTICAL);

                            LinearLayout.LayoutParams linearLayoutChildLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // A 10px margin on every side separates the section blocks, and the
                            // Border inside them strokes with width 8.
                            linearLayoutChildLayoutParams.setMargins(10, 10, 10, 10);
                            linearLayoutChildLayout.setLayoutParams(linearLayoutChildLayoutParams);

                            linearLayoutChildLayout.setBackgroundDrawable(new Border(Color.LTGRAY, 8));

                            GradientDrawable shape = new GradientDrawable();

                        // The outer loop runs at most once, adding one header-plus-divider pair
                        // per intl label and then every field.
                        for (sectionLabelIntlIndex = 0; sectionLabelIntlIndex < Math.min(1, sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().size()); sectionLabelIntlIndex++) {
                            for (sectionLabelIndex = 0; sectionLabelIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().size(); sectionLabelIndex++) {
                                TextView sectionHeaderName = new TextView(ChannelConnectActivity.getInstance());
                                // Each header is blue text followed by a 4px light gray divider
                                // line.
                                sectionHeaderName.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().get(sectionLabelIndex).getName());
                                sectionHeaderName.setTextColor(Color.BLUE);
                                LinearLayout.LayoutParams sectionHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                sectionHeaderParams.setMargins(15, 15, 15, 15);
                                sectionHeaderName.setLayoutParams(sectionHeaderParams);
                                View view = new View(ChannelConnectActivity.getInstance());
                                LinearLayout.LayoutParams boxlinear_top = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 4);
                                view.setLayoutParams(boxlinear_top);
                                view.setBackgroundColor(Color.LTGRAY);
                                linearLayoutChildLayout.addView(sectionHeaderName);
                                linearLayoutChildLayout.addView(view);
                            }

                            for (fieldIndex = 0; fieldIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().size(); fieldIndex++) {
                                // The question text is added once per intl label of the field. The
                                // input views are added only after the last label.
                                for (fieldLabelIntlIndex = 0; fieldLabelIntlIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size(); fieldLabelIntlIndex++) {
                                    TextView questions = new TextView(ChannelConnectActivity.getInstance());
                                    LinearLayout.LayoutParams askQuestionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    askQuestionParams.setMargins(15, 15, 15, 15);
                                    questions.setLayoutParams(askQuestionParams);
                                    // Label names are parsed as HTML, so markup in the definition
                                    // shows as formatted text.
                                    questions.setText(Html.fromHtml(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().get(fieldLabelIntlIndex).getName()));

                                    linearLayoutChildLayout.addView(questions);

                                    // Inputs are added only on the last label, so a field with two
                                    // intl labels shows both labels and then one group.
                                    if (fieldLabelIntlIndex == sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size() - 1 && sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("radioGroup")) {
                                        RadioGroup rgGroup = new RadioGroup(ChannelConnectActivity.getInstance());
                                        for (radioFieldIndex = 0; radioFieldIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().size(); radioFieldIndex++) {
                                            // Items of any other type in the field list are
                                            // skipped, so the group holds only radio buttons.
                                            if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getType().equalsIgnoreCase("radio")) {
                                                RadioButton rdBtn = new RadioButton(ChannelConnectActivity.getInstance());
                                                // The button's view id is the option's id. Its
                                                // checked state is stored under that key, and
                                                // updateFormDefinitionData looks it up.
                                                rdBtn.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getId());
                                                // Each intl name replaces the text set before it, so
                                                // the button ends up showing the last name in the
                                                // list.
                                                for (radioLabelIntlIndex = 0; radioLabelIntlIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getLabel().getIntl().size(); radioLabelIntlIndex++) {
                                                    rdBtn.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(radioFieldIndex).getLabel().getIntl().get(radioLabelIntlIndex).getName());

                                                }
                                                rdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton rdBtn, boolean isChecked) {
                                                       // Checking a button records "Y" and unchecking it
                                                       // removes the entry, so only the selected option
                                                       // stays marked.
                                                       if(isChecked)
                                                        setValuestoObj.put(rdBtn.getId(),"Y");
                                                       else
                                                        setValuestoObj.remove(rdBtn.getId());
                                                    }
                                                });
                                                // Inside a RadioGroup, checking one button unchecks
                                                // the previous one, which fires that button's
                                                // listener with false and removes the earlier choice
                                                // from the map.
                                                rgGroup.addView(rdBtn);
                                            }
                                        }
                                        linearLayoutChildLayout.addView(rgGroup);
                                    }

                                    if (fieldLabelIntlIndex == sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size() - 1 && sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("textarea")) {

                                            LinearLayout.LayoutParams layout_descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layout_descriptionParams.setMargins(5, 0, 5, 5);

                                            final EditText edtComments = new EditText(ChannelConnectActivity.getInstance());
                                            edtComments.setLayoutParams(layout_descriptionParams);

                                            // The EditText takes the field's id, so the typed text
                                            // is stored under the field's key.
                                            edtComments.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getId());
                                            edtComments.setHint("Please enter here..");
                                            edtComments.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                    // Each edit stores the full current text. Clearing
                                                    // the box stores an empty string rather than
                                                    // removing the key.
                                                    setValuestoObj.put(edtComments.getId(), edtComments.getText().toString());
                                                }
                                            });
                                            linearLayoutChildLayout.addView(edtComments);
                                    }


                                }

                            }
                        }

                            // Added even when the section has no labels or fields, in which case
                            // it shows an empty bordered block.
                            llmainContainer.addView(linearLayoutChildLayout);
                        llbtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses rawFormDefinitionString again into tempsectionGroups and walks the rendered
     * sectionGroups with the same indices i, j, k and l. Both lists therefore need the same shape,
     * which holds because both are parsed from the same string. Example: typing "Good" in field 12
     * and checking option 31 gives the map {12="Good", 31="Y"}, so field 12 takes "Good", option
     * 31 takes "Y", and unchecked options keep their parsed values.
     */
    private List<SectionGroup> updateFormDefinitionData(String feedbackForm){
        if(feedbackForm != null){
            try {
                JSONArray jsonArray = new JSONArray(feedbackForm);
                JSONObject myjsonFormDefinition = jsonArray.getJSONObject(0);
                if(myjsonFormDefinition != null){
                    Gson gson = new Gson();
                    tempFormDefobj= gson.fromJson(myjsonFormDefinition.toString(), FormDefinition.class);
                    tempsectionGroups = tempFormDefobj.getForm().getSectionGroups();

                    for (int i = 0; i < sectionGroups.size(); i++)
                    {

                        for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++)
                        {

                            for (int k = 0; k < sectionGroups.get(i).getSections().get(j).getFields().size(); k++)
                            {
                                // Any field whose id is a key takes the stored string; for a
                                // textarea that string is the text last typed.
                                if (setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getId()))
                                {
                                    tempsectionGroups.get(i).getSections().get(j).getFields().get(k).setValue(setValuestoObj.get(tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getId()));
                                }

                                // The null check sits in the loop condition, so a field without a
                                // list skips the inner loop entirely.
                                for (int l = 0; sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList() != null && l < sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++)
                                {
                                    if (setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()))
                                    {
                                        System.out.println("Id Value::"+sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getValue());
                                        // The map records a list item only while its radio button
                                        // is checked, so this marks the chosen option with "Y".
                                        tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue("Y");
                                    }
                                }

                            }

                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
                return null;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        // A failed parse or merge returns null instead.
        return tempsectionGroups;
    }


    /**
     * Looks up profile branding by class name through ChannelConnectActivity's brand manager. A
     * null result falls back to default properties, so this method always leaves the field
     * non-null.
     */
    private void initBrandPropertiesObject() {
        Object brandPropertiesObject = ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (brandPropertiesObject != null) {
            this.mzProfileBrandProperties = ((MZProfileBrandProperties) brandPropertiesObject);
        } else {
            this.mzProfileBrandProperties = new MZProfileBrandProperties();
        }

    }
    /**
     * Drawable that strokes a rectangle outline along its bounds in one color. It serves as the
     * background of the form container and of each section block.
     */
    public class Border extends Drawable {

        public Paint paint = new Paint();
        public Rect bounds_rect;

        public Border(int color, int stroke) {
            paint.setColor(color);
            paint.setStrokeWidth(stroke);
            // In STROKE style the line is centered on the rectangle's edge, so half of its width
            // lies outside the bounds and can be clipped by the view.
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            // Keeps the bounds so draw can use them. The view sizes its background drawable before
            // drawing it, so the bounds are set by the time draw runs.
            bounds_rect = bounds;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(bounds_rect, paint);
        }

        /**
         * Alpha and color filter requests are ignored, so the outline always uses the paint set in
         * the constructor.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
    /**
     * The root view must hold focus to receive key events, hence the two calls before the
     * listener. Back is handled on key release: the hosting activity is finished and the event is
     * consumed, while all other keys pass through unhandled.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
