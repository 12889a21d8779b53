/*
 * Shows a labelled date field: a bold name, a red validation label registered in
 * FormFragment.validationLabels under the field id, and either an editable text box with a
 * calendar button or, in form mode 3, a plain text view. Each text change writes the trimmed text
 * into the bound Field and revalidates it. Picking a date writes MM-dd-yyyy text into the box,
 * which goes through the same watcher. The widget registers its layout in
 * FormFragment.resultLayout and consumes the static isHidden flag that other widgets set.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date input Widget
 *
 */
public class FormDate extends FormWidget {
	protected TextView _label;
	/**
	 * One-shot flag: if it is true when a FormDate is built, that widget starts hidden and clears
	 * the flag, so it affects only the next instance.
	 */
	public static boolean isHidden;
	protected EditText _input;
	protected TextView _input_view;
	protected List<Field> _fieldData;
	protected int _index;
	protected AppCompatActivity _activity;
	protected Map<String, String> _appMesagesMap;
	protected Form mForm;
	/**
	 * Holds the last picked date and seeds the picker; it starts at the current date.
	 */
	Calendar myCalendar = Calendar.getInstance();

	/**
	 * The index argument is a field id, matched against the list to find the position.
	 */
	public FormDate(List<Field> fieldData,Form form,Context activity,String name,int index, Map<String, String> appMesagesMap,String formType ,int formMode) {
		super(activity,name);
		_appMesagesMap=appMesagesMap;
		mForm=form;
		_activity=(AppCompatActivity)activity;
		CommonUtilities mCommonUtils=CommonUtilities.getInstance();
		//Convert Dp into pixels
		int height= (int) mCommonUtils.convertDpToPixel(25.0f,_activity);
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.setMargins(10, 0, 10, 0);

		_fieldData=fieldData;

		// The last match wins; if no id matches, _index stays 0.
		for (int i = 0; i < fieldData.size(); ++i) {
			if (index == fieldData.get(i).getId()) {
				_index = i;
			}
		}
		_label=new TextView(activity);
		_label.setText(name);
		_label.setLayoutParams(layoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setTextSize(18f);

		//2nd Layer: Create a TextView for showing error message on top of the element
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(),new TextView(activity));

		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(layoutParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(_activity.getResources().getColor(R.color.red));//red
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16f);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);


		//3rd Layer: create a EditText for user to enter input.
		_input = new EditText(activity);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(true);
		_input.setPadding(25, 15, 0, 15);
		// The initial text is set before the watcher is attached, so constructing the widget does
		// not write to the Field or validate it.
		if(fieldData.get(_index).getValue()!=null){
			_input.setText(fieldData.get(_index).getValue());
		}else{
			_input.setText("");
		}

		// Weight 4.5 of the row's weightSum of 5, with 0.5 for the calendar button, gives the
		// input 90% of the width.
		layoutParams= new LinearLayout.LayoutParams(0,75,
				4.5f);
		layoutParams.setMargins(10, 0, 0, 30);
		_input.setLayoutParams(layoutParams);

		_input.setBackground(_activity.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher also fires on programmatic changes from updateLabel and setValue, so
                // those update the Field and revalidate as well.
                _fieldData.get(_index).setValue(_input.getText().toString().trim());

                System.out.println("On Text change listener.....");
                Form updateForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                VOCValidationHelper.validateField(_activity, updateForm, _fieldData.get(_index), _index,_input.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



		_input_view= new TextView(_activity);
		_input_view.setPadding(25,15,5,15);
		_input_view.setSingleLine(true);
		if(_fieldData.get(_index).getValue()!=null){
			_input_view.setText(_fieldData.get(_index).getValue());
		}else{
			_input_view.setText("");
		}
		// Reuses the input's layout params object, so the read-only view gets the same weight and
		// margins.
		_input_view.setLayoutParams(layoutParams);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));

		//4th Layer: create another LinearLayout to group the elements.
		LinearLayout layout = new LinearLayout(_activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setWeightSum(5.0f);



		//Calendar button
		layoutParams= new LinearLayout.LayoutParams(0, 74,
				0.5f);
		layoutParams.setMargins(5, 0, 10, 0);

		final Button calendarButton=new Button(_activity);

		calendarButton.setLayoutParams(layoutParams);
		calendarButton.setBackgroundResource(R.drawable.calendar1);
		calendarButton.setText(R.string.icon_only_calendar);
		// In mode 3 only the read-only view is added; the calendar button is left out, so no
		// picker can open.
		if(formMode==3){

			layout.addView(_input_view);
		}else{

			//4th Layer: add the TextView and EditText into the LinearLayout
			layout.addView(_input);
			layout.addView(calendarButton);

		}



		_layout.addView(_label);
		_layout.addView(layout);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));

		// Keyed by list position, matching FormCheckBox's lookups by position.
		FormFragment.resultLayout.put(_index, _layout);

		if(isHidden){
			_layout.setVisibility(View.GONE);
			isHidden=false;
		}

		// When the parent NA flag is set, a stored message shows only if the NA flag is also set;
		// otherwise any message stored under this field id is shown.
		if(VOCMainActivity.getMainActivityInstance().getParentNAFlag()) {
			if(VOCMainActivity.getMainActivityInstance().getNAFlag()) {
				if(_appMesagesMap.get(""+_fieldData.get(_index).getId()) != null) {
					String errrMesg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errrMesg);
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
				}
			}
		}else if(_appMesagesMap.get(""+_fieldData.get(_index).getId()) != null) {
			String errrMesg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errrMesg);
			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
		}

		// The picker's month is 0-based like Calendar.MONTH, so it is stored without adjustment.
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};
		calendarButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new DatePickerDialog(_activity, date, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});


		_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text box opens the same picker as the button.
				calendarButton.performClick();

			}
		});

	}

	private void updateLabel() {
		// Locale.US keeps the digits ASCII on any device locale. For example, monthOfYear 0 and
		// dayOfMonth 5 give "01-05-" followed by the four-digit year.
		String myFormat = "MM-dd-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		_input.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	public String getValue() {
		// Returns the untrimmed text, while the Field holds the trimmed form.
		return _input.getText().toString();
	}

	@Override
	public void setValue(String val) {
		_input.setText(val);
	}

	@Override
	public void setHint(String hint) {
		_input.setHint(hint);
	}
}
