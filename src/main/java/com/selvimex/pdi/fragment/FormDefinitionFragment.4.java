package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows the questions of one section of an inspection form,
 * with the field group spinner and the arrows that move between sections.
 */
public class FormDefinitionFragment extends Fragment {

	public int groupIndex;
	public int childIndex;

	public LinearLayout mainFormLayout;
	public AppCompatActivity activityInstanceFroOTP;
	public SpinnerAdapter adapter;

	public LinearLayout fieldGroupsLayout;
	public LinearLayout fieldGroupTextLayout;
	public int fieldGroupIndex = 0;
	private MySpinner fieldGroupSpinner;
	private LinearLayout mainLayout;


	public static int sectionGroupIndex = -1;

	public static FormDefinitionFragment instance;
	public String inspFormStatus;

	public String inspFormStatusName;
	public TextView tvSpinner;
	public TextView tvSpinnerArrow;

	protected String mID;
	protected Form mForm;

	private LinearLayout imgLeftArrow,  imgRightArrow;
	private LinearLayout topLayout;

	protected boolean mOverwrite = true;
	public  TextView imgLeftArrowIcon, imgRightArrowIcon;
	public TextView fieldGroupSpinnerArrow;
	public ToggleButton notApplyBtn;

	public TextView  subTitle;
	public TextView  textTitle;
	public ProgressDialog  progressBar;
	public int OPTION_RIGHT = 0;
	public int OPTION_LEFT = 1;
	Typeface typeface;
	public String  master_id;
	public String  master_InspectionCode;
	/** the selected inspection form */
	InspectionForm inspectionForm;
	private String loginUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.pdi_form_definitiont, container, false);
		instance = this;
		activityInstanceFroOTP = (AppCompatActivity) getActivity();
		FormAttachmentsView.isCameraSelected = false;
		// Static state is shared across fragment instances and reset on every new view. instance
		// and the activity's formDefinitionFragment are pointed at this fragment.
		sectionGroupIndex = -1;
		InspectionFormActivity.getInstance().formDefinitionFragment = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "ccmize.ttf");
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(), null);

		try {

			if (getArguments() != null) {
				try {
					this.groupIndex = getArguments().getInt("groupPosition");
					this.childIndex = getArguments().getInt("childPosition");
					// When arguments are present, overwrite defaults to false. Without arguments
					// the field keeps its initial true.
					mOverwrite = getArguments().getBoolean("overwrite", false);
					mID = getArguments().getString("id");
					master_id = getArguments().getString("master_id");
					inspFormStatus = getArguments().getString("inspFormStatus");
					inspFormStatusName = getArguments().getString("inspFormStatusName");
					master_InspectionCode = getArguments().getString("master_InspectionCode");
					// Any exception here is only logged, so fields read before the failure keep
					// their values and later ones stay at their defaults.
					mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The status from the selected inspection form replaces any "inspFormStatus" argument
			// read above.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
			mainFormLayout = (LinearLayout) view.findViewById(R.id.mainFormLayout);
			imgLeftArrowIcon = (TextView) view.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);
			imgRightArrowIcon = (TextView) view.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);
			if(InspectionFormActivity.getInstance().isFromFormBuilder) {
				setHasOptionsMenu(false);
			} else {
				setHasOptionsMenu(true);
			}

			textTitle = (TextView) view.findViewById(R.id.textTitle);
			subTitle = (TextView) view.findViewById(R.id.subTitle);
			imgLeftArrow = (LinearLayout) view.findViewById(R.id.imgleftArrow);

			topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
			imgRightArrow = (LinearLayout) view.findViewById(R.id.imgRightArrow);
			fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) view.findViewById(R.id.fieldGroupSpinner);
			fieldGroupSpinner.setFragment(this);
			fieldGroupSpinnerArrow = (TextView) view.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
			notApplyBtn = (ToggleButton) view.findViewById(R.id.notApplyBtn);
			tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);
			// Both the label and its arrow switch from the text view to the spinner, attach the
			// adapter, reload the questions and then open the list.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});

			tvSpinnerArrow = (TextView) view.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);

			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});


			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupSpinner.performClick();
				}
			});

			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Selecting the current position again only refreshes the questions. A new
					// position also stores the index, updates the arrows and rebuilds the fields.
					if(fieldGroupIndex == position) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					} else {
						fieldGroupIndex = position;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					setQuestions(groupIndex, childIndex);
					setQuestionsCount();

				}
			});

			// On finger-up the questions and count are refreshed, and returning true consumes the
			// event.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						return true;
					}
					return false;
				}
			});


			if (progressBar != null) {
				progressBar = null;
			}

			// Indeterminate and not cancelable, so the user cannot dismiss it by hand. The "no
			// form" branch and the exception handler dismiss it here.
			progressBar = ProgressDialog.show(getContext(), null, null, true, false);
			progressBar.setContentView(R.layout.progress);
			TextView loadingText = (TextView) progressBar.findViewById(R.id.txtLoading);
			// The default text from the layout stays when no localized label exists.
			if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!= null) {
				loadingText.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
			}

			if( inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null
					 &&  inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

				// groupIndex and childIndex index into ExpandableListFragment.sectionGroup. They
				// must be in range there, not only in the form checked above, or get() throws and
				// the catch dismisses the progress dialog.
				int mSectionGroups = ExpandableListFragment.sectionGroup.size();
				int sectionGroups = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
				int sections = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();

				// Hides the right arrow only on the last field group of the last section of the
				// last section group. For example, with 3 groups, 4 sections and 2 field groups,
				// that is indices 2, 3 and 1.
				if((groupIndex == mSectionGroups -1) && childIndex == sectionGroups-1 && fieldGroupIndex == sections-1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}

				// When the form is not in single-question mode, the last section of the last group
				// hides the right arrow whatever field group is selected.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false") && (groupIndex == mSectionGroups-1) && childIndex == sectionGroups-1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}

				// The very first section has nowhere to go back to.
				if (groupIndex == 0 && childIndex == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}

				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkAttachement(OPTION_RIGHT);
					}
				});


			} else if (inspectionForm != null && inspectionForm.getFormInstance() != null &&
					inspectionForm.getFormInstance().getFormDefinition() != null  &&
			        inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() !=null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
				// A form with only top-level fields has no sections to page through, so the
				// navigation bar is hidden.
				topLayout.setVisibility(View.GONE);
			} else if (inspectionForm != null && inspectionForm.getFormInstance() != null &&
					inspectionForm.getFormInstance().getFormDefinition() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm().getSections() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() > 0) {


			} else {
				if (progressBar != null && !MainActivity.getInstance().isFinishing() && progressBar.isShowing()) {
					progressBar.dismiss();
				}
				// With no usable form, the menu and both arrows are removed and the user sees a
				// toast.
				setHasOptionsMenu(false);;
				imgLeftArrow.setVisibility(View.INVISIBLE);
				imgRightArrow.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.getInstance(),"No Form Available",Toast.LENGTH_SHORT).show();
			}


			notApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any NA toggle counts as an edit of the section.
					ExpandableListFragment.isEdited = true;

					if (notApplyBtn.isChecked()) {

						// The section's skip rules are stored as "Y" when checked and "N" when
						// unchecked.
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
					} else {
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
					}

					List<Field> listFields = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));

					// Clients with the "FEATURE_AGCO_CLIENT" feature use their own validator.
					// Every other client uses the common one.
					if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, listFields);
					} else {
						ValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, listFields);
					}

					ExpandableListFragment.getInstance().showProgress();
					// Runs after validation so the NA state is applied to the section that was
					// just revalidated.
					setNAFlagStatus(mForm, groupIndex, childIndex);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (progressBar != null && !MainActivity.getInstance().isFinishing() && progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
		// Allow downloads over cellular data for these clients
		if(Utils.getInstance().isAClient("bluestar")) {
			MainActivity.isDownloadOKWithCellular = true;
		}
		if(Utils.getInstance().isAClient("lp")) {
			MainActivity.isDownloadOKWithCellular = true;
		}
 		return view;
	}

	/**
	 * Warns when a visible attachment of the current section still has a validation error;
	 * otherwise moves to the next or previous section.
	 */
	public void checkAttachement(final int i) {
		// i is OPTION_RIGHT (0) or OPTION_LEFT (1). Any other value shows no dialog and does not
		// navigate.
		boolean isMandotoryNotFilled = false;
		try {
			Map errorMesageList = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			// When either NA flag is set, the attachment check is skipped and the arrow always
			// navigates.
			if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
				int j = -1;
				// Counts every field of every field group in the current section as one flat run,
				// so j is used as an index into FormFragment.attachmentLayout. The loops must walk
				// the fields in the same order as that list, or j points at the wrong attachment
				// view. The label lets the break leave both loops as soon as one blocking
				// attachment is found.
				sectionFields:
				for (int k = 0; k < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); k++) {

					for (int l = 0; l < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().size(); l++) {
						j = j + 1;
						if (
								errorMesageList.get("" + ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().get(l).getId()) != null
										&& ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().get(l).getType().toLowerCase().equals("attachment")) {
							// Positions without an attachment view are skipped, as are hidden
							// views. Only a visible attachment blocks moving on.
							if (FormFragment.attachmentLayout.get(j) != null) {
								if (FormFragment.attachmentLayout.get(j).getVisibility() == View.VISIBLE) {

									isMandotoryNotFilled = true;
									break sectionFields;
								}

							}

						}
					}
				}
			}
			if(isMandotoryNotFilled) {
				showTwoButtonDialog(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even when the try block threw. Any failure before the flag is set still
			// moves to the next or previous section. Only a visible attachment with an error stops
			// navigation here.
			if(!isMandotoryNotFilled) {
				if(i == OPTION_RIGHT) {
					handleRightArrow();
				} else {
					if(i == OPTION_LEFT) {
						handleLeftArrow();
					}
				}
			}
		}
	}

	private void showTwoButtonDialog(final int i) {
		// The dialog is built on the main activity rather than this fragment's context.
		AlertDialog myDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
		String okLabel = "";
		String nextLabel = "";
		if(i == OPTION_RIGHT) {
			// Each label falls back to the app's own string resource when no localized value
			// exists.
			nextLabel =  LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NEXT)):getActivity().getResources().getString(R.string.next);
			okLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK)):getActivity().getResources().getString(R.string.ok);
		} else {
			if(i == OPTION_LEFT) {
				okLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PREV)):getActivity().getResources().getString(R.string.previous);
				nextLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK)):getActivity().getResources().getString(R.string.ok);
			}
		}
		String title = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN)):MainActivity.getInstance().getResources().getString(R.string.attachment_man_title);
		String info = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)):MainActivity.getInstance().getResources().getString(R.string.attachment_man_info);
		myDialog.setTitle(title);
		myDialog.setMessage(info);
		// The button roles swap with the direction. Going right, the positive "Next" button moves
		// on and the negative "OK" button stays. Going left, the negative "Previous" button moves
		// back and the positive "OK" button stays.
		myDialog.setButton(DialogInterface.BUTTON_POSITIVE, nextLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						if(i == OPTION_RIGHT) {
							handleRightArrow();
						} else {
							if(i == OPTION_LEFT) {
								// Going left, "OK" only closes the dialog and stays on the
								// section.
								myDialog.dismiss();
							}
						}
					}
				});
		myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, okLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if(i == OPTION_RIGHT) {
								// Going right, "OK" only closes the dialog and stays on the
								// section.
								myDialog.dismiss();
							} else {
								if(i == OPTION_LEFT) {
									handleLeftArrow();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		myDialog.show();
	}



}
