/*
 * Collects a maintenance complaint, a reason for repair, a cause and a free-text description for
 * the smart panel support flow, then either opens a knowledge search or skips straight to creating
 * a request. onCreateView reads shared state from the SupportSpecsMeta or SupportSpecs singleton
 * and from SmartpanelHandler, binds the views, fills the three spinners from localized catalogs
 * and wires the buttons. Selections travel through SmartpanelHandler: setFieldValues stores them
 * on pause and before navigation, and onResume restores them. Skip writes the chosen codes into
 * the shared ServiceEntity. When the meta feature is on, Skip then serializes that entity in a
 * background task before opening the template screen.
 */
package com.selvimex.support.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SupportSmartPanelSupportTypeHelpFragment extends Fragment {
	/** Field Members */
	private TextView leftArrowIcon;
	private TextView rightArrowIcon;
	private Spinner maintenanceSpinner;
	private Spinner reasonSpinner;
	private Spinner causeSpinner;
	private TextView maintenanceSpinnerIcon;
	private TextView reasonSpinnerIcon;
	private TextView causeSpinnerIcon;
	private EditText descEditTxt;
	private Button btnHelpNext;
	private Button btnSkip;
	/**
	 * Host activity taken from the support singleton; used for most intents, resource lookups and
	 * finish calls instead of getActivity().
	 */
	private AppCompatActivity _activityInsatnce;
	/**
	 * Container in which the back arrow swaps fragments; zero until onCreateView reads it from the
	 * singleton.
	 */
	private int _containerId = 0;
	/**
	 * Support type name from the SUPPORT_TYPE argument; stays null when no arguments were passed,
	 * which leaves the heading text from the layout.
	 */
	private String selected_serviece_type;
	private TextView supporttype_heading;
	Bundle extras_knowledgeobject;
	String searched_description;
	private Typeface _typeFace;
	/**
	 * Each code/name pair is parallel and one slot longer than its catalog: index 0 holds an empty
	 * placeholder, so a spinner position maps straight to the same index in both arrays.
	 */
	private String[] mCauseEntryNames;
	private String[] mCauseEntryCodes;
	private String[] mReasonEntryCodes;
	private String[] mReasonEntryNames;
	private String[] mComplaintEntryCodes;
	private String[] mComplaintEntryNames;
	private String[] smartpanelSupportedType;
	private String searchkeyword = null;
	/**
	 * Display names, not codes, of the chosen spinner items; seeded from SmartpanelHandler and
	 * refreshed by setFieldValues.
	 */
	String selected_complaint;
	String selected_reason;
	String selected_cause;
	/**
	 * Validation message under the description; both navigation paths hide it before leaving.
	 */
	private TextView descValidation;
	private TextView causeTxt;
	private TextView reasonTxt;
	private TextView maintenanceTxt;
	private int _supportType;

	/**
	 * Steps run in a fixed order. The singletons are read first because initializeViews applies
	 * their type face and activity for branding. The views must exist before the spinner loaders
	 * set adapters and before listeners and labels are attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState) {
		final View smartPanelViewFirst = inflater.inflate(R.layout.support_smartpanel_supporttypehelp,container, false);
		if (getArguments() != null){
			selected_serviece_type = getArguments().getString("SUPPORT_TYPE");
		}
		// The SUPPORT_WITH_META feature decides which singleton supplies the activity, container,
		// support type and type face; the same check later decides where Skip leads.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")) {
			// get the instance for activity and container id for meta
			_activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
			_containerId = SupportSpecsMeta.getInstance().getContainer_ID();
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_typeFace = SupportSpecsMeta.getInstance().typeFace;
		}
		else {
			// get the instance for activity and container id for support
			_activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
			_containerId = SupportSpecs.getInstance().getContainer_ID();
			_supportType = SupportSpecs.getInstance().supportType;
			_typeFace = SupportSpecs.getInstance().typeFace;
		}
		// Read once here and captured by the Skip listener, which writes the selected codes into
		// the object returned by this call.
		ServiceEntity _serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// Earlier selections kept by SmartpanelHandler seed the fields; they are still what gets
		// saved for any spinner that has no valid selection when setFieldValues runs.
		selected_complaint = SmartpanelHandler.getInstance().getSelectedComplaint();
		selected_reason = SmartpanelHandler.getInstance().getSelectedReason();
		selected_cause = SmartpanelHandler.getInstance().getSelectedCause();
		searched_description = SmartpanelHandler.getInstance().getSearchedText();
		initializeViews(smartPanelViewFirst);
		setUpActionBar();
		// Each loader builds its code/name arrays and sets the spinner adapter; onResume later
		// selects saved positions within these adapters.
		_getMaintenanceSpinerData();
		_getReasonSpinerData();
		_getCauseSpinerData();
		// The back arrow replaces this screen with the support type chooser in the same container.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SupportSmartPanelSupportTypeFragment _supportTypeFragment = new SupportSmartPanelSupportTypeFragment();
				NavigationHandler.getInstance().navigateToFragment(_containerId,getFragmentManager(),getFragmentManager().beginTransaction(), _supportTypeFragment);
			}
		});
		 // Next runs the same knowledge search as the activity's apply button, which
		 // setUpActionBar wires.
		 btnHelpNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				_gotoSearchResultpage();
            }
        });
		// Skip bypasses the search. It saves the current choices and copies them into the first
		// service request. It then opens either the meta template screen or the plain new request
		// screen, and finishes the host activity in both cases.
		btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchkeyword = descEditTxt.getText().toString();
                extras_knowledgeobject = new Bundle();
                SupportSmartPanelKObjectSearchResultsFragment searchResultFrag = new SupportSmartPanelKObjectSearchResultsFragment();
                extras_knowledgeobject.putString("search_text", searchkeyword);
                searchResultFrag.setArguments(extras_knowledgeobject);
                descValidation.setVisibility(View.GONE);
				searched_description = searchkeyword;
				// setFieldValues must run before the save call so the names passed to it reflect
				// the current spinner positions.
				setFieldValues();
				SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,selected_complaint,selected_reason,selected_cause, searched_description);
                if(_serviceEntity!=null && _serviceEntity.getServiceRequests().size() > 0) {
                    // Spinner positions index the parallel arrays directly. With a Complaint
                    // catalog of three entries the arrays have four slots, so picking the second
                    // listed entry (position 2) stores catalog entry 1's code, and position 0
                    // stores the empty placeholder. Reason and cause receive codes only, no names.
                    _serviceEntity.getServiceRequests().get(0).setComplaintCode(mComplaintEntryCodes[maintenanceSpinner.getSelectedItemPosition()]);
                    _serviceEntity.getServiceRequests().get(0).setComplaintName(mComplaintEntryNames[maintenanceSpinner.getSelectedItemPosition()]);
                    _serviceEntity.getServiceRequests().get(0).setReasonRepairCode(mReasonEntryCodes[reasonSpinner.getSelectedItemPosition()]);
                    _serviceEntity.getServiceRequests().get(0).setCauseCode(mCauseEntryCodes[causeSpinner.getSelectedItemPosition()]);
                    _serviceEntity.getServiceRequests().get(0).setComplaintDescription(searchkeyword);
                }
                // In meta mode the entity is prepared off the main thread, and a progress dialog
                // covers the screen until the template activity is launched.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                    AsyncTask<Void, Void, Void> asyncTask;
                    try {
                        asyncTask = new AsyncTask<Void, Void, Void>() {
                            ProgressDialog tempProgressDialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Falls back to a fixed English message when no localized text is
                                // loaded.
                                String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                                tempProgressDialog = new ProgressDialog(getActivity());
                                if (localised_loadingplswait_text == null) {
                                    tempProgressDialog.setMessage("Loading Please wait...");
                                } else {
                                    tempProgressDialog.setMessage(localised_loadingplswait_text);
                                }
                                tempProgressDialog.setIndeterminate(false);
                                tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                // Not cancelable, so the user cannot dismiss it before
                                // onPostExecute starts the next activity and finishes this one.
                                tempProgressDialog.setCancelable(false);
                                // Progress Dialog Bar
                                if (tempProgressDialog != null && !getActivity().isFinishing()) {
                                    tempProgressDialog.show();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Stamps the first request with today's date, formatted by the
                                // locale's date format, before serialization.
                                String requestDatePattern = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                if(_serviceEntity!=null && _serviceEntity.getServiceRequests()!=null && _serviceEntity.getServiceRequests().size()>0 && _serviceEntity.getServiceRequests().get(0)!=null) {
                                    _serviceEntity.getServiceRequests().get(0).setRequestDate(requestDatePattern);
                                }
                                // When the entity has no requests this falls back to a list
                                // of one empty request, which the next lines fill.
                                List<ServiceEntityRequest> serviceRequest = (_serviceEntity.getServiceRequests()!=null && _serviceEntity.getServiceRequests().size()>0)? _serviceEntity.getServiceRequests(): new ArrayList<ServiceEntityRequest>(Collections.singletonList(new ServiceEntityRequest()));
                                // Reuses the first request's product list only when its first
                                // element is non-null; otherwise a new empty list is used, which
                                // setProduct attaches further down.
                                List<ServiceEntityRequestProduct> _product = (serviceRequest.get(0)!=null && serviceRequest.get(0).getProduct()!=null && serviceRequest.get(0).getProduct().size()>0 && serviceRequest.get(0).getProduct().get(0)!=null)? serviceRequest.get(0).getProduct() : new ArrayList<ServiceEntityRequestProduct>();
                                ServiceEntityRequestProduct _tempServiceEntityRequestProduct = null;
                                if(_product!=null && _product.size()>0 && _product.get(0)!=null){
                                    _tempServiceEntityRequestProduct = _product.get(0);
                                    if(_tempServiceEntityRequestProduct.getProductSource()==null){
                                        _tempServiceEntityRequestProduct.setProductSource("");
                                    }
                                }else{_tempServiceEntityRequestProduct = new ServiceEntityRequestProduct(); _tempServiceEntityRequestProduct.setProductSource("");}
                                // Appending and then trimming leaves exactly the chosen product at
                                // index 0. An existing list [P, Q] becomes [P, Q, P] and then [P];
                                // an empty list becomes [new product] with an empty product
                                // source.
                                _product.add(_tempServiceEntityRequestProduct);

                                // keep only the first product
                                if(_product.size()>1){int itr=1; while(_product.size()>1){_product.remove(itr);} }

                                serviceRequest.get(0).setProduct(_product);
                                // Writes the list back, so an entity that had no requests now
                                // holds the single new request.
                                _serviceEntity.setServiceRequests(serviceRequest);
                                // The serialized entity is passed with the meta summary object to
                                // updateMetaTemplate. Afterwards the entity JSON and the section
                                // group array from getUpdSGArr are stored in MZDataController for
                                // the template screen.
                                String serviceDomainToString = new Gson().toJson(_serviceEntity);
                                SupportMetaUtils _updateMetaSummeryObjUtils = new SupportMetaUtils();
                                _updateMetaSummeryObjUtils.updateMetaTemplate(serviceDomainToString, com.selvimex.support.meta.common.SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(_serviceEntity));
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(_updateMetaSummeryObjUtils.getUpdSGArr()));
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // Runs on the main thread once the entity is prepared. The
                                // template activity receives the meta summary, the branding style,
                                // a template JSON read from assets, IS_NEW and the entity status
                                // as extras.
                                Intent switchSupportTemplate = new Intent(_activityInsatnce, SupportTemplateActivity.class);
                                switchSupportTemplate.putExtra("META_JSON", new Gson().toJson(com.selvimex.support.meta.common.SupportSpecsMeta.getInstance().supportMetaSummeryObj));
                                switchSupportTemplate.putExtra("BRANDING_JSON", new Gson().toJson(com.selvimex.support.meta.common.SupportSpecsMeta.getInstance().compStyle));
                                String serviceEntity_domain = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json");
                                switchSupportTemplate.putExtra("TEMPLATE_JSON_OBJ", serviceEntity_domain);
                                // The dialog is dismissed before the next activity starts and the
                                // host finishes, so it is not left attached to a finishing window.
                                if (tempProgressDialog != null) {
                                    if (tempProgressDialog.isShowing()) {
                                        tempProgressDialog.dismiss();
                                    }
                                }
                                switchSupportTemplate.putExtra("IS_NEW", true);
                                String entityStatus = _serviceEntity.getEntityStatus();
                                switchSupportTemplate.putExtra("STATUS_CODE", entityStatus);
								_activityInsatnce.startActivity(switchSupportTemplate);
                                // Saved selections and the chosen type are cleared with empty
                                // strings once the template screen is launched, so the next smart
                                // panel session starts empty.
                                SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,"","","","");
                                _activityInsatnce.finish();
								SmartpanelHandler.getInstance().saveSmartpanelSelectedType(_activityInsatnce,"","");
                            }

                        }.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
				// Without the meta feature no entity preparation happens here; the new request
				// screen opens directly.
				Intent supportNewActivityObj = new Intent(_activityInsatnce,SupportNewActivity.class);
				_activityInsatnce.startActivity(supportNewActivityObj);
				_activityInsatnce.finish();
				}
            }
        });
		// Each arrow icon opens its spinner's dropdown, so tapping the icon behaves like tapping
		// the spinner.
		maintenanceSpinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				maintenanceSpinner.performClick();
			}
		});
		reasonSpinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reasonSpinner.performClick();

			}
		});
		causeSpinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				causeSpinner.performClick();
			}
		});	
		// Labels need descEditTxt, btnSkip and btnHelpNext from initializeViews. The following
		// line replaces the Next label set here with the localized Apply label, so the order of
		// these two calls decides which text shows.
		displayLocaleLabels(smartPanelViewFirst);
				btnHelpNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_APPLY)));
		return smartPanelViewFirst;
	}

	/**
	 * Loads the Cause catalog from the localization data source, builds the parallel cause arrays
	 * with an empty first slot and binds them to the cause spinner; exceptions are printed and
	 * swallowed.
	 */
	private void _getCauseSpinerData() {
		try {
			List<CatalogItem> mCatalogItem = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "Cause");
			List<CatalogEntryCaches> mCatalogEntryCache = null;
			if (mCatalogItem == null || mCatalogItem.size() == 0) {

			} else {
				// Only the first catalog returned for the name is used.
				mCatalogEntryCache = mCatalogItem.get(0).getCatalogEntryCaches();
			}
			// One extra slot for the empty placeholder: a catalog of n entries gives arrays of
			// n+1, with entry i landing at index i+1.
			mCauseEntryCodes = new String[mCatalogEntryCache.size() + 1];
			mCauseEntryNames = new String[mCatalogEntryCache.size() + 1];
			mCauseEntryCodes[0] = "";
			mCauseEntryNames[0] = "";
			for (int i = 0; i < mCatalogEntryCache.size(); i++) {
				mCauseEntryCodes[i + 1] = mCatalogEntryCache.get(i).getEntryCode();
				mCauseEntryNames[i + 1] = mCatalogEntryCache.get(i).getEntryName();
			}
			setAdapterForCauseType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty name array is replaced by a single empty item before the adapter is built.
	 */
	private void setAdapterForCauseType() {
		try {
			if (mCauseEntryNames == null || mCauseEntryNames.length == 0) {
				mCauseEntryNames = new String[1];
				mCauseEntryNames[0] = "";
			}
			ArrayAdapter<?> causeAdapter = new ArrayAdapter<Object>(getActivity(),R.layout.support_custom_spinner, mCauseEntryNames);
			causeSpinner.setAdapter(causeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the cause loader, using the ReasonForRepair catalog and the reason spinner.
	 */
	private void _getReasonSpinerData() {
		try {
			List<CatalogItem> mCatalogItem = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "ReasonForRepair");
			List<CatalogEntryCaches> mCatalogEntryCache = null;
			if (mCatalogItem == null || mCatalogItem.size() == 0) {

			} else {
				mCatalogEntryCache = mCatalogItem.get(0).getCatalogEntryCaches();
			}
			mReasonEntryCodes = new String[mCatalogEntryCache.size() + 1];
			mReasonEntryNames = new String[mCatalogEntryCache.size() + 1];
			mReasonEntryCodes[0] = "";
			mReasonEntryNames[0] = "";
			for (int i = 0; i < mCatalogEntryCache.size(); i++) {
				mReasonEntryCodes[i + 1] = mCatalogEntryCache.get(i).getEntryCode();
				mReasonEntryNames[i + 1] = mCatalogEntryCache.get(i).getEntryName();
			}
			setAdapterForReasonType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setAdapterForReasonType() {
		try {
			if (mReasonEntryNames == null || mReasonEntryNames.length == 0) {
				mReasonEntryNames = new String[1];
				mReasonEntryNames[0] = "";
			}
			ArrayAdapter<?> maintenanceAdapter = new ArrayAdapter<Object>(getActivity(),R.layout.support_custom_spinner,mReasonEntryNames);
			reasonSpinner.setAdapter(maintenanceAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the complaint spinner, labelled as the maintenance issue, from the Complaint catalog
	 * with the same empty-first layout.
	 */
	private void _getMaintenanceSpinerData() {
		try {
			List<CatalogItem> mCatalogItem = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "Complaint");
			List<CatalogEntryCaches> mCatalogEntryCache = null;
			if (mCatalogItem == null || mCatalogItem.size() == 0) {

			} else {
				mCatalogEntryCache = mCatalogItem.get(0).getCatalogEntryCaches();
			}
			mComplaintEntryCodes = new String[mCatalogEntryCache.size() + 1];
			mComplaintEntryNames = new String[mCatalogEntryCache.size() + 1];
			mComplaintEntryCodes[0] = "";
			mComplaintEntryNames[0] = "";
			for (int i = 0; i < mCatalogEntryCache.size(); i++) {
				mComplaintEntryCodes[i + 1] = mCatalogEntryCache.get(i).getEntryCode();
				mComplaintEntryNames[i + 1] = mCatalogEntryCache.get(i).getEntryName();
			}
			setAdapterForMaintenanceType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapterForMaintenanceType() {
		try {
			if (mComplaintEntryNames == null || mComplaintEntryNames.length == 0) {
				mComplaintEntryNames = new String[1];
				mComplaintEntryNames[0] = "";
			}
			ArrayAdapter<?> maintenanceAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.support_custom_spinner, mComplaintEntryNames);
			maintenanceSpinner.setAdapter(maintenanceAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializing View Fields
	 */
	private void initializeViews(View smartPanelViewFirst) {
		// Arrow and spinner icons are text views drawn with the shared type face, so the
		// singletons must be read before this method runs.
		leftArrowIcon = (TextView) smartPanelViewFirst.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(_typeFace);
		rightArrowIcon = (TextView) smartPanelViewFirst.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(_typeFace);
		maintenanceSpinner = (Spinner) smartPanelViewFirst.findViewById(R.id.maintenanceSpinner);
		reasonSpinner = (Spinner) smartPanelViewFirst.findViewById(R.id.reasonSpinner);
		causeSpinner = (Spinner) smartPanelViewFirst.findViewById(R.id.causeSpinner);
		maintenanceSpinnerIcon = (TextView) smartPanelViewFirst.findViewById(R.id.maintenanceSpinnerIcon);
		maintenanceSpinnerIcon.setTypeface(_typeFace);
		reasonSpinnerIcon = (TextView) smartPanelViewFirst.findViewById(R.id.reasonSpinnerIcon);
		reasonSpinnerIcon.setTypeface(_typeFace);
		causeSpinnerIcon = (TextView) smartPanelViewFirst.findViewById(R.id.causeSpinnerIcon);
		causeSpinnerIcon.setTypeface(_typeFace);
		btnHelpNext = (Button) smartPanelViewFirst.findViewById(R.id.btnHelpNext);
		btnSkip = (Button) smartPanelViewFirst.findViewById(R.id.btnSkip);
		// Both buttons take their colors from CXBranding.
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnSkip);
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnHelpNext);
		descEditTxt = (EditText) smartPanelViewFirst.findViewById(R.id.descEditTxt);
		TextView supporttype_desc_et_close_btn = (TextView) smartPanelViewFirst.findViewById(R.id.desc_et_close_btn);
		// Links the close button to the description field so that the button can clear its text.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(descEditTxt, supporttype_desc_et_close_btn, _typeFace);
		descValidation = (TextView) smartPanelViewFirst.findViewById(R.id.descValidation);
		supporttype_heading = (TextView) smartPanelViewFirst.findViewById(R.id.supporttype_heading);
		// The heading becomes the first word, the support type and the heading text joined by
		// spaces.
		if(selected_serviece_type != null) {
			supporttype_heading.setText(getResources().getString(R.string.SMARTPANEL_TYPE_HELP_HEADING_FIRSTWORD)+" "+selected_serviece_type+ " " + getResources().getString(R.string.SMARTPANEL_TYPE_HELP_HEADING));
		}
	}

	/**
	 * Resets the static back arrow icon of the host activity. Unless the activity is flagged
	 * finished, it then restores the saved spinner positions and description; those positions
	 * index the arrays built in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setText(R.string.SUPPORT_ICON_CLOSE);
		if(!SupportSmartPanelActivity.isActivityFinished) {
			maintenanceSpinner.setSelection(SmartpanelHandler.getInstance().getSelectedcomplaintPosition());
			reasonSpinner.setSelection(SmartpanelHandler.getInstance().getSelectedreasonPosition());
			causeSpinner.setSelection(SmartpanelHandler.getInstance().getSelectedcausePosition());
			descEditTxt.setText(SmartpanelHandler.getInstance().getDescription());
		}
		}

	/**
	 * Works on static views of SupportSmartPanelActivity. The back arrow finishes the host
	 * activity, and the apply button is hidden while still wired to the same search as Next.
	 */
	private void setUpActionBar() {
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setText(R.string.SUPPORT_ICON_CLOSE);
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_activityInsatnce.finish();

			}
		});

		SupportSmartPanelActivity.apply.setVisibility(View.GONE);
		SupportSmartPanelActivity.apply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_gotoSearchResultpage();
			}
		});
	}

	/**
	 * Opens the global knowledge search with the description as query, after saving the selections
	 * so the smart panel can restore them.
	 */
	private void _gotoSearchResultpage() {
		searchkeyword = descEditTxt.getText().toString();
		extras_knowledgeobject = new Bundle();
		new SupportSmartPanelKObjectSearchResultsFragment();
		extras_knowledgeobject.putString("search_text", searchkeyword);
		descValidation.setVisibility(View.GONE);
		searched_description = searchkeyword;
		setFieldValues();
		// These extras mark a global knowledge object search started from the smart panel; the
		// description is sent both as search_text and as LABEL_SEARCH_TEXT_VALUE.
		extras_knowledgeobject.putString("type_of_search", "global_search");
		extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
		extras_knowledgeobject.putString("LABEL_SEARCH_TEXT_VALUE", searchkeyword);
		extras_knowledgeobject.putBoolean("SUPPORT_SMART_PANEL_RESULT", true);
		// Stores the SMARTPANEL_SLIDING preference as true before the search screen opens.
		CommonUtilities.getInstance().savePreference(_activityInsatnce,"SMARTPANEL_SLIDING",true);
		SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,selected_complaint,selected_reason,selected_cause, searched_description);
		Intent i = new Intent(_activityInsatnce,SupportKOGlobalSearchResultDisplayActivity.class);
		i.putExtras(extras_knowledgeobject);
		startActivity(i);
		// With the sliding result screen feature, the host stays alive under a slide-in
		// transition; otherwise the host is finished.
		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")){
			_activityInsatnce.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		}else{
			_activityInsatnce.finish();
		}
	}

	/**
	 * Copies the current spinner names and positions into the fields and SmartpanelHandler. A
	 * spinner with no selected item or a negative position is skipped and keeps its earlier value,
	 * while the description is saved every time.
	 */
	private void setFieldValues() {
		if(maintenanceSpinner.getSelectedItem()!=null  && !(maintenanceSpinner.getSelectedItemPosition()<0)) {
			selected_complaint = maintenanceSpinner.getSelectedItem().toString();
			SmartpanelHandler.getInstance().setSelectedcomplaintPosition(maintenanceSpinner.getSelectedItemPosition());
		}
		if(reasonSpinner.getSelectedItem()!=null  && !(reasonSpinner.getSelectedItemPosition()<0)) {
			selected_reason = reasonSpinner.getSelectedItem().toString();
			SmartpanelHandler.getInstance().setSelectedreasonPosition(reasonSpinner.getSelectedItemPosition());
		}
		if(causeSpinner.getSelectedItem()!=null  && !(causeSpinner.getSelectedItemPosition()<0)) {
			selected_cause = causeSpinner.getSelectedItem().toString();
			SmartpanelHandler.getInstance().setSelectedcausePosition(causeSpinner.getSelectedItemPosition());
		}
		SmartpanelHandler.getInstance().setDescription(descEditTxt.getText().toString());
	}
	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause pairs with the restore in onResume, so the choices survive leaving and
		// returning to this screen.
		setFieldValues();
	}
	/**
	 * displayLocaleLabels method is to display locale labels in respective views
	 * <p/>
	 * It takes the inflated root view as parameter
	 */
	public void displayLocaleLabels(View smartPanelViewFirst) {
		
		// Each label is looked up by its resource string key and applied only when the lookup
		// returns non-null; otherwise the layout text stays.
		TextView productSupportTypeHeaderTxt = (TextView) smartPanelViewFirst.findViewById(R.id.productSupportTypeHeader);
		// The three spinner labels are kept in fields, while the header and the description title
		// stay local.
		maintenanceTxt = (TextView) smartPanelViewFirst.findViewById(R.id.maintenanceTxt);
		reasonTxt = (TextView) smartPanelViewFirst.findViewById(R.id.reasonTxt);
		causeTxt = (TextView) smartPanelViewFirst.findViewById(R.id.causeTxt);
		TextView discriptionTxt = (TextView) smartPanelViewFirst.findViewById(R.id.discriptionTxt);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED)) != null) {
			productSupportTypeHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE)) != null) {
			maintenanceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_REASON)) != null) {
			reasonTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_REASON)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_CAUSE)) != null) {
			causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_CAUSE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION)) != null) {
			discriptionTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION)) != null) {
			descEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_SKIP)) != null) {
			btnSkip.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_SKIP)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_NEXT)) != null) {
			btnHelpNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_NEXT)));
		}
	}
}
