/*
 * Shows the entities related to the current service entity in a list and opens some of them on
 * tap. onCreateView reads the shared service entity from SupportProductDetails and builds two
 * header descriptors for the "related" section. It then wires the header, the action bar and the
 * arrows, and starts an asynchronous request for relations. When that request succeeds, its first
 * item becomes entityRelationHelperObj and is bound to the list. Row clicks read that same field
 * by position to pick a destination. The arrows, the header spinner and the action bar title use
 * the descriptors only while the section-header navigation feature is enabled.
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
import com.selvimex.support.activity.SupportViewActivity;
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

public class SupportViewRelatedFragment extends Fragment {
    /**
     * Header widgets live inside the support_related_header subview; the arrows navigate to the
     * left and right screen codes of sectionHeader.
     */
    private TextView leftArrowIcon, rightArrowIcon, related_headerTitle,related_section_number;
    private ActionBarSpinner tv_spinner;
    public ActionBarSpinner ea_activity_spinner_dropdown;

    private ListView related_list;

    private SupportHelper supportHelper;
    /**
     * Title, screen number and arrow targets for the header come from sectionHeader; actionBarInfo
     * supplies the spinner items and decides which title the action bar shows.
     */
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    /**
     * Written by the request callback and read by row clicks; it stays null until a successful
     * response arrives, so earlier clicks do nothing.
     */
    EntityRelationHelper entityRelationHelperObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.supportrelated, container, false);
        // Header views are looked up inside this subview, not the whole layout.
        View view1 = view.findViewById(R.id.support_related_header);


        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both descriptors come from the same lookup with the same arguments, but each is read for
        // different parts of the screen.
        actionBarInfo = supportHelper.getSectionHeaderObject("related", null);
        sectionHeader = supportHelper.getSectionHeaderObject("related", null);
        // Order matters: the list and header fields must be found before setUpSectionHeader and
        // the listeners below dereference them.
        initializeViews(view);
        initializeHeaderViews(view1);
        setUpActionBar();
        setUpSectionHeader();
        // Without this, the fragment's onOptionsItemSelected would not receive menu clicks.
        setHasOptionsMenu(true);

        // Starts the lookup; the list stays empty until the callback sets an adapter.
        retrieveRelatedEntityDetails();
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow taps do nothing unless the feature is enabled for the current activity;
                // when it is, they go to the neighbouring screen code.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }
            }
        });
        related_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the index into getRelations(), because the adapter
                // was built from that same list.
                moveToRespectedSmartBlock(position);
            }
        });
        return view;
    }

    /**
     * Picks a destination from the relation at the clicked position, using its trimmed entity
     * type. ServiceOrder, Order and InspectionForm each open the entity code through SBNavUtils
     * with their own type key. Every other type reaches no action. Any exception is printed and
     * swallowed, so a bad entry leaves the screen unchanged.
     */
    private void moveToRespectedSmartBlock(int position) {
        try{
            // The chosen entry must have both a type and a code; a null type would otherwise throw
            // at trim() below.
            if(entityRelationHelperObj!=null && entityRelationHelperObj.getRelations()!=null && entityRelationHelperObj.getRelations().size()>0 && entityRelationHelperObj.getRelations().get(position).getEntityType()!=null && entityRelationHelperObj.getRelations().get(position).getEntityCode()!=null)
            {
                // Trimming lets a value such as " Order " match "Order", but the match is still
                // case-sensitive, so "order" matches no case.
                switch (entityRelationHelperObj.getRelations().get(position).getEntityType().trim())
                {
                    case "ServiceOrder":
                        SBNavUtils sbNavUtils= new SBNavUtils();
                        sbNavUtils.openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),"SERVICE_ORDER",entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "SupportRequest":

                        break;
                    case "Order":
                        SBNavUtils sbNavUtils1= new SBNavUtils();
                        sbNavUtils1.openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),"PURCHASE_ORDER",entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "InspectionForm":
                        SBNavUtils sbNavUtils2= new SBNavUtils();
                        sbNavUtils2.openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),"SB_INSPECTION",entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "Return":

                        break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a JSON body holding sourceEntityId and sourceEntityType, passes it in a Bundle under
     * ENTITY_RELATION_STRING, and runs the request on the shared AsyncTaskManager pool. Of the
     * listener's callbacks, only completion does any work.
     */
    private void retrieveRelatedEntityDetails() {
        AsyncTaskListener mListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressType) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try{
                    // Only a response whose meta status equals SUCCESS, ignoring case, is used;
                    // anything else leaves the list as it was.
                    if(response!=null&&response.getMeta()!=null&&response.getMeta().getStatus()!=null&&response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {


                            // The items go through a round trip: Gson writes them to JSON text,
                            // which is parsed into a JSONArray. Only index 0 is mapped back to
                            // EntityRelationHelper, so items [A, B] show only A's relations.
                            String jsonStr = new Gson().toJson(response.getItems());
                            if(jsonStr!=null)
                            {
                                JSONArray jsonArray = new JSONArray(jsonStr);
                                if(jsonArray.length()>0)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if(jsonObject!=null)
                                    {
                                        entityRelationHelperObj  = new Gson().fromJson(jsonObject.toString(), EntityRelationHelper.class);
                                        // The adapter is set only when there is at least one
                                        // relation. The field is still replaced on an empty
                                        // result, and the click guard then ignores taps.
                                        if(entityRelationHelperObj!=null && entityRelationHelperObj.getRelations()!=null && entityRelationHelperObj.getRelations().size()>0)
                                        {
                                            EntityRelationsAdapter adapter = new EntityRelationsAdapter(SupportSpecs.getInstance().getActivityInstance(),entityRelationHelperObj.getRelations());
                                            related_list.setAdapter(adapter);
                                        }

                                    }
                                }
                            }


                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Without a service entity carrying both a code and a type, no request is made and the
        // list stays empty.
        if (serviceEntity!=null&&serviceEntity.getEntityCode()!=null&&serviceEntity.getEntityType()!=null) {
            Bundle bundle = new Bundle();
            try {
                JSONObject relationJSON = new JSONObject();
                relationJSON.put("sourceEntityId", serviceEntity.getEntityCode());
                relationJSON.put("sourceEntityType", serviceEntity.getEntityType());
                bundle.putString("ENTITY_RELATION_STRING", relationJSON.toString());
                new RetrieveEntityRelationsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, mListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initializeViews(View view) {

        related_list = (ListView) view.findViewById(R.id.related_list);

    }

    /**
     * Must run before setUpSectionHeader and the arrow listeners in onCreateView, which
     * dereference these fields.
     */
    public void initializeHeaderViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.fragment_header_arrow_prev);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.fragment_header_arrow_next);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        related_headerTitle = (TextView) view.findViewById(R.id.fragment_header_text);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.fragment_header_spinner_dropdown);
        related_section_number=(TextView) view.findViewById(R.id.fragment_header_fragment_count);
    }

    /**
     * Writes to views held in static fields of SupportViewActivity, so that activity's action bar
     * must already exist. With the feature on, the title comes from actionBarInfo when it has
     * summary items and from sectionHeader otherwise; either way it goes through
     * LocalizationHelper with the locale code and the plain title.
     */
    public void setUpActionBar() {

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String overriddenTitle;
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
                overriddenTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            else
                overriddenTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());

            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(overriddenTitle);

        }
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);

        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // The back arrow swaps in a new SupportViewFragment in the container from SupportSpecs.
        // Each fragment that sets up the bar replaces this listener with its own.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                fragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager()
                        .beginTransaction(), fragment);
            }
        });
        // Tapping the title area opens the activity's action bar dropdown.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });

    }

    /**
     * Runs only while the feature is enabled. With summary items, the header spinner is shown and
     * tapping the title opens it. Without them, the spinner is hidden and the title's compound
     * drawables are cleared.
     */
    public void setUpSectionHeader() {

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            related_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            related_section_number.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {

                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter mAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(mAdapter);
                related_headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                // The adapter was built from the summary items, so position n navigates to the
                // code of summary item n.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                related_headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current on every resume, not just on first creation.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }

    /**
     * Edit sets the static edit-mode flag before opening the editor with section key "related".
     * Edit and copy return true. Delete and print perform their action and then fall through to
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;

            SupportActionHandler.getInstance().moveToSupportNewActivity("related");
            return true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }
}
