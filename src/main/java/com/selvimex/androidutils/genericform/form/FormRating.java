/*
 * Builds one rating input of a generic form and keeps its field's stored value and the visibility
 * of dependent fields in step with it. The constructor finds this field's position in the field
 * list and reads the display type and scale from the field attributes. It then adds a label, one
 * input view (rating bar, radio group or numeric text box) and a red validation label to the
 * shared layout. The rating bar and radio listeners write the picked value back into the Field and
 * rerun validateResultCode. That method evaluates each dependent field's "hidden" formula against
 * this field's value and shows or hides that field's layouts in FormFragment's static maps.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormRating extends FormWidget {
	public static boolean isHidden;
	/**
	 * Set from the "displaytype" attribute. Any value other than bars, square, radio or stars,
	 * including the default empty string, makes the constructor show a numeric text box.
	 */
	String displayType = "";
	protected TextView _label;
	/**
	 * Position of this field in _fieldData, not its id. It stays 0 when no field carries the given
	 * fid.
	 */
	protected int _index;
	protected List<Field> _fieldData;
	protected Map<String, String> _appMesagesMap;

	protected AppCompatActivity _activity;
	protected Form mForm;
	protected List<FieldProperties> fieldAttrs;

	/**
	 * Count of stars or radio buttons, taken from the "scale" attribute. It is 0 when the
	 * attribute is absent, so the radio group then gets no buttons.
	 */
	int ratingMaxScale;
	/**
	 * Rating bar step, which lets the bar hold tenths such as 3.5.
	 */
	float ratingStepSize = (float) 0.1;
	/**
	 * Last value reported by the rating bar listener, which is the only place that writes it.
	 */
	float rating;

	public FormRating(List<Field> fieldData,  Form form, Context context,
					  String label, int fid, String parentId, Map<String, String> appMessagesMap, List<FieldProperties> fieldAttrs2) {
		super(context, label);
		_appMesagesMap = appMessagesMap;
		this.mForm = form;
		this.fieldAttrs = fieldAttrs2;
		_activity = (AppCompatActivity) context;

		CommonUtilities.getInstance();
		// Height of the label and the validation label: 25 dp converted to pixels for this screen.
		int displayHeight = (int) CommonUtilities.convertDpToPixel(25F, _activity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				displayHeight);
		params.setMargins(10, 0, 10, 0);
		_fieldData = fieldData;

		// If several fields share fid, the last match wins.
		for (int i = 0; i < fieldData.size(); i++) {
			if (fid == fieldData.get(i).getId()) {
				_index = i;
			}
		}

		for (int i = 0; i < fieldAttrs.size(); i++) {

			if (fieldAttrs.get(i).getName() != null) {
				switch (fieldAttrs.get(i).getName()) {
					case "displaytype":
						displayType = fieldAttrs.get(i).getValue() != null ? fieldAttrs.get(i).getValue() : "";
						break;
					case "scale":
						// A null value parses as 0. Non-numeric text throws NumberFormatException
						// out of the constructor.
						ratingMaxScale = Integer.parseInt(fieldAttrs.get(i).getValue() != null ? fieldAttrs.get(i).getValue() : "0");
						break;

				}
			}

		}

		_label = new TextView(context);
		// Only an empty label is hidden. A null label keeps the TextView visible, showing no text.
		if (label != null && label.isEmpty()) {
			_label.setVisibility(View.GONE);
		}

		_label.setText(label);
		_label.setLayoutParams(params);
		_label.setTextSize(14.0F);
		// The validation label goes into FormFragment's static map keyed by field id, so other
		// widgets can reach it. It starts empty and GONE.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(params);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(14.0F);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

		_layout.addView(_label);
		// Bars, square and stars all use getRatingBar, which chooses its layout from displayType
		// itself.
		if (displayType.equalsIgnoreCase("bars")) {
			_layout.addView(getRatingBar());
		} else if (displayType.equalsIgnoreCase("square")) {
			_layout.addView(getRatingBar());
		} else if (displayType.equalsIgnoreCase("radio")) {
			_layout.addView(getRadioGroup());
		} else if (displayType.equalsIgnoreCase("stars")) {
			_layout.addView(getRatingBar());
		} else {
			_layout.addView(getEditText());
		}
		// The validation label sits below whichever input was added.
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
		// resultLayout is keyed by list position here, as by the other widgets, and
		// validateResultCode looks entries up by position j.
		FormFragment.resultLayout.put(_index, _layout);
		// Runs once at build time so dependent fields start hidden or shown to match the stored
		// value.
		validateResultCode();

		// A message for this field, keyed by its id as text, is shown only when neither NA flag is
		// set on the main activity.
		if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag() && _appMesagesMap.get(""+_fieldData.get(_index).getId()) != null) {
			String msg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(msg);
			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
		}


	}

	/**
	 * For every field named by this field's formula fields, each "hidden" attribute whose formula
	 * is neither null nor a single space is stripped and evaluated by processFormula. The
	 * evaluation uses this field's own value, not the dependent field's. A true result hides that
	 * field's resultCodeLayout and resultLayout entries, looked up by list position j, and a false
	 * one shows them. Entries missing from either map are skipped.
	 */
	public void validateResultCode() {
		System.out.println("Index in Checkbox: " + _index);
		List<String> fids = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for (int i = 0; i < fids.size(); i++) {
			for (int j = 0; j < _fieldData.size(); j++) {
				// Ids are compared as text, so a formula field "12" matches the field whose id is
				// 12.
				if (fids.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {
					if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
						for (int k = 0; k < _fieldData.get(j).getAttrs().size(); k++) {
							if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden")) {
								if (_fieldData.get(j).getAttrs().get(k).getFormula() != null
										&& !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {
									String formula = FormValidatorImpl
											.stripFormula(_fieldData.get(j).getAttrs().get(k).getFormula());
									// The shared isHidden flags of the other widget classes are
									// reset before each evaluation and set true only when the
									// formula says hide, so they reflect the last hidden attribute
									// processed.
									FormSpinner.isHidden = false;
									FormAttachmentsView.isHidden = false;
									FormEditText.isHidden = false;
									boolean expressionEvalatedResult = processFormula(formula);
									if (expressionEvalatedResult) {
										FormSpinner.isHidden = true;
										FormAttachmentsView.isHidden = true;
										FormEditText.isHidden = true;

										if (FormFragment.resultCodeLayout.get(j) != null)
											FormFragment.resultCodeLayout.get(j).setVisibility(View.GONE);

										if (FormFragment.resultLayout.get(j) != null)
											FormFragment.resultLayout.get(j).setVisibility(View.GONE);
									}else {

										if (FormFragment.resultCodeLayout.get(j) != null)
											FormFragment.resultCodeLayout.get(j).setVisibility(View.VISIBLE);

										if (FormFragment.resultLayout.get(j) != null)
											FormFragment.resultLayout.get(j).setVisibility(View.VISIBLE);
									}

								}
							}
						}
					}

				}


			}

		}

	}

	// Evaluates a "x != value" or "x == value" formula against this field's current value.
	public boolean processFormula(String formula) {
		boolean result = false;
		if (formula.contains("!=")) {
			// nextToken("!=") switches the delimiters to the characters '!' and '='. The first
			// token is the left side and the next is the text up to the following '!' or '='. For
			// "x != 'Y'" that gives "'Y'", which is unquoted below to "Y". A formula with nothing
			// after the operator makes the second nextToken throw NoSuchElementException.
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String valueToValidate = st.nextToken().trim();
			String actualValue = _fieldData.get(_index).getValue();
			// Quoted Y or N in either case becomes uppercase Y or N. The comparison below is still
			// case-sensitive.
			if (valueToValidate.equalsIgnoreCase("\"Y\"") || valueToValidate.equalsIgnoreCase("'Y'")) {
				valueToValidate = "Y";
			}
			if (valueToValidate.equalsIgnoreCase("\"N\"") || valueToValidate.equalsIgnoreCase("'N'")) {
				valueToValidate = "N";
			}

			// A null stored value never equals, so "!=" yields true for a field with no value.
			if (valueToValidate.equals(actualValue)) {
				result = false;
			} else {
				result = true;
			}
		} else if (formula.contains("==")) {

			// Same split with '=' as the only delimiter: "x == 3" gives "3", and the result is
			// true only on an exact match.
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String valueToValidate = st.nextToken().trim();
			String actualValue = _fieldData.get(_index).getValue();
			// As in the "!=" branch, single- and double-quoted Y/N are unquoted here.
			if (valueToValidate.equalsIgnoreCase("\"Y\"") || valueToValidate.equalsIgnoreCase("'Y'")) {
				valueToValidate = "Y";
			}
			if (valueToValidate.equalsIgnoreCase("\"N\"") || valueToValidate.equalsIgnoreCase("'N'")) {
				valueToValidate = "N";
			}
			if (valueToValidate.equals(actualValue)) {
				result = true;
			} else {
				result = false;
			}

		}
		// Formulas with neither operator return false, which validateResultCode treats as show.
		return result;
	}
	/**
	 * Same evaluation as processFormula(String), but against the field at the given list position
	 * instead of this field.
	 */
	public boolean processFormula(String formula, int index) {
		boolean result = false;
		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String valueToValidate = st.nextToken().trim();
			String actualValue = _fieldData.get(index).getValue();
			if (valueToValidate.equalsIgnoreCase("\"Y\"") || valueToValidate.equalsIgnoreCase("'Y'")) {
				valueToValidate = "Y";
			}
			if (valueToValidate.equalsIgnoreCase("\"N\"") || valueToValidate.equalsIgnoreCase("'N'")) {
				valueToValidate = "N";
			}

			if (valueToValidate.equals(actualValue)) {
				result = false;
			} else {
				result = true;
			}
		} else if (formula.contains("==")) {

			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String valueToValidate = st.nextToken().trim();
			String actualValue = _fieldData.get(index).getValue();
			if (valueToValidate.equalsIgnoreCase("\"Y\"") || valueToValidate.equalsIgnoreCase("'Y'")) {
				valueToValidate = "Y";
			}
			if (valueToValidate.equalsIgnoreCase("\"N\"") || valueToValidate.equalsIgnoreCase("'N'")) {
				valueToValidate = "N";
			}
			if (valueToValidate.equals(actualValue)) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * Inflates the bar, square or star layout, with any other display type getting stars. It sizes
	 * the bar to ratingMaxScale stars with 0.1 steps and seeds it from the stored value.
	 */
	public View getRatingBar() {
		RatingBar rating;
		View layout;
		if (displayType.equalsIgnoreCase("bars")) {
			layout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_bar_layout, null);
			rating = layout.findViewById(R.id.ratingBar);
		} else if (displayType.equalsIgnoreCase("square")) {
			layout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_square_layout, null);
			rating = layout.findViewById(R.id.ratingBar);
		} else {
			layout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_star_layout, null);
			rating = layout.findViewById(R.id.ratingBar);
		}
		try {
			rating.setNumStars(ratingMaxScale);
			rating.setStepSize(ratingStepSize);
			// A stored value such as "3.5" is shown as 3.5. No value starts the bar at 1.0, and
			// unparsable text leaves the inflated layout's own rating.
			if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getValue() != null
					&& !_fieldData.get(_index).getValue().isEmpty()) {

				try {
					rating.setRating(Float.parseFloat(_fieldData.get(_index).getValue()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				rating.setRating(1.0F);
			}

			// The listener is attached after the initial setRating, so seeding the bar writes
			// nothing back. A change stores the float as text (4 becomes "4.0") and then
			// re-evaluates dependent fields.
			rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					System.out.println("rating value : " + rating);
					_fieldData.get(_index).setValue(String.valueOf(rating));
					FormRating.this.rating = rating;
					validateResultCode();
				}
			});
		} catch (Exception e) {
			// Any failure while configuring the bar is printed, and the inflated layout is still
			// returned.
			e.printStackTrace();
		}
		return layout;
	}

	/**
	 * Builds a horizontally scrollable row of radio buttons labelled 1 to ratingMaxScale and
	 * checks the one whose label equals the stored value.
	 */
	public View getRadioGroup() {
		LinearLayout dataLayout;
		RadioGroup group;
		HorizontalScrollView scroll = new HorizontalScrollView(_activity);
		dataLayout = new LinearLayout(_activity);
		dataLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dataLayout.setPadding(10, 10, 10, 10);
		dataLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		group = new RadioGroup(_activity);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setLayoutParams(params);
		RadioButton b = new RadioButton(_activity);
		for (int i = 1; i <= ratingMaxScale; i++) {
			b = new RadioButton(_activity);
			b.setLayoutParams(params);
			b.setText("" + i);
			b.setTextSize(14.0F);
			group.addView(b);

			// Preselection compares the stored value with the button label. Decimal text such as
			// "3.5" selects no button.
			if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getValue()!= null
					&& String.valueOf(i).equals(_fieldData.get(_index).getValue())) {
				b.setChecked(true);
			}
		}
		dataLayout.addView(group);
		scroll.addView(dataLayout);
		// Attached after preselection so the initial check does not overwrite the value. The value
		// saved is the button's position plus one, so the third button stores "3", matching its
		// label.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				int ind = group.indexOfChild(rb);
				_fieldData.get(_index).setValue("" + (ind + 1));
				validateResultCode();
			}
		});

		b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		return scroll;
	}

	/**
	 * Fallback numeric entry. setRawInputType asks for a decimal number keyboard, and the box
	 * shows the stored value or nothing.
	 */
	public View getEditText() {
		EditText input = new EditText(_activity);
		input.setSingleLine(true);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setPadding(25, 15, 5, 15);
		if (_fieldData.get(_index).getValue() != null) {
			input.setText(_fieldData.get(_index).getValue());
		} else {
			input.setText("");
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				75);
		params.setMargins(10, 0, 10, 10);
		input.setLayoutParams(params);
		Drawable d = _activity.getResources().getDrawable(R.drawable.background_border_form_def_elements);
		input.setBackground(d);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Each edit stores the trimmed text. Unlike the rating bar and radio inputs, this
				// listener does not call validateResultCode, so typing here does not change
				// dependent fields' visibility.
				_fieldData.get(_index).setValue(input.getText().toString().trim());

				System.out.println("afterTextChanged listener.....");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("On Text change listener.....");
			}
		});
		return input;
	}

}
