/*
 * Holds one filled-in form: its definition, instance data as a string, user, progress and failure
 * count.
 */
package com.selvimex.domain.form;

public class FormInstance {
  private FormDefinition formDefinition;
  private String formInstanceData;
  private String user;
  /**
   * Starts at 0.0. setProgress ignores NaN, so a NaN leaves the previous value, and a null
   * argument throws NullPointerException when unboxed for Double.isNaN.
   */
  private Double progress=0.0;
  /**
   * Null until set, unlike progress.
   */
  private Long failureCount;

  public Long getFailureCount() {
    return failureCount;
  }

  public void setFailureCount(Long failureCount) {
    this.failureCount = failureCount;
  }

  public Double getProgress() {
    return progress;
  }

  public void setProgress(Double progress) {
  if(!Double.isNaN(progress))
  {
     this.progress = progress;
  }
  }

  public FormDefinition getFormDefinition() {
    return formDefinition;
  }

  public void setFormDefinition(FormDefinition formDefinition) {
    this.formDefinition = formDefinition;
  }

  public String getFormInstanceData() {
    return formInstanceData;
  }

  public void setFormInstanceData(String formInstanceData) {
    this.formInstanceData = formInstanceData;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }
  
}
