/*
 * Shows the entities related to the current service request and opens some of them when a row is
 * tapped. onCreateView builds two section-header objects for the "related" key and binds the
 * header and list views. It configures the action bar and section header, but only when the
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is included. It then starts an async POST for
 * entity relations, and its callback fills entityRelationHelperObj and the list adapter; the row
 * click handler later reads that same field. The service entity from SupportProductDetails is
 * shared by the request, by onCreateView's setup and by the menu actions, and onResume
 * re-registers the fragment and its container on each resume.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportNewRelatedFragment extends Fragment {

    /**
     * View
     */
    private TextView leftArrowIcon,rightArrowIcon,related_headerTitle,related_section_number;

    private ListView related_list;

    /**
     * Data Objects
     **/
    private SupportSummaryDomain sectionHeader,actionBarInfo;

    private SupportHelper supportHelper;

    private ActionBarSpinner tv_spinner;

    /**
     * DataObjects
     */
    ServiceEntity serviceEntity;
    /**
     * Stays null until the async callback parses a successful response; the click handler checks
     * for null, so taps made before loading finishes do nothing.
     */
    EntityRelationHelper entityRelationHelperObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

		/*
         * Initializing View
		 */
        View layoutView = inflater.inflate(R.layout.supportrelated, container, false);

		/*
		 * Initialize common header
		 */

        View listview_header = layoutView.findViewById(R.id.support_related_header);

        // Read before retrieveRelatedEntityDetails, which builds its request from this entity's
        // code and type.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		/*
		 * Initialize SectionHeader Objects
		 */
        supportHelper  = new SupportHelper();
        // Two separate objects are built from the same "related" key: actionBarInfo supplies the
        // action-bar title and the child entries, while sectionHeader supplies the arrow targets,
        // screen number and section title.
        actionBarInfo = supportHelper.getSectionHeaderObject("related",null);
        sectionHeader =  supportHelper.getSectionHeaderObject("related",null);

		/*
		 * Initializing Views
		 */
        initializeViews(layoutView);

		/*
		 * Initializing Headerview
		 */
        initializeHeaderViews(listview_header);

		/*
		 * Setting Up ActionBar
		 */
        setUpActionBar();

        /** Setting up Section Header **/
        setUpSectionHeader(layoutView);

		/*
		 * Allowing the current fragment to inflate menu
		 */
        setHasOptionsMenu(true);

        // Only starts the request; the list is filled later, when the listener's OnTaskCompleted
        // runs.
        retrieveRelatedEntityDetails();

		/*
		 * Listeners
		 */
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrows navigate only when the feature is included; otherwise a tap has no
                // effect.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }
            }
        });


        // Listing item click handling
        related_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list position is used as an index into the same relations list the adapter
                // was built from.
                moveToRespectedSmartBlock(position);
            }
        });


		/*
		 * Return
		 */
        return layoutView;
    }

    /**
     * The guards skip missing data. The trimmed entity type is matched case-sensitively against
     * fixed names and mapped to a key for SBNavUtils. For example, type "Order " trims to "Order"
     * and opens with "PURCHASE_ORDER". Any exception, including an out-of-range position, is
     * caught and printed.
     */
    private void moveToRespectedSmartBlock(int currentPosition){
        try{
            if(entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0 && entityRelationHelperObj.getRelations().get(currentPosition).getEntityType() != null && entityRelationHelperObj.getRelations().get(currentPosition).getEntityCode() != null){
                switch (entityRelationHelperObj.getRelations().get(currentPosition).getEntityType().trim()){
                    case "InspectionForm":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "SB_INSPECTION",  entityRelationHelperObj.getRelations().get(currentPosition).getEntityCode(),3, null);
                        break;
                    case "ServiceOrder":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "SERVICE_ORDER",  entityRelationHelperObj.getRelations().get(currentPosition).getEntityCode(),3, null);
                        break;
                    case "Order":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "PURCHASE_ORDER",  entityRelationHelperObj.getRelations().get(currentPosition).getEntityCode(),3, null);
                        break;
                    // "Return" and "SupportRequest" are matched but do nothing, and any other type
                    // also falls through with no action.
                    case "Return":
                        // Not opened from here
                        break;
                    case "SupportRequest":
                        // Not opened from here
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void retrieveRelatedEntityDetails() {

        /**
         * Listener for Async Task Calls
         */
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try{

                    // Requires a non-null meta, a status equal to "SUCCESS" ignoring case, and
                    // non-null items; any other response leaves the list as it was.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {

                        /** Parsing the entity relations from the response **/
                        String getInspectionListingJSON = new Gson().toJson(mizeResponse.getItems());

                        if (getInspectionListingJSON != null) {

                            JSONArray JSONArrayForInspectionList = new JSONArray(getInspectionListingJSON);

                            if (JSONArrayForInspectionList != null && JSONArrayForInspectionList.length() > 0) {

                                JSONObject jsonObject_itemDetails = JSONArrayForInspectionList.getJSONObject(0);

                                if (jsonObject_itemDetails != null) {
                                    entityRelationHelperObj = new Gson().fromJson(jsonObject_itemDetails.toString(), EntityRelationHelper.class);
                                    // The adapter is set only when there is at least one relation;
                                    // with an empty list the field is still assigned but the list
                                    // gets no adapter.
                                    if(entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0){
                                        EntityRelationsAdapter adapter = new EntityRelationsAdapter(SupportSpecs.getInstance().getActivityInstance(),entityRelationHelperObj.getRelations());
                                        related_list.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int taskPercentage) {
            }
        };


        // The request is sent only when the entity and both its code and type are present;
        // otherwise no call is made and the list stays empty.
        if(serviceEntity != null && serviceEntity.getEntityCode() != null && serviceEntity.getEntityType() != null) {
            //region Perform Async Tasks call

            Bundle bundleToLoadDataIn = new Bundle();
            try {
                JSONObject jsonObject_Inspection_ID = new JSONObject();
                // The body is a JSON object with sourceEntityId and sourceEntityType, passed as a
                // string under ENTITY_RELATION_STRING. The task runs on
                // AsyncTaskManager.THREAD_POOL through executeOnExecutor.
                jsonObject_Inspection_ID.put("sourceEntityId", serviceEntity.getEntityCode());
                jsonObject_Inspection_ID.put("sourceEntityType", serviceEntity.getEntityType());
                bundleToLoadDataIn.putString("ENTITY_RELATION_STRING", jsonObject_Inspection_ID.toString());
                new RetrieveEntityRelationsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleToLoadDataIn, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //endregion
        }
    }

    private void setUpSectionHeader(View mView) {

        // Skipped entirely when the feature is not included, leaving the header views as they are
        // in the layout.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){

            /** Section Title **/
            related_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

            /** Section Number **/
            related_section_number.setText(sectionHeader.getScreenNumber());

            /** Section Children **/
            if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter childAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(childAdapter);

                related_headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });

                // Section NAVIGATION On SubSection Click
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                        new AdapterView.OnItemSelectedListener () {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                // Fires even on reselection and navigates to the code of the child
                                // entry at the chosen position.
                                SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }
                        });
            } else {
                tv_spinner.setVisibility(View.GONE);
                related_headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    private void setUpActionBar() {

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){

            // With child entries the action bar shows actionBarInfo's localized title; without
            // them it shows sectionHeader's title. Example: a null or empty child list selects
            // sectionHeader.
            String title = (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) ? LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()) : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());

            // Copy mode uses the same setup against the static views of SupportCopyActivity
            // instead of SupportNewActivity, so the static flag must match the host activity.
            if(SupportConstants.IS_IN_COPY_MODE) {
                /** Set Action Bar Title **/
                SupportCopyActivity.setActionBarTitle(title);

                /** For Action Bar Spinner **/
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                /** Left Arrow Icon **/
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                /** On back arrow Listener **/
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In both branches the action-bar back arrow returns to the "summery"
                        // screen code.
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });

                /** On Title Clicked for Menu Listing **/
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                /** Set Action Bar Title **/
                SupportNewActivity.setActionBarTitle(title);

                /** For Action Bar Spinner **/
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                /** Left Arrow Icon **/
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                /** On back arrow Listener **/
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });

                /** On Title Clicked for Menu Listing **/
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    /**
     * These views are looked up inside the included header view rather than the whole layout, so
     * their ids must exist in that header.
     */
    private void initializeHeaderViews(View mView) {
        leftArrowIcon  = mView.findViewById(R.id.fragment_header_arrow_prev);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = mView.findViewById(R.id.fragment_header_arrow_next);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        related_headerTitle =  mView.findViewById(R.id.fragment_header_text);

        tv_spinner         =  mView.findViewById(R.id.fragment_header_spinner_dropdown);
        related_section_number  = mView.findViewById(R.id.fragment_header_fragment_count);
    }

    private void initializeViews(View mView) {
        related_list  = mView.findViewById(R.id.related_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, registers this fragment as current with NavigationHandler and points
        // SupportSpecs' container at the sub-activity's sub-container id.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance()
                                .getSubActivityInstance(),SupportSpecs.getInstance().getSubContainer_ID());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and submit return true, and save also returns false when validation fails. The
        // create, copy, delete and print items run their action but still return false, as do
        // unknown items.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            if(SupportActionHandler.getInstance().clientSideValidation()) {
                /** Save only once mandatory validations are satisfied */
                /** Refresh the saved fragment after save **/
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                return false;
            }

            return true;
        }
        else if (item.getItemId() == R.id.support_submit){
            SupportActionHandler.getInstance().submitData(serviceEntity);
            return true;
        }
        else if (item.getItemId() == R.id.support_create_so){
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_sq){
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_claim){
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_po){
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }
        else if (item.getItemId() == R.id.support_create_return){
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }
        else if (item.getItemId() == R.id.support_copy){
            // The current entity is stored as the temporary entity before copy mode opens, so
            // openInCopyMode runs after it has been set.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }
        else if (item.getItemId() == R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if (item.getItemId() == R.id.support_print_pdf){
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }
}
