/*
 * Runs the comments screen of a multi-screen product registration form. It lists the record's
 * external comments, takes a new comment, and saves, submits or registers the record through the
 * shared RegistrationActionHandler. onCreateView builds the screen in a fixed order: section
 * descriptors, host action bar, view lookup, section header and spinner, list data, privilege and
 * status checks, branding, localized labels, and last the screen-data JSON that decides which
 * blocks are visible. State is shared through singletons and static flags:
 * ProductRegistrationDetails holds the record, RegistrationConstants holds mode flags and
 * IS_COMMENT_SAVED, and RegistrationActionHandler keeps typed text between screens. Navigation,
 * pause and every save path first stash the trimmed input, and onResume writes it back.
 */
package com.selvimex.registration.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.adapter.RegistrationNewCommentAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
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

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown inside whichever registration activity is active (new, copy or related); it reads
 * the registration held by ProductRegistrationDetails and passes it to RegistrationActionHandler
 * instead of keeping its own copy.
 */
public class RegistrationCommentFragment extends Fragment implements RegConstants {
	private Button btnSaveForm;
	/**
	 * Record being edited, fetched from the ProductRegistrationDetails singleton in onCreateView;
	 * save, submit, register and menu actions hand it to RegistrationActionHandler.
	 */
	ProductRegistration productRegistration;
	ProductRegistration registrationFormObj =new ProductRegistration();
	/**
	 * actionBarInfo describes the whole registration information group and feeds the title
	 * fallback and the section spinner; sectionHeader describes only the comments screen and
	 * supplies its title, screen number and left/right screen codes.
	 */
	private RegistrationSummeryItem actionBarInfo,sectionHeader;

	private RegistrationHelper registrationHelper;
	private EditText commentValue;
	ListView commentsListView;
    TextView registerInfoHeaderTxt;
    TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;
    private LinearLayout ll_section_mainlayout;
    private LinearLayout ll_section_header;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView txt_reg_section_page_indicator;
    private TextView ProdInfoHeaderTxt;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private Typeface typeFace;

