package com.selvimex.pdi.form;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Builds its views into the parent FormWidget's _layout, adding in this order: the optional Not
 * Applicable row, then the label (or the multi-select header), the bordered spinner row and the
 * validation label. _handler, which SelectionHandler toggles, also comes from the parent.
 */
public class FormSpinner extends FormWidget {

	protected AppCompatActivity _activity;
	protected ArrayAdapter<String> _adapter;
	protected Spinner _spinner;
	ListView listView_custom_multi_select_item;

	/**
	 * The whole sibling field list. This widget's own field is _fieldData.get(_index), but
	 * validation and template handling also read and write other entries in it.
	 */
	protected List<Field> _fieldData;
	/**
	 * Position in _fieldData of the field whose alias equals _aliasId, ignoring case. If several
	 * fields match, the last one wins; if none does, it stays 0.
	 */
	protected int _index;
	protected String _aliasId;


	/**
	 * The same array that was given to the adapter, kept so that setValue can check a text is
	 * really an option before it selects it.
	 */
	private String[] items;
	/**
	 * Set by a touch on the spinner, its row or the icon. SelectionHandler writes the selection
	 * back into the field only while this is true, so selection events fired before the first
	 * touch leave the stored value as it is. Nothing in this class sets it back to false.
	 */
	protected boolean isTouched= false;
	/**
	 * The field's stored value as read at the start of each onItemSelected, before the new code is
	 * written. It is later compared with the selected text to decide whether a refresh is needed.
	 */
	protected String prevNumericValue=null;
	/**
	 * Static, so one flag is shared by every spinner. It is reset to false before each
	 * hidden-formula evaluation, together with the flags of the same name on the other widget
	 * classes.
	 */
	public static boolean isHidden = false;
	/**
	 * Maps a catalog entry code to the text shown for it. It is used only to build the option
	 * texts in the catalog branch of the constructor.
	 */
	protected HashMap<String, String> _options;
	protected Form mForm;
	protected Switch _checkboxCanSkipRule;
	protected TextView _label;
	protected LinearLayout spinLayout;
	TextView txtSpinnerValue,txtSpinnerMultiSelect;
	boolean isLastIndexReached = false;

	/**
	 * The sub-form field that received a thermal_attachment path from a device. addFileToQueue
	 * appends uploaded files to this field.
	 */
	Field thermal_deviceField;
	TextView txtIcon;
	protected Typeface typeface;

	/**
	 * App messages keyed by the field id written as a string. The one for this field goes into the
	 * validation label when neither NA flag is set.
	 */
	protected Map<String, String> _appMesagesMap;

	/**
	 * Maps a displayed option text to its stored code. It is filled while the options are built
	 * and read by getValue.
	 */
	protected Map<String, String> _propmap;
	/**
	 * Catalog entries behind the options. When null is passed, it is replaced by a one-entry list
	 * holding code "0" and an empty name.
	 */
	private List<CatalogEntryCaches> catalogEntryCache;
    /**
     * Maps a defect code to its name. It is filled only in defect-code mode and read backwards
     * when a selected name is turned into a code.
     */
    protected Map<String, String> nameValuePairs;


    protected TextView checkTextCanSkipRule;

	/**
	 * The context is cast to AppCompatActivity without a check, so any other context throws
	 * ClassCastException, and field must contain at least one entry. The parameter index is reused
	 * below only as a counter while options are filled.
	 */
	@SuppressWarnings("unchecked")
    public FormSpinner(List<Field> field, Form mForm, Context context,
					   String formName, HashMap<String, String> options,
					   int index, String alias, Map<String, String> appMessagesMap, String isSourceMultiSelect,  List<CatalogEntryCaches> catalogEntryCache) {
		super(context, formName);

		_options = options;
		_fieldData = field;
		this.mForm = mForm;
		_aliasId = alias;
		this.catalogEntryCache = catalogEntryCache;
		_appMesagesMap = appMessagesMap;
		_activity = (AppCompatActivity) context;

        // The asset font draws the glyph strings used for the drop-down and edit icons; those
        // strings come from resources and depend on this typeface to show as icons.
        typeface = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");
        // No break, so among several fields with the same alias the last one is used.
        for (int i = 0; i < field.size(); i++) {
            if (_aliasId.equalsIgnoreCase(field.get(i).getAlias())) {
                _index = i;
            }
        }

        /* Can Skip Rule toggle */
        if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules()
                .equalsIgnoreCase("Y")) {
            LinearLayout _layoutCheckBox=new LinearLayout(context);
            LinearLayout.LayoutParams layoutParamsFormDef=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsFormDef.weight = 1;
            _layoutCheckBox.setLayoutParams(layoutParamsFormDef);
            _layoutCheckBox.setGravity(Gravity.LEFT);
            _layoutCheckBox.setPadding(10,0,0,0);
            _layoutCheckBox.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule=new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);
            LinearLayout.LayoutParams layoutParamsForCheckBox=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsForCheckBox.setMargins(30,10,10,0);
            layoutParamsForCheckBox.weight = (float) 0.3;
            _checkboxCanSkipRule.setLayoutParams(layoutParamsForCheckBox);
            String label="   ";
            _checkboxCanSkipRule.setText(label);
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setChecked(false);
            // The initial state is set before the listener is attached at the next step, so
            // restoring a stored "Y" does not start a revalidation.
            if (_fieldData.get(_index).getSkiprules() != null && (_fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y"))) {
                _checkboxCanSkipRule.setChecked(true);
            }

            // Writes "Y" or "N" into skiprules, merges the field into mForm and revalidates. The
            // listener reads _spinner, which is assigned later in this constructor; it can only
            // fire on a user toggle, which happens after construction has finished.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (_checkboxCanSkipRule.isChecked()){
                        _fieldData.get(_index).setSkiprules("Y");
                    } else{
                        _fieldData.get(_index).setSkiprules("N");
                    }

