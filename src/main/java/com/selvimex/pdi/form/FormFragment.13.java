package com.selvimex.pdi.form;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class FormFragment extends Fragment {

	/**
	 * Walks a field tree, sets each node's map key, and rewrites formula references with the given
	 * prefix. A data table's rows are handed to the row-aware overload. The tree is modified in
	 * place, and the same root is returned.
	 */
	private static Field getUpdatedFieldGroupFormulas(Field field, String prefix, String mapKey, String lpMapKey, int dynIndex) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey, dynIndex);

						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Same walk as getUpdatedFieldGroupFormulas. A nested data table passes the client-chosen map
	 * key positionally into the tableType slot of the row overload.
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field field, String prefix, String mapKey, String lpMapKey, int dynIndex) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey, dynIndex);

						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Handles a single child of a data table. Rows are expanded to their default count, and each
	 * instance is prefixed with its row number. Other children get the parent id appended to their
	 * prefix unless a dynamic index is set.
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field field, String prefix, String mapKey, String tableType, int defaultRows, String lpMapKey, int dynIndex) {
		String oldPrefix = prefix;
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		if (field.getType() != null && field.getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			// A data table row without instances gets the default number of empty row copies
			if (field.getInstance() != null && field.getInstance().size() == 0) {
				List<Field> instanceList = new ArrayList<>();
				Gson gson = new Gson();
				for (int x = 0; x < defaultRows; x++) {
					// Round-tripping through Gson gives each default row its own deep copy, so
					// edits to one row never touch another. Each copy's own instance list is then
					// cleared so copies do not nest.
					Field clonedField = gson.fromJson(gson.toJson(field), Field.class);
					instanceList.add(clonedField);
					if (instanceList.get(x) != null) {
						instanceList.get(x).setInstance(new ArrayList<Field>());
					}
				}
				field.setInstance(instanceList);

				// The row's value holds the number of rows created, for example "3" when
				// defaultRows is 3.
				String value = (defaultRows + "");
				field.setValue(value);
			}

			if (field.getInstance() != null && field.getInstance().size() > 0) {
				for (int i = 0; i < field.getInstance().size(); i++) {
					if (field.getInstance().get(i) != null) {
						String rowPrefix;
						if (dynIndex != -1) {
							rowPrefix = oldPrefix;
						} else {
							// Each row instance gets a prefix made of the row id and its 1-based
							// index. For a row "r" at index 0 under prefix "t_", the prefix is
							// "t_r_1_". Inside a dynamic group (dynIndex != -1) the outer prefix
							// is kept unchanged.
							rowPrefix = prefix + (field.getId() + "_" + (i + 1) + "_");
						}
						Field gotField = getUpdatedRowFieldFormulas(field.getInstance(), field.getInstance().get(i), rowPrefix, mapKey, lpMapKey, dynIndex, (i + 1));
						field.getInstance().set(i, gotField);
					}
				}
			}

			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						// These template cells take the table prefix, not a row prefix. They are
						// numbered from their own position.
						Field gotField = getUpdatedRowFieldFormulas(null, field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex, (i + 1));
						field.getFieldList().set(i, gotField);
					}
				}
			}

		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					String childPrefix;
					// Footer children share the parent's prefix rather than adding the footer id.
					if (field.getType().equalsIgnoreCase("footer")) {
						childPrefix = oldPrefix;
					} else if (dynIndex != -1) {
						childPrefix = oldPrefix;
					} else {
						childPrefix = prefix + (field.getId() + "_");
					}

					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), childPrefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Like the group walk, except that references also receive a row and column suffix. fieldList
	 * is the set of sibling cells used to find the column. When it is null, formulas are left
	 * unchanged.
	 */
	private static Field getUpdatedRowFieldFormulas(List<Field> fieldList, Field field, String prefix, String mapKey,
                                                    String lpMapKey, int dynIndex, int rowno) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateRowFieldFormulaWithIndex(fieldList, field, prefix, dynIndex, rowno);

		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey,dynIndex);
						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedRowFieldFormulas(field.getFieldList(), field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex, rowno);
					field.getFieldList().set(i, gotField);
				}
			}
		}
		return field;
	}

	/**
	 * Returns the field untouched when there is no child list. A leaf field's own formula is
	 * therefore never prefixed here.
	 */
	private static Field updateFieldFormula(List<Field> fieldList, Field field, String prefix, int dynIndex){
		if ((fieldList == null || field == null) ) {
			return field;
		}

		String formula = null;
		String actualVariable = null;
		int startIndex = 0;
		int endIndex = 0;
		String lastActualVariable = "";

		if ((field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty())) {
			formula = field.getFormula();

			// References are rewritten only when braces are balanced and at least one is present.
			// A formula like "{a}+{b" is left unchanged.
			if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
				int variableCounts = getCountOf(formula, '{');

				for (int i = 0; i < variableCounts; i++) {
					// The search resumes at the previous closing brace. The formula is edited in
					// place during the loop, so replacements can shift later brace positions.
					startIndex = formula.indexOf('{', endIndex) + 1;
					endIndex = formula.indexOf('}', startIndex);
					actualVariable = formula.substring(startIndex, endIndex);

					// Consecutive repeats of the same reference are skipped, so "{a}+{a}" is
					// prefixed once. The single String.replace already covers every occurrence.
					if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
						// References containing a space are left unprefixed.
						if(actualVariable.indexOf(' ') == -1) {
							// Inside a repeating group the dynamic index in references is shifted down by one
							if(dynIndex != -1) {
								prefix = "DYN_";
								// For dynIndex 2 this turns every "DYN_3_" into "DYN_2_" across
								// the whole formula, whatever the current reference is.
								String value = "DYN_" + (dynIndex + 1) + "_";
								String newValue = prefix + dynIndex + "_";
								formula = formula.replace(value, newValue);
								lastActualVariable = actualVariable;
							}
							else {
								// String.replace prefixes every occurrence of the name, including
								// substrings of longer names. With prefix "t1_", "{a}+{ab}"
								// becomes "{t1_a}+{t1_ab}" on the first pass. The second pass then
								// also rewrites "ab" inside "t1_ab".
								formula = formula.replace(actualVariable, prefix + actualVariable);
								lastActualVariable = actualVariable;
							}
						} else {
							lastActualVariable = actualVariable;
						}
					}
				}

				field.setFormula(formula);
			}
		}

		if (field.getAttrs() != null && field.getAttrs().size() > 0) {
			for (int i = 0; i < field.getAttrs().size(); i++) {
				if (field.getAttrs().get(i) != null && field.getAttrs().get(i).getFormula() != null && !field.getAttrs().get(i).getFormula().isEmpty()) {
					formula = field.getAttrs().get(i).getFormula();

					if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
						int variableCount = getCountOf(formula, '{');
						startIndex = 0;
						endIndex = 0;

						// Braces are located in an unchanged copy, so prefixes inserted into
						// formula do not move the scan positions.
						String originalFormula = new String(formula);
						List<String> actualVariables = new ArrayList<>();
						lastActualVariable = "";

						for (int j = 0; j < variableCount; j++) {
							startIndex = originalFormula.indexOf('{', endIndex) + 1;
							endIndex = originalFormula.indexOf('}', startIndex);
							actualVariable = originalFormula.substring(startIndex, endIndex);

							if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
								// In attribute formulas every distinct name is rewritten once,
								// even when repeats are not adjacent.
								if (!actualVariables.contains(actualVariable)) {
									actualVariables.add(actualVariable);
									if(actualVariable.indexOf(' ') == -1) {
										if(dynIndex != -1) {
											prefix = "DYN_";
											String value = "DYN_" + (dynIndex + 1) + "_";
											String newValue = prefix + dynIndex + "_";
											formula = formula.replace(value, newValue);
											lastActualVariable = actualVariable;
										}
										else {
											formula = formula.replace(actualVariable, prefix + actualVariable);
											lastActualVariable = actualVariable;
										}
									} else {
										lastActualVariable = actualVariable;
									}
								}
							}
						}

						field.getAttrs().get(i).setFormula(formula);
					}
				}
			}
		}

		return field;
	}

	private static Field updateRowFieldFormulaWithIndex(List<Field> fieldList, Field field, String prefix, int dynIndex, int rowno){
		if ((fieldList == null || field == null) ) {
			return field;
		}

		String formula = null;
		String actualVariable = null;
		int startIndex = 0;
		int endIndex = 0;
		String lastActualVariable = "";

		if ((field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty())) {
			formula = field.getFormula();

			if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
				int variableCounts = getCountOf(formula, '{');

				for (int i = 0; i < variableCounts; i++) {
					startIndex = formula.indexOf('{', endIndex) + 1;
					endIndex = formula.indexOf('}', startIndex);
					actualVariable = formula.substring(startIndex, endIndex);

					if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
						if(actualVariable.indexOf(' ') == -1) {
							if(dynIndex != -1) {
								prefix = "DYN_";
								String value = "DYN_" + (dynIndex + 1) + "_";
								String newValue = prefix + dynIndex + "_";
								formula = formula.replace(value, newValue);
								lastActualVariable = actualVariable;
							}
							else {
								// The column number is the 1-based position of the reference among
								// the row's cells. For rowno 2, column 3 and prefix "p_", "{x}"
								// becomes "{p_x_row2col3}".
								int colNo = getPositionOfAliasKey(fieldList, actualVariable);
								colNo++;
								formula = formula.replace(actualVariable, prefix + actualVariable + "_row" + rowno + "col" + colNo );
								lastActualVariable = actualVariable;
							}
						} else {
							lastActualVariable = actualVariable;
						}
					}
				}

				field.setFormula(formula);
			}
		}

		if (field.getAttrs() != null && field.getAttrs().size() > 0) {
			for (int i = 0; i < field.getAttrs().size(); i++) {
				if (field.getAttrs().get(i) != null && field.getAttrs().get(i).getFormula() != null && !field.getAttrs().get(i).getFormula().isEmpty()) {
					formula = field.getAttrs().get(i).getFormula();

					if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
						int variableCount = getCountOf(formula, '{');
						startIndex = 0;
						endIndex = 0;

						String originalFormula = new String(formula);
						List<String> actualVariables = new ArrayList<>();
						lastActualVariable = "";

						for (int j = 0; j < variableCount; j++) {
							startIndex = originalFormula.indexOf('{', endIndex) + 1;
							endIndex = originalFormula.indexOf('}', startIndex);
							actualVariable = originalFormula.substring(startIndex, endIndex);

							if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
								if (!actualVariables.contains(actualVariable)) {
									actualVariables.add(actualVariable);
									if(actualVariable.indexOf(' ') == -1) {
										if(dynIndex != -1) {
											prefix = "DYN_";
											String value = "DYN_" + (dynIndex + 1) + "_";
											String newValue = prefix + dynIndex + "_";
											formula = formula.replace(value, newValue);
											lastActualVariable = actualVariable;
										}
										else {
											formula = formula.replace(actualVariable, prefix + actualVariable);
											lastActualVariable = actualVariable;
										}
									} else {
										lastActualVariable = actualVariable;
									}
								}
							}
						}

						field.getAttrs().get(i).setFormula(formula);
					}
				}
			}
		}

		return field;
	}

	private static int getDefaultRowsCount(List<FieldProperties> attrs) {
		int defaultRows = 1;
		for (int i = 0; i < attrs.size(); i++) {
			FieldProperties attr = attrs.get(i);
			if (attr.getName().equalsIgnoreCase("defaultRows") && attr.getValue() != null) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and
				// nothing here catches it. Only the first attr named defaultRows counts. Without
				// such an attr, or with a null value, the result is 1. Every attr and every attr
				// name must be non-null.
				defaultRows = Integer.parseInt(attr.getValue());
				break;
			}
		}

		return defaultRows;
	}
	/**
	 * Converts a number typed in the session locale into English formatting, with at most 2
	 * fraction digits. For a "fr" session, "1234,5" becomes "1,234.5". On a parse failure the
	 * input is returned unchanged.
	 */
	public static String getEngConvertedDecimalValue(Context context, String entryValue) {
		try {

			if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    entryValue != null && !CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().
					getLanguageCode().equalsIgnoreCase("eng")) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance(new java.util.Locale(
                        CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode()));
				double number = (double) numberFormat.parse(entryValue).doubleValue();
				numberFormat = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
				numberFormat.setMaximumFractionDigits(2);
				entryValue = numberFormat.format(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entryValue;
	}
	/**
	 * Does the reverse of getEngConvertedDecimalValue, turning English-formatted text into the
	 * session locale. Grouping separators are added by the target format.
	 */
	public static String getFranceConvertedDecimalValue(Context context, String value) {
		try {
			if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    value != null && !CommonUtilities.getInstance().getUserSessionInfo(context).
					getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
				double number = (double) numberFormat.parse(value).doubleValue();
				numberFormat = NumberFormat.getNumberInstance(new java.util.Locale(CommonUtilities.getInstance().
                        getUserSessionInfo(context).getLocale().getLanguageCode()));
				numberFormat.setMaximumFractionDigits(2);
				value = numberFormat.format(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	class FormWidgetToggleHandler {

		public void toggle(final FormWidget formWidget) {
			updateToggles(formWidget);
		}
	}

	class PriorityComparison implements Comparator<FormWidget> {

		@Override
		public int compare(FormWidget lhs, FormWidget rhs) {
			// Equal priorities return -1 and never 0. The ordering among them is therefore not
			// consistent, and a sort may reject it.
			if (lhs.getPriority() > rhs.getPriority()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	public static void hideOrShowFields(boolean showFields) {
	}
}
