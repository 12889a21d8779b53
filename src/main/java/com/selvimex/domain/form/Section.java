/*
 * Form element for a section: type, value, properties, formula, map key, progress counts and a
 * list of Field children. Besides plain accessors, getLabel borrows a label through the shared
 * allFieldsMap on the DomainUtils singleton, following the same instanceAlias chain of Field
 * entries that Field uses.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.List;

public class Section extends FormElement {
  private String type;
  private String value;
  private String sameRow;
  /**
   * Null until set and returned as stored; unlike Field, no inherited properties are merged in.
   */
  private List<FieldProperties> attrs;
  private String instanceAlias;
  private String formula;
  private String mapKey;
  private List<Field> instance;
  private int  errSeverity;
  private int totalCount;
  private int doneCount;
  private List<Field> fields;

  public String getInstanceAlias() {
    return instanceAlias;
  }

  public void setInstanceAlias(String instanceAlias) {
    this.instanceAlias = instanceAlias;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getSameRow() {
    return sameRow;
  }

  public void setSameRow(String sameRow) {
    this.sameRow = sameRow;
  }

  public List<FieldProperties> getAttrs() {
    return attrs;
  }

  public void setAttrs(List<FieldProperties> attrs) {
    this.attrs = attrs;
  }
  public int getErrSeverity() {
    return errSeverity;
  }
  public void setErrSeverity(int errSeverity) {
    this.errSeverity = errSeverity;
  }
  public int getTotalCount() {
    return totalCount;
  }
  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }
  public int getDoneCount() {
    return doneCount;
  }
  public void setDoneCount(int doneCount) {
    this.doneCount = doneCount;
  }
  public List<Field> getFields() {
    return fields;
  }
  public void setFields(List<Field> fields) {
    this.fields = fields;
  }
  public String getFormula() {
    return formula;
  }

  public void setFormula(String formula) {
    this.formula = formula;
  }

  public String getMapKey() {
    return mapKey;
  }

  public void setMapKey(String mapKey) {
    this.mapKey = mapKey;
  }

  public List<Field> getInstance() {
    return instance;
  }

  public void setInstance(List<Field> instance) {
    this.instance = instance;
  }

  /**
   * Returns the label of the root Field of the alias chain when the section has no label and its
   * non-empty instanceAlias is a key in allFieldsMap; otherwise it returns the inherited label.
   */
  @Override
  public Label  getLabel()
  {
    if(label==null && (instanceAlias!=null && !instanceAlias.isEmpty()) )
    {
      if(DomainUtils .getInstance().allFieldsMap!=null && DomainUtils .getInstance().allFieldsMap.size() >0 && DomainUtils .getInstance().allFieldsMap.get(instanceAlias)!=null)
      {
        Field field=new Field();
        String alias=instanceAlias;
        // Each pass replaces alias with the next alias until a field without one is found; the
        // section's own instanceAlias is left as it is.
        for (int i=1; i<=DomainUtils.getInstance().allFieldsMap.size(); i++) {
          if(DomainUtils.getInstance().allFieldsMap.get(alias)!=null) {
            if(DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias()==null) {
              field = DomainUtils.getInstance().allFieldsMap.get(alias);
              break;
            }
            alias = DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias();
          }
        }
        // Returns a Field's label, not a Section's; if no root was found, this is the label of a
        // new empty Field.
        return field.getLabel();
      }
    }
    else
    {
      super.getLabel();
    }

    // Reached when a label is set, the alias is null or empty, or allFieldsMap lacks it.
    return super.getLabel();
  }
}
