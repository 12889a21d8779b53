/*
 * Shows the related-registrations section of a product registration form. It lists the
 * registrations linked to the one held by ProductRegistrationDetails, with buttons to create a new
 * related registration, associate an existing one through a lookup search, and save. onCreateView
 * builds the action bar, section header and list, wires the buttons, then applies branding and
 * localized labels. Associating launches LookupSearchResultDisplayActivity with request code 1012;
 * onActivityResult reads the chosen master_Id, fetches that registration asynchronously, appends
 * it as a relation and rebuilds the list. Before opening RegistrationRelatedActivity, the current
 * registration is parked in the static mainProductRegistrationObj and a fresh ProductRegistration
 * is swapped into the shared singleton, while static RegistrationConstants flags pick the host
 * activity and edit mode.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationNewRelatedListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationProductDetailsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegistrationNewRelatedHomeFragment extends Fragment implements RegConstants {
    private TextView ProdInfoHeaderTxt;
    private RegistrationSummeryItem sectionHeader, actionBarInfo;
    private LinearLayout ll_section_mainlayout, ll_section_header;
    private Button btn_associate, btn_new, newRecord, saveRegForm;
    TextView leftArrow, rightArrow,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4;

    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    RegistrationNewRelatedListAdapter adapter;
    ListView relatedListView;
    ProductRegistration productRegistration;
    List<ProductRegistrationRelation> relatedList;
    /**
     * Static holder for the parent registration while the shared ProductRegistrationDetails
     * singleton temporarily holds a related one; written by both the new button and the list row
     * click just before the swap.
     */
    public static ProductRegistration mainProductRegistrationObj;
    private RegistrationHelper registrationHelper;
    /**
     * Reset to 1, together with prevVisibleItem, each time the associate button is tapped, and
     * passed to getRegistrationRecords.
     */
    private int mPdiPageIndex = 1;
	private int prevVisibleItem = 0;
	/**
	 * Static index of the last tapped row in the related list; stays -1 until a row has been
	 * tapped.
	 */
	public static int relatedItemPosition=-1;
	private TextView txt_reg_section_page_indicator;
    private String mSearchType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the setup calls below matters: setUpActionBar reads actionBarInfo and
        // sectionHeader, the list needs relatedListView and productRegistration, and
        // displayLocaleLabels needs the header text view created by setUpSectionHeader.
        View view = inflater.inflate(R.layout.registration_new_related_home, container, false);
        registrationHelper = new RegistrationHelper();
        // Both header objects are built from the same "related" key; actionBarInfo feeds the
        // action bar title and sectionHeader feeds the in-page header and arrow navigation.
        actionBarInfo =  registrationHelper.getSectionHeaderObject("related",null);
        sectionHeader = registrationHelper.getSectionHeaderObject("related", null);
        setUpActionBar();
        intializeViews(view);
        setUpSectionHeader(view);
        setHasOptionsMenu(true);
        // Captured once per view creation; associationProcess and removeRelatedID change this
        // object's relation list, and save, submit and the status actions all act on it.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayExistingRelatedList();
        rearrangeDataBasedOnFlags(view);
        saveRegForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRegistrationForm();
			}
		});
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which flag is raised depends on whether the parent is being edited
                // (IS_RELATED_EDIT_NEW_MODE) or is itself a new form
                // (IS_IT_NEW_FORM_RELATED_NEW_FORM); setUpActionBar checks the related edit flags
                // when choosing the host activity.
                if(RegistrationConstants.IS_IN_EDIT_MODE){

                    RegistrationConstants.IS_RELATED_EDIT_NEW_MODE = true;
                }
                else {
                    RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM = true;
                }
                // The parent must be saved before the next lines replace the singleton's
                // registration, or it would no longer be reachable from the related screen.
                mainProductRegistrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();

                // A blank Draft registration becomes the shared one, so the related activity edits
                // it instead of the parent.
                ProductRegistration objRegister= new ProductRegistration();
                objRegister.setStatusCode("Draft");
                ProductRegistrationDetails.getInstance().setProductRegistration(objRegister);

                Bundle relatedInfoBundle = new Bundle();
                // An empty relatedId with Draft status uses the same bundle keys that the row
                // click fills with a real id and status.
                relatedInfoBundle.putString("relatedId", "");
                relatedInfoBundle.putString("relatedIdStatus", "Draft");

                Intent regRelatedActivity = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationRelatedActivity.class);
                regRelatedActivity.putExtra("regRelBundle", relatedInfoBundle);
                startActivity(regRelatedActivity);
            }
        });

        btn_associate.setOnClickListener(new View.OnClickListener() {
        	
        	
            @Override
            public void onClick(View v) {
                // Paging state is reset so every lookup starts from the first page.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
				mSearchType = "Related";
				getRegistrationRecords(mPdiPageIndex);
            }
        });
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        return view;
    }


    /**
     * Picks the title from actionBarInfo when it has summary items, otherwise from sectionHeader,
     * using getLocaleString with the locale code and the plain title as its two arguments. The
     * related edit flags are tested before copy mode, so they take precedence when several flags
     * are set; every branch's back arrow opens a new NewRegistrationSummeryFragment in the
     * registration container.
     */
    private void setUpActionBar() {
        String actionBarTitle = null;

        if( (actionBarInfo!=null) &&(actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0) ) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
                    actionBarInfo.getLocaleCodeForTitle(),
                    actionBarInfo.getTitle());
        }
        else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
                    sectionHeader.getLocaleCodeForTitle(),
                    sectionHeader.getTitle());
        }
        // The title goes to RegistrationNewActivity in every mode, before the mode-specific host
        // below also receives it.
        RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
        	// In the related edit modes the spinner and action bar views are static fields on
        	// RegistrationRelatedActivity, so that activity must already have set them up.
        	RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment definitionFragment = new NewRegistrationSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager()
									.beginTransaction(),
							definitionFragment);
				}
			});
			// Tapping the title opens the spinner dropdown through a simulated click, so the title
			// acts as the spinner's handle.
			RegistrationRelatedActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
		else if(RegistrationConstants.IS_IN_COPY_MODE){
			RegistrationCopyActivity.getInstance().setSpinnerVisibility();
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment definitionFragment = new NewRegistrationSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager()
									.beginTransaction(),
							definitionFragment);
				}
			});
		}
        else {
        	RegistrationNewActivity.getInstance().setSpinnerVisibility();
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewRegistrationSummeryFragment definitionFragment = new NewRegistrationSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager()
									.beginTransaction(),
							definitionFragment);
				}
			});
        }
    }

    /**
     * Binds only the buttons and list from the fragment layout; the header views are bound in
     * setUpSectionHeader.
     */
    private void intializeViews(View v) {
        btn_associate = (Button) v.findViewById(R.id.btn_associate);
        btn_new = (Button) v.findViewById(R.id.btn_new);
        saveRegForm = (Button) v.findViewById(R.id.saveRecord);
        relatedListView= (ListView)v.findViewById(R.id.relatedListView);
    }

    private void setUpSectionHeader(View v) {
        // The font loaded from assets is applied to both arrows and all four dot indicators below;
        // branding may later change their glyphs, colors and sizes.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) v.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater layoutInflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The section layout is inflated with no parent and then added to ll_section_mainlayout;
        // the arrows, header text and page indicator are looked up inside this added view.
        View addView = layoutInflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(addView);
        ll_section_header = (LinearLayout) addView.findViewById(R.id.ll_section_header);
        leftArrow = (TextView) addView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) addView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);
        
        // The dot indicators are looked up in the fragment's root view v, not in the inflated
        // section layout.
        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(font);
        
        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(font);
        
        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(font);
        
        circle_Indicator4 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(font);
        
        txt_reg_section_page_indicator = (TextView) addView.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView) addView.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
                sectionHeader.getLocaleCodeForTitle(),
                sectionHeader.getTitle()));

        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        // The left and right arrows move to the screen codes that sectionHeader names as this
        // screen's neighbours.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
        ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        // The header background color is read from resources through the RegistrationSpecs
        // activity instance.
        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
    }

    /**
     * The save button shows only when the REGISTRATION_SAVE privilege is granted; GONE also
     * removes its space from the layout.
     */
    private void rearrangeDataBasedOnFlags(View rootView) {
		if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null,null)){
			saveRegForm.setVisibility(View.VISIBLE);
		}else{
			saveRegForm.setVisibility(View.GONE);
		}
	}
    
    /**
     * Builds a SearchRequest with two attributes, serializes it with Gson into the bundle and
     * starts the lookup screen for a result. The result comes back to onActivityResult under
     * request code 1012.
     */
    public void getRegistrationRecords(int currentPageIndex) {
    	// Registers the host activity and container as the sub-container; the json_name lookup
    	// below reads RegistrationSpecs's sub-activity instance.
    	RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());
    	// To get search result for custom search fields.
		SearchRequest request = new SearchRequest();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
		searchAttribute.setName("search_text");
		searchAttribute.setValue("");
		searchAttribute.setCondition("CONTAINS");
		attributes.add(searchAttribute);
		
		// Exclude this registration and the already related ones from the lookup.
		SearchRequestAttribute searchAttribute1 = new SearchRequestAttribute();
		searchAttribute1.setName("master_RegistrationId");
        // Space-separated id list for the NIN filter. Example: parent id 10 with related ids 11,
        // null and 12 gives "10" then "10 11" then "10 11 " then "10 11  12"; a null id adds only
        // a space. Without a parent id, the list starts with a space, as in " 11", and with no
        // relations as well it stays "".
        String registrationId="";
        if((productRegistration.getId()!=null)  && (productRegistration.getId().toString()!=null)){
            if(relatedList.size()>0) {
                registrationId =productRegistration.getId().toString();
                for (int i = 0; i < relatedList.size(); i++) {
                    Long relateId = relatedList.get(i).getRelatedProductRegistration().getId();
                    if (relateId != null) {
                        registrationId = registrationId + " " + Long.toString(relateId);

                    } else {
                        registrationId = registrationId + " ";
                    }
                }
            }
            else{
                registrationId = productRegistration.getId().toString();
            }
        }
        else {
            if(relatedList.size()>0) {
                for (int i = 0; i < relatedList.size(); i++) {
                    Long relateId = relatedList.get(i).getRelatedProductRegistration().getId();
                    if (relateId != null) {
                        registrationId = registrationId + " " + Long.toString(relateId);

                    } else {
                        registrationId = registrationId + " ";
                    }
                }
            }
        }
        searchAttribute1.setValue(registrationId);
		searchAttribute1.setCondition("NIN");
		attributes.add(searchAttribute1);
		request.setAttributes(attributes);
		request.setEntityName("ProductRegistration");
		// Launch generic result screen to display search screen.
		Intent dispalySearchResultIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle passInputSearchBundle = new Bundle();
		passInputSearchBundle.putString("type_of_search", "lookup_search");
		passInputSearchBundle.putString("sb_img_font",RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
		passInputSearchBundle.putString("sb_name", "REGISTRATION");
		passInputSearchBundle.putString("search_request", new Gson().toJson(request));
		// The lookup result columns are described by a JSON file loaded from assets under
		// RegistrationConstants.LABEL_LOOKUP_RELATED_MODEL_JSON.
		passInputSearchBundle.putString("json_name", CommonUtilities.
												getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationConstants.LABEL_LOOKUP_RELATED_MODEL_JSON));
		passInputSearchBundle
				.putString(
						"dbName",
						"registration.db");
		dispalySearchResultIntent.putExtras(passInputSearchBundle);
		// 1012 must match the request code checked in onActivityResult, or the selection is
		// ignored.
		startActivityForResult(dispalySearchResultIntent,
				1012);
	}
    /**
     * Rebuilds the list from productRegistration's relation list with a new adapter on each call,
     * so adds and removals show at once. relatedList is the same list object as the
     * registration's, not a copy. When productRegistration is null, no adapter is set and
     * relatedList keeps its previous value, but the click listener is still installed.
     */
    public void displayExistingRelatedList(){
        if(productRegistration!=null) {
            relatedList = productRegistration.getRelatedRegistration();
            adapter= new RegistrationNewRelatedListAdapter(RegistrationSpecs.getInstance().getActivityInstance(), relatedList,this);
            relatedListView.setAdapter(adapter);
        }
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                relatedItemPosition=position;
                Bundle relatedInfoBundle = new Bundle();
                // A related registration that was never saved has no id, so an empty relatedId is
                // sent; the status code is sent as stored.
                Long relateId= relatedList.get(position).getRelatedProductRegistration().getId();
                if(relateId !=null)
                    relatedInfoBundle.putString("relatedId",Long.toString(relateId));
                else
                    relatedInfoBundle.putString("relatedId","");
                relatedInfoBundle.putString("relatedIdStatus",relatedList.get(position).getRelatedProductRegistration().getStatusCode());

                Intent regRelatedActivity= new Intent(RegistrationSpecs.getInstance().getActivityInstance(),RegistrationRelatedActivity.class);
                regRelatedActivity.putExtra("regRelBundle",relatedInfoBundle);

                // Row clicks always open the related screen in edit-edit mode, and the parent is
                // parked before the singleton is replaced, as for the new button.
                RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE = true;
                mainProductRegistrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();
                // Unlike the new button, this blank registration gets no status code here.
                ProductRegistration objRegister= new ProductRegistration();
                ProductRegistrationDetails.getInstance().setProductRegistration(objRegister);
                startActivity(regRelatedActivity);
            }
        });
    }



    @Override
    public void onResume() {
        // This fragment is registered as current before super.onResume runs.
        NavigationHandler.getInstance().setCurrentFragment(this);
        super.onResume();
        // On each resume in edit mode the action bar title is set back to the localized
        // REGISTRATION_LABEL_RELATED label, falling back to the REGISTRATION_VIEW_RELATED string
        // when no localized value exists.
        if(RegistrationConstants.IS_IN_EDIT_MODE) {
            RegistrationNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null ?
                    LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) :
                    RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_VIEW_RELATED));
        }
    }

    /**
     * Removes by index from the registration's relation list, which relatedList also refers to,
     * then rebuilds the adapter; an index outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void removeRelatedID(int position){
        productRegistration.getRelatedRegistration().remove(position);
        displayExistingRelatedList();
    }

    /**
     * Handles the registration menu actions.
     * @param item The menu item to handle
     * @return TRUE, if the menu clicked is handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stolen, replace, transfer and reopen return true only when productRegistration is
        // non-null; otherwise they fall through to return false. Submit is passed the registration
        // without a null check.
        super.onOptionsItemSelected(item);
        /*
         * Take appropriate action based on action code
         */
        if (item.getItemId() == R.id.registration_save) {
        	saveRegistrationForm();
            return true;
        }else if (item.getItemId() == R.id.register_submit) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
            return true;
        }else if (item.getItemId() == R.id.register_stolen) {
            if(productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_replace) {
            if(productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_transfer) {
            if(productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_reopen) {
            if(productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_copy) {
            // Copy needs a saved id; with no id nothing opens, but the item is still reported as
            // handled.
            if(productRegistration != null && productRegistration.getId() != null) {
                String registrationId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(registrationId);
            }
            return true;
        }
        return false;
    }

    /**
     * The save button and the save menu item both go through here, so both save the parent
     * registration captured in onCreateView.
     */
    private void saveRegistrationForm() {
    	RegistrationActionHandler.getInstance().saveData(productRegistration);
	}

    /**
     * Fetches the brand properties by class name and falls back to a default object, so
     * applyBranding always gets a non-null instance from here.
     */
    private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result from the 1012 lookup is handled; the chosen row arrives as JSON
        // under "item_selected" and is parsed into a HomeList.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {

            Gson gson = new Gson();

            HomeList selectedItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            associateTotheParent(selectedItem);
        }
    }

    /**
     * Scans the attributes for the name master_Id, and the last match wins. When none matches,
     * regID stays "" and associationProcess still runs with the empty id.
     */
    public void associateTotheParent(HomeList selectedItem){
        Attributes attributes[]  = selectedItem.getAttributes();
        String regID ="";
        for ( int i=0; i<attributes.length; i++){
            String attributeName = attributes[i].getName();
            String value = attributes[i].getValue();
            switch(attributeName){
                case "master_Id":regID = value; break;
                default : break;
            }
        }
        associationProcess(regID);
    }

    /**
     * Posts the registration id to RegistrationProductDetailsAsyncTaskPost on
     * AsyncTaskManager.THREAD_POOL. The listener ignores start and progress, and on completion
     * appends the fetched registration as a new relation of the fragment's registration and
     * rebuilds the list.
     */
    public void associationProcess(final String registrationId){
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

            if (response != null) {
                Gson gObj = new Gson();
                if (response != null && response.getItems() != null) {
                    // The items are serialized back to JSON and parsed with org.json so that the
                    // first element can be taken whatever the items' declared type.
                    String json = gObj.toJson(response.getItems());
                    String jsonData = null;
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        jsonData = jsonarray.getJSONObject(0).toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Gson gson = new Gson();
                    ProductRegistration productRegistration = gson.fromJson(jsonData, ProductRegistration.class);
                    // Nothing to associate when no registration came back.
                    if (productRegistration == null) {
                        return;
                    }

                    ProductRegistrationRelation obj = new ProductRegistrationRelation();
                    obj.setRelatedProductRegistration(productRegistration);
                    // The outer class qualifier is needed because the local variable above shadows
                    // the field of the same name.
                    RegistrationNewRelatedHomeFragment.this.productRegistration.getRelatedRegistration().add(obj);
                    displayExistingRelatedList();

                }

            }
        }
        };
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_ID", registrationId);
        RegistrationProductDetailsAsyncTaskPost task = new RegistrationProductDetailsAsyncTaskPost(RegistrationSpecs.getInstance().activityInstance, bundle, listener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }

    /**
     * Each brand property is applied only when it is non-null and non-empty; colors go through
     * Color.parseColor, which throws IllegalArgumentException on an unknown format, and sizes go
     * through Float.parseFloat, which throws NumberFormatException on non-numeric text. The left
     * arrow takes the arrow color, but the right arrow takes the inactive arrow color. The three
     * buttons share one text color and size.
     */
    public void applyBranding(View v) {

		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getArrowFontImgColor()));
			}

			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}

			if (mzRegistrationBrandProps.getDeactiveArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getDeactiveArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDeactiveArrowFontImgColor()));
			}

			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			TextView txt_warranty_info_header = (TextView) v.findViewById(R.id.registration_txt_warranty_info_header);

			if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")) {
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getNewInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getNewInformationHeaderTextSize()));
			}if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				btn_new.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btn_new.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getRegButtonTextSize()));
			}if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				btn_associate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btn_associate.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getRegButtonTextSize()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				saveRegForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				saveRegForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getRegButtonTextSize()));
			}
			// Dots one to three take the plain dot color; the fourth dot further below takes the
			// highlight color instead.
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
			}

			// Only the fourth dot uses the highlight color, which sets it apart from the other
			// three.
			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColorHighlite()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
		
		}
		// Button colors from CXBranding are applied even when no brand properties were set, and
		// after the text styling above.
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), saveRegForm);
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btn_associate);
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btn_new);
	}

	/**
	 * Each label is replaced only when the localization helper returns a non-null value; otherwise
	 * the layout text stays. The header text set here overrides the one set in setUpSectionHeader,
	 * because onCreateView calls this method later.
	 */
	public void displayLocaleLabels(View v) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null){
			saveRegForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null){
			ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW)) != null){
			btn_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED_ASSOCIATE)) != null){
			btn_associate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED_ASSOCIATE)));
		}
	}
    
}