    /*Branding properties*/
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /**
     * Working comment list, reset in onResume to the record's own list when it has entries,
     * otherwise to a new empty list.
     */
    List<EntityComment> comments;
	    /**
	     * Fragments need a public no-argument constructor so the framework can recreate them; all
	     * setup happens in onCreateView.
	     */
	    public RegistrationCommentFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.registration_comment, container, false);
		// Both section descriptors must exist before setUpActionBar and setUpSectionHeader run,
		// since those read their titles, screen numbers, screen codes and summary items.
		registrationHelper = new RegistrationHelper();
		// The group-level descriptor, requested without a screen code, is the one whose summary
		// items fill the section spinner.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group",null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group","comments");
		setUpActionBar();
		intializeViews(rootView);
        setUpSectionHeader(rootView);
        // Fetched after the views exist but before prePopulateData, which reads its comments into
        // externalList (created in intializeViews).
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // Asks the host to route options-menu selections such as save, submit, delete and status
        // changes to onOptionsItemSelected.
        this.setHasOptionsMenu(true);

		prePopulateData();
		// Runs after the list is filled so the save button reflects the user's privileges and the
		// record's status.
		rearrangeDataBasedOnFlags();

		// The on-screen save button takes the same path as the save menu item.
		btnSaveForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRegistrationForm();
			}
		});
		// Branding
		initBrandPropertiesObject();
		// Uses the properties loaded just above by initBrandPropertiesObject, which falls back to
		// a default object, so applyBranding never sees null here.
		applyBranding(rootView);
		displayLocaleLabels(rootView);
		// Status rules run after branding, so a locked comment field ends with the disabled text
		// color rather than the branded value color.
		checkForEditMode(rootView);
        // Tapping an external comment opens its full text on a separate description screen.
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes externalList, the same list backing the adapter; comments
                // without text are ignored.
                if(null != externalList && externalList.size()>0 && externalList.size()>=position){
                    if(null != externalList.get(position) && null != externalList.get(position).getComments()){
                        // The description screen gets the author, text and creation date from the
                        // tapped comment plus a fixed type label.
                        Bundle bundle = new Bundle();
                        bundle.putString("commentBy", externalList.get(position).getCreatedByUser());
                        bundle.putString("commentDesc", externalList.get(position).getComments());
                        bundle.putString("commentDate", externalList.get(position).getCreatedDate());
                        bundle.putString("comment_type", "External Comments");
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewCommentDescriptionFragment(), bundle);
                    }
                }
            }
        });
		// Runs last so the screen-data configuration has the final say over the add and external
		// blocks; onResume can still reopen the external list in edit mode.
		showFieldsBasedOnScreenData();
		return rootView;
	}
    /**
     * Block holding the external comment list; made visible by the adapter setup, by edit mode and
     * by the EXTERNAL_CMNT screen-data label.
     */
    private LinearLayout externalCommentLayout;
    /**
     * Block holding the new-comment input; visible only when screen data lists ADD_CMNT, or when
     * no screen data exists at all.
     */
    private LinearLayout comment_add_layout;
	/**
	 * Applies server-supplied screen configuration: with screen data present, both blocks are
	 * hidden first and only those named in SB_Registration.Screen_Comments come back. For example,
	 * an array holding only an EXTERNAL_CMNT entry shows the list but keeps the input hidden.
	 * ADD_CMNT also decides through RegistrationSpecs.isFieldEditable whether the input accepts
	 * typing; it stays visible either way.
	 */
	private void showFieldsBasedOnScreenData(){
		try {
			if(CXBranding.getInstance().getScreenDataJson()!=null){
				comment_add_layout.setVisibility(View.GONE);
				externalCommentLayout.setVisibility(View.GONE);
				JSONObject screenDataObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				// getString and getJSONArray throw JSONException when the key is missing, so
				// screen data without these keys ends in the catch with both blocks still hidden.
				if(screenDataObj.getString("SB_Registration") != null){
					JSONObject screenDataCommentObj = new JSONObject(screenDataObj.getString("SB_Registration"));
					if(screenDataCommentObj.getJSONArray("Screen_Comments") != null) {
						JSONArray data = screenDataCommentObj.getJSONArray("Screen_Comments");
						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								if (obj != null && obj.get("labelCode") != null) {
									// Label codes other than ADD_CMNT and EXTERNAL_CMNT fall
									// through the switch and change nothing.
									switch (obj.get("labelCode").toString()) {
										case "ADD_CMNT":
											comment_add_layout.setVisibility(View.VISIBLE);
											if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance()
													.getActivityInstance(), obj, productRegistration)) {
												commentValue.setEnabled(true);
												commentValue.setVisibility(View.VISIBLE);
											} else {
												commentValue.setEnabled(false);
												commentValue.setVisibility(View.VISIBLE);
											}
											break;
										case "EXTERNAL_CMNT":
											externalCommentLayout.setVisibility(View.VISIBLE);
											break;
									}
								}
							}
						}
					}
				}
			}

		}catch(JSONException e){
			// Parse errors are only logged; whatever visibility was reached before the failure
			// stays.
			e.printStackTrace();
		}
	}
	/**
	 * Configures the host activity's action bar through its static views: the title comes from the
	 * group descriptor when it has summary items, otherwise from the comments-screen descriptor,
	 * and the back arrow returns to the registration summary.
	 */
	private void setUpActionBar() {
        String titleLabel;

        if (actionBarInfo != null
                && actionBarInfo.getSummeryItems() != null
                && actionBarInfo.getSummeryItems().size() > 0) {

            titleLabel = LocalizationHelper.getInstance().getLocaleString(
                    actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
        } else {
            titleLabel = LocalizationHelper.getInstance().getLocaleString(
                    sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
        }
        // Any of the three related-record flags selects RegistrationRelatedActivity; copy mode is
        // tested only after them, and every remaining case uses RegistrationNewActivity.
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			// For a new related form the spinner and its down arrow are shown and the upper
			// spinner layout is hidden.
			if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE){
				RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
			}

			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);

			RegistrationRelatedActivity.text_actionbar_title.setText(R.string.registration);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(titleLabel);
			// In this branch the back stack is left as it is before the summary is shown, unlike
			// the copy and new branches.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });

			// Tapping anywhere on the title opens the action bar spinner.
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		} else if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setSpinnerVisibility();
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(titleLabel);
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
					// Popping the entire back stack first leaves the summary as the only screen,
					// so back does not step through earlier sections.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });
			RegistrationCopyActivity.getInstance().disableEditTextHint(commentValue);
		} else {

			RegistrationNewActivity.getInstance().setSpinnerVisibility();
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationNewActivity.displayLocaleLabels(titleLabel);

			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment fragment = new NewRegistrationSummeryFragment();
					// Same clearing of the whole back stack as in copy mode before showing the
					// summary.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });
			RegistrationNewActivity.getInstance().disableEditTextHint(commentValue);
		}
	}

	/**
	 * Looks up the views used later and creates externalList fresh, so each new view hierarchy
	 * starts with an empty external list.
	 */
	private void intializeViews(View rootView) {
		externalList = new ArrayList<EntityComment>();
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		btnSaveForm = (Button)rootView.findViewById(R.id.saveForm);
		commentValue = (EditText) rootView.findViewById(R.id.commentValue);
		commentsListView = (ListView) rootView.findViewById(R.id.commentsListView);
        externalCommentLayout = (LinearLayout)rootView.findViewById(R.id.commentsListViewLayout);
        comment_add_layout = (LinearLayout)rootView.findViewById(R.id.comment_add_layout);
        text_hint_no_characters = (TextView)rootView.findViewById(R.id.text_hint_no_characters);
    }

    /**
     * Inflates the shared section header into ll_section_mainlayout and wires its arrows, title,
     * dots and dropdown; it reads sectionHeader and actionBarInfo, so both must be set first.
     */
    private void setUpSectionHeader(View rootView) {
        // Arrows and dots are text views whose glyphs come from this asset font.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) rootView
                .findViewById(R.id.ll_section_mainlayout);

        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs
                .getInstance().getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and then added to ll_section_mainlayout by hand.
        View layout = inflater.inflate(R.layout.registration_section_layout,
                null);

        ll_section_mainlayout.addView(layout);
        ll_section_header = (LinearLayout) layout
                .findViewById(R.id.ll_section_header);

        leftArrow = (TextView) layout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) layout.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeface);
        rightArrow.setTypeface(typeface);

        // The five dots live in the fragment layout, not in the inflated header, so they are found
        // through rootView.
        circle_Indicator1 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeface);
        circle_Indicator2 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeface);
        circle_Indicator3 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeface);
        circle_Indicator4 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeface);
        circle_Indicator5 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeface);

        txt_reg_section_page_indicator = (TextView) layout.findViewById(R.id.txt_reg_section_page_indicator);

        ProdInfoHeaderTxt = (TextView) layout.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
                sectionHeader.getLocaleCodeForTitle(),
                sectionHeader.getTitle()));
        // Shows which screen of the group this is, as supplied by the descriptor.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the comment to a temporary object before navigating
                if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
                    RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());

                }
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
            }
        });

        // Mirrors the left arrow, moving to the screen named by getRightScreenCode.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the comment to a temporary object before navigating
                if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
                    RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());

                }
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);

            }
        });
        settingSectionHeaderSpinner(layout);
    }

    /**
     * Binds the section dropdown to the group's summary items; tapping the header title opens it,
     * and choosing an entry jumps to that screen's code. actionBarInfo must not be null here.
     */
    private void settingSectionHeaderSpinner(View layout) {

        tv_spinner = (ActionBarSpinner) layout.findViewById(R.id.spinner_reg_section_dropdown);
        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        RegistrationActionBarChildSpinnerAdapter adapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapter);

        // This listener variant fires even when the already selected entry is picked again, so
        // choosing the current screen still calls goToFragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Entries without a code are skipped, so selecting them does nothing.
                if (actionBarInfo.getSummeryItems() != null &&
                        actionBarInfo.getSummeryItems().get(position) != null &&
                        actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(
                            actionBarInfo.getSummeryItems().get(position).getCode(),false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the external comment list from the record, then sets the input hint and spinner state
     * on the host: copy mode uses RegistrationCopyActivity and every other mode
     * RegistrationNewActivity.
     */
    private void prePopulateData() {
		// Set the comment data
		setAdapterForCommentsList(productRegistration.getComments());
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(commentValue);
			RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(commentValue);
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
		}

	}

    /**
     * Character-count hint under the input, hidden when the client feature flag checked in
     * rearrangeDataBasedOnFlags is on.
     */
    TextView text_hint_no_characters;
    /**
     * Sets the hint and save button from privileges. Save visibility is decided twice: first by
     * the plain REGISTRATION_SAVE privilege, then, when a status is known, by the same privilege
     * checked against that status, whose answer replaces the first.
     */
    private void rearrangeDataBasedOnFlags() {
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
            text_hint_no_characters.setVisibility(View.GONE);
        }
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
                        .getInstance().getActivityInstance(),
                "REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
        String propStatus = null;



        // The status starts from recordStatus in the launching intent's regViewBundle, and a
        // status code on the shared record takes precedence; for example bundle Pending with
        // record Registered yields Registered.
        Bundle extras = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        if(extras !=  null ){
            propStatus = extras.getString("recordStatus");
        }
        if(ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){

            propStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }


        // With no status from either source, the answer of the plain privilege check stands.
        if(null != propStatus){
            // Check for the SAVE button
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
                            .getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", propStatus)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stashes non-blank trimmed input so it survives leaving the screen, where onResume restores
     * it, and hides the soft keyboard.
     */
    @Override
	public void onPause() {
		super.onPause();
		if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
		}
		CommonUtilities.getInstance().hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
	}

	/**
	 * Moves trimmed input into the handler's temporary comment and clears the field before
	 * validation. saveData runs only when client-side validation passes; if the handler then
	 * reports IS_COMMENT_SAVED, the field is cleared and the shared flag reset for the next save.
	 */
	private void saveRegistrationForm() {
		if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}

		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);

			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED =false;
			}
		}
	}
	/**
	 * Same sequence as saveRegistrationForm, ending in submitData; reached from the submit menu
	 * item.
	 */
	private void submitRegistrationForm() {
		if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}

		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);

			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED =false;
			}
		}
	}
	/**
	 * Same sequence as saveRegistrationForm, ending in registerData; reached from the register
	 * menu item.
	 */
	private void registerRegistrationForm() {
		if (commentValue != null && ! commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}

		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);

			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED =false;
			}
		}
	}
	  /**
	   * Appends to externalList each comment whose type equals External ignoring case, then shows
	   * the list; types External, Internal, external keep the first and third. With a null or
	   * empty list no adapter is set and the block keeps its current visibility.
	   */
	  private void setAdapterForCommentsList(List<EntityComment> commentsList) {
		try{
			//Iterate the list and get the commentType as External alone
			if (commentsList != null && commentsList.size()>0) {
				for(int i=0;i<commentsList.size();i++) {
					//Keep only the comments of type External
					if("External".equalsIgnoreCase(commentsList.get(i).getCommentType())){
						externalList.add(productRegistration.getComments().get(i));
					}
				}

				RegistrationNewCommentAdapter adapter = new RegistrationNewCommentAdapter(RegistrationSpecs
						.getInstance().getActivityInstance(), externalList);
				commentsListView.setAdapter(adapter);
                externalCommentLayout.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		}
    /**
     * External comments backing the list adapter and read by the item-click handler.
     */
    List<EntityComment> externalList;
	/**
	 * Registers this fragment as current with NavigationHandler, clears the field after a
	 * completed save, then restores any stashed comment; the restore runs after the clear, so
	 * stashed text wins.
	 */
	@Override
	public void onResume() {
		super.onResume();

		NavigationHandler.getInstance().setCurrentFragment(this);
		if(RegistrationConstants.IS_COMMENT_SAVED){
			commentValue.setText("");
			RegistrationConstants.IS_COMMENT_SAVED =false;
		}
		// The stashed text lives in the handler's static tempProductRegistrationComment and is
		// written back into the input.
		if(RegistrationActionHandler.tempProductRegistrationComment!=null && RegistrationActionHandler.tempProductRegistrationComment.getComments() != null){
			commentValue.setText(RegistrationActionHandler.tempProductRegistrationComment.getComments().toString());
		}
		try{
			if(productRegistration!=null) {
				// The record's list is used when it has entries; otherwise a new empty list avoids
				// null.
				if (productRegistration.getComments() != null && productRegistration.getComments().size() > 0 && RegistrationConstants.IS_COMMENT_SAVED ==false) {
					comments= productRegistration.getComments();
				} else{
					comments = new ArrayList<EntityComment>();
				}
				if(commentsListView!=null){
					commentsListView.deferNotifyDataSetChanged();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In edit mode the external list is shown again, even if screen data hid it during
		// onCreateView.
		checkForEditMode();
	}

	/**
	 * Public edit-mode check used on resume; it only reveals the external comment block and never
	 * hides it.
	 */
	public void checkForEditMode(){

		if(RegistrationConstants.IS_IN_EDIT_MODE){
            externalCommentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void saveRegistrationData(){
    try{
        if(commentValue.getText().toString() != null && !commentValue.getText().toString().equalsIgnoreCase("")){
            EntityComment comment  = new EntityComment();
            comment.setComments(commentValue.getText().toString());
            comment.setCommentType("External");
            comments.add(comment);
            productRegistration.setComments(comments);
        }

    }catch (Exception e){
        e.printStackTrace();
    }
	}
	private void setRegistrationData(){
		try{
			if(productRegistration.getComments().size() > 0){
				commentValue.setText(productRegistration.getComments().get(0).getComments());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Maps host menu items to actions on the current record and returns true for handled items,
	 * false otherwise so the host can process them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		}  else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		}else if (item.getItemId() == R.id.register_delete) {
			// Delete needs a record with an id, passed as a string; the item counts as handled
			// even when there is none.
			if (productRegistration != null && productRegistration.getId() != null ) {
				String recordID  =  String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(recordID);
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			// Starts a background PDF download with the record id as a string, the entity type and
			// the generation service path.
			if (productRegistration != null && productRegistration.getId() != null) {
				String recordID  =  String.valueOf(productRegistration.getId());
				Bundle extras = new Bundle();
				extras.putString("entityId",recordID);
				extras.putString("entityType", "ProductRegistration");
				extras.putString("serviceUrl","/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs
						.getInstance().getActivityInstance(),extras).execute();
			}

			return true;
		}else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		}else if(item.getItemId() == R.id.register_stolen){
			if(productRegistration !=null ){
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_replace){
			if(productRegistration !=null ){
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_transfer){
			if(productRegistration !=null){
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_reopen){
			if(productRegistration !=null ){
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);

			}
		}else if (item.getItemId() == R.id.register_copy) {
			// Copy opens the record by its id in copy mode and, like delete, reports handled even
			// without an id.
			if (productRegistration != null && productRegistration.getId() != null) {
				String recordID  =  String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(recordID);
			}
			return true;
		}
		return false;

	}
	/**
	 * Loads branding properties by class name from the brand manager; a null result is replaced by
	 * a default instance so later getters are safe to call.
	 */
	private void initBrandPropertiesObject(){
		mzRegistrationBrandProps=(MZRegistrationBrandProperties)RegistrationSpecs.getInstance().
				brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if(mzRegistrationBrandProps==null){
			mzRegistrationBrandProps=new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Applies status rules only in edit mode or for a new form, and only when the shared record
	 * has a status code; matching ignores case. Registered goes to the privilege and ownership
	 * check, Pending, Stolen and Deleted to read-only handling, and other statuses leave the field
	 * untouched.
	 */
	private void checkForEditMode(View rootView){
		ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		if((RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) && productRegistration != null &&
				productRegistration.getStatusCode()!= null){
			if(productRegistration.getStatusCode().equalsIgnoreCase("Registered")){
				handleFieldsInRegisteredMode(rootView);
			}
			if(productRegistration.getStatusCode().equalsIgnoreCase("Pending") ||
					productRegistration.getStatusCode().equalsIgnoreCase("Stolen") ||
					productRegistration.getStatusCode().equalsIgnoreCase("Deleted")){
				handleFieldsInPendingMode(rootView);
			}

		}
	}

	/**
	 * Locks the comment field and hides save, then shows save again only if REGISTRATION_SAVE is
	 * allowed for the record's current status; e.g. a Stolen record gets save back only when the
	 * status privilege permits saving while Stolen.
	 */
	private void handleFieldsInPendingMode(View rootView){

		setCommentsDisabled(rootView);
		btnSaveForm.setVisibility(View.GONE);

		String propStatus = null;
		if(ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
				ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){

			propStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if(null != propStatus){
			// Check for the SAVE button
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
							.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", propStatus)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Without REGISTRATION_EDIT_REGISTERED the field is locked. With it, the user type is matched
	 * on the session user or its business entity: company users may edit, while dealers may edit
	 * only when their business entity code equals the serial's responsible code.
	 */
	private void handleFieldsInRegisteredMode(View rootView) {
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs
				.getInstance().getActivityInstance());
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
						.getInstance().getActivityInstance(),
				"REGISTRATION_EDIT_REGISTERED", null, null)) {
			// 	1. FOR COMPANY
			if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null &&
					userSessionInfo.getTypeCode().equalsIgnoreCase("company")) ||
					(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null &&
							userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {
				commentValue.setEnabled(true);
			}

			// 2. Check If Dealer
			else if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) ||
					(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null &&
							userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
				// If the serial has no responsible code or the dealer has no business entity code,
				// the field is neither enabled nor locked here; the same holds for users who are
				// neither company nor dealer.
				if (productRegistration != null && productRegistration.getProductSerial() != null &&
						productRegistration.getProductSerial().getResponsibleBECode() != null) {
					if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
						if (userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
							commentValue.setEnabled(true);
						} else {
							setCommentsDisabled(rootView);
						}
					}
				}
			}
		} else {
			setCommentsDisabled(rootView);
		}
	}
	/**
	 * Blocks typing and greys the text with the disabled color resource.
	 */
	private void setCommentsDisabled(View rootView){
		commentValue.setEnabled(false);
		commentValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs
				.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
	}

	/*Branding functions*/

	public void applyBranding(View rootView){

		// Each value is applied only when present and non-empty, otherwise the layout default
		// stays. Colors go through Color.parseColor, so they need a form it accepts such as
		// #RRGGBB; sizes are parsed as floats and applied in scaled pixels, so 14 gives 14sp.
		if(mzRegistrationBrandProps!=null){

			// Swaps the left arrow glyph for the branded icon.
			if(mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")){
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			/*right arrow*/
			if(mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,mzRegistrationBrandProps.getRightArrowFontImg());
			}
			// Both arrows share one color setting and one size setting.
			if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")){
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}


            /*Title text*/
            if(mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals("")){
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")){
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }



            TextView txt = (TextView) rootView.findViewById(R.id.registration_txt_mandatory_field);
            if(mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")){
                txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if(mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")){
                txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }




            // All five dots take the same glyph and size; dots 1, 2, 3 and 5 use the plain dot
            // color.
            if(mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,mzRegistrationBrandProps.getDotsFontImage());
            }
            if(mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")){
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if(mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")){
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            //circle_Indicator2
            if(mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,mzRegistrationBrandProps.getDotsFontImage());
            }
            if(mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")){
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if(mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")){
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            //circle_Indicator3
            if(mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,mzRegistrationBrandProps.getDotsFontImage());
            }
            if(mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")){
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if(mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")){
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            //circle_Indicator4
            if(mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,mzRegistrationBrandProps.getDotsFontImage());
            }
            // Only the fourth dot takes the highlight color instead of the plain dot color.
            if(mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")){
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if(mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")){
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            //circle_Indicator5
            if(mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5,mzRegistrationBrandProps.getDotsFontImage());
            }
            if(mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")){
                circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if(mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")){
                circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }
            // Button text color and size come from the registration button settings; the button
            // background is set afterwards by CXBranding.
            if(mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")){
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if(mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")){
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
            TextView addCommentsLabe = (TextView) rootView.findViewById(R.id.registration_txt_addcomments_lablel);
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")){
                // Typed comment text takes the label-value color.
                commentValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }


            // The character hint is styled through its own lookup of the same view as
            // text_hint_no_characters.
            TextView hintTxt = (TextView) rootView.findViewById(R.id.text_hint_no_characters);
            if(mzRegistrationBrandProps.getCommentsHintTextColor() != null && !mzRegistrationBrandProps.getCommentsHintTextColor().equals("")){
                hintTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCommentsHintTextColor()));
            }
            if(mzRegistrationBrandProps.getCommentsHintTextSize() != null && !mzRegistrationBrandProps.getCommentsHintTextSize().equals("")){
                hintTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCommentsHintTextSize()));
            }

            TextView externalCommentsText = (TextView) rootView.findViewById(R.id.text_registration_new_comments_external);

        }
        //ApplyButtonBrandening
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
	}
	/**
	 * Replaces the save, required-field and external-comments labels with localized values looked
	 * up by resource-string keys; a null lookup leaves the layout's text in place.
	 */
	public void displayLocaleLabels(View rootView){
        TextView addCommentsLabe = (TextView) rootView.findViewById(R.id.registration_txt_addcomments_lablel);
        TextView mandatoryLabel = (TextView) rootView.findViewById(R.id.registration_txt_mandatory_field);
        TextView extLblMsg = (TextView) rootView.findViewById(R.id.text_registration_new_comments_external);
		if(LocalizationHelper.getInstance().
				getLabelDisplayValue(getResources().getString(
						R.string.REGISTRATION_LABEL_SAVE)) != null){
			btnSaveForm.setText(LocalizationHelper.getInstance().
					getLabelDisplayValue(getResources().getString(
							R.string.REGISTRATION_LABEL_SAVE)));
		}
        if(LocalizationHelper.getInstance().
                getLabelDisplayValue(getResources().getString(
                        R.string.REGISTRATION_LABEL_REQUIRED)) != null){
            mandatoryLabel.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(
                            R.string.REGISTRATION_LABEL_REQUIRED)));
        }

        if(LocalizationHelper.getInstance().
                getLabelDisplayValue(getResources().getString(
                        R.string.REGISTRATION_LABEL_EXTERNAL)) != null){
            extLblMsg.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(
                            R.string.REGISTRATION_LABEL_EXTERNAL)));
        }
	}

}
