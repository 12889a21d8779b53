/*
 * Declares private fields for an inspection record, from id and code to audits, equipment, dates
 * and form instance, with no accessors here.
 */
package com.selvimex.domain.form;

public class SaveResponse {
  private int id;
  private String inspectionCode;
  private String inspectionType;
  private String inspectionStatus;
  private String inspectedBy;
  private String inspectionDate;

  private com.selvimex.domain.common.Locale locale;
  private Requestor requestor;
  private Audits[] audits;
  private InspectionEquipments[] inspectionEquipments;
  private String createdDate;
  private String updatedDate;
  private FormInstance formInstance;
  
}
