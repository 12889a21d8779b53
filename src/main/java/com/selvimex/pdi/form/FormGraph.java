/*
 * Builds a form widget that shows a labelled line chart for one form field, read from the field's
 * graph type and its named properties. The constructor finds the field by alias, reads the chart
 * settings, and adds the label, the chart and a red validation label to the inherited layout. It
 * registers that layout and label in FormFragment's shared maps, then runs validateResultCode with
 * the chart view. validateResultCode re-validates the fields named in the formula and applies
 * hidden and display-only rules, and the chart reads its series from MainActivity.allFieldsMap.
 * getRadioGroup and getEditText build other inputs that write straight back into the field's
 * value.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the chart settings that the constructor copies out of the field properties, and the index
 * of its own field within _fieldData, which every later method reads.
 */
public class FormGraph extends FormWidget{
	protected AppCompatActivity _activity;
	protected TextView _label;
	protected List<Field> _fieldData;
	protected int _index;
    String displayType = "";
    String xAttributes = "";
    String yAttributes = "";
	String xMin = "";
	String xMax = "";
	String yMin = "0";
	String yMax = "0";
	String strLegendLabels = "";
	/**
	 * The number of radio buttons getRadioGroup creates, taken from the "scale" property; 0 when
	 * that property is absent or has no value.
	 */
	int ratingMaxScale;
	LineChart lineChart;
	float rating;
	float ratingStepSize = 0.1F;
    protected Map<String, String> _appMesagesMap;
    protected Form mForm;
    protected List<FieldProperties>fieldAttrs;
	/**
	 * Five series colours; series i takes colorsTemplate[i % 5], so a sixth series reuses the
	 * first colour.
	 */
	private final int[] colorsTemplate = new int[]{
			ColorTemplate.VORDIPLOM_COLORS[0], ColorTemplate.VORDIPLOM_COLORS[1],
			ColorTemplate.VORDIPLOM_COLORS[2], ColorTemplate.VORDIPLOM_COLORS[3],ColorTemplate.VORDIPLOM_COLORS[4],
	};
	/**
	 * Static, so one flag is shared by every FormGraph instance.
	 */
	public static boolean isHidden = false;
	public FormGraph(List<Field> fields, Form form, Context context, String label, int index, String alias,Map<String,String> messages,List<FieldProperties>fieldAttrs) {
		super(context, label);
        _appMesagesMap = messages;
		mForm=form;
		this.fieldAttrs = fieldAttrs;
        _activity = (AppCompatActivity)context;
        // A 25 dp high row with 10 px side margins, shared by the title label and the validation
        // label.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)MizeUtil.convertDpToPixel(25, _activity));
        layoutParam.setMargins(10, 0, 10, 0);
        _fieldData = fields;
        // Matches alias without regard to case and keeps the first hit; when nothing matches,
        // _index keeps its default of 0 and the first field is used.
        for(int i=0; i<fields.size(); i++){
        	if(alias.equalsIgnoreCase(fields.get(i).getAlias())){
        		_index = i;
        		break;
        	}
        }
		for(int i=0; i<this.fieldAttrs.size();i++){
			if(this.fieldAttrs.get(i).getName()!=null){
				// Property names are matched exactly and case-sensitively, and any other name is
				// ignored; a later duplicate overwrites an earlier one. A "scale" value that is
				// not an integer throws NumberFormatException out of the constructor.
				switch (this.fieldAttrs.get(i).getName()){
					case"scale":
						ratingMaxScale = Integer.parseInt(this.fieldAttrs.get(i).getValue()!=null?this.fieldAttrs.get(i).getValue():"0");
						break;
					case"Xattributes":
						xAttributes = this.fieldAttrs.get(i).getValue();
						break;
					case"Yattributes":
						yAttributes = this.fieldAttrs.get(i).getValue();
						break;
					case"xMin":
						xMin = this.fieldAttrs.get(i).getValue();
						break;
					case"xMax":
						xMax = this.fieldAttrs.get(i).getValue();
						break;
					case"yMax":
						yMax = this.fieldAttrs.get(i).getValue();
						break;
					case"yMin":
						yMin = this.fieldAttrs.get(i).getValue();
						break;
					case"labels":
						strLegendLabels = this.fieldAttrs.get(i).getValue();
						break;

				}
			}
		}
		// A null graph type becomes an empty string, which builds no chart below.
		displayType = _fieldData.get(_index).getGraphType() != null ? _fieldData.get(_index).getGraphType() : "";
        
        _label = new TextView(context);
        // Only an empty label is hidden; a null label leaves the TextView visible with no text.
        if(label !=null && label.isEmpty())
            _label.setVisibility(View.GONE);
        _label.setText(label);
		_label.setLayoutParams(layoutParam);
        _label.setTextSize(14.0F);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
		
		// Registers a new red validation TextView under this field's alias, replacing whatever
		// earlier widget was stored for that alias; it stays hidden until a message is set.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(layoutParam);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14.0F);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

		_layout.addView(_label);
		// view stays null unless the graph type is "line" in any case, and validateResultCode then
		// enables or disables nothing.
		View view = null;
		if(displayType.equalsIgnoreCase("line")) {
			view = getLineChart();
			_layout.addView(view);
		}
		// The validation label is added after the chart, so messages appear below the graph.
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
		// Publishes this whole layout under the field's alias so FormFragment can reach it later.
		FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);
		validateResultCode(view);


