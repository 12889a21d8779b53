/*
 * Builds one date entry row of a dynamic inspection form: an optional "Not Applicable" skip
 * switch, a label, a single-line text input beside a calendar icon that opens a DatePickerDialog,
 * and a red validation message. The constructor finds its Field by alias in the shared field list.
 * It wires listeners that write edits back to that Field and revalidate through one of two
 * validation helpers, chosen by a feature flag. It registers its views in FormFragment's static
 * maps keyed by alias, then runs validateResultCode, which evaluates hidden and display-only
 * attribute formulas to hide fields or lock this one.
 */
package com.selvimex.pdi.form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormDate extends FormWidget {
	protected Form mForm;
	/**
	 * Date shown when the picker opens; it starts at the current time and keeps the last picked
	 * date, so reopening the picker starts from that choice.
	 */
	Calendar myCalendar = Calendar.getInstance();
	protected AppCompatActivity _activity;
	protected EditText _input;
	protected TextView _label;
	protected Switch _checkboxCanSkipRule;
	protected TextView checkTextCanSkipRule;
	protected List<Field> _fieldData;
	/**
	 * Position of this widget's Field in _fieldData, set by the alias search in the constructor;
	 * every listener and validation call reaches the Field through it.
	 */
	protected int _index;
	protected Map<String, String> _appMesagesMap;
	/**
	 * One-shot flag shared by all instances: when set before construction, the next FormDate built
	 * hides its layout and clears the flag, so rows built after it are unaffected.
	 */
	public static  boolean isHidden = false ;
	TextView calendarButton;


	public FormDate(final List<Field> fields, Form form,final Context context, String label, int index, final String alias, final Map<String, String> appMesagesMap, final String dependentAliasLabel) {
		super(context, label);
		this._appMesagesMap=appMesagesMap;
		this.mForm = form;
		_activity = (AppCompatActivity) context;

		LinearLayout.LayoutParams inputLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25, _activity));
		inputLayout.setMargins(10, 0, 10, 0);

		_fieldData = fields;
		// The alias match ignores case and stops at the first hit; if no alias matches, _index
		// keeps its default of 0 and the first field is used.
		for (int i = 0;i<fields.size();i++)
		{
			if (alias.equalsIgnoreCase(fields.get(i).getAlias())) {
				_index = i;
				break;
			}
		}
		// The skip row is built only when canskiprules is "Y"; the switch starts checked only when
		// skiprules is already "Y".
		if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getCanskiprules() != null) {
			if (_fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
				LinearLayout linearCheckBoxSkip = new LinearLayout(context);
				LinearLayout.LayoutParams paraMsk = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paraMsk.weight = 1f;
				linearCheckBoxSkip.setLayoutParams(paraMsk);
				linearCheckBoxSkip.setGravity(Gravity.LEFT);
				linearCheckBoxSkip.setPadding(10, 0, 0, 0);
				linearCheckBoxSkip.setOrientation(LinearLayout.HORIZONTAL);
				this._checkboxCanSkipRule = new Switch(context);
				_checkboxCanSkipRule.setScaleX((float) 0.88);
				_checkboxCanSkipRule.setScaleY((float) 0.88);

				LinearLayout.LayoutParams paraMsk1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paraMsk1.setMargins(30, 10, 10, 0);
				paraMsk1.weight = (float) 0.3;
				_checkboxCanSkipRule.setLayoutParams(paraMsk1);
				_checkboxCanSkipRule.setText("   ");
				_checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
				_checkboxCanSkipRule.setTextOff("");
				_checkboxCanSkipRule.setTextOn("");
				_checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
				_checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
				_checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
				_checkboxCanSkipRule.setChecked(false);
				if (_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
					_checkboxCanSkipRule.setChecked(true);
				}

				_checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The change handler writes "Y" or "N" back to the field before
						// revalidating, so validation sees the new skip state.
						if (_checkboxCanSkipRule.isChecked()) {
							_fieldData.get(_index).setSkiprules("Y");
						} else {
							_fieldData.get(_index).setSkiprules("N");
						}

						// The feature flag decides which helper builds the updated form and
						// validates; both receive the current input text, so toggling skip
						// rechecks whatever value the field already holds.
						Form updatedForm;
						if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
							updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
							AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
						} else {
							updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);
							ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
						}
					}
				});

				this.checkTextCanSkipRule = new TextView(context);
				LinearLayout.LayoutParams paraTxtMsk = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				paraTxtMsk.weight = (float) 0.7;
				checkTextCanSkipRule.setLayoutParams(paraTxtMsk);
				checkTextCanSkipRule.setText("Not Applicable");
				checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
				checkTextCanSkipRule.setTextSize(14);
				checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
				linearCheckBoxSkip.addView(checkTextCanSkipRule);
				linearCheckBoxSkip.addView(_checkboxCanSkipRule);

				// The skip row is added to _layout before the label, so it sits at the top of this
				// widget.
				_layout.addView(linearCheckBoxSkip);
			}
		}
		_label = new TextView(context);
		// An empty label hides the TextView; a null label leaves it visible with no text.
		if (label!=null && label.isEmpty()){
			_label.setVisibility(View.GONE);
		}
		_label.setText((label));
		_label.setLayoutParams(inputLayout);
		_label.setTextSize(14);
		_label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

		// A new empty, hidden, red TextView replaces any validation label stored earlier under
		// this alias; the validation helpers and the app-message block below reach it through this
		// map.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(inputLayout);
		(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())).setTextColor(context.getResources().getColor(R.color.red));
		(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())).setTextSize(14);
		(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())).setVisibility(View.GONE);

		_input = new EditText(context);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(true);
		(_input).setPadding(25, 15, 0, 15);
		// The input starts from the Field's stored value, or empty text when that value is null.
		if (fields.get(_index).getValue()!=null)
			_input.setText(fields.get(_index).getValue());
		else
			(_input).setText("");
		LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.15);
		viewLayout.setMargins(10, 0, 0, 30);
		(_input).setLayoutParams(viewLayout);
		_input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		// The watcher gets this listener and 1500 as arguments; the listener marks the list as
		// edited, stores the text in the Field, revalidates with the flag-selected helper, then
		// calls setTargetValueMapping with the updated form.
		new EditTextWatcher(_activity, _input, new EditTextChangeListener() {
			@Override
			public void OnEditTextChanged(String text) {
				ExpandableListFragment.isEdited=true;
				// The Field receives trimmed text, while validation and target mapping below are
				// given the untrimmed input text.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());
				Form updatedForm;

				System.out.println("On Text change listener.....");

				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
					AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
				} else {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
				}

				FormFragment.setTargetValueMapping(context, updatedForm, _fieldData.get(_index), _input.getText().toString());
			}
		}, 1500, false);




		(_input).addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		LinearLayout dateLayout = new LinearLayout(_activity);
		ViewGroup.LayoutParams  linearLayoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		dateLayout.setLayoutParams(linearLayoutParams1);
		dateLayout.setWeightSum(2);
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,(float) 1.85);
		btnLayout.setMargins(5,0,0,4);
		calendarButton = new TextView(_activity);
		(calendarButton).setLayoutParams(btnLayout);
		(calendarButton).setGravity(Gravity.TOP);
		(calendarButton).setTextColor(context.getResources().getColor(R.color.label_title_color));
		(calendarButton).setText(context.getResources().getString(R.string.icon_only_calendar));
		(calendarButton).setTypeface(mTypeface);
		(calendarButton).setTextSize((float) 22);
		dateLayout.addView(_input);
		dateLayout.addView(calendarButton);
		// When form fields are disabled, the calendar icon is hidden and the input is disabled so
		// no picker can open, and the row is drawn with the grey filled border.
		if (!FormFragment.isFieldsEnabled(context)) {
			calendarButton.setVisibility(View.GONE);
			_input.setEnabled(false);
			dateLayout.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
		}
		// Final order inside _layout is the optional skip row, the label, the input-and-icon row,
		// then the validation label; the whole layout is stored in resultLayout under the alias.
		_layout.addView(_label);
		_layout.addView(dateLayout);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
		FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(),_layout);
		if(isHidden){
			_layout.setVisibility(View.GONE);
			isHidden=false;
		}
		// Only a row of an existing inspection is validated while being built, using the stored
		// value and mForm as given; rows of a new inspection are not validated here.
		if (!ExpandableListFragment.isNewInspect) {
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
			} else {
				ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
			}
		}
		// A message keyed by the field's id as a string is shown in the validation label when the
		// parent NA flag is off or the NA flag is on; otherwise the label stays hidden as created
		// above.
		if(!MainActivity.getMainActivityInstance().getParentNAFlag() || MainActivity.getMainActivityInstance().getNAFlag() ){
			if(_appMesagesMap.get(""+_fieldData.get(_index).getId())!=null){
				String msgFromMap= _appMesagesMap.get(""+_fieldData.get(_index).getId());
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(msgFromMap);
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
			}
		}

		// onDateSet copies the picked year, zero-based month and day into myCalendar, then
		// updateLabel writes that date into the input in the user's format.
		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				updateLabel();
			}

		};
		(calendarButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(_activity,R.style.DatePicker, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		(_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarButton.performClick();

			}
		});

		// These two calls run last, after all views exist and the layout is in resultLayout,
		// because validateResultCode may disable or hide _input and calendarButton.
		FormFragment.setValueMapping(mForm, _fieldData.get(_index), _input);

		validateResultCode();
	}

	/**
	 * Works in two passes: first, each field named in this Field's formula-field list has its
	 * hidden formula evaluated and the result passed to hideOrShowFields for that field; second,
	 * this Field's own hidden and displayonly attributes are applied to itself.
	 */
	public void validateResultCode() {

		System.out.println("Index in TextArea: " + _index);
		// The returned entries are compared as strings against each field's id; an empty list
		// skips the first pass entirely.
		List<String> fieldList = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		if (fieldList.size() > 0) {
			for (int i = 0; i < fieldList.size(); i++) {
				for (int j = 0; j < _fieldData.size(); j++) {
					if (!fieldList.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {
						continue;
					}
					if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
						for (int k = 0; k < _fieldData.get(j).getAttrs().size(); k++) {
							if (!_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden")) {
								continue;
							}
							if (!_fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
								continue;
							}
							// A formula that is null or exactly one space counts as absent, so
							// that attribute is passed over.
							if (_fieldData.get(j).getAttrs().get(k).getFormula() == null || _fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {
								continue;
							}
							String expression = _fieldData.get(j).getAttrs().get(k).getFormula();
							String expressionFullStr = "";
							if ((expression != null) && expression.contains("{")) {
								// Placeholders are substituted only when FormFragment.getCountOf
								// reports a positive and equal number of '{' and '}'; otherwise
								// nothing is evaluated for this attribute.
								if (FormFragment.getCountOf(expression, '{') > 0 && FormFragment.getCountOf(expression, '{') == FormFragment.getCountOf(expression, '}')) {
									int count = FormFragment.getCountOf(expression, '{');
									int searchFrom = 0;
									// Example: for "{speed} > 10" with speed mapped to "5",
									// braceStrt is 0, braceEnd 6, the name is "speed", the
									// expression becomes "'5' > 10", and searchFrom becomes 0 + 1
									// + 2 = 3, just past the closing quote. Names containing a
									// space, or with no mapped value, keep their braces.
									for (int l = 0; l < count; l++) {
										int braceStrt = expression.indexOf('{', searchFrom);
										// The search for '}' starts after braceStrt, and the next
										// pass starts after this pair.
										int braceEnd = expression.indexOf('}', braceStrt + 1);
										if (braceStrt != -1) {
											expressionFullStr = expression.substring(braceStrt + 1, braceEnd);
											searchFrom = braceEnd + 1;
											if (expressionFullStr.indexOf(' ') == -1) {
												String valFromMap = FormFragment.getAliasKeyValueFromMap(expressionFullStr);
												if (valFromMap != null) {
													expression = expression.replace("{" + expressionFullStr + "}", "" + "'" + valFromMap + "'" + "");
													searchFrom = braceStrt + valFromMap.length() + 2;
												}
											}

										}
									}

									final int arrIdx = j;
									EvalListener jsResultReceiver = new EvalListener() {

										@Override
										public void onResult(String strVal) {
											Log.e("ON_RES", strVal);
											if (strVal != null) {
												FormFragment.hideOrShowFields(_fieldData, arrIdx, strVal);
											}
										}

										@Override
										public void onError(String errorResult) {
											Log.e("ON_ERR", errorResult);

										}
									};
									// The substituted expression is evaluated at once; a non-null
									// result is passed to hideOrShowFields for field j, while a
									// null result changes nothing.
									String strVal = FormFragment.getEvaluatedExpressionValue(expression);
									if (strVal != null) {
										FormFragment.hideOrShowFields(_fieldData, j, strVal);
									}
								}
							}
						}
					}
					// Leaves the field search after the first id match, so each listed id affects
					// at most one field.
					break;
				}
			}
		}


		// Start hidden field process. //
		if (_fieldData.get(_index).getAttrs() != null && _fieldData.get(_index).getAttrs().size() > 0) {
			for (int z = 0; z < _fieldData.get(_index).getAttrs().size(); z++) {
				if (_fieldData.get(_index).getAttrs().get(z).getName().equalsIgnoreCase("hidden")) {
					if (_fieldData.get(_index).getAttrs().get(z).getValue() != null && _fieldData.get(_index).getAttrs().get(z).getValue().equalsIgnoreCase("Y")) {
						// With no formula, a hidden "Y" attribute hides this field unconditionally
						// by passing "true".
						if (_fieldData.get(_index).getAttrs().get(z).getFormula() == null || _fieldData.get(_index).getAttrs().get(z).getFormula().equalsIgnoreCase(" ")) {
							FormFragment.hideOrShowFields(_fieldData, _index, "true");
						} else {
							// Uses the same brace substitution and evaluation as the first pass,
							// but the result applies to this field's own index.
							String expression = _fieldData.get(_index).getAttrs().get(z).getFormula();
							String expressionFullStr = "";
							if ((expression != null) && expression.contains("{")) {
								if (FormFragment.getCountOf(expression, '{') > 0 && FormFragment.getCountOf(expression, '{') == FormFragment.getCountOf(expression, '}')) {
									int count = FormFragment.getCountOf(expression, '{');
									int searchFrom = 0;
									for (int i = 0; i < count; i++) {
										int braceStrt = expression.indexOf('{', searchFrom);
										int braceEnd = expression.indexOf('}', braceStrt + 1);
										if (braceStrt != -1) {
											expressionFullStr = expression.substring(braceStrt + 1, braceEnd);
											searchFrom = braceEnd + 1;
											if (expressionFullStr.indexOf(' ') == -1) {
												String valFromMap = FormFragment.getAliasKeyValueFromMap(expressionFullStr);
												if (valFromMap != null) {
													expression = expression.replace("{" + expressionFullStr + "}", "" + "'" + valFromMap + "'" + "");
													searchFrom = braceStrt + valFromMap.length() + 2;
												}
											}

										}
									}

									final int arrIdx = _index;
									EvalListener jsResultReceiver = new EvalListener() {

										@Override
										public void onResult(String strVal) {
											Log.e("ON_RES", strVal);
											if (strVal != null) {

												FormFragment.hideOrShowFields(_fieldData, arrIdx, strVal);
											}
										}

										@Override
										public void onError(String errorResult) {
											Log.e("ON_ERR", errorResult);

										}
									};
									// Calling method to evaluate expression
									String strVal = FormFragment.getEvaluatedExpressionValue(expression);

									/**This method will hide or show that field of particular index.*/
									if (strVal != null) {
										FormFragment.hideOrShowFields(_fieldData, _index, strVal);
									}
								}
							}
						}
					}
				}
				//Start.... Display only
				if (_fieldData.get(_index).getAttrs().get(z).getName().equalsIgnoreCase("displayonly")) {
					if (_fieldData.get(_index).getAttrs().get(z).getValue() != null && _fieldData.get(_index).getAttrs().get(z).getValue().equalsIgnoreCase("Y")) {
						if (_fieldData.get(_index).getAttrs().get(z).getFormula() == null || _fieldData.get(_index).getAttrs().get(z).getFormula().equalsIgnoreCase(" ")) {
							this.calendarButton.setEnabled(false);
							this.calendarButton.setVisibility(View.GONE);
							this._input.setEnabled(false);
							this._input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
						} else {
							// The left operand of the stripped formula names the controlling
							// field; for "status != 'Y'" the alias is "status", and that field's
							// value is tested by processFormula(expressionFormula, i).
							String expressionFormula = FormValidatorImpl.stripFormula(_fieldData.get(_index).getAttrs().get(z).getFormula());
							String aliasString = null;
							boolean isEdisable = false;
							if (expressionFormula.contains("!=")) {
								StringTokenizer st = new StringTokenizer(expressionFormula);
								// nextToken("!=") makes '!' and '=' separate delimiter characters,
								// so the first token is everything before the operator.
								aliasString = st.nextToken("!=");
								aliasString = aliasString.trim();
							} else if (expressionFormula.contains("==")) {
								StringTokenizer st = new StringTokenizer(expressionFormula);
								aliasString = st.nextToken("==").trim();
							}
							if ((aliasString != null) && !aliasString.isEmpty()) {
								for (int i = 0; i < _fieldData.size(); i++) {
									if ((aliasString.equalsIgnoreCase(_fieldData.get(i).getAlias()))) {
										isEdisable = this.processFormula(expressionFormula, i);
										// True locks the row: icon disabled and hidden, input
										// disabled with a grey border. False re-enables both but
										// leaves the icon's visibility and the input background as
										// they already are.
										if (isEdisable) {
											this.calendarButton.setEnabled(false);
											this.calendarButton.setVisibility(View.GONE);
											this._input.setEnabled(false);
											this._input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
										} else {
											this._input.setEnabled(true);
											this.calendarButton.setEnabled(true);
										}
										break;
									}
								}
							}
						}
					}
				}
				//End... Display only.

			}
		}
		// End hidden field process //
	}

	/**
	 * Tests a formula against this widget's own value. With "!=", it returns true unless the
	 * unquoted right operand equals the value; with "==", only when it equals; any other formula
	 * returns false. Example: "status != 'Y'" with value "N" gives operand "Y", which differs from
	 * "N", so the result is true.
	 */
	public  boolean processFormula(String formula) {
		boolean result = true;
		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			String fieldVal = st.nextToken("!=").trim();
			// The delimiter set stays '!' and '=' after the first call, so this token is the right
			// operand with the operator characters skipped.
			fieldVal = st.nextToken().trim();
			String displayOnly = _fieldData.get(_index).getValue();
			if(fieldVal.equalsIgnoreCase("\"Y\"") || fieldVal.equalsIgnoreCase("\'Y\'")){
				fieldVal = "Y";
			}
			if(fieldVal.equalsIgnoreCase("\"N\"") || fieldVal.equalsIgnoreCase("\'N\'")){
				fieldVal = "N";
			}
			// Values are compared with case-sensitive equals, while the quote checks above use
			// equalsIgnoreCase.
			if (fieldVal.equals(displayOnly)){
				result =false;
			}
		}else if(formula.contains("==")) {
			StringTokenizer st = new StringTokenizer(formula);
			String fieldVal = st.nextToken("==").trim();
			fieldVal = st.nextToken().trim();
			String displayOnly = _fieldData.get(_index).getValue();
			// In this branch only single-quoted 'Y' and 'N' are unquoted; any other operand,
			// double-quoted ones included, is compared exactly as written.
			if(fieldVal.equalsIgnoreCase("\'Y\'")){
				fieldVal = "Y";
			}
			if(fieldVal.equalsIgnoreCase("\'N\'")){
				fieldVal = "N";
			}
			if (fieldVal.equals(displayOnly)){
				result =true;
			}else {
				result =false;
			}
		}else {
			result = false;
		}
		return result;
	}

	/**
	 * Same tests as processFormula(String) but against the value of the field at index, which lets
	 * a displayonly rule depend on another field's value.
	 */
	public  boolean processFormula(String formula, int index) {
		boolean result = true;
		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			String fieldVal = st.nextToken("!=").trim();
			fieldVal = st.nextToken().trim();
			String displayOnly = _fieldData.get(index).getValue();
			if(fieldVal.equalsIgnoreCase("\"Y\"") || fieldVal.equalsIgnoreCase("\'Y\'")){
				fieldVal = "Y";
			}
			if(fieldVal.equalsIgnoreCase("\"N\"") || fieldVal.equalsIgnoreCase("\'N\'")){
				fieldVal = "N";
			}
			if (fieldVal.equals(displayOnly)){
				result =false;
			}
		}else if(formula.contains("==")) {
			StringTokenizer st = new StringTokenizer(formula);
			String fieldVal = st.nextToken("==").trim();
			fieldVal = st.nextToken().trim();
			String displayOnly = _fieldData.get(index).getValue();
			if(fieldVal.equalsIgnoreCase("\'Y\'")){
				fieldVal = "Y";
			}
			if(fieldVal.equalsIgnoreCase("\'N\'")){
				fieldVal = "N";
			}
			if (fieldVal.equals(displayOnly)){
				result =true;
			}else {
				result =false;
			}
		}else {
			result = false;
		}
		return result;
	}
	/**
	 * Formats myCalendar with the user's default date format from CommonUtilities and replaces the
	 * input text with it, overwriting anything typed.
	 */
	private void updateLabel() {
		SimpleDateFormat defaultDateFormatOfUser = CommonUtilities.getInstance().getDefaultDateFormatOfUser(_activity);
        _input.setText(defaultDateFormatOfUser.format(myCalendar.getTime()));

    }

    @Override
    public String getValue() {
        return _input.getText().toString();
    }

    @Override
    public void setValue(String value) {
        _input.setText(value);
    }

    @Override
    public void setHint(String hint) {
        (_input).setHint(hint);
    }
}
