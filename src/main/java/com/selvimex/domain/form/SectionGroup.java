/*
 * Form element that groups sections, with formula, properties, map key, progress counts and a
 * field list. Its getLabel borrows a label from the root Field of its instanceAlias chain in the
 * shared allFieldsMap on the DomainUtils singleton. It tracks visited aliases so that a cycle ends
 * the walk.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SectionGroup extends FormElement {

  private String formula;
  private List<FieldProperties> attrs;
  private List<Section> sections;
  private String instanceAlias;

  public String getInstanceAlias() {
    return instanceAlias;
  }
  public void setInstanceAlias(String instanceAlias) {
    this.instanceAlias = instanceAlias;
  }
  private String  mapKey;
  private int  errSeverity;
  private int totalCount;
  private int doneCount;
  private List<Field> fieldList;
  public List<Field> getFieldList() {
    return fieldList;
  }
  public void setFieldList(List<Field> fieldList) {
    this.fieldList = fieldList;
  }

  public List<FieldProperties> getAttrs() {
    return attrs;
  }

  public void setAttrs(List<FieldProperties> attrs) {
    this.attrs = attrs;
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
  public List<Section> getSections() {
    return sections;
  }
  public void setSections(List<Section> sections) {
    this.sections = sections;
  }

  /**
   * Returns the root Field's label when the group has no label and a non-empty instanceAlias
   * present in allFieldsMap; otherwise it returns the inherited label.
   */
  @Override
  public Label  getLabel()
  {
    if(label==null && (instanceAlias!=null && !instanceAlias.isEmpty()) )
    {
      if(DomainUtils .getInstance().allFieldsMap!=null && DomainUtils .getInstance().allFieldsMap.size() >0 && DomainUtils .getInstance().allFieldsMap.get(instanceAlias)!=null)
      {
        Field field=new Field();
        // Records each alias seen; visited.add returns false on a repeat, which ends the walk.
        Set<String> visited = new HashSet<>();
        String alias=instanceAlias;
        // Moves alias to each next alias, leaving the group's own instanceAlias as it is, and stops
        // at the first field with no alias of its own.
        for (int i=1; i>0; i++) {
          if(DomainUtils.getInstance().allFieldsMap.get(alias)!=null && visited.add(alias)) {
            if(DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias()==null) {
              field = DomainUtils.getInstance().allFieldsMap.get(alias);
              break;
            }
            alias = DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias();
          } else {
            // A missing key or a repeated alias leaves field as the new empty Field.
            break;
          }
        }
        return field.getLabel();
      }
    }
    else
    {
      super.getLabel();
    }

    return super.getLabel();
  }
}