		//GET MESSAGES FROM HASHMAP
		if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
			if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
				String msg = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(msg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Re-validates every field named in this field's formula and applies their hidden rules. It
	 * then applies this field's own hidden and display-only rules. When view is null, the
	 * display-only rule enables or disables nothing.
	 */
	public void validateResultCode(View view){
		System.out.println("Index in TextArea: " + _index);
		// The formula fields come back as ids in string form, which is why they are matched
		// against getId() + "".
		List<String> _fieldList = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		if(_fieldList.size()>0) {
			for (int i = 0; i < _fieldList.size(); i++) {
				for (int j = 0; j < _fieldData.size(); j++) {
					if (_fieldList.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + "")) {

						// For the dependent field j, only a "hidden" rule whose value is Y and
						// whose formula is neither null nor exactly one space gets evaluated.
						if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0) {
							for(int k=0; k<_fieldData.get(j).getAttrs().size(); k++) {
								if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(k).getValue() != null && _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
									if(_fieldData.get(j).getAttrs().get(k).getFormula()!=null && !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

										String formula = _fieldData.get(j).getAttrs().get(k).getFormula();
										// Substitution runs only when the formula has at least one
										// '{' and as many '{' as '}'; any other formula is not
										// evaluated at all.
										if (formula != null && formula.contains("{") && (FormFragment.getCountOf(formula, '{') > 0 && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')))) {
											String key = "";
											int countOfOpeningBrace = FormFragment.getCountOf(formula, '{');
											int searchFrom = 0;
											for (int m = 0; m < countOfOpeningBrace; m++) {
												// Each pass works on the next '{' not yet handled. For
												// example, "{a} == 'Y'" with a mapped to Y becomes
												// "'Y' == 'Y'". Keys with a space, and keys that
												// have no value in the map, are left in the formula.
												int openingCurlyBraceIndex = formula.indexOf('{', searchFrom);
												int closingCurlyBraceIndex = formula.indexOf('}', openingCurlyBraceIndex + 1);
												if (openingCurlyBraceIndex != -1) {
													key = formula.substring(openingCurlyBraceIndex + 1, closingCurlyBraceIndex);
													searchFrom = closingCurlyBraceIndex + 1;
													if (key.indexOf(' ') == -1) {
														String value = FormFragment.getAliasKeyValueFromMap(key);
														if (value != null) {
															String quoted = "'" + EvaluateExp.escapeJs(value) + "'";
															formula = formula.replace("{" + key + "}", quoted);
															searchFrom = openingCurlyBraceIndex + quoted.length();
														}
													}
												}
											}

											final int index = j;
											EvalListener evalListener = new EvalListener() {
												@Override
												public void onResult(String s) {
													Log.e("ON_RES", s);
													if(s!=null) {
														FormFragment.hideOrShowFields(_fieldData, index, s);
													}
												}

												@Override
												public void onError(String errorMessage) {
													Log.e("ON_ERR", errorMessage);
												}
											};

											// The expression is evaluated synchronously, and a
											// null result leaves field j's visibility as it was.
											String res = FormFragment.getEvaluatedExpressionValue(formula);
											if(res!=null) {
												FormFragment.hideOrShowFields(_fieldData, j, res);
											}
										}
									}

								}
							}
						}
						// A null value becomes "" before validation, so the validator always
						// receives a non-null string and the stored field now holds "".
						if(_fieldData.get(j).getValue() == null)
						{
							_fieldData.get(j).setValue("");
						}
						ValidationHelper.validateField(_activity, mForm,_fieldData.get(j), j, _fieldData.get(j).getValue());
						// Only the first field whose id matches is validated for each formula
						// entry.
						break;
					}
				}

			}

		}
		// This field's own rules are applied after the dependent fields, so they see any values
		// and visibility those fields just received.
		if (_fieldData.get(_index).getAttrs() != null && _fieldData.get(_index).getAttrs().size() > 0) {
			for (int l = 0; l < _fieldData.get(_index).getAttrs().size(); l++) {
				if (_fieldData.get(_index).getAttrs().get(l).getName().equalsIgnoreCase("hidden") && _fieldData.get(_index).getAttrs().get(l).getValue() != null && _fieldData.get(_index).getAttrs().get(l).getValue().equalsIgnoreCase("Y")) {

					if(_fieldData.get(_index).getAttrs().get(l).getFormula()!=null && !_fieldData.get(_index).getAttrs().get(l).getFormula().equalsIgnoreCase(" ")) {
						// Resets the hidden flags of the four other widget classes before this
						// field's formula is evaluated.
						FormSpinner.isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden = false;
						FormTextArea.isHidden = false;
						String formula = _fieldData.get(_index).getAttrs().get(l).getFormula();
						// Performs the same brace substitution as for dependent fields, this time
						// on this field's own hidden formula.
						if (formula != null && formula.contains("{") && (FormFragment.getCountOf(formula, '{') > 0 && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')))) {
							String key = "";
							int countOfOpeningBrace = FormFragment.getCountOf(formula, '{');
							int searchFrom = 0;
							for (int m = 0; m < countOfOpeningBrace; m++) {
								int openingCurlyBraceIndex = formula.indexOf('{', searchFrom);
								int closingCurlyBraceIndex = formula.indexOf('}', openingCurlyBraceIndex + 1);
								if (openingCurlyBraceIndex != -1) {
									key = formula.substring(openingCurlyBraceIndex + 1, closingCurlyBraceIndex);
									searchFrom = closingCurlyBraceIndex + 1;
									if (key.indexOf(' ') == -1) {
										String value = FormFragment.getAliasKeyValueFromMap(key);
										if (value != null) {
											String quoted = "'" + EvaluateExp.escapeJs(value) + "'";
											formula = formula.replace("{" + key + "}", quoted);
											searchFrom = openingCurlyBraceIndex + quoted.length();
										}
									}
								}
							}

							final int index = _index;
							EvalListener evalListener = new EvalListener() {
								@Override
								public void onResult(String s) {
									Log.e("ON_RES", s);
									if (s != null) {
										FormFragment.hideOrShowFields(_fieldData, index, s);
									}
								}

								@Override
								public void onError(String errorMessage) {
									Log.e("ON_ERR", errorMessage);
								}
							};

							String res = FormFragment.getEvaluatedExpressionValue(formula);
							if (res != null) {
								FormFragment.hideOrShowFields(_fieldData, _index, res);
							}
						}
					}
					else {
						// A hidden rule with no formula, or with a formula of exactly one space,
						// hides or shows the field by passing "true".
						FormFragment.hideOrShowFields(_fieldData, _index, "true");
					}
				}if(_fieldData.get(_index).getAttrs().get(l).getName().equalsIgnoreCase("displayonly") && _fieldData.get(_index).getAttrs().get(l).getValue() != null && _fieldData.get(_index).getAttrs().get(l).getValue().equalsIgnoreCase("Y")) {
                    if(_fieldData.get(_index).getAttrs().get(l).getFormula()!=null && !_fieldData.get(_index).getAttrs().get(l).getFormula().equalsIgnoreCase(" ")) {

                        // The display-only formula is reduced to "alias op value" form, and the
                        // alias on its left names the field it depends on.
                        String formulaAlias = FormValidatorImpl.stripFormula(_fieldData.get(_index).getAttrs().get(l).getFormula());

                        StringTokenizer st = null;
                        String dependencyAlias = null;

                        if (formulaAlias.contains("!=")) {
                            st = new StringTokenizer(formulaAlias);
                            // nextToken("!=") treats '!' and '=' as a set of single delimiter
                            // characters, not as one operator. For example, "a != 'Y'" yields "a "
                            // and then trims it to "a".
                            dependencyAlias = st.nextToken(("!=")).trim();
                        } else if (formulaAlias.contains("==")) {
                            st = new StringTokenizer(formulaAlias);
                            dependencyAlias = st.nextToken(("==")).trim();
                        }

                        if(dependencyAlias != null && !dependencyAlias.isEmpty()){
                            for (int k = 0; k < _fieldData.size(); k++) {
                                if(dependencyAlias.equalsIgnoreCase(_fieldData.get(k).getAlias())){
                                    // processFormula returns true when the dependency field's
                                    // value differs for "!=" or equals for "==", and that disables
                                    // the view. For example, with "a == 'N'" and field a holding
                                    // N, the chart is disabled.
                                    if(view != null && processFormula(formulaAlias, k)){
                                        view.setEnabled(false);
                                    }else if(view != null){
                                        view.setEnabled(true);
                                    }
                                    break;
                                }
                            }
                        }
					}else{
						// A display-only rule with no formula always disables the view.
						if (view != null) {
							view.setEnabled(false);
						}
					}
				}
			}
		}
	}

