/*
 * Shows a support entry's comments, either as one static comment or as a full comment thread with
 * a reply box, and posts new replies. onCreateView reads the fragment arguments and the shared
 * SupportProductDetails entity. It sets up the action bar through the statics of
 * SupportCopyActivity or SupportNewActivity, depending on SupportConstants.IS_IN_COPY_MODE. It
 * then fills the screen from a "CommentsJSON" argument or from plain comment strings. A reply goes
 * through saveComments, which posts an EntityActivity, reloads it by id on success and redraws the
 * thread through displayActivtyChanges.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;

public class SupportNewCommentsDescription extends Fragment{

    /**
     * Captured from getArguments in onCreateView and read later by setUpActionBar and
     * displayInitializedValues, so it must be set before either runs.
     */
    private Bundle bundle;
    private TextView txt_support_commentDate,txt_support_commentBy,txt_support_commentDesc,txt_comment_type;
    private SupportHelper supportHelper;
    /**
     * Section header summaries from SupportHelper; both stay null when the entity has no code, and
     * then setUpActionBar falls back to the product title string.
     */
    private SupportSummaryDomain sectionHeader ,actionBarInfo;
    private  LinearLayout ll_comment_header;
    private ServiceEntity serviceEntity;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's instance, or by a fresh default
     * one when the manager returns null.
     */
    public MZSupportBrandProperties mzSupportBrandProps =new MZSupportBrandProperties();
    /**
     * Set from the access control feature check in onCreateView; with the section-header
     * navigation flag on, true makes the action bar show the record id label and hides the comment
     * header row.
     */
    private boolean isTRIMBLE_Client = false;
    Button btn_comment_rply;
    EditText et_comment_rply;
    private RelativeLayout ll_comment_rply;
    /**
     * ll_prev holds the single static comment and ll_dynamic the generated thread rows;
     * displayActivtyChanges shows ll_dynamic and hides ll_prev when comments exist.
     */
    LinearLayout ll_prev,ll_dynamic;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.support_product_comments_description,container,false);
        bundle=getArguments();
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        isTRIMBLE_Client = AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        supportHelper = new SupportHelper();
        // Section header objects are only looked up when the entity has a code. When it does not,
        // both stay null and the non-TRIMBLE title branch in setUpActionBar shows the product
        // title instead.
        if (serviceEntity.getEntityCode() != null ) {
            sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_product_comments");
            actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
        }

        // Views are bound first because setUpActionBar hides ll_comment_header and both display
        // methods write to the bound text views.
        initializeViews(view);
        setUpActionBar();
        // A "CommentsJSON" argument of any stored type is turned into a string and drawn as a
        // thread; otherwise the single comment is filled from separate bundle strings.
        if(bundle!=null && bundle.get("CommentsJSON")!=null) {
            displayActivtyChanges(bundle.get("CommentsJSON").toString());
        }else {
            displayInitializedValues();
        }

        // Branding runs after the text is filled and only changes sizes and colours of the static
        // text views, not the generated thread rows.
        initBrandPropertiesObject();
        applyBranding(view);

        // Registering for the options menu makes onPrepareOptionsMenu run, which clears every
        // item.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Sends each known menu id to the SupportActionHandler singleton with the shared service
     * entity. Save runs clientSideValidation first and returns false without saving when
     * validation fails. Only a valid save and a submit report the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
                return true;
            } else {
                return false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            // Create service order, service quote and claim run their action but still reach the
            // final return false.
            SupportActionHandler.getInstance().createServiceOrder(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }


    /**
     * Binds the views and hides the reply container and the thread container, so only the static
     * comment block is visible until displayActivtyChanges finds comments.
     */
    private void initializeViews(View view) {

        ll_dynamic = view.findViewById(R.id.ll_rply);
        ll_dynamic.setVisibility(View.GONE);

        et_comment_rply = view.findViewById(R.id.et_comments_rply);
        btn_comment_rply = view.findViewById(R.id.btn_comments_rply);

        txt_support_commentDate=(TextView)view.findViewById(R.id.txt_support_commentDate);
        txt_support_commentBy=(TextView)view.findViewById(R.id.txt_support_commentBy);
        txt_support_commentDesc=(TextView)view.findViewById(R.id.txt_support_commentDesc);
        txt_comment_type=(TextView)view.findViewById(R.id.txt_comment_Type);
        ll_comment_header = (LinearLayout) view.findViewById(R.id.ll_comment_header);
        ll_prev = view.findViewById(R.id.ll_comments);
        ll_comment_rply = view.findViewById(R.id.ll_comments_rply);
        ll_comment_rply.setVisibility(View.GONE);
    }


    /**
     * Runs the same steps on either the copy-mode or the new-entry activity: hide the
     * knowledge-object layout, show the spinner layout and set a left-arrow back icon. It then
     * picks the title from the first feature flag, then the section-header navigation flag, and
     * falls back to the product string. Finally it installs the back and title click handlers.
     */
    private void setUpActionBar() {
        // Action bar while in copy mode
        if(SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
            SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            // The localized incident label is looked up twice, once to test it for null and once
            // to set it; a null label falls back to SUPPORT_REQUEST.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_AGCO_CLIENT")){
                if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                    SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                            .getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                }else{
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                if(isTRIMBLE_Client){
                    SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                    SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
                    SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
                    SupportCopyActivity.text_Record_id.setVisibility(View.VISIBLE);
                    SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
                    // The comment_type argument is shown when present; otherwise the default is
                    // the localized comments label from SupportSpecs' activity instance.
                    SupportCopyActivity.text_Record_id.setText(bundle.getString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                            .activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS)));

                    ll_comment_header.setVisibility(View.GONE);
                }else if (actionBarInfo != null && sectionHeader != null) {
                    // When actionBarInfo has at least one summary item its localized title is
                    // used; with a null or empty list, for example 0 items, the product-comments
                    // section header title is used instead.
                    SupportCopyActivity.setActionBarTitle((actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) ?
                            LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
                                    actionBarInfo.getTitle()) : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                            sectionHeader.getTitle()));
                }else {
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                }

            } else {
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
            }
            // Back replaces this screen with a new SupportNewCommentFragment in the SupportSpecs
            // container, then shows or hides the knowledge-object count by flag, undoing the hide
            // at the start of this method.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    {
                        SupportNewCommentFragment fragment = new SupportNewCommentFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(), fragment);

                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
                            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
                        } else {
                            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });




            // Tapping the title text opens the action bar spinner, as if the spinner itself were
            // tapped.
            SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportCopyActivity.actionBarSpinner.performClick();
                }
            });

        }else{
            // Action bar for a new support entry
            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
            // Mirrors the copy-mode branch step for step, writing to SupportNewActivity's statics
            // instead.
            SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_AGCO_CLIENT")){
                if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                    SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                            .getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                }
                else{
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                if(isTRIMBLE_Client){

                    SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                    SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
                    SupportNewActivity.text_Record_id.setVisibility(View.VISIBLE);
                    SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
                    SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
                    // Same default as in the copy-mode branch: the comment_type argument, else the
                    // localized comments label.
                    SupportNewActivity.text_Record_id.setText(bundle.getString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                            .activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS)));
                    ll_comment_header.setVisibility(View.GONE);
                }else if (actionBarInfo != null && sectionHeader != null) {
                    SupportNewActivity.setActionBarTitle((actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) ?
                            LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
                                    actionBarInfo.getTitle()) : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                            sectionHeader.getTitle()));
                }else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                }

            }else{
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
            }


            // Same back behaviour as copy mode: new comment list fragment, then the
            // knowledge-object count shown or hidden by flag.
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    {
                        SupportNewCommentFragment fragment = new SupportNewCommentFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(), fragment);

                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
                            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
                        } else {
                            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportNewActivity.actionBarSpinner.performClick();
                }
            });
        }


    }

    /**
     * Fills the static comment from the bundle keys commentDate, commentBy, commentDesc and
     * comment_type, and shows an empty string for each missing key. A null bundle leaves the
     * layout's own text, and any exception is printed and swallowed.
     */
    private void displayInitializedValues() {
        try {
            if(bundle != null) {

                txt_support_commentDate.setText(bundle.getString("commentDate") != null ? bundle.getString("commentDate") : "");
                txt_support_commentBy.setText(bundle.getString("commentBy") != null ? bundle.getString("commentBy") : "");
                txt_support_commentDesc.setText(bundle.getString("commentDesc") != null ? bundle.getString("commentDesc") : "");
                txt_comment_type.setText(bundle.getString("comment_type") != null ? bundle.getString("comment_type") : "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * Parses the JSON as an array of EntityActivity and reads only element 0. When that
         * element has a comment list, it shows the thread and the reply box and appends one row
         * per comment. Rows are appended, not replaced, so a redraw needs ll_dynamic cleared
         * first, as saveComments does. The reply handler is attached whether or not any comments
         * were found.
         */
        private void displayActivtyChanges(String comments) {

        // A fixed literal label, not taken from localization.
        txt_comment_type.setText("Comments");
        Gson gson = new Gson();
        final EntityActivity[] entity = gson.fromJson(comments, EntityActivity[].class);


        if (entity != null && entity.length > 0 && entity[0].getComments() != null) {
            ll_dynamic.setVisibility(View.VISIBLE);
            ll_comment_rply.setVisibility(View.VISIBLE);
            // params is shared by both text views of every row; param gives each row full width
            // and a 7 pixel top margin, since setMargins takes pixels.
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 7, 0, 0);

            ll_prev.setVisibility(View.GONE);
            // Each comment gives one vertical row with a gray "date | user" header and the comment
            // body, in list order; for example 3 comments give 3 rows of 2 text views each.
            for (int i = 0; i < entity[0].getComments().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(param);

                TextView tv = new TextView(getActivity());
                tv.setTextColor(getResources().getColor(R.color.gray_bg));
                // String concatenation prints "null" when the created date or the user is missing.
                tv.setText(entity[0].getComments().get(i).getCreatedDate() + " | " + entity[0].getComments().get(i).getCreatedByUser());


                TextView tv1 = new TextView(getActivity());
                tv1.setTextColor(getResources().getColor(R.color.label_Value_text_color));
                tv1.setText(entity[0].getComments().get(i).getComments());



                tv.setLayoutParams(params);
                tv1.setLayoutParams(params);

                linearLayout.addView(tv);
                linearLayout.addView(tv1);

                ll_dynamic.addView(linearLayout);

            }
        }

            // The listener captures the parsed array, so taps do nothing when it is null; each
            // redraw sets a new listener, which replaces the previous one because a view holds a
            // single click listener.
            btn_comment_rply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity != null) {
                        saveComments(entity);
                    }
                }
            });
        }


    /**
     * Registers this fragment as the current one with NavigationHandler every time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Clears the menu each time it is prepared, so this screen shows no option items.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * Falls back to a default MZSupportBrandProperties so that applyBranding always has an object
     * to read.
     */
    private void initBrandPropertiesObject() {

        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());

        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Apply specified branding values.
     */

    public void applyBranding(View view) {
        // Each property is applied only when it is non-null and non-empty. Sizes go through
        // Float.parseFloat and the float setTextSize, which takes sp, and colours through
        // Color.parseColor, for example "#FF0000". The date view gets a size only.
        if (mzSupportBrandProps != null) {
            if ((mzSupportBrandProps.getInbxProdIdcommentDateTxtSize() != null
                    && !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize().equals(""))) {
                txt_support_commentDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()));
            }
            if ((mzSupportBrandProps.getInbxProdIdcommentIDTxtSize() != null
                    && !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize().equals(""))) {
                txt_support_commentBy.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()));
            }
            if ((mzSupportBrandProps.getInbxProdIdcommentIDTxtColor() != null
                    && !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor().equals(""))) {
                txt_support_commentBy.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()));
            }

            if ((mzSupportBrandProps.getInbxProdIdcommentDescTxtSize() != null
                    && !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize().equals(""))) {
                txt_support_commentDesc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()));
            }

            if ((mzSupportBrandProps.getInbxProdIdcommentDescTxtColor() != null
                    && !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor().equals(""))) {
                txt_support_commentDesc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()));
            }

        }
    }





    /**
     * Rejects an empty reply and otherwise builds an EntityActivity carrying one new comment from
     * entity[0]. It posts that activity as JSON through saveEntityActivity. On a successful
     * response it fetches the activity again by id, redraws the thread and clears the reply box;
     * any other response shows a toast.
     */
    private void saveComments(final EntityActivity[] entity) {

        // An empty reply, or one of spaces only, is rejected here.
        if (et_comment_rply.getText() != null

                && !et_comment_rply.getText().toString().trim().isEmpty()) {
            AsyncTaskListener saveProductsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressValue) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    System.out.println("dev----save---"+response);
                    // Success needs a non-null response, items and meta, and a status equal to
                    // "SUCCESS" ignoring case; anything else shows the toast.
                    if (response != null && response.getItems() != null && response.getMeta()!=null &&
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        // The reload uses the original entity[0] id; the returned items are turned
                        // back into JSON and redrawn after removeAllViews, because
                        // displayActivtyChanges only appends rows.
                        EntityActivityHandler.getInstance()

                                .retrieveDetailsFromId((AppCompatActivity) getActivity(), String.valueOf(entity[0].getId()), new AsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskInProgress(int progressValue) {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse response) {
                                        if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
                                                response.getItems() != null) {

                                            ll_dynamic.removeAllViews();
                                            String comments = new Gson().toJson(response.getItems());

                                            displayActivtyChanges(comments);
                                        }
                                    }
                                },false);

                        // The reply box is cleared once the save succeeds, whatever the reload
                        // returns.
                        et_comment_rply.setText("");

                    }else{
                        Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // Only entity[0] is read; an empty array holds no activity to reply to, so nothing is sent.
            if(entity != null && entity.length > 0 && entity[0] != null){
                Bundle postBundle=new Bundle();

                EntityComment comment=new EntityComment();
                ArrayList<EntityComment> comments=new ArrayList<EntityComment>();
                comment.setComments(et_comment_rply.getText().toString().trim());

                // The reply takes the comment type of the first existing comment, or "External"
                // when there are none; the same value becomes the activity's subtype.
                if(entity[0].getComments() != null && entity[0].getComments().size() > 0) {
                    comment.setCommentType(entity[0].getComments().get(0).getCommentType());
                }else{
                    comment.setCommentType("External");
                }

                comments.add(comment);
                EntityActivity entityActivity=new EntityActivity();
                entityActivity.setId(entity[0].getId());
                entityActivity.setEntityCode(entity[0].getEntityCode());
                entityActivity.setEntityType(SupportSpecs.getInstance().getSupportType());
                // The entity code is parsed with Long.valueOf, so "1024" becomes 1024L and a
                // non-numeric code throws NumberFormatException; the entity type comes from
                // SupportSpecs' support type.
                entityActivity.setEntityId(Long.valueOf(entity[0].getEntityCode()));
                entityActivity.setType("Comment");

                entityActivity.setSubType(comment.getCommentType());
                entityActivity.setEntityStatus(entity[0].getEntityStatus());
                entityActivity.setComments(comments);
                // The whole activity travels as one JSON string under the "postString" key of the
                // post bundle.
                postBundle.putString("postString", new Gson().toJson(entityActivity));
                EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(),postBundle ,saveProductsListener,false);
            }



        } else {
            Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
        }
    }



}
