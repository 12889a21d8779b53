/*
 * Holds a form definition record as plain state: identifiers, translations, a code and version, a
 * second temporary code and version, dates, status, display type, a Form object and a data string.
 * Every getter returns the stored reference and every setter stores its argument unchanged, with
 * no checks.
 */
package com.selvimex.domain.form;

import java.util.List;

public class FormDefinition {
  private String id;
  /**
   * Null until set; the list is stored and returned as given, not copied.
   */
  private List<Intls> intls;
  private String formCode;
  private String versionNumber;
  /**
   * Kept apart from formCode and versionNumber; setting one pair never changes the other.
   */
  private String tempFormCode;
  private String tempVersionNumber;
  /**
   * Dates are plain strings; no format is parsed or checked here.
   */
  private String createdDate;
  private String updatedDate;
  /**
   * The Form object and formDefinitionData are independent; setting one does not update the other.
   */
  private Form form;
  private String statusCode;
  private String formDefinitionData;
  private String displayType;

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public String getTempFormCode() {
    return tempFormCode;
  }

  public void setTempFormCode(String tempFormCode) {
    this.tempFormCode = tempFormCode;
  }

  public String getTempVersionNumber() {
    return tempVersionNumber;
  }

  public void setTempVersionNumber(String tempVersionNumber) {
    this.tempVersionNumber = tempVersionNumber;
  }

  public String getDisplayType() {
    return displayType;
  }

  public void setDisplayType(String displayType) {
    this.displayType = displayType;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<Intls> getIntls() {
    return intls;
  }

  public void setIntls(List<Intls> intls) {
    this.intls = intls;
  }

  public String getFormCode() {
    return formCode;
  }

  public void setFormCode(String formCode) {
    this.formCode = formCode;
  }

  public String getVersionNumber() {
    return versionNumber;
  }

  public void setVersionNumber(String versionNumber) {
    this.versionNumber = versionNumber;
  }

  public Form getForm() {
    return form;
  }

  public void setForm(Form form) {
    this.form = form;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  public String getUpdatedDate() {
    return updatedDate;
  }

  public void setUpdatedDate(String updatedDate) {
    this.updatedDate = updatedDate;
  }

  public String getFormDefinitionData() {
    return formDefinitionData;
  }

  public void setFormDefinitionData(String formDefinitionData) {
    this.formDefinitionData = formDefinitionData;
  }

}
