/*
 * Shows the entities related to the current inspection form as a list, inside the multi-page
 * inspection screen hosted by InspectionNewActivity. When the view is created, the fragment
 * configures the host's action bar, header and arrow buttons. If the form has an id, it also posts
 * an asynchronous relations request. The request's callback parses the reply into
 * entityRelationHelperObj and binds an EntityRelationsAdapter to the list. Menu actions forward
 * the form to InspectionActionHandler, and moveToRelatedEntity reads the same
 * entityRelationHelperObj to open a chosen relation by its entity type.
 */
package com.selvimex.pdi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspRelatedEntitiesFragment extends Fragment {
	/**
	 * Read once from MainActivity in onCreateView; a null form or a form with a null id means it
	 * is unsaved, which blocks the arrows, the relations request and most menu actions.
	 */
	private InspectionForm inspectionForm;
	List<String> serviceQuoteList;
	List<String> serviceOrderList;
	/**
	 * Stays null until a successful relations reply arrives; moveToRelatedEntity checks it before
	 * indexing into its relations.
	 */
	EntityRelationHelper entityRelationHelperObj = null;
	public View view;
	
	private EntityRelationsAdapter adapter = null;
	
	ListView listViewResults;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.insp_related_entities, container,
				false);
		// Must run before the item listener below is set, since it assigns listViewResults.
		initializeViews(view);
		setUpActionBar();
		setUpHeaderLayout();
		setHasOptionsMenu(true);
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		// The left arrow returns to the form-name page by replacing this fragment in the shared
		// container.
		InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance()
						.navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								new InspNewFormNameFragment());

			}
		});
		// The right arrow works only for a saved form; with a null form or null id the click does
		// nothing.
		InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inspectionForm != null && inspectionForm.getId() != null) {
					Bundle bundle = new Bundle();
					if(inspectionForm.getInspectionCode() != null) {
						bundle.putString("entityCode", inspectionForm.getInspectionCode());
					}

					if(inspectionForm.getInspectionStatus() != null) {
						bundle.putString("entityStatus", inspectionForm.getInspectionStatus());
					}

					if(inspectionForm.getFormCategory() != null) {
						bundle.putString("entityType", inspectionForm.getFormCategory());
						bundle.putString("entityType", inspectionForm.getFormCategory());
					}

					// View mode is requested only when the entity-lock feature is enabled and the
					// main activity reports the form as outside its lock.
					if(inspectionForm.getId() != null && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK") &&
							MainActivity.getMainActivityInstance().isOutsideEntityLock){
						bundle.putBoolean("IS_VIEW_MODE",true);
					}

					NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							new InspectionEASearchResultFragment(), bundle);
				}
			}
		});
		// An unsaved form sends no request, so the list stays empty.
		if (inspectionForm != null && inspectionForm.getId() != null) {
			retrieveRelatedEntityDetails(inspectionForm.getId().toString());
		}

		listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Release the entity lock held on the current form
				if(MainActivity.getMainActivityInstance().entityLockedToken!=null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
					InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.getActivityInstance(),false,true,MainActivity.getMainActivityInstance().getInspectionForm(),MainActivity.getMainActivityInstance().entityLockedToken,false,false);
				}

			}
		});

		return view;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is ignored; this method returns true for each item id it handles and
		// false otherwise.
		super.onOptionsItemSelected(item);

		// For save, submit and inspect, a form with an id first goes through
		// getChangedInspectionForm; an unsaved or null form is passed on unchanged.
		if (item.getItemId() == R.id.saveItem) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			} else {
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			return true;
		}else if (item.getItemId() == R.id.submit) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			} else {
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}
			return true;
		}else if (item.getItemId() == R.id.inspectItem) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			} else {
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}
			return true;
		} else if (item.getItemId() == R.id.copy) {
			// Copy, delete and download pass the form on without any null or id check.
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
			return true;
		} else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
			return true;
		} else if (item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity)getActivity(), inspectionForm);
			return true;
		} else if (item.getItemId() == R.id.printPdf) {
			// The print branches read getId only when a form is loaded.
			if(inspectionForm != null && inspectionForm.getId() != null) {
				Bundle inspectionBundle = new Bundle();
				inspectionBundle.putString("formId", String.valueOf(inspectionForm.getId()));
				inspectionBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), inspectionBundle, false);
			}
			return true;
		}else if (item.getItemId() == R.id.printBlankPdf){
			if(inspectionForm != null && inspectionForm.getId() != null) {
				Bundle inspectionBundle = new Bundle();
				inspectionBundle.putString("formId", String.valueOf(inspectionForm.getId()));
				inspectionBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				inspectionBundle.putBoolean("printBlankPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), inspectionBundle,false);
			}
			return true;
		}else if (item.getItemId() == R.id.printFilterForm) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				Bundle inspectionBundle = new Bundle();
				inspectionBundle.putString("formId", String.valueOf(inspectionForm.getId()));
				inspectionBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				inspectionBundle.putBoolean("printBlankPdf", false);
				inspectionBundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), inspectionBundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.printFullForm) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				Bundle inspectionBundle = new Bundle();
				inspectionBundle.putString("formId", String.valueOf(inspectionForm.getId()));
				inspectionBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				inspectionBundle.putBoolean("printBlankPdf", false);
				inspectionBundle.putBoolean("filterPdf", false);
				inspectionBundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), inspectionBundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.createQuote) {
			if(inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}
			return true;
		} else if (item.getItemId() == R.id.createSO) {
			if(inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createSO(inspectionForm, true);
			}
			return true;
		} else if (item.getItemId() == R.id.createClaim) {
			if(inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createClaim(inspectionForm, true);
			}
			return true;
		}
		// Unhandled item ids fall through to false, so other menu handlers can still receive them.
		return false;
	}


	private void initializeViews(View view) {

		listViewResults = (ListView) view.findViewById(R.id.listViewResults);
	}

	private void setUpActionBar() {
		// The shared back arrow is redirected here to the summary page, replacing whatever
		// listener an earlier page set.
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Related_Entities,R.string.insp_related_entities));
		InspectionNewActivity.getInstance().backArrowIcon
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InspectionNewActivity.getInstance().moveToSummeryFragment();
					}
				});
	}

	private void setUpHeaderLayout() {
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Related_Entities,R.string.RELATED_ENTITIES_TITLE));
		// The page counter label comes from a fixed string resource rather than being computed.
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_6_OF_7);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with NavigationHandler on every resume, including returns from
		// other activities.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}


	/**
	 * Builds a JSON request body with the source entity id and type, then runs
	 * RetrieveEntityRelationsAsyncTaskPost on the shared thread pool; the listener below handles
	 * the reply.
	 */
	private void retrieveRelatedEntityDetails(String entityId){

		final AsyncTaskListener listener=new AsyncTaskListener() {

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskStarted() {

			}
			@Override
			public void OnTaskCompleted(MizeResponse resultValue) {
				try {
					// The reply is used only when every part of the chain is non-null and the
					// status equals SUCCESS in any letter case; anything else leaves the list as
					// it is.
					if (resultValue != null && resultValue.getMeta() != null && resultValue.getMeta().getStatus() != null && resultValue.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&resultValue.getItems() != null){
						// The items are serialized with Gson and re-read as a JSONArray so that
						// the first element can be turned back into an EntityRelationHelper; any
						// further elements are ignored.
						String responseItemValueString= new Gson().toJson(resultValue.getItems());
						if(responseItemValueString != null) {
							JSONArray itemsArray = new JSONArray(responseItemValueString);
							if(itemsArray.length() > 0) {
								JSONObject relationHelperObj = itemsArray.getJSONObject(0);
								if (relationHelperObj != null) {
									entityRelationHelperObj = new Gson().fromJson(relationHelperObj.toString(), EntityRelationHelper.class);
									// An empty relations list builds no adapter, so the list keeps
									// its earlier adapter or none.
									if(entityRelationHelperObj !=null && entityRelationHelperObj.getRelations() !=null && entityRelationHelperObj.getRelations().size() > 0){
										// The adapter's link-only flag comes from
										// isLinkOnlyClickable, and its last argument names the
										// source type.
										adapter = new EntityRelationsAdapter(InspectionSpecs.getActivityInstance(), entityRelationHelperObj.getRelations(),isLinkOnlyClickable(),"InspectionForm");
										listViewResults.setAdapter(adapter);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		};

		Bundle args = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sourceEntityId", entityId);

			// The type is chosen from the selected source. SB_INSPECTION sends InspectionForm and
			// SB_FORMS sends PDI, with case ignored in both. Any other source sends no type at
			// all, and a null selectedSrc throws and is caught below, so no request is made.
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				jsonObject.put("sourceEntityType", "InspectionForm");
			}else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
				jsonObject.put("sourceEntityType", "PDI");
			}

			// The task receives the JSON body as a string under this bundle key.
			args.putString("ENTITY_RELATION_STRING", jsonObject.toString());
			AppCompatActivity activity = InspectionSpecs.getActivityInstance();
			RetrieveEntityRelationsAsyncTaskPost task = new RetrieveEntityRelationsAsyncTaskPost(activity, args, listener);
			task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Opens the relation at position in entityRelationHelperObj's relations. A position past the
	 * end throws IndexOutOfBoundsException, which the catch below prints, so nothing opens; the
	 * size check only rules out an empty list.
	 */
	public void moveToRelatedEntity(final int position){
		try{
			if(entityRelationHelperObj !=null && entityRelationHelperObj.getRelations() !=null && entityRelationHelperObj.getRelations().size() > 0
					&& entityRelationHelperObj.getRelations().get(position).getEntityType() != null && entityRelationHelperObj.getRelations().get(position).getEntityCode() != null){

				// Types are trimmed and matched without case, so " serviceorder " still opens the
				// SERVICE_ORDER screen. Unmatched types do nothing.
				if (entityRelationHelperObj.getRelations().get(position).getEntityType().trim().equalsIgnoreCase("ServiceQuote")) {
					// When the removal feature is enabled, service quotes are listed but tapping
					// one does nothing.
					if(!AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP")){
						new SBNavUtils().openItemFromSB(InspectionSpecs.getActivityInstance(), "SERVICE_QUOTE", entityRelationHelperObj.getRelations().get(position).getEntityCode(), 3, null);
					}
				} else if (entityRelationHelperObj.getRelations().get(position).getEntityType().trim().equalsIgnoreCase("ServiceOrder")) {
					new SBNavUtils().openItemFromSB(InspectionSpecs.getActivityInstance(), "SERVICE_ORDER", entityRelationHelperObj.getRelations().get(position).getEntityCode(), 3, null);
				}else if (entityRelationHelperObj.getRelations().get(position).getEntityType().trim().equalsIgnoreCase("Claim")) {
					new SBNavUtils().openItemFromSB(InspectionSpecs.getActivityInstance(), "SB_WARRANTY", entityRelationHelperObj.getRelations().get(position).getEntityCode(), 3, null);
				}else if (entityRelationHelperObj.getRelations().get(position).getEntityType().trim().equalsIgnoreCase("InspectionForm")) {
					// The static flag is set before showDetails restarts the form activity, so the
					// new instance can see that it was opened from another inspection.
					InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
					// The entity code is passed as both the inspection code and the id, with no
					// status or item name.
					showDetails(entityRelationHelperObj.getRelations().get(position).getEntityCode(), entityRelationHelperObj.getRelations().get(position).getEntityCode(),null,null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Starts a fresh InspectionFormActivity for the given id, then finishes any existing form
	 * activity and the current activity. The status is written to MainActivity and
	 * FormDefinitionFragment even when it is null, which clears any earlier value.
	 */
	private void showDetails(String productCode, String id,String status,String itemName) {
		Bundle itemClickedBundle = new Bundle();
		itemClickedBundle.putString("product_id", id);
		if (productCode != null) {
			itemClickedBundle.putString("master_InspectionCode", productCode);
		}
		itemClickedBundle.putString("item_status_name", status);
		itemClickedBundle.putString("screenName", "PDI_LIST");
		itemClickedBundle.putBoolean("isCompleted_required", false);

		MainActivity
				.getMainActivityInstance()
				.setFormStatus(status);
		MainActivity
				.getMainActivityInstance()
				.setFormStatusName(status);
		// A static field, so the status is visible to the next FormDefinitionFragment without a
		// bundle.
		FormDefinitionFragment.master_status = status;
		Intent intent = new Intent(InspectionSpecs.getActivityInstance(), InspectionFormActivity.class);
		intent.putExtras(itemClickedBundle);
		InspectionSpecs.getActivityInstance().startActivity(intent);
		// The old form activity is finished after the new intent is started; the null check covers
		// the case where no form activity is open.
		if (InspectionFormActivity.getInstance() != null)
			InspectionFormActivity.getInstance().finish();
		InspectionSpecs.getActivityInstance().finish();

	}

	/**
	 * Returns false, meaning whole rows are clickable, for one configured tenant code (matched
	 * without case) or one client name; every other setup gets true. The result is passed to
	 * EntityRelationsAdapter.
	 */
	private boolean isLinkOnlyClickable(){
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
			return false;
		}
    if(Utils.getInstance().isAClient("bluestar")){
      return false;
    }
		return true;
	}


}
