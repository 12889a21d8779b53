/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.selvimex.domain.form;

public class AdditionalProps {
  
}