    /**
     * Tests the formula's right-hand side against this field's own value. A quoted Y or N is
     * unquoted first, in single or double quotes. Any other right-hand side is compared as
     * written, including its quotes.
     * Returns false when the formula has neither operator.
     */
    public boolean processFormula(String formula){
        boolean flag = false;
        if(formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            // The first call switches the tokenizer's delimiters to '!' and '=', so the second
            // token runs up to the next such character. For example, "a != 'Y'" gives the
            // right-hand side "'Y'", which becomes Y. A right-hand side that itself contains '!'
            // or '=' is cut short at that character.
            String code = st.nextToken("!=").trim();
            String res = st.nextToken().trim();
            String val = _fieldData.get(_index).getValue();

            if(res.equalsIgnoreCase("\"Y\"") || (res.equalsIgnoreCase("'Y'"))){
                res = "Y";
            }else if(res.equalsIgnoreCase("\"N\"") || (res.equalsIgnoreCase("'N'"))){
                res = "N";
            }

            // When the field's value is null, equals is false, so "!=" yields true and "==" yields
            // false.
            if(!res.equals(val)){
                flag = true;
            }else{
                flag = false;
            }
        }
        else if(formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String code = st.nextToken("==").trim();
            String res = st.nextToken().trim();
            String val = _fieldData.get(_index).getValue();

            if(res.equalsIgnoreCase("\"Y\"") || (res.equalsIgnoreCase("'Y'"))){
                res = "Y";
            }else if(res.equalsIgnoreCase("\"N\"") || (res.equalsIgnoreCase("'N'"))){
                res = "N";
            }

            if(res.equals(val)){
                flag = true;
            }else{
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Works like processFormula(String) but compares against the value of the field at index
     * instead of this field. validateResultCode calls it with the display-only dependency it found
     * by alias.
     */
    public boolean processFormula(String formula, int index){
        boolean flag = false;
        if(formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String code = st.nextToken("!=").trim();
            String res = st.nextToken().trim();
            String val = _fieldData.get(index).getValue();

            if(res.equalsIgnoreCase("\"Y\"") || (res.equalsIgnoreCase("'Y'"))){
                res = "Y";
            }else if(res.equalsIgnoreCase("\"N\"") || (res.equalsIgnoreCase("'N'"))){
                res = "N";
            }

            if(!res.equals(val)){
                flag = true;
            }else{
                flag = false;
            }
        }
        else if(formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String code = st.nextToken("==").trim();
            String res = st.nextToken().trim();
            String val = _fieldData.get(index).getValue();

            if(res.equalsIgnoreCase("\"Y\"") || (res.equalsIgnoreCase("'Y'"))){
                res = "Y";
            }else if(res.equalsIgnoreCase("\"N\"") || (res.equalsIgnoreCase("'N'"))){
                res = "N";
            }

            if(res.equals(val)){
                flag = true;
            }else{
                flag = false;
            }
        }
        return flag;
    }
	public View getLineChart() {
		// The chart height is 600 raw pixels and is not converted from dp, unlike the label rows.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
		layoutParam.setMargins(10, 0, 10, 0);
		lineChart = new LineChart(_activity);
		lineChart.setLayoutParams(layoutParam);
		ArrayList<ILineDataSet> dataSets = new ArrayList<>();
		try {
			if(xAttributes != null && !xAttributes.isEmpty()) {
				// Braces are removed and the rest is split on commas without trimming. For
				// example, "{t1,t2}" gives the keys "t1" and "t2", but "t1, t2" would look up "
				// t2".
				String xAttrs = xAttributes.replace("{", "").replace("}", "");
				String[] xAttributesList = xAttrs.split(",");
				// Legend labels pair with series by position; a series with no label at its
				// position gets an empty name.
				String[] labelsList = strLegendLabels.split(",");
				float maxValue = 0;
				if (xAttributesList != null && xAttributesList.length > 0) {
					for (int i = 0; i < xAttributesList.length; i++) {
						boolean isMaxChanged = false;
						String xAttribute = xAttributesList[i];
						// A key that allFieldsMap lacks, or whose value is null, draws no series.
						// Later series still take their label and colour from their own position
						// in the list.
						if (xAttribute != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.get(xAttribute) != null) {
							String fieldValue = MainActivity.getMainActivityInstance().allFieldsMap.get(xAttribute).getValue();
							if (fieldValue != null) {
								// Each field value is a comma-separated list of numbers. A value
								// that is not a number throws inside parseFloat, which skips the
								// rest of the chart setup and goes to the catch block.
								String fieldValues[] = fieldValue.split(",");
								if (fieldValues != null && fieldValues.length > 0) {
									List<Entry> entries = new ArrayList<Entry>();

									//Display last 50 points
									int yLen = 50;
									int k = 0;
									// Keeps only the newest 50 points. For example, 80 values give
									// k = 30, so values 30 to 79 are plotted at x from 0 to 49.
									if (fieldValues.length > 50) {
										k = fieldValues.length - yLen;
									} else {
										k = 0;
									}
									// x restarts at 0 for each series, so all series line up from
									// the left edge.
									float xValue = 0;
									for (int m = k; m < fieldValues.length; m++) {
										float yValue = Float.parseFloat(fieldValues[m]);
										if (yValue > maxValue) {
											maxValue = yValue;
											isMaxChanged = true;
										}
										entries.add(new Entry(xValue, yValue));
										xValue = xValue + 1;
									}
									if (isMaxChanged) {
										// The 5 of headroom is added only when this series raised
										// the shared maximum. For example, series maxima of 30 and
										// then 33 give 35, because 33 does not exceed 35; maxima
										// of 30 and then 36 give 41. If no value is above 0, the
										// maximum stays 0.
										maxValue = maxValue + 5;
									}
									LineDataSet dataSet;
									if (labelsList.length > i) {
										dataSet = new LineDataSet(entries, labelsList[i]);
									} else {
										dataSet = new LineDataSet(entries, "");
									}
									dataSet.setLineWidth(1);
									dataSet.setDrawIcons(false);
									dataSet.setDrawCircleHole(false);
									dataSet.setDrawCircles(false);
									dataSet.setDrawValues(false);
									dataSet.setColor(colorsTemplate[(i) % colorsTemplate.length]);
									dataSet.setFormLineWidth(1f);
									// Anchors any fill under a line at the left axis minimum.
									dataSet.setFillFormatter(new IFillFormatter() {
										@Override
										public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
											return lineChart.getAxisLeft().getAxisMinimum();
										}
									});

									dataSets.add(dataSet);
								}
							}
						}
					}
				}

				XAxis xAxis = lineChart.getXAxis();
				YAxis yAxis = lineChart.getAxisLeft();

				// The axis runs from yMin, "0" unless set, up to the computed maximum with its
				// headroom.
				yAxis.setAxisMaximum(maxValue);
				yAxis.setAxisMinimum(Float.parseFloat(yMin));

				yAxis.setTextColor(_activity.getResources().getColor(R.color.label_title_color));
				Double maxTo = Double.valueOf("" + maxValue);
				// Converts Celsius to Fahrenheit for the upper label. For example, maxValue 40
				// gives 40 * 9 / 5 + 32 = 104.0, labelled "40.0", the degree_symbol resource,
				// "C/104.0", the same symbol and "F".
				Double fValueMax = (maxTo * 9 / 5) + 32;
				String tFValueMax = String.valueOf(fValueMax);
				String maxDegreeSymbol = _activity.getResources().getString(R.string.degree_symbol);
				String strMax = "" + maxValue + maxDegreeSymbol + "C" + "/" + tFValueMax + maxDegreeSymbol + "F";
				LimitLine upper_limit = new LimitLine(maxValue, strMax);
				upper_limit.setLineWidth(2f);
				upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
				upper_limit.setTextSize(10f);
				upper_limit.setTextColor(_activity.getResources().getColor(R.color.red));
				upper_limit.setLineColor(_activity.getResources().getColor(R.color.red));


				// The lower label uses yMin as written and its Fahrenheit value. For example, yMin
				// "2" gives 2 * 9 / 5 + 32 = 35.6.
				Double minTo = Double.valueOf(yMin);
				Double fValueMin = (minTo * 9 / 5) + 32;
				String tFValueMin = String.valueOf(fValueMin);

				String minDegreeSymbol = _activity.getResources().getString(R.string.degree_symbol);
				String strMin = "" + yMin + minDegreeSymbol + "C" + "/" + tFValueMin + minDegreeSymbol + "F";
				LimitLine lower_limit = new LimitLine(Float.parseFloat(yMin), strMin);
				lower_limit.setLineWidth(2f);
				lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
				lower_limit.setTextSize(10f);
				lower_limit.setTextColor(_activity.getResources().getColor(R.color.green));
				lower_limit.setLineColor(_activity.getResources().getColor(R.color.green));


				yAxis.addLimitLine(upper_limit);
				yAxis.addLimitLine(lower_limit);
				// Draws both limit lines behind the series so the data stays on top.
				yAxis.setDrawLimitLinesBehindData(true);

				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

				lineChart.getAxisRight().setEnabled(false);
				lineChart.setDescription(null);
				lineChart.setBackgroundColor(_activity.getResources().getColor(R.color.black_color));
				lineChart.setDrawGridBackground(false);
				lineChart.getXAxis().setDrawLabels(false);
				lineChart.getAxisLeft().setDrawGridLines(false);
				lineChart.getXAxis().setDrawGridLines(false);

				// The data may hold no sets when no key resolved to a value, and the chart then
				// shows no series.
				LineData data = new LineData(dataSets);
				lineChart.setData(data);
				lineChart.setScaleEnabled(false);
				// change the legend
				Legend l = lineChart.getLegend();
				l.setTextSize(6f);
				l.setTextColor(Color.WHITE);
				lineChart.invalidate();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return lineChart;
	}
	/**
	 * Re-validates every field whose id is among this field's formula fields. With the AGCO client
	 * feature enabled it uses AgcoValidationHelper, and otherwise ValidationHelper. Unlike
	 * validateResultCode, it does not stop at the first id match and applies no hidden rules.
	 */
	private void validateRatingBar(){
		List<String> _fieldList = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for(int i=0; i<_fieldList.size();i++){
			for(int j=0; j<_fieldData.size(); j++){
				if(_fieldList.get(i).equalsIgnoreCase(_fieldData.get(j).getId()+"")){
					if(_fieldData.get(j).getValue() == null)
					{
						_fieldData.get(j).setValue("");
					}
					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateField(_activity, mForm,_fieldData.get(j), j, _fieldData.get(j).getValue().toString());
					} else {
						ValidationHelper.validateField(_activity, mForm,_fieldData.get(j), j, _fieldData.get(j).getValue().toString());
					}
				}
			}
		}
	}


	public View getRadioGroup() {
		HorizontalScrollView HScrollView = new HorizontalScrollView(_activity);
        LinearLayout l = new LinearLayout(_activity);
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l.setLayoutParams(layoutParam1);
        l.setPadding(10, 10, 10, 10);
        l.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        final RadioGroup radioGroup = new RadioGroup(_activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setLayoutParams(layoutParams);
		RadioButton radioButton = new RadioButton(_activity);
	// Creates buttons numbered 1 to ratingMaxScale; a scale of 0 or less adds none.
	for(int z=1; z<=ratingMaxScale; z++){
			radioButton = new RadioButton(_activity);
			radioButton.setLayoutParams(layoutParams);
            radioButton.setText(z+"");
            radioButton.setTextSize(14.0F);
			radioGroup.addView(radioButton);
            if(_fieldData!= null && _fieldData.get(_index)!=null && _fieldData.get(_index).getValue()!=null){
				// Checks the button whose number equals the stored value. For example, "3" checks
				// the third button; a value that is not an integer throws NumberFormatException
				// out of this method.
				if(z == Integer.parseInt(_fieldData.get(_index).getValue())){
                	radioButton.setChecked(true);
            	}
			}

		}

        l.addView(radioGroup);
        HScrollView.addView(l);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ExpandableListFragment.isEdited = true;
                RadioButton btn = (RadioButton)group.findViewById(checkedId);
                // The checked button's position becomes the stored value, so the third button
                // stores "3"; this relies on the group holding only these buttons, in order.
                int index = group.indexOfChild(btn);
                _fieldData.get(_index).setValue("" + (index+1));
            }

        });
		// After the loop, radioButton refers to the last button created, or to the unadded one
		// made before the loop when the scale is below 1. Only that button gets this listener.
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ExpandableListFragment.isEdited = true;
			}
		});
		return HScrollView;
	}
    public View getEditText() {
		final EditText _input = new EditText(_activity);
		_input.setSingleLine(true);
		// Sets a numeric keyboard that also allows a decimal point.
		_input.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		_input.setPadding(25, 15, 5, 15);
		if(_fieldData.get(_index).getValue() != null) {
        	_input.setText(_fieldData.get(_index).getValue());
		}else{
			_input.setText("");
		}

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 75);
   		layoutParam.setMargins(10, 0, 10, 10);
   		_input.setLayoutParams(layoutParam);
		_input.setBackground( _activity.getResources().getDrawable(R.drawable.background_border_form_def_elements));

		_input.addTextChangedListener(new TextWatcher() {
			 public void afterTextChanged(Editable s) {
				 ExpandableListFragment.isEdited = true;
			     // Every edit marks the form as edited and stores the trimmed text. For example, "
			     // 12.5 " is stored as "12.5".
			     _fieldData.get(_index).setValue(_input.getText().toString().trim());
				 System.out.println("afterTextChanged listener.....");
			 }
			 public void beforeTextChanged(CharSequence s, int start, int count,
			 int after) {}
			 public void onTextChanged(CharSequence s, int start, int before, int count) {
				 System.out.println("On Text change listener.....");
			 }
    	});
        return _input;
    }
}