                    Form updatedForm;
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                    } else {
                        updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                    }

                    // With the client feature flag on, only the dependent-field passes run.
                    // Otherwise the field itself is validated first with the spinner's current
                    // text, and then validateSpinner, validateCatalog and validateResultCode run
                    // in that order.
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        validateCatalog(updatedForm);
                        validateResultCode(updatedForm);
                    } else {
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                            AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
                        } else {
                            ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
                        }

                        validateSpinner(updatedForm);

                        validateCatalog(updatedForm);
                        validateResultCode(updatedForm);
                    }
                }
            });

            /* "Not Applicable" label */
            checkTextCanSkipRule = new TextView(context);

            LinearLayout.LayoutParams layoutParamsForCheckBoxTextLabel=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsForCheckBoxTextLabel.weight = (float) 0.7;
            checkTextCanSkipRule.setLayoutParams(layoutParamsForCheckBoxTextLabel);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));


            _layoutCheckBox.addView(checkTextCanSkipRule);
            _layoutCheckBox.addView(_checkboxCanSkipRule);
            _layout.addView(_layoutCheckBox);
        }

		_label = new TextView(context);
		// The label is hidden only for an empty formName. A null formName leaves the label visible
		// with no text.
		if(formName != null && formName.isEmpty()){
			_label.setVisibility(View.GONE);
		}
		_label.setText(formName);
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setPadding(10, 0, 0, 0);
		_label.setTextSize(14);
		_label.setTextColor(context.getResources().getColor(R.color.form_label_color));

		LinearLayout.LayoutParams labelSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);

		spinLayout = new LinearLayout(context);
		LinearLayout.LayoutParams spinMainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		spinLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		spinMainParams.setMargins(5,5,5,5);
		spinLayout.setGravity(Gravity.CENTER);
		spinLayout.setLayoutParams(spinMainParams);

		_spinner = new Spinner(context);

		LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams childParam2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		childParam.weight = (float) 1.0;
		_spinner.setLayoutParams(childParam);

		childParam2.weight = (float) 1.0;
		// Starts hidden and opens the spinner when clicked. It is handed to
		// FormFragment.setValueMapping together with the spinner and the row, which may change it.
		txtSpinnerValue = new TextView(_activity);
		txtSpinnerValue.setLayoutParams(childParam2);
		txtSpinnerValue.setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
		txtSpinnerValue.setTextColor(context.getResources().getColor(R.color.spinner_txt_color));
		txtSpinnerValue.setVisibility(View.GONE);
		txtSpinnerValue.setPadding(5,3,5,3);
		txtSpinnerValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_spinner.performClick();
			}
		});

		// Each build puts a fresh red, hidden validation label into the static map under this
		// field's alias, replacing any label an earlier widget left under the same alias. The
		// following lines style it by looking it up again.
		FormFragment.validationLabels.put(_fieldData.get(_index)
				.getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()).setPadding(10, 0, 0, 10);
		FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()).setTextColor(context.getResources()
				.getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()).setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()).setVisibility(View.GONE);

		_propmap = new HashMap<String, String>();
		_adapter = new ArrayAdapter<String>(context,
				R.layout.form_custom_spinner_layout);
		_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // the arrow stands on the closed drop-down only

		String value = _fieldData.get(_index).getValue();
		String[] spinnerOptions = null;
		nameValuePairs = new HashMap<String, String>();
		// Options come from one of two sources: the field's selected defect codes when the
		// showDefectCodes attribute is "Y", otherwise the catalog entries. Either way the first
		// slot of a single-select list is blank.
		if (isDefectCodeEnabled(_fieldData, _index)) {

			if (_fieldData.get(_index).getSelectedDefectCodes() != null
					&& !_fieldData.get(_index).getSelectedDefectCodes().isEmpty()) {
				// Example: selected codes "D1,D2" and defect codes "D1-Crack,D2-Dent,D3-Rust" give
				// options ["", "Crack", "Dent"], nameValuePairs {D1=Crack, D2=Dent} and _propmap
				// {Crack=D1, Dent=D2}.
				String[] items = _fieldData.get(_index).getSelectedDefectCodes()
						.split(",");
				if (items == null) {
					spinnerOptions = new String[] { "" };
				} else {
					int item = 1;
					spinnerOptions = new String[items.length + item];
				}

				Arrays.fill(spinnerOptions, ""); // codes with no name stay blank, not null
				if (_fieldData.get(_index).getDefectCodes() != null
						&& !_fieldData.get(_index).getDefectCodes().isEmpty()) {
					String[] nameValuePairsList = _fieldData.get(_index)
							.getDefectCodes().split(",");
					if (nameValuePairsList != null
							&& nameValuePairsList.length > 0) {
						// index counts matched codes, so names are placed from slot 1 onward in
						// the order of the selected codes and slot 0 stays blank. A selected code
						// with no entry in the defect list leaves a blank slot at the end.
						index = 0;
						for (int j = 0; j < items.length; j++) {
							for (int l = 0; l < nameValuePairsList.length; l++) {
								// Only the first two parts of each "code-name" pair are used, so
								// "D1-Crack-Deep" gives the name "Crack". A pair with no "-" in it
								// is skipped.
								String temp[] = nameValuePairsList[l]
										.split("-");
								if (temp.length >= 2) {
									// Codes are compared ignoring case, and for each selected code
									// the first matching pair is taken.
									if (items[j].equalsIgnoreCase(temp[0])) {
										index = index + 1;
										spinnerOptions[index] = temp[1];
										nameValuePairs.put(temp[0], temp[1]);
										_propmap.put(temp[1], temp[0]);
										break;
									}
								}
							}
						}
					}
				}

			} else {
				spinnerOptions = new String[] { "" };
			}

			if (value == null) {
				value = "";
			}
			// Turns the stored code into its defect name, so that it can be matched against the
			// option texts. For example, "D1" becomes "Crack".
			for (int i = 0; i < nameValuePairs.size(); i++) {
				if (nameValuePairs.containsKey(value)) {
					value = nameValuePairs.get(value);
				}
			}
			if (value == null || value.equals("")) {
				value = "";
			}

		} else {
			// Without catalog entries the list gets a single placeholder entry, which gives a
			// one-slot option array.
			if(catalogEntryCache == null){
				catalogEntryCache = new ArrayList<CatalogEntryCaches>();
				CatalogEntryCaches nullObject = new CatalogEntryCaches();
				nullObject.setEntryCode("0");
				nullObject.setEntryName("");
				catalogEntryCache.add(nullObject);
				spinnerOptions = new String[catalogEntryCache.size()];
			}else {
				// Multi-select lists have one slot per entry and no blank. Single-select lists get
				// an extra blank slot 0 so that "no selection" can be shown: two entries give
				// three slots.
				if (FormFragment.isMultiSelectEnabled(_fieldData
						.get(_index).getAttrs())) {

					spinnerOptions = new String[catalogEntryCache.size()];

				}else {
					spinnerOptions = new String[catalogEntryCache.size() + 1];
					spinnerOptions[0] = "";
				}
			}

			// In single-select mode each entry's text, taken from _options by its code, goes to
			// slot index+1, and _propmap records text to code. With _options {A=Alpha, B=Beta},
			// the entries A and B give ["", "Alpha", "Beta"].
			index = 0;
			for (int i = 0; i < catalogEntryCache.size(); i++) {
				if(FormFragment.isMultiSelectEnabled(_fieldData
						.get(_index).getAttrs())) {
					if(catalogEntryCache.get(i).getEntryCode() != "0"){
						spinnerOptions[i] = _options.get(catalogEntryCache.get(i)
								.getEntryCode());
						_propmap.put(spinnerOptions[i], catalogEntryCache.get(i).getEntryCode());
					}else {
						spinnerOptions[i] = "";
					}

				}else {
					if(catalogEntryCache.get(i).getEntryCode() != "0"){
						spinnerOptions[index+1] = _options.get(catalogEntryCache.get(i)
								.getEntryCode());
						_propmap.put(spinnerOptions[index+1], catalogEntryCache.get(i).getEntryCode());
					}else {
						spinnerOptions[index] = "";
					}

					index++;
				}

			}
			if (value == null) {
				value = "";
			}
			// Replaces the stored code with its entry name. There is no break, so the last
			// matching entry decides.
			for (int i = 0; i < catalogEntryCache.size(); i++) {
				if (value.equals(catalogEntryCache.get(i)
						.getEntryCode())) {
					value = catalogEntryCache.get(i).getEntryName();
				}
			}
			if (value == null || value.equals("")) {
				value = "";
			}
		}

		// items shares this same array, so setValue checks against exactly the texts the adapter
		// holds.
		_adapter.addAll(spinnerOptions);
		items = spinnerOptions;
		_spinner.setBackgroundColor(context.getResources().getColor(R.color.white));
		_spinner.setAdapter(_adapter);

		// Set selected value
		if (spinnerOptions != null && spinnerOptions.length > 0) {
			// Selects the first option equal to the translated value; an empty value selects the
			// blank slot 0 of a single-select list. If no option matches, the spinner keeps its
			// default position.
			for (int k = 0; k < spinnerOptions.length; k++) {
				if (value.equals(spinnerOptions[k])) {
					_spinner.setSelection(k);
					break;
				}
			}
		}

		// Returns false so the spinner still handles the touch as usual; the only effect is to arm
		// isTouched for SelectionHandler.
		_spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				return false;
			}
		});


		txtIcon = new TextView(context);
		LinearLayout.LayoutParams childParam3 = new LinearLayout.LayoutParams(45, LinearLayout.LayoutParams.WRAP_CONTENT);
		childParam3.setMargins(0, 0, 10, 0);
		childParam3.gravity = Gravity.CENTER;
		txtIcon.setLayoutParams(childParam3);
		txtIcon.setTextSize(18);
		txtIcon.setText(context.getResources().getString(R.string.INSP_DROPDOWN_IMAGE));
		txtIcon.setTypeface(typeface);
		spinLayout.setWeightSum(1);
		// When FormFragment reports fields as not editable, the row, the spinner and the icon
		// switch to the grey look and the icon is hidden.
		if (FormFragment.isFieldsEnabled(_activity)) {
			txtIcon.setVisibility(View.VISIBLE);
		} else {
			spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
			_spinner.setBackgroundColor(context.getResources().getColor(R.color.light_grey_fill));
			txtIcon.setVisibility(View.GONE);
		}

		// In multi-select mode the label and an edit glyph form a header row, and the bordered row
		// holds only txtSpinnerMultiSelect. The spinner is not added to the layout here but stays
		// in use, since later code reads its selected item.
		if(FormFragment.isMultiSelectEnabled(_fieldData
				.get(_index).getAttrs())) {

			LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout mulitSpinLayout = new LinearLayout(context);
			mainParam.setMargins(10, 5, 10, 5);
			mulitSpinLayout.setGravity(Gravity.CENTER);
			mulitSpinLayout.setLayoutParams(mainParam);

			LinearLayout.LayoutParams childParamEdit = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childParamEdit.gravity = Gravity.CENTER;

			TextView editMultiImg = new TextView(context);
			editMultiImg.setLayoutParams(childParamEdit);
			editMultiImg.setPadding(5, 5, 5, 5);
			editMultiImg.setTextSize(18);
			editMultiImg.setText(context.getResources().getString(R.string.edit_icon));
			editMultiImg.setTypeface(typeface);

			childParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			childParam.weight = (float) 1.0;
			_label.setLayoutParams(childParam);
			mulitSpinLayout.addView(_label);
			mulitSpinLayout.addView(editMultiImg);

			if (FormFragment.isFieldsEnabled(_activity)) {
				editMultiImg.setVisibility(View.VISIBLE);
			} else {
				editMultiImg.setVisibility(View.GONE);
			}



			// The edit glyph forwards to the text view's click, which opens the dialog only while
			// fields are editable.
			editMultiImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtSpinnerMultiSelect.performClick();
				}
			});

			childParam2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			childParam2.weight = (float) 1.0;
			txtSpinnerMultiSelect = new TextView(_activity);
			txtSpinnerMultiSelect.setLayoutParams(childParam2);
			txtSpinnerMultiSelect.setPadding(15,5,5,5);
			txtSpinnerMultiSelect.setTextColor(_activity.getResources().getColor(R.color.spinner_txt_color));
			// The dialog is built from this snapshot of the options, so its positions line up with
			// the array built above.
			final String[] finalSpinnerOptions = spinnerOptions;
			txtSpinnerMultiSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FormFragment.isFieldsEnabled(_activity)) {
						showMultiSelectDialog(finalSpinnerOptions);
					}
				}
			});
			// Shows stored codes as names, one per line: the value "A,B" with entries A=Alpha and
			// B=Beta shows "Alpha\nBeta". Codes not found in the cache are left out.
			ArrayList<String> selecedOptions = new ArrayList<String>();
			if(_fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().isEmpty() && spinnerOptions != null && spinnerOptions.length > 0) {
				String[] values = _fieldData.get(_index).getValue().split(",");
				for (int v =0; v < values.length;v++){
					for (int c =0; c<this.catalogEntryCache.size();c++){
						if (values[v].equals(this.catalogEntryCache.get(c).getEntryCode())){
							selecedOptions.add(this.catalogEntryCache.get(c).getEntryName());
							break;
						}
					}
				}
				String optionsS = "";
				if (selecedOptions.size() >0) {
					optionsS = TextUtils.join("\n" ,selecedOptions);
				}
				txtSpinnerMultiSelect.setText(optionsS);
			}


			spinLayout.addView(txtSpinnerMultiSelect);

			_layout.addView(mulitSpinLayout);
		}else {
			spinLayout.addView(txtSpinnerValue);
			spinLayout.addView(_spinner);
			spinLayout.addView(txtIcon);
			_layout.addView(_label);
		}

		// Row and icon touches arm isTouched and open the spinner, and return false so the touch
		// keeps going.
		spinLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				_spinner.performClick();
				return false;
			}
		});
		txtIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				_spinner.performClick();
				return false;
			}
		});
		// The validation label is added after the spinner row so that messages appear under the
		// field.
		_layout.addView(spinLayout);
		_layout.addView(FormFragment.validationLabels.get(_fieldData
				.get(_index).getAlias()));
		// Registers this field's whole layout under its alias for FormFragment's result-code
		// handling.
		FormFragment.resultCodeLayout.put(_fieldData.get(_index).getAlias(), _layout);
		// hideSpinnerField is used once per alias: the layout is hidden and the alias removed from
		// the set, so a later build of the same field starts visible.
		if (FormFragment.hideSpinnerField != null && FormFragment.hideSpinnerField.size() > 0 && FormFragment.hideSpinnerField.contains("" + _fieldData.get(_index).getAlias())) {
			_layout.setVisibility(View.GONE);
			FormFragment.hideSpinnerField.remove("" + _fieldData.get(_index).getAlias());
		}
		// FormFragment may change the selection and the extra views from the field's value
		// mapping, after the stored value has been selected above.
		FormFragment.setValueMapping(mForm, _fieldData.get(_index),
				_spinner, spinnerOptions, txtSpinnerValue, spinLayout, txtIcon);

		// A server message for this field is shown only when both the parent and the own NA flags
		// are off.
		if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()
				&& _appMesagesMap.get(""+ _fieldData.get(_index).getId()) != null) {
			String appMessage = _appMesagesMap.get(""+ _fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData
					.get(_index).getAlias()).setText(appMessage);
			FormFragment.validationLabels.get(_fieldData
					.get(_index).getAlias()).setVisibility(View.VISIBLE);
		}

		// The first pass mirrors the switch listener, except that on the non-flag path
		// validateResultCode runs at construction only for multi-select fields; for single-select
		// it runs on selection events.
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			this.validateCatalog(this.mForm);
			this.validateResultCode(this.mForm);
		} else {
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
		} else {
			ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
		}

        this.validateSpinner(this.mForm);
        this.validateCatalog(this.mForm);
			if(FormFragment.isMultiSelectEnabled(_fieldData
					.get(_index).getAttrs())) {
				this.validateResultCode(this.mForm);
			}
		}

		// Clears the marker used by device-driven sub-form filling, so a finished or dropped
		// device run does not carry over.
		isLastIndexReached=false;
	}

	/**
	 * Reads the attributes of _fieldData at the given index and returns true on the first
	 * attribute named showDefectCodes whose value is "Y", ignoring case. A missing list or an
	 * empty attribute list gives false.
	 */
	private boolean isDefectCodeEnabled(List<Field> field, int index) {

		if (_fieldData != null && _fieldData.size() > 0
				&& _fieldData.get(index) != null && _fieldData.get(index)
				.getAttrs() != null && _fieldData.get(index).getAttrs().size() > 0) {
			for (FieldProperties singleFieldProps : _fieldData.get(index)
					.getAttrs()) {
				if (singleFieldProps.getName() != null
						&& singleFieldProps.getName().equalsIgnoreCase(
						"showDefectCodes")
						&& singleFieldProps.getValue() != null
						&& singleFieldProps.getValue().equalsIgnoreCase(
						"Y")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Set on the spinner by setToggleHandler; before that call, selection changes are not handled.
	 */
	class SelectionHandler implements AdapterView.OnItemSelectedListener {

		protected FormWidget _widget;

		public SelectionHandler(FormWidget widget) {
			_widget = widget;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// The toggle handler is told about every selection event, including ones raised before
			// the first touch.
			if (_handler != null) {
				_handler.toggle(_widget);
			}
			// With fields not editable, the view showing the selection is greyed again, because
			// the spinner rebuilds that view on selection.
			if (!FormFragment.isFieldsEnabled(_activity)) {
				if (null != parent.getChildAt(0)) {
					((TextView) parent.getChildAt(0)).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
				}
			}

			// Captured before any write-back, so it holds the value as it was before this
			// selection.
			prevNumericValue = _fieldData.get(_index).getValue();			
			// Runs on every selection event, touched or not, so formula-driven hiding and template
			// loading follow programmatic selections too.
			validateResultCode(mForm);

			if(isTouched){
                ExpandableListFragment.isEdited=true;

				Form updatedForm;
				// Turns the selected text back into a code: a reverse lookup in nameValuePairs in
				// defect mode, otherwise a match on entry names. The blank slot stores "" and a
				// name with no match also ends up as "".
				if (!_spinner.getSelectedItem().toString().equals("")) {
					String existingValue = _spinner.getSelectedItem().toString();
					String itemValue = "";
					if (isDefectCodeEnabled(_fieldData, _index)) {
						if (nameValuePairs != null && nameValuePairs.size() > 0) {
							for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
								// if given value is equal to value from map.
								if (Objects.equals(existingValue, entry.getValue())) {
									itemValue = entry.getKey();
									break;
								}
							}
						}
					} else {

						// No break, so if two entries share a name the last entry's code is
						// stored.
						for (int i = 0; i < catalogEntryCache.size(); i++) {
							if (existingValue.equals(catalogEntryCache.get(i).getEntryName())) {
								itemValue = catalogEntryCache.get(i).getEntryCode();
							}
						}
					}

					_fieldData.get(_index).setValue(itemValue);
				} else {
					_fieldData.get(_index).setValue("");
				}


				// Both branches merge the field into the form and store the result on
				// MainActivity's inspection form. They differ in the dependent pass: with the
				// client flag validateCatalog runs, otherwise validateSpinner.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);

					MainActivity.getMainActivityInstance().getInspectionForm()
							.getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(
							MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
					validateCatalog(updatedForm);
					validateResultCode(updatedForm);
				} else {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);

					MainActivity.getMainActivityInstance().getInspectionForm()
							.getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(
							MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
					validateSpinner(updatedForm);
					validateResultCode(updatedForm);
				}

				// Target value mapping receives the displayed text, not the stored code.
				if(_spinner.getSelectedItem() != null){
					FormFragment.setTargetValueMapping(_activity, updatedForm, _fieldData.get(_index), _spinner.getSelectedItem().toString());
				}

				if(_spinner.getSelectedItem() != null){
					String value = _spinner.getSelectedItem().toString();
					// A refresh is considered only when the value captured before the write is not
					// null and differs from the selected text, ignoring case, and FormFragment
					// says this field needs one.
					if(prevNumericValue!=null && !prevNumericValue.equalsIgnoreCase(value)){
						if(FormFragment._tableType!=null && FormFragment._tableType.equalsIgnoreCase("dataTable")){
							ExpandableListFragment.isTableFieldsEdited=true;
						}

						if(FormFragment.isRefreshRequired(_fieldData.get(_index), _fieldData)){
							// In the table view activity the current pager page's view is rebuilt
							// at once, after the form is marked updated.
							if(_activity instanceof FormTableViewActivity){
								MainActivity.getMainActivityInstance();
								MainActivity._isFormUpdated = true;
								if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null){
									((FormTableViewActivity)_activity).formTableViewPagerAdapter.
											getView(((FormTableViewActivity)_activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).
													tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
								}
							}else if(FormFragment._isOnCreateViewCalled){
								// Once the form fragment's view exists, the form is marked
								// updated; in the nested field group activity the current fragment
								// is refreshed through NavigationHandler.
								MainActivity.getMainActivityInstance();
								MainActivity._isFormUpdated = true;
								if(_activity instanceof FormTableViewActivity){
									if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null){
										((FormTableViewActivity)_activity).formTableViewPagerAdapter.
												getView(((FormTableViewActivity)_activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).
														tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
									}
								}else if(_activity instanceof FormNestedFieldGroupActivity){
									NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
								}
							}else{
								// Before the view exists no refresh is possible, so the flags work
								// as a two-step switch. The first call sets _isFormUpdateRequired.
								// A later call clears it only when _isFormUpdated is already set,
								// and leaves it set otherwise.
								MainActivity.getMainActivityInstance();
								if(MainActivity._isFormUpdateRequired){
									MainActivity.getMainActivityInstance();
									if(MainActivity._isFormUpdated){
										MainActivity.getMainActivityInstance();
										MainActivity._isFormUpdateRequired = false;
									}
								}else{
									MainActivity.getMainActivityInstance();
									MainActivity._isFormUpdateRequired = true;
								}
							}
						}
					}
				}

			}
		}

		/**
		 * Nothing to do when the selection is cleared; the stored value stays as it is.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Updates dependent template fields and hides, shows or disables fields based on their formulas
	 * 
	 * @param field
	 */
	public void validateResultCode(Form field) {

        System.out.println("Index in Catalog: " + _index);


		int j;
		// Ids, as strings, of the fields that getFormulaFields returns for this field. Each id is
		// matched against every field's id to find the dependent fields to update.
		List<String> fieldLength = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		for (int i = 0; i < fieldLength.size(); i++) {

			for (j = 0; j < _fieldData.size(); j++) {
				if (fieldLength.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())) {

					// A template dependent takes this field's value as its form code. Its sub-form
					// is fetched again only when that code changes, or when the template had no
					// value yet.
					if (_fieldData.get(j).getType() != null
							&& _fieldData.get(j).getType()
									.equalsIgnoreCase("template")) {
						/* Refresh the template field's sub form for the selected form code */
						if(_fieldData.get(j).getValue() != null && _fieldData.get(_index).getValue() != null){
							// Codes are compared ignoring case, so a change only in letter case
							// does not start a new fetch.
							if(!_fieldData.get(_index).getValue()
									.equalsIgnoreCase(_fieldData.get(j).getValue())){
								this._fieldData.get(j).setValue(_fieldData.get(_index).getValue());
								getTemplateSubForm(_activity,_fieldData.get(j),_fieldData.get(_index).getValue());
							}
						}else if(_fieldData.get(_index).getValue() != null){
							_fieldData.get(j).setValue(_fieldData.get(_index).getValue());
							getTemplateSubForm(_activity, _fieldData.get(j),_fieldData.get(_index).getValue());
						}else {
							// When this field's value is null and the template still holds a code,
							// the template is cleared and given an empty sub-form.
							if(_fieldData.get(j).getValue() != null && !_fieldData.get(j).getValue().isEmpty()){
								_fieldData.get(j).setValue(_fieldData.get(_index).getValue());
								addSubFormToTemplateField(_fieldData.get(j),new ArrayList<Field>());
							}
						}
					}
					else if (_fieldData.get(j).getAttrs() != null
							&& _fieldData.get(j).getAttrs().size() > 0) {
						// For other dependents, each "hidden" attribute with a formula other than
						// a single space is evaluated against the current alias values.
						for (int x = 0; x < _fieldData.get(j).getAttrs().size(); x++) {
							if (_fieldData.get(j).getAttrs().get(x).getName()
									.equalsIgnoreCase("hidden")) {

								if (_fieldData.get(j).getAttrs().get(x)
										.getFormula() != null
										&& !_fieldData.get(j).getAttrs().get(x)
												.getFormula()
												.equalsIgnoreCase(" ")) {
									String tempFormula = FormValidatorImpl
											.stripFormula(_fieldData.get(j)
													.getAttrs().get(x)
													.getFormula());
									// These static flags are reset before the evaluation so that
									// hideOrShowFields starts from a visible state.
									this.isHidden = false;
									FormAttachmentsView.isHidden = false;
									FormEditText.isHidden = false;
									String formula = _fieldData.get(j)
											.getAttrs().get(x).getFormula();
                                    String typedValue = "";
									// Placeholders are filled in only when the formula has at
									// least one "{" and as many "{" as "}"; an unbalanced formula
									// is not evaluated at all.
									if (formula != null && formula.contains("{")
											&& FormFragment.getCountOf(
													formula, '{') > 0
											&& FormFragment.getCountOf(formula,
													'{') == FormFragment.getCountOf(
													formula, '}')) {

										int countOfFields = FormFragment.getCountOf(
												formula, '{');

										int searchFrom = 0;
										// Each "{alias}" is replaced by its current value, escaped
										// by EvaluateExp.escapeJs and wrapped in single quotes.
										// Example: "{SIZE} == 'L'" with SIZE = L becomes "'L' ==
										// 'L'". replace swaps every copy of that placeholder, so
										// later loop passes may find nothing and skip.
										for (int t = 0; t < countOfFields; t++) {
											int openIndex = formula.indexOf(
                                                    '{', searchFrom);
											int closeindex = formula.indexOf(
                                                    '}', openIndex + 1);
											// get only fields selected
											if (openIndex != -1 && closeindex != -1) {
												String aliasName = formula
														.substring(openIndex + 1,
																closeindex);
												searchFrom = closeindex + 1;

												// Text in braces that contains a space is not
												// treated as an alias and stays in the formula
												// unchanged.
												if (aliasName.indexOf(' ') == -1) {
													String value = FormFragment
															.getAliasKeyValueFromMap(aliasName);
													if (value != null) {
														String quoted = "'" + EvaluateExp.escapeJs(value) + "'";
														formula = formula.replace(
																"{" + aliasName + "}",
																quoted);
														// Moves the search to just after the inserted
														// literal, so braces inside a substituted value are
														// not read as new placeholders.
														searchFrom = openIndex + quoted.length();
													}
												}
											}
										}

										final int jCount = j;
										EvalListener evalListener = new EvalListener() {

											@Override
											public void onResult(
													String countResult) {
												Log.e("ON_RES", countResult);
												if (countResult != null) {

													FormFragment
															.hideOrShowFields(
																	_fieldData,
																	jCount,
																	countResult);

												}
											}

											@Override
											public void onError(String error) {
												Log.e("ON_ERR", error);
											}
										};
										// The substituted formula is evaluated on the spot and its
										// text result decides visibility. A null result leaves the
										// dependent field as it is.
										typedValue = FormFragment
												.getEvaluatedExpressionValue(formula);
										if (typedValue != null) {

											FormFragment.hideOrShowFields(_fieldData, j,
													typedValue);
										}
									}
								}
							}
						}
					}

				}

			}
		}

		// For Hidden field Validation

		int i = _index;

		// Second part: this field's own "hidden" and "displayonly" attributes, handled the same
		// way as in validateResultCodeHideDisplay.
		if (_fieldData.get(i).getAttrs() != null
				&& _fieldData.get(i).getAttrs().size() > 0) {
			for (int x = 0; x < _fieldData.get(i).getAttrs().size(); x++) {
				if (_fieldData.get(i).getAttrs().get(x).getName()
						.equalsIgnoreCase("hidden")
						&& _fieldData.get(i).getAttrs().get(x).getValue() != null
						&& _fieldData.get(i).getAttrs().get(x).getValue()
								.equalsIgnoreCase("Y")) {

					/*
					 * A hidden field with a formula is evaluated; without one it is always hidden
					 */
					boolean isForumaHiddenFieldExists = _fieldData.get(i)
							.getAttrs().get(x).getFormula() != null
							&& !_fieldData.get(i).getAttrs().get(x)
									.getFormula().equalsIgnoreCase(" ");
					if (isForumaHiddenFieldExists) {
                        String typedValue = "";
						this.isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden = false;
						FormTextArea.isHidden = false;
						// Get expression from Formula
						String formula = _fieldData.get(i).getAttrs().get(x)
								.getFormula();
						if (formula != null
								&& formula.contains("{")
								&& (FormFragment.getCountOf(formula,
										'{') > 0 && FormFragment.getCountOf(
										formula, '{') == FormFragment
										.getCountOf(formula,
                                                '}'))) {
							int countOfFields = FormFragment.getCountOf(formula,
                                    '{');
							int searchFrom = 0;
							for (int k = 0; k < countOfFields; k++) {
								int openIndex = formula.indexOf('{', searchFrom);
								int closeindex = formula.indexOf('}', openIndex + 1);

								// get only fields selected
								if (openIndex != -1 && closeindex != -1) {
									String aliasName = formula.substring(
											openIndex + 1, closeindex);
									searchFrom = closeindex + 1;
									if (aliasName.indexOf(' ') == -1) {
										String value = FormFragment
												.getAliasKeyValueFromMap(aliasName);
										if (value != null) {
											String quoted = "'" + EvaluateExp.escapeJs(value) + "'";
											formula = formula.replace(
                                                    "{" + aliasName + "}",
                                                    quoted);
											searchFrom = openIndex + quoted.length();
										}
									}
								}

							}
							final int jCount = i;
							EvalListener evalListener = new EvalListener() {
								@Override
								public void onResult(String countResult) {
									Log.e("ON_RES", countResult);
									if (countResult != null) {
										FormFragment.hideOrShowFields(
												_fieldData, jCount,
												countResult);
									}
								}

								@Override
								public void onError(String error) {
									Log.e("ON_ERR", error);
								}
							};

							typedValue = FormFragment
									.getEvaluatedExpressionValue(formula);
							if (typedValue != null) {
								FormFragment.hideOrShowFields(_fieldData, i,
										typedValue);
							}
						}
					} else {
						// A hidden attribute set to "Y" with no formula hides the field outright.
						FormFragment.hideOrShowFields(_fieldData, i, "true");
					}
				}
				if (_fieldData.get(i).getAttrs().get(x).getName()
						.equalsIgnoreCase("displayonly")
						&& _fieldData.get(i).getAttrs().get(x).getValue() != null
						&& _fieldData.get(i).getAttrs().get(x).getValue()
								.equalsIgnoreCase("Y")) {

					if (_fieldData.get(i).getAttrs().get(x).getFormula() != null
							&& !_fieldData.get(i).getAttrs().get(x)
									.getFormula().equalsIgnoreCase(" ")) {
						String formulaDispOnly = _fieldData.get(i).getAttrs()
								.get(x).getFormula();
						String tempMainFormula = FormValidatorImpl
								.stripFormula(formulaDispOnly);

						StringTokenizer tokenizer = null;
						String aliasId = null;
						String condition = "";

						// "!=" is tested before "==", so a formula holding "!=" is never read as
						// an equality test.
						if (tempMainFormula.contains("!="))
							condition = "!=";
						else if (tempMainFormula.contains("=="))
							condition = "==";

						if (tempMainFormula.contains("!=")) {
							// StringTokenizer takes the delimiter string as a set of characters,
							// so the first token is the text before the first '!' or '='. Example:
							// "STATUS == 'Y'" gives "STATUS" after trim.
							tokenizer = new StringTokenizer(tempMainFormula);
							aliasId = tokenizer.nextToken(condition).trim();
						} else if (tempMainFormula.contains("==")) {
							tokenizer = new StringTokenizer(tempMainFormula);
							aliasId = tokenizer.nextToken(condition).trim();
						}

						// The alias is looked up ignoring case, and the comparison uses the value
						// of that other field, not this one.
						if (aliasId != null && !aliasId.isEmpty()) {
							for (int jj = 0; jj < _fieldData.size(); jj++) {
								if (aliasId.equalsIgnoreCase(_fieldData.get(jj)
										.getAlias())) {

									boolean isDisplayOnlyResult = processFormula(
											tempMainFormula, jj);
									// A true result disables the row, the spinner, the icon and
									// the value text and greys them; false enables them again and
									// shows the icon. The first matching alias ends the search.
									if (isDisplayOnlyResult) {
										spinLayout.setEnabled(false);
										_spinner.setEnabled(false);
										txtIcon.setEnabled(false);
										txtSpinnerValue.setEnabled(false);
										txtIcon.setVisibility(View.GONE);
										spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
										_spinner.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
										if(_spinner.getSelectedView() != null) ((TextView) _spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));


										break;
									} else {
										spinLayout.setEnabled(true);
										_spinner.setEnabled(true);
										txtIcon.setEnabled(true);
										txtSpinnerValue.setEnabled(true);
										txtIcon.setVisibility(View.VISIBLE);
										break;
									}
								}
							}
						}
					} else {

						// A displayonly attribute set to "Y" with no formula makes the field
						// read-only outright.
						spinLayout.setEnabled(false);
						_spinner.setEnabled(false);
						txtIcon.setEnabled(false);
						txtSpinnerValue.setEnabled(false);
						txtIcon.setVisibility(View.GONE);
						spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
						_spinner.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
						if(_spinner.getSelectedView() != null) ((TextView) _spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
					}
				}
			}
		}
	}

	/**
	 * Runs only the own-field half of validateResultCode, for this field's "hidden" and
	 * "displayonly" attributes, and leaves dependents and template sub-forms alone. Its read-only
	 * branches grey the row and the selected view but do not replace the spinner's own background.
	 */
	public void validateResultCodeHideDisplay(Form field) {

        System.out.println("Index in Catalog hidedisplay: " + _index);

		// For Hidden field Validation

		int i = _index;

		if (_fieldData.get(i).getAttrs() != null
				&& _fieldData.get(i).getAttrs().size() > 0) {
			for (int x = 0; x < _fieldData.get(i).getAttrs().size(); x++) {
				if (_fieldData.get(i).getAttrs().get(x).getName()
						.equalsIgnoreCase("hidden")
						&& _fieldData.get(i).getAttrs().get(x).getValue() != null
						&& _fieldData.get(i).getAttrs().get(x).getValue()
						.equalsIgnoreCase("Y")) {

					/*
					 * A hidden field with a formula is evaluated; without one it is always hidden
					 */
					boolean isForumaHiddenFieldExists = _fieldData.get(i)
							.getAttrs().get(x).getFormula() != null
							&& !_fieldData.get(i).getAttrs().get(x)
							.getFormula().equalsIgnoreCase(" ");
					if (isForumaHiddenFieldExists) {
                        String typedValue = "";
						this.isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden = false;
						FormTextArea.isHidden = false;
						// Get expression from Formula
						String formula = _fieldData.get(i).getAttrs().get(x)
								.getFormula();
						if (formula != null
								&& formula.contains("{")
								&& (FormFragment.getCountOf(formula,
                                        '{') > 0 && FormFragment.getCountOf(
										formula, '{') == FormFragment
										.getCountOf(formula,
                                                '}'))) {
							int countOfFields = FormFragment.getCountOf(formula,
                                    '{');
							// Same placeholder filling as in validateResultCode: each alias
							// without spaces is replaced by its quoted, escaped value, and the
							// search goes on after the inserted literal.
							int searchFrom = 0;
							for (int k = 0; k < countOfFields; k++) {
								int openIndex = formula.indexOf('{', searchFrom);
								int closeindex = formula.indexOf('}', openIndex + 1);

								// get only fields selected
								if (openIndex != -1 && closeindex != -1) {
									String aliasName = formula.substring(
											openIndex + 1, closeindex);
									searchFrom = closeindex + 1;
									if (aliasName.indexOf(' ') == -1) {
										String value = FormFragment
												.getAliasKeyValueFromMap(aliasName);
										if (value != null) {
											String quoted = "'" + EvaluateExp.escapeJs(value) + "'";
											formula = formula.replace(
                                                    "{" + aliasName + "}",
                                                    quoted);
											searchFrom = openIndex + quoted.length();
										}
									}
								}

							}
							final int jCount = i;
							EvalListener evalListener = new EvalListener() {
								@Override
								public void onResult(String countResult) {
									Log.e("ON_RES", countResult);
									if (countResult != null) {
										FormFragment.hideOrShowFields(
												_fieldData, jCount,
												countResult);
									}
								}

								@Override
								public void onError(String error) {
									Log.e("ON_ERR", error);
								}
							};

							typedValue = FormFragment
									.getEvaluatedExpressionValue(formula);
							if (typedValue != null) {
								FormFragment.hideOrShowFields(_fieldData, i,
										typedValue);
							}
						}
					} else {
						FormFragment.hideOrShowFields(_fieldData, i, "true");
					}
				}
				if (_fieldData.get(i).getAttrs().get(x).getName()
						.equalsIgnoreCase("displayonly")
						&& _fieldData.get(i).getAttrs().get(x).getValue() != null
						&& _fieldData.get(i).getAttrs().get(x).getValue()
						.equalsIgnoreCase("Y")) {

					if (_fieldData.get(i).getAttrs().get(x).getFormula() != null
							&& !_fieldData.get(i).getAttrs().get(x)
							.getFormula().equalsIgnoreCase(" ")) {
						String formulaDispOnly = _fieldData.get(i).getAttrs()
								.get(x).getFormula();
						String tempMainFormula = FormValidatorImpl
								.stripFormula(formulaDispOnly);

						StringTokenizer tokenizer = null;
						String aliasId = null;
						String condition = "";

						if (tempMainFormula.contains("!="))
							condition = "!=";
						else if (tempMainFormula.contains("=="))
							condition = "==";

						if (tempMainFormula.contains("!=")) {
							tokenizer = new StringTokenizer(tempMainFormula);
							aliasId = tokenizer.nextToken(condition).trim();
						} else if (tempMainFormula.contains("==")) {
							tokenizer = new StringTokenizer(tempMainFormula);
							aliasId = tokenizer.nextToken(condition).trim();
						}

						if (aliasId != null && !aliasId.isEmpty()) {
							for (int jj = 0; jj < _fieldData.size(); jj++) {
								if (aliasId.equalsIgnoreCase(_fieldData.get(jj)
										.getAlias())) {

									boolean isDisplayOnlyResult = processFormula(
											tempMainFormula, jj);
									if (isDisplayOnlyResult) {
										spinLayout.setEnabled(false);
										_spinner.setEnabled(false);
										txtIcon.setEnabled(false);
										txtSpinnerValue.setEnabled(false);
										txtIcon.setVisibility(View.GONE);
										spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
										if(_spinner.getSelectedView() != null) ((TextView) _spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));

										break;
									} else {
										spinLayout.setEnabled(true);
										_spinner.setEnabled(true);
										txtIcon.setEnabled(true);
										txtSpinnerValue.setEnabled(true);
										txtIcon.setVisibility(View.VISIBLE);
										break;
									}
								}
							}
						}
					} else {

						spinLayout.setEnabled(false);
						_spinner.setEnabled(false);
						txtIcon.setEnabled(false);
						txtSpinnerValue.setEnabled(false);
						txtIcon.setVisibility(View.GONE);
						spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
						if(_spinner.getSelectedView() != null) ((TextView) _spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
					}
				}
			}
		}
	}

	/**
	 * Returns the stored code for the selected text through _propmap, or null when that text has
	 * no entry there, as with a blank slot the constructor did not map.
	 */
	@Override
	public String getValue() {
		return _propmap.get(_adapter.getItem(_spinner.getSelectedItemPosition()));
	}

	/**
	 * Takes display text, not a code. It selects that text's adapter position only if the text is
	 * in items; otherwise the selection is not changed.
	 */
	@Override
	public void setValue(String newVal) {

		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if (Objects.equals(items[i], newVal)) {
					_spinner.setSelection(_adapter.getPosition(newVal));
				}
			}
		}
	}

	/**
	 * The selection listener is attached here rather than in the constructor, so the constructor's
	 * own setSelection call is not handled by it.
	 */
	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		super.setToggleHandler(handler);

		_spinner.setOnItemSelectedListener(new SelectionHandler(this));
	}

	/**
	 * Gives each dependent field a null-safe value ("" in place of null) and validates it against
	 * mForm with its own value, using the helper chosen by the client flag.
	 */
	private void validateSpinner(Form field) {
		int j;
		List<String> fieldLength = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		for (int i = 0; i < fieldLength.size(); i++) {

			for (j = 0; j < _fieldData.size(); j++) {
				if (fieldLength.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())) {
					if (_fieldData.get(j).getValue() == null) {
						_fieldData.get(j).setValue("");
					}

					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
						com.selvimex.common.AgcoValidationHelper.validateField(_activity, mForm,
								_fieldData.get(j), j, _fieldData.get(j)
										.getValue().toString());
					} else {
						ValidationHelper.validateField(_activity, mForm,
								_fieldData.get(j), j, _fieldData.get(j)
										.getValue().toString());
					}

				}
			}
		}

	}

	/**
	 * For each dependent field with a "hidden" formula, evaluates the stripped formula against
	 * this field's value. It records the result in FormNumeric.hiddenMap by field id and hides or
	 * shows the layout registered under that field's alias.
	 */
	public void validateCatalog(Form field) {

		int j, x;
		List<String> fieldLength = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		for (int i = 0; i < fieldLength.size(); i++) {

			for (j = 0; j < _fieldData.size(); j++) {
				if (fieldLength.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())) {
					if (_fieldData.get(j).getAttrs() != null
							&& _fieldData.get(j).getAttrs().size() > 0) {
						for (x = 0; x < _fieldData.get(j).getAttrs().size(); x++) {
							if (_fieldData.get(j).getAttrs().get(x).getName()
									.equalsIgnoreCase("hidden")) {

								if (_fieldData.get(j).getAttrs().get(x)
										.getFormula() != null
										&& !_fieldData.get(j).getAttrs().get(x)
												.getFormula()
												.equalsIgnoreCase(" ")) {
									String tempFormula = FormValidatorImpl
											.stripFormula(_fieldData.get(j)
													.getAttrs().get(x)
													.getFormula());
									// Declares a local variable that hides the static isHidden
									// field; the map entry is first set to false and then
									// overwritten below with the formula's result.
									boolean isHidden = false;
									FormNumeric.hiddenMap.put(""
											+ _fieldData.get(j).getId(),
											isHidden);
									// The one-argument form compares against this spinner's own
									// stored value, not the dependent field's value.
									boolean result = processFormula(tempFormula);
									if (result) {
										FormNumeric.hiddenMap.put(
												""
														+ _fieldData.get(j)
																.getId(), true);
										if (FormFragment.NumericFieldLayout
												.get(_fieldData.get(j)
														.getAlias()) != null) {
											FormFragment.NumericFieldLayout.get(
													_fieldData.get(j)
															.getAlias()).setVisibility(
													View.GONE);
										}

									} else {
										FormNumeric.hiddenMap
												.put("" + _fieldData.get(j).getId(),
														false);
										if (FormFragment.NumericFieldLayout
												.get(_fieldData.get(j).getAlias()) != null) {
											FormFragment.NumericFieldLayout.get(
													_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
										}
									}
								}

							}
						}
					}

				}

			}
		}

	}

	/**
	 * Evaluates a single "alias != literal" or "alias == literal" against this field's stored
	 * value. The alias on the left is read but not looked up; a formula with neither operator
	 * gives false.
	 */
	public boolean processFormula(String tempFormula) {

		String fieldDataName = null;
		StringTokenizer tokenizer = null;
		boolean result = true;
		String aliasValue = null;

		if (tempFormula.contains("!=")) {

			// After nextToken("!="), the delimiter set stays '!' and '=', so the plain nextToken
			// skips the operator and returns the literal. Example: "COLOR != 'OK'" gives "'OK'".
			tokenizer = new StringTokenizer(tempFormula);
			fieldDataName = tokenizer.nextToken("!=").trim();
			aliasValue = tokenizer.nextToken().trim();

			String fieldInDataValue = _fieldData.get(_index).getValue();

			// Quotes are stripped only from these fixed literals. Any other quoted literal keeps
			// its quotes and so never equals a plain stored value.
			if (aliasValue.contains("'Celsius'")
					|| aliasValue.contains("\"Celsius\"")) {
				aliasValue = "Celsius";
			}
			if (aliasValue.contains("'Fahrenheit'")
					|| aliasValue.contains("\"Fahrenheit\"")) {
				aliasValue = "Fahrenheit";
			}

			if (aliasValue.toUpperCase().contains("'OK'")
					|| aliasValue.toUpperCase().contains("\"OK\"")) {
				aliasValue = "OK";
			}

			if (aliasValue.contains("'Abnormal'")
					|| aliasValue.contains("\"Abnormal\"")) {
				aliasValue = "Abnormal";
			}

			System.out.println("flat != value: " + fieldInDataValue);

			// Example: a literal of OK with stored value "OK" gives false for "!=". A null stored
			// value counts as not equal, which gives true.
			if (!aliasValue.equals(fieldInDataValue)) {
				result = true;
			} else {
				result = false;
			}

		} else if (tempFormula.contains("==")) {

			tokenizer = new StringTokenizer(tempFormula);
			fieldDataName = tokenizer.nextToken("==").trim();
			aliasValue = tokenizer.nextToken().trim();

			String fieldInDataValue = _fieldData.get(_index).getValue();

			if (aliasValue.contains("'Celsius'")
					|| aliasValue.contains("\"Celsius\"")) {
				aliasValue = "Celsius";
			}
			if (aliasValue.contains("'Fahrenheit'")
					|| aliasValue.contains("\"Fahrenheit\"")) {
				aliasValue = "Fahrenheit";
			}

			if (aliasValue.toUpperCase().contains("'OK'")
					|| aliasValue.toUpperCase().contains("\"OK\"")) {
				aliasValue = "OK";
			}

			if (aliasValue.contains("'Abnormal'")
					|| aliasValue.contains("\"Abnormal\"")) {
				aliasValue = "Abnormal";
			}
			// "Checked" is unquoted only in the "==" branch.
			if (aliasValue.contains("'Checked'")
					|| aliasValue.contains("\"Checked\"")) {
				aliasValue = "Checked";
			}

			System.out.println("flag == value: " + fieldInDataValue);

			if (!aliasValue.equals(fieldInDataValue)) {
				result = false;
			} else {

				result = true;
			}

		} else {
			result = false;

		}

		return result;
	}

	/**
	 * Same parsing as the one-argument form, but the literal is compared with the value of the
	 * field at index. Only a whole-token 'Y' or 'N' (either quotes, any case) is unquoted, giving
	 * "Y" or "N".
	 */
	public boolean processFormula(String tempFormula, int index) {

		String fieldDataName = null;
		StringTokenizer tokenizer = null;
		boolean result = true;
		String aliasValue = null;

		if (tempFormula.contains("!=")) {

			tokenizer = new StringTokenizer(tempFormula);
			fieldDataName = tokenizer.nextToken("!=").trim();
			aliasValue = tokenizer.nextToken().trim();

			String fieldInDataValue = _fieldData.get(index).getValue();

			if (aliasValue.equalsIgnoreCase("\"Y\"")
					|| aliasValue.equalsIgnoreCase("'Y'")) {
				aliasValue = "Y";
			}

			if (aliasValue.equalsIgnoreCase("\"N\"")
					|| aliasValue.equalsIgnoreCase("'N'")) {
				aliasValue = "N";
			}

			if (!aliasValue.equals(fieldInDataValue)) {
				result = true;
			} else {
				result = false;
			}

		} else if (tempFormula.contains("==")) {

			tokenizer = new StringTokenizer(tempFormula);
			fieldDataName = tokenizer.nextToken("==").trim();
			aliasValue = tokenizer.nextToken().trim();

			String fieldInDataValue = _fieldData.get(index).getValue();

			if (aliasValue.equalsIgnoreCase("\"Y\"")
					|| aliasValue.equalsIgnoreCase("'Y'")) {
				aliasValue = "Y";
			}

			if (aliasValue.equalsIgnoreCase("\"N\"")
					|| aliasValue.equalsIgnoreCase("'N'")) {
				aliasValue = "N";
			}

			if (!aliasValue.equals(fieldInDataValue)) {
				result = false;
			} else {
				result = true;
			}

		} else {
			result = false;

		}

		return result;
	}

	/**
	 * Asynchronously asks the form definition service for the form with this code. On success it
	 * attaches the returned fields to the template as its sub-form; on a failed status or a
	 * missing meta it attaches an empty one.
	 */
	private void getTemplateSubForm(final Context templateFormActivity, final Field template_field, final String formCode) {
		Bundle bundle = new Bundle();
		Map<String, String> params = new HashMap<String, String>();
		params.put("formCode", formCode);

		bundle.putString("SERVICE_URL", "/form/definition/retrieve");
		bundle.putString("PARAM_LIST", new Gson().toJson(params));
		GetMizeRespListener mizeResponseListener = new GetMizeRespListener() {
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if((mizeResponse != null && mizeResponse.getMeta() != null )){
					if(mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						try {
							// Only the first item is used, and it is turned back into JSON so Gson
							// can map it to FormDefinition.
							if ((mizeResponse.getItems() != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null)) {
								String formResp = new Gson().toJson(mizeResponse.getItems().get(0));
								final FormDefinition formDefinition = new Gson().fromJson(formResp,FormDefinition.class);
								// A definition with no fields changes nothing: the template keeps
								// whatever sub-form it already had.
								if(formDefinition.getForm() != null && formDefinition.getForm().getFields() != null && formDefinition.getForm().getFields().size() > 0){
									// For the client that Utils.isAClient checks, device form
									// codes and two capture form codes get special handling; for
									// every other client the sub-form is attached directly.
									if(Utils.getInstance().isAClient("HP")){
										if (formCode != null) {
										if (formCode.equalsIgnoreCase("seekThermal") ||
												formCode.equalsIgnoreCase("seAirQuality")||
												formCode.equalsIgnoreCase("seNoiseMeter") ||  formCode.equalsIgnoreCase("seVibrationMeter")||
												formCode.equalsIgnoreCase("seEnvironmental")) {

											// Fills sub-form fields from the Intent a device
											// returns. Each field's value is read from the Intent
											// extra named by its first source mapping's field
											// path, or, for some codes, by its first label name.
											DeviceSelectionListener deviceSelectionListener = new DeviceSelectionListener() {
												@Override
												public void OnResponseUpdate(Intent intent) {
													try {
														String aliasPrefix = getPrefix(template_field);
														List<Field> field = FormFragment.getAliasUpdatedFieldList(formDefinition.getForm().getFields(), aliasPrefix, template_field);

														for (int i =0;i<field.size();i++) {
															// Marks the last field so that a pending attachment
															// upload refreshes the fragment when it finishes.
															if(i == (field.size() - 1)){
																isLastIndexReached =true;
															}
															Field completeField = field.get(i);
															String fieldName = null;
															if (intent != null) {
																if(completeField.getSourceMapping() != null && completeField.getSourceMapping().size() >0 && completeField.getSourceMapping().get(0) != null && completeField.getSourceMapping().get(0).getFieldMapping() != null
																		&& completeField.getSourceMapping().get(0).getFieldMapping().size() > 0) {
																	fieldName = completeField.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
																}

																if (fieldName == null && (formCode != null && (
																		formCode.equalsIgnoreCase("seAirQuality") ||
																				formCode.equalsIgnoreCase("seNoiseMeter")||
																				formCode.equalsIgnoreCase("seVibrationMeter")||
																				formCode.equalsIgnoreCase("seEnvironmental")))
																		&& completeField.getLabel() != null && completeField.getLabel().getIntl() != null && completeField.getLabel().getIntl().size() > 0 && completeField.getLabel().getIntl()
																		.get(0) != null && completeField.getLabel().getIntl()
																		.get(0).getName() != null) {
																	fieldName = completeField.getLabel().getIntl()
																			.get(0).getName();
																}

																if (fieldName != null) {
																	// A string extra under the field's name is taken as
																	// the value directly; without one, the value is
																	// worked out by getValueWithLabelName, or row by row
																	// for a table.
																	if (intent.getStringExtra(fieldName) != null) {
																		completeField.setValue(intent.getStringExtra(fieldName));

																		// The thermal_attachment extra is a local file path.
																		// The image is uploaded, and the callback stores the
																		// file and attaches it to the field.
																		if (fieldName.equalsIgnoreCase("thermal_attachment")) {
																			final String completeFieldString = intent.getStringExtra(fieldName);
																			thermal_deviceField = completeField;
																			final BitmapManager bitmapManager = new BitmapManager(_activity);

																			FileUtils fileUtils = new FileUtils();
																			if (completeFieldString != null) {
																				final int position = i;
																				AttachmentUploadListener attachmentUploadListener = new AttachmentUploadListener() {
																					@Override
																					public void onUploadCompleted(byte[] bytes, String responseString, boolean status) {
																						try {
																							if (status) {
																								Gson gson = new Gson();
																								MZUploadFile[] mzUploadFiles;
																								mzUploadFiles = gson.fromJson(responseString, MZUploadFile[].class);

																								// Returning here still runs the finally block, so
																								// the final refresh is not skipped on an empty
																								// reply.
																								if (mzUploadFiles == null || mzUploadFiles.length == 0 || bytes == null) {
																									return;
																								}

																								Log.d("CC# FomSpiner", "file name:" + mzUploadFiles[0].getGeneratedFileName());

																								BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
																								bitmapManager.copyInputStreamToFile(MainActivity.getInstance(), bytes, mzUploadFiles[0].getGeneratedFileName());
																								// Replaces the list slot with thermal_deviceField
																								// after the new attachment has been appended to it.
																								Field _field = addFileToQueue(mzUploadFiles[0].getFileName(), mzUploadFiles[0].getGeneratedFileName());
																								field.set(position, _field);
																							} else {
																								MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
																							}
																						} catch (Exception ex) {
																							ex.printStackTrace();
																						} finally {
																							if(isLastIndexReached){
																								NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
																								isLastIndexReached=false;
																							}
																						}

																					}
																				};
																				try {

																					Bitmap offlineBitmap = BitmapManager.getBitMapFromLocalPath(completeFieldString);
																					String filName = FileUtils.getFileName(completeFieldString);
																					File imageFile = new File(completeFieldString);
																					// Uploads only when the bitmap loads and the device
																					// is online, and either cellular use is allowed or
																					// wifi is in use. Otherwise nothing is uploaded and
																					// the field keeps the path as its value.
																					if (offlineBitmap != null && (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline)
																							&& ((MainActivity.isDownloadOKWithCellular || !NetworkDetector.isCellularNetworkNotificationRequired()) || NetworkDetector.isWifi)) {

																						UploadAttachmentAsyncTaskPost uploadAttachmentAsyncTaskPost = new UploadAttachmentAsyncTaskPost(_activity, offlineBitmap, filName, "-1", bitmapManager.convertFileToBytes(imageFile), FileUtils.getExtension(completeFieldString), attachmentUploadListener);
																						uploadAttachmentAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
																					}
																				} catch (Exception ex) {
																					ex.printStackTrace();
																				}

																			}

																		} else {
																			field.set(i, completeField);
																		}

																	} else {
																		// For a table, the second child must be a "row".
																		// Each of its sub-fields gets a value resolved by
																		// mapping or by label in the same way.
																		if (completeField != null && completeField.getType() != null && completeField.getType().equalsIgnoreCase("table")) {
																			if (completeField.getFieldList() != null && completeField.getFieldList().size() > 1 && completeField.getFieldList().get(1) != null
																					&& completeField.getFieldList().get(1).getType() != null && completeField.getFieldList().get(1).getType().equalsIgnoreCase("row")) {
																				if (completeField.getFieldList().get(1).getFieldList() != null
																						&& completeField.getFieldList().get(1).getFieldList().size() > 0) {
																					for (int j = 0; j < completeField.getFieldList().get(1).getFieldList().size(); j++) {
																						String subFieldName = null;
																						Field subField = completeField.getFieldList().get(1).getFieldList().get(j);

																						if (subField.getSourceMapping() != null && subField.getSourceMapping().size() > 0 && subField.getSourceMapping().get(0) != null && subField.getSourceMapping().get(0)
																								.getFieldMapping() != null && subField.getSourceMapping().get(0).getFieldMapping().size() > 0) {
																							subFieldName = subField.getSourceMapping().get(0).getFieldMapping()
																									.get(0).getFieldPath();
																						}

																						if (subFieldName == null && (formCode != null && ( formCode.equalsIgnoreCase("seVibrationMeter")
																								|| formCode.equalsIgnoreCase("seEnvironmental")))
																								&& subField.getLabel() != null && subField.getLabel().getIntl() != null && subField.getLabel().getIntl().size() > 0 && subField.getLabel().getIntl()
																								.get(0) != null && subField.getLabel().getIntl()
																								.get(0).getName() != null) {
																							subFieldName = subField.getLabel().getIntl()
																									.get(0).getName();
																						}

																						subField.setValue(getValueWithLabelName(subFieldName, intent));
																						completeField.getFieldList().get(1).getFieldList().set(j, subField);
																					}
																					field.set(i, completeField);
																				}
																			}
																		} else {
																			completeField.setValue(getValueWithLabelName(fieldName, intent));
																			field.set(i, completeField);
																		}

																	}
																}
															}
														}
														// Commits the filled list as the template's
														// instance, merges it into mForm and registers the
														// aliases. The finally block refreshes the screen
														// even after an exception.
														template_field.setInstance(field);
														ValidationHelper.getUpdatedForm(mForm, template_field, FormFragment._tableType);
														MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(template_field.getInstance());
													} catch (Exception ex) {
														ex.printStackTrace();
													}finally {
														NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
													}
												}
											};
											// The device codes go to FormDefinitionFragment with
											// the listener above, which fills the sub-form when
											// the device answers.
											FormDefinitionFragment.getInstance().addSubFormToTemplateField(template_field, formDefinition.getForm().getFields(), formCode, _activity, mForm, deviceSelectionListener);
										}else if(formCode.equalsIgnoreCase("spike")){
											addSubFormToTemplateField(template_field,formDefinition.getForm().getFields(), formCode);
											// The capture codes attach the sub-form first and then
											// open an external app through a custom URI. The
											// return reference is the nested group's field alias,
											// then its form status, then the template alias,
											// separated by "/".
											Intent spikeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("spike-partner://capture-single?return-scheme=Mize://HPForms/&measure-mode=full-measure&return-reference="+NestedFieldGroupFragment.getInstance().fieldAliasID+"/"+NestedFieldGroupFragment.getInstance().inspFormStatus+"/"+template_field.getAlias() + ""));
										    _activity.startActivity(spikeIntent);
										}
										else if(formCode.equalsIgnoreCase("spike-Point-to-Point")){
											addSubFormToTemplateField(template_field,formDefinition.getForm().getFields(), formCode);

											 Intent spikeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("spike-partner://capture-p2p?return-scheme=Mize://HPForms/&return-reference="+NestedFieldGroupFragment.getInstance().fieldAliasID+"/"+NestedFieldGroupFragment.getInstance().inspFormStatus+"/" + template_field.getAlias() + ""));
											 _activity.startActivity(spikeIntent);

										}else{
											addSubFormToTemplateField(template_field,formDefinition.getForm().getFields(), formCode);
										}
										}
									}else{
										addSubFormToTemplateField(template_field,formDefinition.getForm().getFields(), formCode);
									}

								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							// an answer that can't be read still leaves the template an (empty) sub-form
							if (template_field.getInstance() == null || template_field.getInstance().isEmpty()) {
								addSubFormToTemplateField(template_field,new ArrayList<Field>());
							}
						}
					}else{
						// A non-success status gives the template an empty sub-form, so it is not
						// left waiting on stale fields.
						addSubFormToTemplateField(template_field,new ArrayList<Field>());
					}
				}else{
					addSubFormToTemplateField(template_field,new ArrayList<Field>());
				}
			}

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int received) {

			}
		};
		// The task is built for the given context, which must be an AppCompatActivity.
		GetMizeRespAsyncTaskPost getMizeRespAsyncTaskPostForms = new GetMizeRespAsyncTaskPost((
				(AppCompatActivity)templateFormActivity),bundle, mizeResponseListener, false);
		getMizeRespAsyncTaskPostForms.execute();
	}
	/**
	 * Matches the label name, lower-cased, to a fixed extra key. A missing extra gives "0.0" or
	 * "0", and a name that matches none of the cases gives "".
	 */
	private String getValueWithLabelName(String fieldName, Intent intent) {
		String value= "";
		// A null name becomes "", which matches no case, so the result is "".
		switch(fieldName == null ? "" : fieldName.toLowerCase()){
			case "peak voc":
				value = intent.getExtras().get("VOC") != null ? ""+intent.getExtras().get("VOC") : "0.0";
				break;
			case "peak co2":
				value = intent.getExtras().get("CO2") != null ? ""+intent.getExtras().get("CO2") : "0.0";
				break;
           case "measured noise":
                value = intent.getExtras().get("CURRENT_DB") != null ? ""+intent.getExtras().get("CURRENT_DB") : "0.0";
				break;
			case "min":
				// Min is derived as twice the average minus the max. Example: AVG_DB 60 and MAX_DB
				// 70 give "50.0". If either is missing, the value stays "".
				if(intent.getExtras().get("MAX_DB") != null && intent.getExtras().get("MAX_DB") != "" && intent.getExtras().get("AVG_DB") != null  && intent.getExtras().get("AVG_DB") != "" ){
					float max= Float.parseFloat(""+intent.getExtras().get("MAX_DB"));
					float avg= Float.parseFloat(""+intent.getExtras().get("AVG_DB"));
					value = ""+((avg*2) - (max));
				}
				break;
			case "max":
				value = intent.getExtras().get("MAX_DB") != null ? ""+intent.getExtras().get("MAX_DB") : "0.0";
				break;
			case "average":
				value = intent.getExtras().get("AVG_DB") != null ? ""+intent.getExtras().get("AVG_DB") : "0.0";
				break;
			case "location":
				value = intent.getExtras().get("GPSN") != null ? ""+intent.getExtras().get("GPSN") : "0.0";
				break;
            case "maxx":
                value = intent.getExtras().get("x limit") != null ? ""+intent.getExtras().get("x limit") : "0.0";
                break;
            case "maxy":
                value = intent.getExtras().get("y limit") != null ? ""+intent.getExtras().get("y limit") : "0.0";
                break;
            case "maxz":
                value = intent.getExtras().get("z limit") != null ? ""+intent.getExtras().get("z limit") : "0.0";
                break;
            case "max x time":
                value = ""+intent.getExtras().get("");
                break;
            case "max y time":
                value = ""+intent.getExtras().get("");
                break;
            case "max z time":
                value = ""+intent.getExtras().get("");
                break;
            case "fundamental frequency":
                value = intent.getExtras().get("Fundamental Frequency") != null ? ""+intent.getExtras().get("Fundamental Frequency") : "0";
                break;
            case "start time":
                value = ""+intent.getExtras().get("");
                break;
            case "end time":
                value = ""+intent.getExtras().get("");
                break;
           case "temperature":
               value = intent.getExtras().get("Temperature") != null ? ""+intent.getExtras().get("Temperature") : "0";
               break;
           case "humidity":
               value = intent.getExtras().get("Humidity") != null ? ""+intent.getExtras().get("Humidity") : "0";
               break;
           case "pressure":
               value = intent.getExtras().get("Pressure") != null ? ""+intent.getExtras().get("Pressure") : "0";
               break;
           case "altitude":
               value = intent.getExtras().get("Altitude") != null ? ""+intent.getExtras().get("Altitude") : "0";
               break;
           case "gps location":
               // Builds "N <gpsn>E <gpse>"; for example gpsn 12.5 and gpse 77.1 give "N 12.5E
               // 77.1".
               value = "N "+(intent.getExtras().get("gpsn") != null ? ""+intent.getExtras().get("gpsn") : "0.0   ") + "E "+(intent.getExtras().get("gpse") != null ? ""+intent.getExtras().get("gpse") : "0.0");
               break;
		}
		// String concatenation with a null extra yields the text "null", which is returned as "".
		return value.equals("null") ? "" : value;
	}
	private void addSubFormToTemplateField(Field templateField, List<Field> m) {
		addSubFormToTemplateField(templateField,m, null);
	}
	/**
	 * Renames the fields' aliases under this template's prefix, sets them as its instance, merges
	 * the template into mForm, registers the new aliases on MainActivity and refreshes the current
	 * fragment.
	 */
	private void addSubFormToTemplateField(Field templateField, List<Field> m,String formCode) {
	String aliasPrefix = getPrefix(templateField);
		templateField.setInstance(FormFragment.getAliasUpdatedFieldList(m, aliasPrefix, templateField));
		ValidationHelper.getUpdatedForm(mForm, templateField,FormFragment._tableType);
		MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(templateField.getInstance());
		NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
	}
	
	/**
	 * Builds the alias prefix for a template's sub-fields. Example: alias "SIZE" with id 42 gives
	 * "DYN_42", and "DYN_42_x" with id 42 also gives "DYN_42".
	 */
	private String getPrefix(Field m){
		String aliasPrefix = "";
		if(m.getAlias() != null && !m.getAlias().isEmpty() && m.getAlias().contains("_") && m.getAlias().startsWith("DYN")){
			String alias = m.getAlias();
			String[] splitList = alias.split("_");
			if(splitList != null && splitList.length > 0){
				if(splitList.length > 2 && splitList[1].equalsIgnoreCase(""+m.getId())){
					aliasPrefix = "DYN_"+m.getId();
				}else{
					// Otherwise the parts are rebuilt: "DYN_7_A_B" with id 9 gives "DYN_7-A-9",
					// and "DYN_5" with id 5 gives "DYN-5", because the last part is always
					// replaced by the id.
					for(int i=0;i<splitList.length;i++){
						if(i == (splitList.length - 1)){
							aliasPrefix = aliasPrefix + "-"+m.getId();
						}else if(i == 2){
							aliasPrefix = aliasPrefix + "-"+splitList[i];
						}else if(i == 0){
							aliasPrefix = ""+splitList[i];
						}else{
							aliasPrefix = aliasPrefix + "_"+splitList[i];
						}
					}
				}
			}
		}else{
			aliasPrefix = "DYN_"+m.getId();
		}
		
		return aliasPrefix;

	}

	/**
	 * Shows a modal checklist of the options. The dialog cannot be cancelled from outside, so only
	 * Cancel or OK closes it.
	 */
	private void showMultiSelectDialog(final String[] finalSpinnerOptions) {
		//setup the dialog
		final Dialog dialog = new Dialog(_activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.form_custom_spinner_layout_multi_select);

		TextView txt_multi_select_alert_title = (TextView) dialog.findViewById(R.id.txt_custom_multi_select_list_item_title);
		TextView txt_multi_select_alert_cancel = (TextView) dialog.findViewById(R.id.txt_multi_select_alert_cancel);
		TextView txt_multi_select_alert_ok = (TextView) dialog.findViewById(R.id.txt_multi_select_alert_ok);
		listView_custom_multi_select_item = (ListView) dialog.findViewById(R.id.listView_custom_multi_select_item);

		if(_label != null && _label.getText() != null && _label.getText().toString() !=null){
			txt_multi_select_alert_title.setText(_label.getText().toString());
		}


		// Rows follow finalSpinnerOptions, so a checked position maps straight back to that
		// array's index.
		listView_custom_multi_select_item.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_multiple_choice, finalSpinnerOptions));
		listView_custom_multi_select_item.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Pre-checks the rows of stored codes by turning each code into its entry name and finding
		// that name among the options.
		if(_fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().isEmpty() && finalSpinnerOptions.length > 0){
			String[] values = _fieldData.get(_index).getValue().split(",");
			for(int v =0; v < values.length ; v++){
				for(int c = 0; c < catalogEntryCache.size() ; c++){
					if(values[v].equals(catalogEntryCache.get(c).getEntryCode())){
						for(int b = 0 ; b < finalSpinnerOptions.length ; b++){
							if(catalogEntryCache.get(c).getEntryName().equals(finalSpinnerOptions[b])){
								listView_custom_multi_select_item.setItemChecked(b, true);
								break;
							}
						}
						listView_custom_multi_select_item.setItemChecked(c, true);
						break;
					}
				}
			}
		}

		// Set buttons
		txt_multi_select_alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		// Set buttons
		txt_multi_select_alert_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checked position is turned back into a code through the first catalog entry
				// with that name. Example: checking Alpha and Beta stores "A,B" and shows
				// "Alpha\nBeta".
				SparseBooleanArray selectedItems = listView_custom_multi_select_item.getCheckedItemPositions();
				ArrayList<String> selectedOptionsCodes = new ArrayList<String>();
				ArrayList<String> selectedOptions = new ArrayList<String>();
				for (int counter = 0; counter < selectedItems.size() ; counter++) {
					if (selectedItems.valueAt(counter)) {
						String itemString = finalSpinnerOptions[selectedItems.keyAt(counter)];
						for (int i=0; i <catalogEntryCache.size();i++) {
							if (itemString.equals(catalogEntryCache.get(i).getEntryName())) {
								selectedOptionsCodes.add(catalogEntryCache.get(i).getEntryCode());
								selectedOptions.add(catalogEntryCache.get(i).getEntryName());
								break;
							}
						}
					}
				}

				String options = "";
				if (selectedOptionsCodes.size() >0) {
					options = TextUtils.join(",", selectedOptionsCodes);
				}

				String optionsS = "";
				if (selectedOptions.size() >0) {
					optionsS = TextUtils.join("\n" ,selectedOptions);
				}

				txtSpinnerMultiSelect.setText(optionsS);
				// The field now holds the comma-joined codes; unchecking everything stores "".
				_fieldData.get(_index).setValue(options);
				Form updatedForm;
				// Mirrors SelectionHandler, but without the client flag validateField receives the
				// joined codes instead of the spinner's text.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);

					MainActivity.getMainActivityInstance().getInspectionForm()
							.getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(
							MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
					validateCatalog(updatedForm);
					validateResultCode(updatedForm);
				} else {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					MainActivity.getMainActivityInstance().getInspectionForm()
							.getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(
							MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, options);
					validateSpinner(updatedForm);

					validateResultCode(updatedForm);
				}
				
				// The joined codes are passed on as the target mapping value, and only when the
				// hidden spinner has a selected item.
				if(_spinner.getSelectedItem() != null){
					FormFragment.setTargetValueMapping(_activity, updatedForm, _fieldData.get(_index), options);
				}
				
				dialog.dismiss();

			}
		});

		//Display the dialog
		dialog.show();
	}

	public void showHideAttachment(boolean flag, int from) {

	}

	/**
	 * Appends an attachment, named after the uploaded file, whose URL is the generated file name
	 * and which is marked for the report, to thermal_deviceField's list. That list is created when
	 * missing.
	 */
	private Field addFileToQueue(String fileName, String url) {
		Attachments a = new Attachments();
		a.setName(fileName);
		if (url != null) {
			a.setUrl(url);
		} else {
			a.setUrl(null);
		}
		a.setIsIncludeInReport("Y");
		// When no thermal field has been recorded, nothing is attached and null is returned.
		if(thermal_deviceField != null){
			List<Attachments> arrayList = thermal_deviceField.getAttachments();
			if (arrayList == null) {
				arrayList = new ArrayList<>();
				arrayList.add(0,a);
			} else {
				arrayList.add(a);
			}
			thermal_deviceField.setAttachments(arrayList);
		}

		return thermal_deviceField;

	}

}
