/*
 * Shows a form held by VOCFormActivity one section at a time, with left and right arrows that walk
 * through section groups and their sections, and in single-question mode through the questions
 * within a section. onCreateView binds the views, reads MODE and the form, and shows a progress
 * dialog. It then calls setQuestions to fill the question spinner and setFields to render the
 * first section through a FormFragment helper. Position is kept in groupIndex, childIndex and
 * fieldGroupIndex. Each arrow tap first goes through checkAttachement, which can open a
 * confirmation dialog before the handler moves and re-renders. NA flags, metadata and validation
 * errors are read from and written to the VOCMainActivity singleton.
 */
package com.selvimex.androidutils.genericform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.form.FormFragment;
import com.selvimex.androidutils.genericform.form.MyFormSpinner;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Intl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VOCFormFragment extends Fragment {

	/**
	 * Static, so every instance shares it; it is overwritten from the "MODE" argument on each
	 * onCreateView.
	 */
	public static int MODE=-1;
	private SpinnerAdapter spinnerAdapter;
	/**
	 * questionArray holds the spinner labels and questionStatus holds "true" or "false" error
	 * flags for them; setQuestions clears and refills both.
	 */
	public List<String> questionArray = new ArrayList<>();
	public List<String> questionStatus = new ArrayList<>();
	private FormInstance formInstance;
	private Form mForm;
	private LinearLayout mainLayout,topLayout,imgLeftArrow,imgRightArrow;
	private LinearLayout fieldGroupsLayout,fieldGroupTextLayout;
	private TextView textTitle,subTitle;
	private MyFormSpinner fieldGroupSpinner;
	private Button fieldGroupSpinnerArrow;
	public TextView tvSpinner;
	/**
	 * groupIndex selects the section group and childIndex the section inside it; currQuestion is
	 * shown 1-based in tvSpinner as "n of total".
	 */
	public int totalQuestions = 0,currQuestion = 0,groupIndex,childIndex;
	/**
	 * Filled by setQuestionsList, which replaces the list on each call, so callers read it right
	 * after calling that method.
	 */
	public List<List<Field>> listItems = new ArrayList<List<Field>>();
	private ProgressDialog progressBar;
	/**
	 * Helper used only through init and getCatalogs to render the chosen fields into mainLayout.
	 */
	private FormFragment formFragment = new FormFragment() {
	};
	/**
	 * Tags for which arrow was pressed; they travel through checkAttachement and
	 * showTwoButtonDialog so the matching handler runs later.
	 */
	public int OPTION_RIGHT = 0,OPTION_LEFT = 1;
	/**
	 * Question position within the current section in single-question mode; it is used for the
	 * spinner selection and as a field index in getFieldGroupLength.
	 */
	private int fieldGroupIndex = 0;
	private FormSpinnerAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		final View view = inflater.inflate(R.layout.generic_form_definitiont, container, false);
		// Resetting both here means a newly created view always starts at the first section of the
		// first group.
		groupIndex = 0;
		childIndex = 0;

		mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		topLayout = (LinearLayout) view.findViewById(R.id.topLayout);

		textTitle = (TextView) view.findViewById(R.id.textTitle);
		subTitle = (TextView) view.findViewById(R.id.subTitle);
		imgLeftArrow = (LinearLayout) view.findViewById(R.id.imgleftArrow);
		imgRightArrow = (LinearLayout) view.findViewById(R.id.imgRightArrow);
		fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
		fieldGroupSpinner = (MyFormSpinner) view.findViewById(R.id.fieldGroupSpinner);
		fieldGroupSpinner.setFragment(this);
		fieldGroupSpinnerArrow = (Button) view.findViewById(R.id.fieldGroupSpinnerArrow);
		fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
		tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);

		try {
			// Starts with an empty Meta; any exception from this is printed and ignored so the
			// view still builds.
			VOCMainActivity.getMainActivityInstance().setMetaData(new Meta());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fragment must be created with arguments; a missing "MODE" key reads as 0.
		MODE = getArguments().getInt("MODE");
		// The form is also stored in the static VOCFormActivity.form, so code reading that field
		// sees this same object.
		mForm = VOCFormActivity.getInstance().getVocForm().getFormInstance().getFormDefinition().getForm();
		VOCFormActivity.form=mForm;

		// Indeterminate, non-cancelable dialog shown at once; setContentView swaps in the progress
		// layout so txtLoading can hold the localized text.
		progressBar = ProgressDialog.show(VOCMainActivity.getInstance(), null, null, true, false);
		progressBar.setContentView(R.layout.progress);
		TextView tv = progressBar.findViewById(R.id.txtLoading);
		// The localized message is used only when the helper returns non-null; otherwise the
		// layout's own text stays.
		if (LocalizationHelper.getInstance().getMessageDisplayValue(VOCMainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
			tv.setText(LocalizationHelper.getInstance().getMessageDisplayValue(VOCMainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		// Always true here since both indices were just reset, so the left arrow starts hidden.
		if (groupIndex == 0 && childIndex == 0) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		}
		// For forms whose type is "Media", ignoring case, the whole top layout is hidden.
		if (VOCFormActivity.getInstance().getVocForm() !=null && VOCFormActivity.getInstance().getVocForm().getType()!=null && VOCFormActivity.getInstance().getVocForm().getType().equalsIgnoreCase("Media")) {
			topLayout.setVisibility(View.GONE);
		}


		imgLeftArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				checkAttachement(OPTION_LEFT);
			}
		});

		imgRightArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				checkAttachement(OPTION_RIGHT);
			}
		});
		// setQuestions runs first so the spinner and totalQuestions are ready when the first
		// section is rendered.
		setQuestions(0, 0);
		setFields(0, 0);
		return view;
	}

	/**
	 * Runs on each arrow tap. When neither NA flag is set, it scans the sub-fields of the question
	 * at currQuestion in the current section. If one has type "attachment" and an entry in the
	 * validation error map, the confirmation dialog is shown instead of moving. Otherwise the
	 * matching arrow handler runs at once.
	 */
	private void checkAttachement(int option) {
		boolean isAttachmentExist = false;
		Map<String, String> errorDetails = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();

		if(!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag()) {
		for(int i=0; i<mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(currQuestion).getFieldList().size() ; i++) {
			// The id is turned into a string by concatenating "" so it can match the String keys
			// of the error map.
			if (errorDetails.get((mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(currQuestion).getFieldList().get(i)).getId() + "") != null &&
					(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(currQuestion).getFieldList().get(i)).getType().toLowerCase().equals("attachment")) {
				isAttachmentExist = true;
				// The break stops at the first matching attachment, so at most one dialog opens
				// per tap.
				showTwoButtonDialog(option);
				break;
			}
		}
		}

		// When the dialog was shown, no move happens here; the dialog's buttons decide.
		if (!isAttachmentExist) {
			if(option == OPTION_RIGHT) {
				handleRightArrow();
			} else if (option == OPTION_LEFT){
				handleLeftArrow();
			}
		}
	}

	/**
	 * Parses result as JSON, takes its "meta" member, and turns it back into text so Gson can map
	 * it onto Meta, which is then stored on the main activity. Malformed JSON or a missing "meta"
	 * key throws JSONException, which is printed and leaves the stored metadata unchanged.
	 */
	public void handlePDIDetailsResult(String result) {
		try {
			JSONObject getPDIDetails = new JSONObject(result);
			Object formData = getPDIDetails.get("meta");

			Gson gson   = new Gson();
			Meta metaData = gson.fromJson(formData.toString(), Meta.class);
			VOCMainActivity.getMainActivityInstance().setMetaData(metaData);
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * Builds the spinner entries for section type of section group index when that section exists;
	 * otherwise it falls back to the form's flat field list. In the sectioned branch only
	 * instruction and fieldGroup fields whose first locale has a name supply a label.
	 */
	public void setQuestions(int index, int type) {
		questionArray.clear();
		questionStatus.clear();
		Intl intl;
		if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > index && mForm.getSectionGroups().get(index) != null
				&& mForm.getSectionGroups().get(index).getSections() != null && mForm.getSectionGroups().get(index).getSections().size() > type && mForm.getSectionGroups().get(index).getSections().get(type) != null) {
			for (int i=0;i<mForm.getSectionGroups().get(index).getSections().get(type).getFields().size(); i++) {

				if (mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i) != null) {
					if (mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getType() != null && (mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getType().equals("instruction") ||
							mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getType().equals("fieldGroup")) && mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel() != null &&
							mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel().getIntl() != null &&
							mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel().getIntl().size() > 0 &&
							mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel().getIntl().get(0) != null &&
							mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

						intl = mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getLabel().getIntl().get(0);
						questionArray.add(intl.getName().toString());

					}
					for (int j = 0; j < mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getFieldList().size(); j++) {
						Field f = mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(i).getFieldList().get(j);
					}

					questionStatus.add("false");
				}
			}

			// Both lists are copied into String arrays for FormSpinnerAdapter; totalQuestions
			// becomes the adapter count and the counter uses the current currQuestion.
			if (questionArray.size() > 0) {
				Object[] array = questionArray.toArray();
				Object [] array1 = questionStatus.toArray();
				String[] lcArray = new String[questionArray.size()];
				String[] lcArray1 = new String[questionStatus.size()];
				for (int k = 0; k < array.length; k++) {
					lcArray[k] = (String) array[k];
					lcArray1[k] = (String)array1[k];
				}
				adapter = new FormSpinnerAdapter(VOCMainActivity.getInstance(), lcArray, lcArray1);
				fieldGroupSpinner.setAdapter(adapter);
				totalQuestions = adapter.getCount();
				tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
			}
		} else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
			boolean isError = false;
			for (int i=0;i<mForm.getFields().size(); i++) {
				if (mForm.getFields().get(i).getType().equals("instruction") || mForm.getFields().get(i).getType().equals("fieldGroup")) {
					if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
							mForm.getFields().get(i).getLabel().getIntl().size() > 0 &&
							mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {
						questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
					} else {
						questionArray.add("");
					}
					// Reset before each group's sub-field scan so an error in one group does not
					// carry over to the next.
					isError = false;
					for (int j = 0; j < mForm.getFields().get(i).getFieldList().size(); j++) {
						if (isErrorExists(mForm.getFields().get(i).getFieldList().get(j))) {
							isError = true;
							break;
						}
					}
				} else {
					if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
							mForm.getFields().get(i).getLabel().getIntl().size() > 0 &&
							mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {
						questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
					} else {
						questionArray.add("");
					}
					isError = isErrorExists(mForm.getFields().get(i));
				}
				if (isError) {
					questionStatus.add("true");
				} else {
					questionStatus.add("false");
				}
			}

			if (questionArray.size() > 0) {
				Object[] array = questionArray.toArray();
				Object [] array1 = questionStatus.toArray();
				String[] lcArray = new String[questionArray.size()];
				String[] lcArray1 = new String[questionStatus.size()];
				for (int k = 0; k < array.length; k++) {
					lcArray[k] = (String) array[k];
					lcArray1[k] = (String)array1[k];
				}
				// Flat forms use SpinnerAdapter, while sectioned forms use FormSpinnerAdapter.
				spinnerAdapter = new SpinnerAdapter(VOCMainActivity.getInstance(), lcArray, lcArray1);
				fieldGroupSpinner.setAdapter(spinnerAdapter);
				totalQuestions = spinnerAdapter.getCount();
				tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
			}
		}
	}

	/**
	 * Compares the field id, as a string, with every key of the validation error map and returns
	 * true if any key equals it; the scan always runs over the whole map.
	 */
	private boolean isErrorExists(Field field) {
		boolean isError = false;
		for (Map.Entry<String, String> entry : VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
			String appObjId = entry.getKey();

			if (String.valueOf(field.getId()).equals(appObjId)){
				isError = true;
			}
		}
		return isError;
	}

	/**
	 * Chooses the fields to render and hands them to formFragment. For sectioned forms it also
	 * sets the title and subtitle from the group and section labels and updates the NA flags; an
	 * index or type out of range renders nothing. Flat forms replace non-table fields marked
	 * dynamic or add-enabled with their instances.
	 */
	public void setFields(int index, int type) {
		if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
			if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > index && mForm.getSectionGroups().get(index) != null
					&& mForm.getSectionGroups().get(index).getSections() != null && mForm.getSectionGroups().get(index).getSections().size() > type && mForm.getSectionGroups().get(index).getSections().get(type) != null) {
				List<Field> list;
				// isSingleQuestion must be non-null; it is compared to "true" ignoring case.
				if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
					fieldGroupTextLayout.setVisibility(View.VISIBLE);
					// The choice depends on the first field of the first section of the first
					// group, not on the section being shown. If that field is a fieldGroup the
					// whole section is passed; otherwise only the first chunk from
					// setQuestionsList is passed.
					if (mForm.getSectionGroups().get(0).getSections().get(0) != null && mForm.getSectionGroups().get(0).getSections().get(0).getFields() != null && mForm.getSectionGroups().get(0).getSections().get(0).getFields().size() > 0 && mForm.getSectionGroups().get(0).getSections().get(0).getFields().get(0) != null && mForm.getSectionGroups().get(0).getSections().get(0).getFields().get(0).getType() != null && mForm.getSectionGroups().get(0).getSections().get(0).getFields().get(0).getType().equals("fieldGroup")) {
						list = mForm.getSectionGroups().get(index).getSections().get(type).getFields();
					} else {
						setQuestionsList(index, type);
						// The first chunk is the run starting at the opening instruction, or the
						// whole section when it does not start with one.
						list = listItems.get(0);
					}
				} else {
					fieldGroupTextLayout.setVisibility(View.GONE);
					list = mForm.getSectionGroups().get(index).getSections().get(type).getFields();
				}
				if (mForm.getSectionGroups().get(index).getLabel() != null && mForm.getSectionGroups().get(index).getLabel().getIntl() != null &&
						mForm.getSectionGroups().get(index).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(index).getLabel().getIntl().get(0) != null &&
						mForm.getSectionGroups().get(index).getLabel().getIntl().get(0).getName() != null) {
					textTitle.setText(mForm.getSectionGroups().get(index).getLabel().getIntl().get(0).getName().toString());
				}
				if (mForm.getSectionGroups().get(index).getSections().get(type) != null && mForm.getSectionGroups().get(index).getSections().get(type).getLabel() != null &&
						mForm.getSectionGroups().get(index).getSections().get(type).getLabel().getIntl() != null && mForm.getSectionGroups().get(index).getSections().get(type).getLabel().getIntl().size() > 0 &&
						mForm.getSectionGroups().get(index).getSections().get(type).getLabel().getIntl().get(0) != null && mForm.getSectionGroups().get(index).getSections().get(type).getLabel().getIntl().get(0).getName() != null) {
					subTitle.setText(mForm.getSectionGroups().get(index).getSections().get(type).getLabel().getIntl().get(0).getName().toString());
				}

				// The flags now match the shown section; checkAttachement reads them on the next
				// arrow tap.
				setNAFlagStatus(mForm, index, type);

				// Views of the previous section are removed before init adds the new ones.
				mainLayout.removeAllViews();
				formFragment.init(getActivity(), list, mForm, mainLayout, fieldGroupsLayout, "Draft", progressBar, 0, 0, 0);

				// getCatalogs is called after init, so it works on the fields and layouts just
				// set.
				formFragment.getCatalogs();
			}
		} else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
			List<Field> fields = null;
			if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				fields = mForm.getFields();

				// Non-table fields whose attrs have isdynamic=Y or Add=Y are replaced by their
				// instances, and all other fields are kept. Example: [text, repeat with
				// isdynamic=Y and 2 instances] becomes [text, instance1, instance2].
				if (mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<Field>();
					for (int i = 0; i < mForm.getFields().size(); i++) {
						if (mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())){
							fields.addAll(mForm.getFields().get(i).getInstance());
						} else {
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getFields();
				if (mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<Field>();
					// Same expansion as above, applied when not in single-question mode.
					for (int i = 0; i < mForm.getFields().size(); i++) {
						if (mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())){
							Field f = mForm.getFields().get(i);
							fields.addAll(mForm.getFields().get(i).getInstance());
						} else if (mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table") &&
								isFieldAddEnabled(mForm.getFields().get(i).getAttrs())) {
							fields.addAll(mForm.getFields().get(i).getInstance());
						}else {
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			}

			mainLayout.removeAllViews();
			formFragment.init(getActivity(), fields, mForm, mainLayout, fieldGroupsLayout, "Draft", progressBar, 0, 0, 0);

			formFragment.getCatalogs();
		}

	}

	/**
	 * True if any property has name "isdynamic" or "Add" with value "Y", all ignoring case. Each
	 * property checked before the match needs a non-null name and value.
	 */
	private boolean isDynamicAddEnabled(List<FieldProperties> attrs) {
		boolean isAddEnable = false;
		for (int i = 0; i < attrs.size(); i++) {
			if (attrs.get(i).getName().equalsIgnoreCase("isdynamic") && attrs.get(i).getValue().equalsIgnoreCase("Y") || attrs.get(i).getName().equalsIgnoreCase("Add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
				isAddEnable = true;
				break;
			}
		}

		return isAddEnable;
	}

	/**
	 * True only if some property is isdynamic=Y, ignoring case; it stops at the first match.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> attrs) {
		boolean isDynamicEnable = false;
		for (int i = 0; i < attrs.size(); i++) {
			if (attrs.get(i).getName().equalsIgnoreCase("isdynamic") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
				isDynamicEnable = true;
				break;
			}
		}

		return isDynamicEnable;
	}


	/**
	 * True only if some property is Add=Y, ignoring case; it stops at the first match.
	 */
	private boolean isFieldAddEnabled(List<FieldProperties> props) {
		boolean isFieldAddEnable = false;
		for (int i = 0; i < props.size(); i++) {
			if (props.get(i).getName().equalsIgnoreCase("Add") && props.get(i).getValue().equalsIgnoreCase("Y")) {
				isFieldAddEnable = true;
				break;
			}
		}

		return isFieldAddEnable;
	}
	/**
	 * Splits a section into chunks that each start at an instruction field. For example, [I, a, b,
	 * I, c] becomes [[I, a, b], [I, c]]. If the first field is not an instruction, the whole
	 * section is one chunk.
	 */
	private void setQuestionsList(int index, int type) {
		listItems = new ArrayList<>();
		List<Field> fields = mForm.getSectionGroups().get(index).getSections().get(type).getFields();
		// The section must have at least one field; its first field decides whether the section is
		// split at all.
		if (fields.get(0).getType().equals("instruction")) {
			int k = 0;
			List<Field> mFields = new ArrayList<Field>();
			while(k < mForm.getSectionGroups().get(index).getSections().get(type).getFields().size()) {
				mFields.add(mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(k));
				k++;
				// A chunk is closed when the next field is an instruction or the end is reached,
				// and a fresh list is started for the next one.
				if (k == mForm.getSectionGroups().get(index).getSections().get(type).getFields().size() || mForm.getSectionGroups().get(index).getSections().get(type).getFields().get(k).getType().equals("instruction")) {
					listItems.add(mFields);
					mFields= new ArrayList<Field>();
				}
			}
		} else {
			listItems.add(fields);
		}
	}

	/**
	 * Sets the parent and section NA flags from the skip rules of the given section group and section.
	 */
	private void setNAFlagStatus(Form form, int index, int type) {
		// Only the exact string "Y" sets a flag; null, "y" or any other value clears it.
		if (form.getSectionGroups().get(index).getSkiprules() != null
				&& form.getSectionGroups().get(index).getSkiprules().equals("Y")) {
			VOCMainActivity.getMainActivityInstance().setParentNAFlag(true);
		} else {
			VOCMainActivity.getMainActivityInstance().setParentNAFlag(false);
		}
		if (form.getSectionGroups().get(index).getSections().get(type).getSkiprules() != null
				&& form.getSectionGroups().get(index).getSections().get(type).getSkiprules().equals("Y")) {
			VOCMainActivity.getMainActivityInstance().setNAFlag(true);
		} else {
			VOCMainActivity.getMainActivityInstance().setNAFlag(false);
		}
	}

	/**
	 * Resets currQuestion and shows "1 of total", or "1 of 1" when no questions were counted.
	 * fieldGroupTextLayout is hidden only when isSingleQuestion is "false" ignoring case, so any
	 * other value shows it. fieldGroupsLayout is always hidden.
	 */
	public  void setQuestionsCount() {
		currQuestion = 0;
		if (totalQuestions > 0) {
			tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
		} else {
			tvSpinner.setText((currQuestion + 1) + " of " + 1);
		}
		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}
		fieldGroupsLayout.setVisibility(View.GONE);
	}

	/**
	 * In single-question mode it moves back one question. At a section's first question it moves
	 * to the last question of the previous section, and at a group's first section to the last
	 * section of the previous group. Cached FormFragment catalogs are cleared whenever the section
	 * changes. Otherwise it steps back whole sections. Either way the new position is re-rendered.
	 */
	private void handleLeftArrow() {
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		int typeLen = mForm.getSectionGroups().get(groupIndex).getSections().size();

		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
			questionArray.clear();
			if (fieldGroupIndex > 0) {
				fieldGroupIndex = fieldGroupIndex - 1;
			} else {
				if (fieldGroupIndex == 0 && childIndex > 0) {
					childIndex = childIndex - 1;
					FormFragment.catalogs.clear();
					// childIndex is changed before this call because getFieldGroupLength measures
					// the section at the current indices. Example: a previous section of three
					// fieldGroup fields sets fieldGroupIndex to 2.
					fieldGroupIndex = getFieldGroupLength() - 1;
				} else {
					if (fieldGroupIndex == 0 && childIndex == 0) {
						if (groupIndex > 0) {
							groupIndex = groupIndex - 1;
							FormFragment.catalogs.clear();
							childIndex = mForm.getSectionGroups().get(groupIndex).getSections().size() - 1;
							// groupIndex and childIndex are both moved first so the length is
							// taken from the last section of the previous group.
							fieldGroupIndex = getFieldGroupLength() - 1;
						}
					}
				}
			}

			// Measured after moving, so it is the question count of the new section.
			int len = getFieldGroupLength();
			setQuestions(groupIndex, childIndex);
			fieldGroupSpinner.setSelection(fieldGroupIndex);
			setQuestionsCount();
			// The left arrow hides at the very first question: first group, first section, and
			// either the first question or a one-question section.
			if (groupIndex == 0 && childIndex == 0 && (len == 1 || fieldGroupIndex == 0)) {
				imgLeftArrow.setVisibility(View.INVISIBLE);
			}
		} else {
			if (childIndex > 0) {
				childIndex = childIndex - 1;
			} else {
				if (groupIndex > 0) {
					groupIndex = groupIndex - 1;
					childIndex = mForm.getSectionGroups().get(groupIndex).getSections().size() - 1;
				}
			}

			if (groupIndex == 0 && childIndex == 0) {
				imgLeftArrow.setVisibility(View.INVISIBLE);
			}
		}

		// Posting defers progressBar.show() until the current click handling, including setFields
		// below, has finished.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				progressBar.show();
			}
		});
		setFields(groupIndex, childIndex);
	}

	/**
	 * Mirror of handleLeftArrow. It moves forward one question, or to the first question of the
	 * next section or group. At the last question of the last section of the last group no index
	 * changes, the same position is re-rendered and the right arrow is hidden.
	 */
	private void handleRightArrow() {
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		int groupLen = mForm.getSectionGroups().size();
		int typeLen = mForm.getSectionGroups().get(groupIndex).getSections().size();

		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
			questionArray.clear();
			// Question count of the current section before moving. Example: with len 3 and
			// fieldGroupIndex 1 the index becomes 2, which equals len - 1, so the end check below
			// can hide the arrow.
			int len = getFieldGroupLength();
			if (fieldGroupIndex < len - 1) {
				fieldGroupIndex = fieldGroupIndex + 1;
			} else {
				if (childIndex < typeLen - 1) {
					childIndex = childIndex + 1;
					FormFragment.catalogs.clear();
					// len becomes the question count of the new section. That count is used below to
					// decide whether the right arrow hides.
					fieldGroupIndex = 0;
					len = getFieldGroupLength();
				} else {
					if (groupIndex < groupLen - 1) {
						groupIndex = groupIndex + 1;
						FormFragment.catalogs.clear();
						// typeLen is refreshed for the new group so the end check below compares
						// against that group's section count.
						typeLen = mForm.getSectionGroups().get(groupIndex).getSections().size();
						childIndex = 0;
						fieldGroupIndex = 0;
						len = getFieldGroupLength();
					}
				}
			}
			setQuestions(groupIndex, childIndex);
			fieldGroupSpinner.setSelection(fieldGroupIndex);
			setQuestionsCount();
			// The right arrow hides only at the last question of the last section of the last
			// group.
			if (groupIndex == groupLen - 1 && childIndex == typeLen - 1 && fieldGroupIndex == len - 1) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}
		} else {
			// Steps whole sections; at the last section of the last group nothing moves.
			if (childIndex < typeLen - 1) {
				childIndex = childIndex + 1;
			} else {
				if (groupIndex < groupLen - 1) {
					groupIndex = groupIndex + 1;
					typeLen = mForm.getSectionGroups().get(groupIndex).getSections().size();
					childIndex = 0;
				}
			}

			// Hides the right arrow once the last section of the last group is shown.
			if (groupIndex == groupLen - 1 && childIndex == typeLen - 1) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}
		}

		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				progressBar.show();
			}
		});
		setFields(groupIndex, childIndex);
	}

	/**
	 * Returns the question count of the current section. That is its field count when the field at
	 * fieldGroupIndex is a fieldGroup, and otherwise the number of instruction chunks, so [I, a,
	 * b, I, c] gives 2. fieldGroupIndex must be a valid field index; callers set it to 0 before
	 * calling after a section change. It may replace listItems as a side effect.
	 */
	private int getFieldGroupLength() {
		int len;
		if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null) {
			if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
				len = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size();
			} else {
				setQuestionsList(groupIndex, childIndex);
				len = listItems.size();
			}
		} else {
			setQuestionsList(groupIndex, childIndex);
			len = listItems.size();
		}
		return len;
	}

	/**
	 * Builds the attachment warning with localized labels and resource-string fallbacks. For a
	 * right tap, the positive "next" button moves forward and the negative "OK" button only
	 * dismisses. For a left tap, the negative "previous" button moves back and the positive "OK"
	 * button only dismisses.
	 */
	private void showTwoButtonDialog(final int option) {
		final AlertDialog alertDialog = new AlertDialog.Builder(VOCMainActivity.getInstance()).create();
		String positive = "";
		String negative = "";
		if (option == OPTION_RIGHT) {
			positive = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_NEXT))!= null ?
					LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) : getResources().getString(R.string.next);
			negative = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OK))!= null ?
					LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		} else if (option == OPTION_LEFT) {
			negative = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_PREV))!= null ?
					LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) : getResources().getString(R.string.previous);
			positive = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OK))!= null ?
					LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		}
		String title = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN))!= null ?
				LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN)) : VOCMainActivity.getInstance().getResources().getString(R.string.attachment_man_title);
		String message = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO))!= null ?
				LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)) : VOCMainActivity.getInstance().getResources().getString(R.string.attachment_man_info);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The handler is called directly, skipping checkAttachement, so the
						// warning does not open again for this move.
						if (option == OPTION_RIGHT) {
							handleRightArrow();
						} else if (option == OPTION_LEFT){
							alertDialog.dismiss();
						}
						return;
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// Any exception while moving back is printed and ignored instead of
						// reaching the framework.
						try {
							if (option == OPTION_RIGHT) {
								alertDialog.dismiss();
							} else if (option == OPTION_LEFT){
								handleLeftArrow();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return;
					}
				});

		alertDialog.show();
	}
}
