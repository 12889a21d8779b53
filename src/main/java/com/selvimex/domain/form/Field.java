/*
 * Form element for one field: value and type, formula and result, defect and failure data,
 * attachments, properties, mappings, child fields and progress counts. Most members are plain
 * accessors, but getAttrs and getLabel read two shared maps on the DomainUtils singleton:
 * allFieldsMap, from alias to Field, and allParentFieldsAttrMap, from alias to property list. When
 * instanceAlias is a key in allFieldsMap, both methods follow the alias chain to the first field
 * with no instanceAlias. getLabel returns that field's label, and getAttrs merges its properties
 * into this field's own list and caches the result.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.ArrayList;
import java.util.List;

public class Field extends FormElement {

  private String formula;
  private String fmlaResult;
  private String type;
  private String targets;
  private String attrTargets;
  private String value;
  private String sameRow;
  private String mapKey;
  private String failureCode;
  private String failureSeverity;
  private String defectCodes;
  private String selectedDefectCodes;
  /**
   * These start as empty lists, so the getters return a list, not null, until a setter stores
   * something else.
   */
  private List<Attachments> attachments=new ArrayList<>();
  private List<FieldProperties> attrs=new ArrayList<>();
  /**
   * Null until set, like values, sourceMapping and targetMapping; the two mapping lists are
   * package-visible.
   */
  private List<Field> instance;
  List<EntityMapping> sourceMapping;
  List<EntityMapping> targetMapping;
  private String  instanceKey;
  private String instanceAlias;
  private String graphType;
  private List<String> values;
  private List<Field> fieldList=new ArrayList<Field>();
  private int totalCount;
  private int doneCount;
  private int  errSeverity;
  
  private String key;
  private String addEnabledFieldType;
  public String getGraphType() {
    return graphType;
  }

  public void setGraphType(String graphType) {
    this.graphType = graphType;
  }

  
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getAddEnabledFieldType() {
    return addEnabledFieldType;
  }

  public void setAddEnabledFieldType(String addEnabledFieldType) {
    this.addEnabledFieldType = addEnabledFieldType;
  }

  public String getInstanceAlias() {
    return instanceAlias;
  }

  public void setInstanceAlias(String instanceAlias) {
    this.instanceAlias = instanceAlias;
  }

  public String getInstanceKey() {
    return instanceKey;
  }

  public void setInstanceKey(String instanceKey) {
    this.instanceKey = instanceKey;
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

  public List<EntityMapping> getSourceMapping() {
    return sourceMapping;
  }

  public void setSourceMapping(List<EntityMapping> sourceMapping) {
    this.sourceMapping = sourceMapping;
  }

  public List<EntityMapping> getTargetMapping() {
    return targetMapping;
  }

  public void setTargetMapping(List<EntityMapping> targetMapping) {
    this.targetMapping = targetMapping;
  }

  public List<Field> getInstance() {
    return instance;
  }

  public void setInstance(List<Field> instance) {
    this.instance = instance;
  }

  public List<String> getValues() {
    return values;
  }

  public void setValues(List<String> values) {
    this.values = values;
  }

  public String getSelectedDefectCodes() {
    return selectedDefectCodes;
  }

  public void setSelectedDefectCodes(String selectedDefectCodes) {
    this.selectedDefectCodes = selectedDefectCodes;
  }

  public String getDefectCodes() {
    return defectCodes;
  }

  public void setDefectCodes(String defectCodes) {
    this.defectCodes = defectCodes;
  }

  public String getFailureSeverity() {
    return failureSeverity;
  }

  public void setFailureSeverity(String failureSeverity) {
    this.failureSeverity = failureSeverity;
  }

  public String getMapKey() {
    return mapKey;
  }

  public void setMapKey(String mapKey) {
    this.mapKey = mapKey;
  }

  public String getTargets() {
    return targets;
  }

  public void setTargets(String targets) {
    this.targets = targets;
  }

  public String getAttrTargets() {
    return attrTargets;
  }

  public void setAttrTargets(String attrTargets) {
    this.attrTargets = attrTargets;
  }

  public String getFmlaResult() {
    return fmlaResult;
  }

  public void setFmlaResult(String fmlaResult) {
    this.fmlaResult = fmlaResult;
  }

  public String getFormula() {
    return formula;
  }

  public void setFormula(String formula) {
    this.formula = formula;
  }

  public List<Attachments> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<Attachments> attachments) {
    this.attachments = attachments;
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
  /**
   * Returns this field's own property list, first widening it with inherited properties when the
   * instance alias resolves in allFieldsMap. Fields without such an alias get the list as stored.
   */
  public List<FieldProperties> getAttrs() {
   if((instanceAlias!=null && !instanceAlias.isEmpty()) && DomainUtils.getInstance().allFieldsMap!=null  && DomainUtils.getInstance().allFieldsMap.size()>0 && DomainUtils.getInstance().allFieldsMap.get(instanceAlias)!=null)
    {
    	
    	// A list already cached under this field's alias is returned as is. While the cache holds
    	// it, the merge below does not run again, and a later setAttrs no longer changes what is
    	// returned.
    	if(DomainUtils.getInstance().allParentFieldsAttrMap!=null && DomainUtils .getInstance().allParentFieldsAttrMap.size() >0 && DomainUtils .getInstance().allParentFieldsAttrMap.get(this.getAlias())!=null)
    	{
    		return  DomainUtils.getInstance().allParentFieldsAttrMap.get(this.getAlias());
    	}
      // follow the instance alias chain up to the field that has no instance alias of its own
      Field field=new Field();
      String alias=instanceAlias;
      // The loop ends at the break, or after as many passes as the map has fields when the chain
      // meets a missing key or a cycle. Each pass moves alias one step up; this field's own
      // instanceAlias is left as it is. For example, A with alias B, and B with alias C, where C
      // has no alias, leaves alias as C and field as C.
      for (int i=1; i<=DomainUtils.getInstance().allFieldsMap.size(); i++) {
        if(DomainUtils.getInstance().allFieldsMap.get(alias)!=null) {
          if(DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias()==null) {
            field = DomainUtils.getInstance().allFieldsMap.get(alias);
            break;
          }
          alias = DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias();
        }
      }
       
      // The root has no instanceAlias, so this call takes its plain path and returns its stored
      // list. If the chain never reached a root, field is still the new empty Field and its list
      // is empty, so nothing is merged.
      List<FieldProperties> attrPropsList=field.getAttrs();
      if(attrPropsList!=null && attrPropsList.size()>0) {
        for(FieldProperties attrProps:attrPropsList) {
          // Only properties without a formula are inherited; ones with a formula stay with the
          // root.
          if(attrProps !=null &&(attrProps.getFormula()==null || attrProps.getFormula().isEmpty())) {
            int contains=0;
          // A root property is skipped when an own property has the same name, ignoring case; own
          // entries with a null name never match. Example: own [Color] and root [color, Size with
          // formula, Weight] leave own as [Color, Weight].
          for(FieldProperties ownProps:attrs) {

            if(ownProps.getName()!=null) {
              if(ownProps.getName().equalsIgnoreCase(attrProps.getName())) {
                contains =1;
                break;
              }
            }
          }
          if(contains==0) {
            attrs.add(attrProps);
          }
          }
        }
      }
      // Caches the merged list, the same object as attrs, under this field's alias so the next
      // call returns it directly.
      DomainUtils .getInstance().allParentFieldsAttrMap.put(this.getAlias(),attrs);
    }
    
    
    return attrs;
  }

  public void setAttrs(List<FieldProperties> attrs) {
    this.attrs = attrs;
  }

  public List<Field> getFieldList() {
    return fieldList;
  }

  public void setFieldList(List<Field> fieldList) {
    this.fieldList = fieldList;
  }

  /**
   * Returns the label of the root field of the alias chain when this field has no label and a
   * non-empty instanceAlias present in allFieldsMap; otherwise it returns the inherited label.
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
        // Walks the chain the same way as getAttrs, leaving instanceAlias as it is in the same way.
        for (int i=1; i<=DomainUtils.getInstance().allFieldsMap.size(); i++) {
          if(DomainUtils.getInstance().allFieldsMap.get(alias)!=null) {
            if(DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias()==null) {
              field = DomainUtils.getInstance().allFieldsMap.get(alias);
              break;
            }
            alias = DomainUtils.getInstance().allFieldsMap.get(alias).getInstanceAlias();
          }
        }
        // The root's instanceAlias is null, so its getLabel takes the inherited path. If the chain
        // never resolved, this is the label of a new empty Field.
        return field.getLabel();
      }
    }
    else
    {
      super.getLabel();
    }

    // Reached when a label is set, the alias is null or empty, or the alias is not a key in
    // allFieldsMap.
    return super.getLabel();
  }
  
}
