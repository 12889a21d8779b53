/*
 * Holds an int id, a list of Intl entries and a package-visible code string; the getLabel
 * overrides in Field, Section and SectionGroup return it.
 */
package com.selvimex.domain.form;

import java.util.List;

public class Label {
  private int id;
  private List<Intl> intl;
  String  code;
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public List<Intl> getIntl() {
    return intl;
  }
  public void setIntl(List<Intl> intl) {
    this.intl = intl;
  }
  public String getCode() {
    return code;
  }
  public void setCode(String code) {
    this.code = code;
  }
  
  
}
