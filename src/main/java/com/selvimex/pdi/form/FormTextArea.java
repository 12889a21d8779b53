/*
 * Builds a multi-line text input for one form field and keeps that field's stored value in step
 * with what the user types. The field is found in the shared field list by a case-insensitive
 * alias match. The constructor lays out a label, the EditText and a red validation TextView, keeps
 * that TextView in FormFragment.validationLabels and keeps the layout in
 * FormFragment.resultLayout, both keyed by the field's alias. Each text change writes the trimmed
 * text back to the field and reruns validation through AgcoValidationHelper or ValidationHelper,
 * chosen by the FEATURE_AGCO_CLIENT feature. validateResultCode runs last and evaluates "hidden"
 * formulas to show or hide fields, and "displayonly" attributes to lock the input.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormTextArea extends FormWidget
{
	protected AppCompatActivity _activity;
	protected TextView _label;
	protected EditText _input;
	protected List<Field> _fieldData;
	protected Map<String, String> _appMesagesMap;
	/**
	 * Position of this widget's field in _fieldData. It stays 0 when no alias matches, so the
	 * widget then binds to the first field in the list.
	 */
	protected int _index;

	protected Form mForm;
	public static boolean isHidden = false;
	
	public FormTextArea(List<Field> fieldData, Form mDForm , Context ctx, String label, int type, String alias,
			Map<String, String> appMesagesMap, String input)
	{
		super(ctx, label);

		_appMesagesMap = appMesagesMap;
		this.mForm=mDForm;
		_activity = (AppCompatActivity) ctx;

		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lParam.setMargins(10, 0, 10, 0);
		
		_fieldData = fieldData;
		
		// The break keeps the first field whose alias matches, ignoring case.
		for (int i = 0; i < fieldData.size(); i++)
		{
			if (alias.equalsIgnoreCase(fieldData.get(i).getAlias()))
			{
				_index = i;
				break;
			}
		}
		
		_label = new TextView(ctx);
		// Only an empty-string label is hidden; a null label passes this check and stays visible.
		if (label != null && label.isEmpty())
		{
			_label.setVisibility(View.GONE);
		}
		_label.setText(label);
		_label.setSingleLine(false);
		_label.setLayoutParams(lParam);
		_label.setTextSize(14);
		_label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
		
		// A new validation TextView replaces any earlier entry under the same alias. It starts
		// empty and hidden until validation or a stored app message fills it.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(ctx));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(lParam);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(ctx.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
		
		_input = new EditText(ctx);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(false);
		_input.setGravity(Gravity.TOP);
		_input.setPadding(25, 15, 5, 15);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(10, 0, 10, 10);
		_input.setLayoutParams(layoutParam);
		_input.setBackground(ctx.getResources().getDrawable(R.drawable.background_border_form_def_elements));

		// A null stored value shows as an empty box. The field value is then set to the trimmed
		// text, so a null value becomes "".
		if (fieldData.get(_index).getValue() != null)
		{
			_input.setText(fieldData.get(_index).getValue());
		}
		else
		{
			_input.setText("");
		}
		_fieldData.get(_index).setValue(_input.getText().toString().trim());

		// The listener is attached after the initial setText above, so loading the stored value
		// does not run this callback.
		_input.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					//Update the input field value in bean..
					if (_fieldData.get(_index) != null)
					{
						// The old stored value is compared before it is overwritten below, and it
						// is compared with the untrimmed text. For example, a stored value "ok"
						// and the typed text "ok " differ, so the form is marked edited even
						// though the trimmed value saved is still "ok". A null stored value never
						// sets the flag.
						if ((s != null && _fieldData.get(_index).getValue() != null) && !_fieldData.get(_index).getValue().equalsIgnoreCase(s.toString()))
						{
							ExpandableListFragment.isEdited = true;
						}
						// The trimmed text is stored, but validation below receives the untrimmed
						// text.
						_fieldData.get(_index).setValue(_input.getText().toString().trim());
						System.out.println("On Text change listener.....");
						// The feature check runs on every change. Both helpers first build an
						// updated copy of mForm from the current field, and validation then runs
						// against that copy; only the non-AGCO path also passes
						// FormFragment._tableType.
						if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
						{
							Form formClone = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
							AgcoValidationHelper.validateField(_activity, formClone, _fieldData.get(_index), _index, _input.getText().toString());
						}
						else
						{
							//Validate field
							Form formClone = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
							ValidationHelper.validateField(_activity, formClone, _fieldData.get(_index), _index, _input.getText().toString());
						}
					}
					else
					{
						_fieldData.get(_index).setValue(_input.getText().toString().trim());
						//Validate field
						Form formClone = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
						ValidationHelper.validateField(_activity, formClone, _fieldData.get(_index), _index, _input.getText().toString());
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				public void afterTextChanged(Editable s)
				{
				}
			});
		

		
		
		// The views stack in this order: label, input, then the validation message under the
		// input.
		_layout.addView(_label);
		_layout.addView(_input);
		
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
		
		// Any layout already stored under the same alias is replaced.
		FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);
		// When the inspection is not new, the value loaded above is validated once at build time,
		// against mForm itself rather than an updated copy.
		if (!ExpandableListFragment.isNewInspect)
		{
			if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
			{
				AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
			}
			else
			{
				ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
			}
		}


		// A stored message for this field is shown when the parent NA flag is off, or when the NA
		// flag is on. The map is keyed by the field id as a string, so an id of 42 looks up "42".
		boolean isNA = MainActivity.getMainActivityInstance().getParentNAFlag();
		if(!isNA || MainActivity.getMainActivityInstance().getNAFlag()) {
			if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
				String msg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(msg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
			}
		}
		
		// The string form of the field is looked up in hideTextAreaField. On a match the layout is
		// hidden and the entry removed, so the hide applies to one build only.
		if(FormFragment.hideTextAreaField != null && FormFragment.hideTextAreaField.size() > 0 && FormFragment.hideTextAreaField.contains(""+_fieldData.get(_index)))
		{
			_layout.setVisibility(View.GONE);
			FormFragment.hideTextAreaField.remove("" +_fieldData.get(_index));
		}
		
		// Runs after the value and layout have been registered, so formula lookups and show/hide
		// calls see this field.
		validateResultCode();
	}
	
	public void validateResultCode()
	{
		System.out.println("Index in TextArea: "+_index);
		// Each returned id string is matched to a field by id, ignoring case. The inner loop
		// breaks after the first match, and ids with no matching field are skipped.
		List<String> httpPdiFieldsIds = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		if (httpPdiFieldsIds.size() > 0)
		{
			for (int i = 0; i < httpPdiFieldsIds.size(); i++)
			{
				for (int j = 0; j < _fieldData.size(); j++)
				{
					if (httpPdiFieldsIds.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + ""))
					{
						if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0)
						{
						  for (int k = 0; k < _fieldData.get(j).getAttrs().size(); k++)
						  {
						    // Only an attribute named "hidden" whose value is Y, with a formula
						    // other than a single space, is evaluated.
						    if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(k).getValue() != null && _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y"))
						    {
						      if (_fieldData.get(j).getAttrs().get(k).getFormula() != null && !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" "))
						      {
									  String pdiExpToBeEvaluated = _fieldData.get(j).getAttrs().get(k).getFormula();
									  if (pdiExpToBeEvaluated != null && pdiExpToBeEvaluated.contains("{"))
									  {
										  // Substitution only runs when there is at least one '{'
										  // and the counts of '{' and '}' are equal.
										  if (FormFragment.getCountOf(pdiExpToBeEvaluated, '{') > 0 && FormFragment.getCountOf(pdiExpToBeEvaluated, '{') == FormFragment.getCountOf(pdiExpToBeEvaluated, '}'))
										  {
											  // Replace each {alias} in the formula with the quoted value of that alias
											  int aliasWithCurlBraceCount = FormFragment.getCountOf(pdiExpToBeEvaluated, '{');
											  // Trace: for the formula {a}=='Y' where a holds Y,
											  // startPosition is 0 and endPosition is 2, so key is
											  // "a". Every {a} is replaced by the escaped value in
											  // single quotes, and searchFrom becomes 0 + 3. A key
											  // containing a space, or one with no value in the
											  // map, stays in place, and the scan moves past its
											  // '}'.
											  int searchFrom = 0;
											  for (int s = 0; s < aliasWithCurlBraceCount; s++) {
												  int startPosition = pdiExpToBeEvaluated.indexOf('{', searchFrom);
												  int endPosition = pdiExpToBeEvaluated.indexOf('}', startPosition + 1);
												  {
													  if (startPosition != -1 && endPosition != -1)
													  {
														  String key = pdiExpToBeEvaluated.substring(startPosition + 1, endPosition);
														  searchFrom = endPosition + 1;
														  if (key.indexOf(' ') == -1) {
															  String val = FormFragment.getAliasKeyValueFromMap(key);
															  if (val != null) {
																  String quotedVal = "'" + EvaluateExp.escapeJs(val) + "'";
																  pdiExpToBeEvaluated = pdiExpToBeEvaluated.replace("{" + key + "}", quotedVal);
																  searchFrom = startPosition + quotedVal.length();
															  }
														  }
													  }
												  }
											  }
											    int finalI = j;
											    EvalListener evalListener = new EvalListener()
												{
													@Override
													public void onResult(String result)
													{
													  Log.e("ON_RES", result);
													  if (result != null)
													  {
														    FormFragment.hideOrShowFields(_fieldData, finalI, result);
													  }
													}
													
													@Override
													public void onError(String errorMessage)
													{
													   Log.e("ON_ERR", errorMessage);
													}
												};
											    
											    // The substituted formula is evaluated synchronously
											    // here. A non-null result is passed to
											    // hideOrShowFields for field j.
											    String evalResponse = FormFragment.getEvaluatedExpressionValue(pdiExpToBeEvaluated);
											    if(evalResponse != null)
											    {
											    	FormFragment.hideOrShowFields(_fieldData, j, evalResponse);
											    }
											  }
								    	  }
						          }
							}
						  }
						}
						break;
					}
				}
			}
		}
		

		// Second pass over this widget's own attributes.
		if (_fieldData.get(_index).getAttrs() != null && _fieldData.get(_index).getAttrs().size() > 0)
		{
			for (int k = 0; k < _fieldData.get(_index).getAttrs().size(); k++)
			{
				if (_fieldData.get(_index).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(_index).getAttrs().get(k).getValue() != null && _fieldData.get(_index).getAttrs().get(k).getValue().equalsIgnoreCase("Y"))
				{
					if (_fieldData.get(_index).getAttrs().get(k).getFormula() != null && !_fieldData.get(_index).getAttrs().get(k).getFormula().equalsIgnoreCase(" "))
					{
					  String pdiExpToBeEvaluated = _fieldData.get(_index).getAttrs().get(k).getFormula();
					  if (pdiExpToBeEvaluated != null && pdiExpToBeEvaluated.contains("{") && (FormFragment.getCountOf(pdiExpToBeEvaluated, '{') > 0 && FormFragment.getCountOf(pdiExpToBeEvaluated, '{') == FormFragment.getCountOf(pdiExpToBeEvaluated, '}')))
					  {
						  int aliasWithCurlBraceCount = FormFragment.getCountOf(pdiExpToBeEvaluated, '{');
						  int searchFrom = 0;
						  for (int s = 0; s < aliasWithCurlBraceCount; s++) {
							  int startPosition = pdiExpToBeEvaluated.indexOf('{', searchFrom);
							  int endPosition = pdiExpToBeEvaluated.indexOf('}', startPosition + 1);
							  {
								  if (startPosition != -1 && endPosition != -1)
								  {
									  String key = pdiExpToBeEvaluated.substring(startPosition + 1, endPosition);
									  searchFrom = endPosition + 1;
									  if (key.indexOf(' ') == -1)
									  {
										  String val = FormFragment.getAliasKeyValueFromMap(key);
										  if (val != null)
										  {
											  String quotedVal = "'" + EvaluateExp.escapeJs(val) + "'";
											  pdiExpToBeEvaluated = pdiExpToBeEvaluated.replace("{" + key + "}", quotedVal);
											  searchFrom = startPosition + quotedVal.length();
										  }
									  }
								  }
							  }
						  }
						  EvalListener evalListener = new EvalListener()
							{
								@Override
								public void onResult(String result)
								{
								  Log.e("ON_RES", result);
								  if (result != null)
								  {
									    FormFragment.hideOrShowFields(_fieldData, _index, result);
								  }
								}
									
								@Override
								public void onError(String errorMessage)
								{
								   Log.e("ON_ERR", errorMessage);
								}
							};
							String evalResponse = FormFragment.getEvaluatedExpressionValue(pdiExpToBeEvaluated);
							if(evalResponse != null)
							{
								FormFragment.hideOrShowFields(_fieldData, _index, evalResponse);
							}
					  }
					}
					else
					{
						// A "hidden" attribute set to Y with no formula (or a single space) passes
						// "true" straight to hideOrShowFields.
						FormFragment.hideOrShowFields(_fieldData, _index, "true");
					}
				}
		    	
				// With a formula, the left side of != or == names the controlling field. The input
				// is disabled and greyed when processFormula holds for that field, and enabled
				// otherwise. With no formula, the input is always disabled.
				if (_fieldData.get(_index).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") && _fieldData.get(_index).getAttrs().get(k).getValue() != null && _fieldData.get(_index).getAttrs().get(k).getValue().equalsIgnoreCase("Y"))
				{
					String elementName = null;
					if (_fieldData.get(_index).getAttrs().get(k).getFormula() != null && !_fieldData.get(_index).getAttrs().get(k).getFormula().equalsIgnoreCase(" "))
					{
						String expresionToBeEvaluated = FormValidatorImpl.stripFormula(_fieldData.get(_index).getAttrs().get(k).getFormula());
						
						if (expresionToBeEvaluated.contains("!="))
						{
							StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
							// nextToken("!=") treats '!' and '=' as single delimiter characters,
							// so it returns the text before the first of them. For example, status
							// != 'Y' gives "status".
							elementName = stringTokenizer.nextToken("!=").trim();
						}
						else if (expresionToBeEvaluated.contains("=="))
						{
							StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
							elementName = stringTokenizer.nextToken("==").trim();
						}
						if(elementName != null && !elementName.isEmpty())
						{
						  for (int i = 0; i < _fieldData.size(); i++)
						  {
							if (elementName.equalsIgnoreCase(_fieldData.get(i).getAlias()))
							{
							  if (processFormula(expresionToBeEvaluated, i)) {
													_input.setEnabled(false);
													_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
													break;
											}else {
													_input.setEnabled(true);
													break;
											}
							}
						  }
						}
					}
					else
					{
						_input.setEnabled(false);
						_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same test as the two-argument form, but against this widget's own field value.
	 */
	public boolean processFormula(String expresionToBeEvaluated)
	{
		if (expresionToBeEvaluated.contains("!="))
		{
			StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
			stringTokenizer.nextToken("!=").trim();
			// The delimiters stay '!' and '=', so this returns the text after the operator. For
			// example, status != 'Y' gives "'Y'", which is unquoted to Y below.
			String elementValue = stringTokenizer.nextToken().trim();
			String dependantValue = _fieldData.get(_index).getValue();
			if (elementValue.equalsIgnoreCase("\"Y\"") || elementValue.equalsIgnoreCase("'Y'"))
			{
				elementValue = "Y";
			}
			if (elementValue.equalsIgnoreCase("\"N\"") || elementValue.equalsIgnoreCase("'N'"))
			{
				elementValue = "N";
			}
			// The comparison is case-sensitive. A null field value always counts as different, so
			// the method returns true.
			if (!elementValue.equals(dependantValue))
			{
				return true;
			}
		}
		else if (expresionToBeEvaluated.contains("=="))
		{
			StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
			stringTokenizer.nextToken("==").trim();
			String elementValue = stringTokenizer.nextToken().trim();
			String dependantValue = _fieldData.get(_index).getValue();
			// Under "==" too, a single- or double-quoted Y or N is unquoted.
			if (elementValue.equalsIgnoreCase("\"Y\"") || elementValue.equalsIgnoreCase("'Y'"))
			{
				elementValue = "Y";
			}
			if (elementValue.equalsIgnoreCase("\"N\"") || elementValue.equalsIgnoreCase("'N'"))
			{
				elementValue = "N";
			}
			// A null field value never matches.
			if (elementValue.equals(dependantValue))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Compares the value after the operator, with a quoted Y or N unquoted, against the value of
	 * field i. It returns false if the expression has neither operator.
	 */
	public boolean processFormula(String expresionToBeEvaluated, int i)
	{
		if (expresionToBeEvaluated.contains("!="))
		{
			StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
			stringTokenizer.nextToken("!=").trim();
			String elementValue = stringTokenizer.nextToken().trim();
			String dependantValue = _fieldData.get(i).getValue();
			if (elementValue.equalsIgnoreCase("\"Y\"") || elementValue.equalsIgnoreCase("'Y'"))
			{
				elementValue = "Y";
			}
			if (elementValue.equalsIgnoreCase("\"N\"") || elementValue.equalsIgnoreCase("'N'"))
			{
				elementValue = "N";
			}
			// The comparison is case-sensitive. For example, for x != 'Y' with field i holding
			// "y", the values differ and the method returns true.
			if (!elementValue.equals(dependantValue))
			{
				return true;
			}
		}
		else if (expresionToBeEvaluated.contains("=="))
		{
			StringTokenizer stringTokenizer = new StringTokenizer(expresionToBeEvaluated);
			stringTokenizer.nextToken("==").trim();
			String elementValue = stringTokenizer.nextToken().trim();
			String dependantValue = _fieldData.get(i).getValue();
			if (elementValue.equalsIgnoreCase("\"Y\"") || elementValue.equalsIgnoreCase("'Y'"))
			{
				elementValue = "Y";
			}
			if (elementValue.equalsIgnoreCase("\"N\"") || elementValue.equalsIgnoreCase("'N'"))
			{
				elementValue = "N";
			}
			if (elementValue.equals(dependantValue))
			{
				return true;
			}
		}
		return false;
	}
	
	
	@Override
    public String getValue()
	{
        // Returns the raw text, which can differ from the trimmed value stored in the field.
        return _input.getText().toString();
    }

    @Override
    public void setValue(String value)
	{
        // setText fires the TextWatcher, so the field value is updated and revalidated.
        _input.setText(value);
    }
    
    @Override
    public void setHint(String hint)
	{
        _input.setHint(hint);
    }
}
