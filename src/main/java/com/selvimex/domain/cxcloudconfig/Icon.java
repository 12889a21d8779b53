/*
 * Declares no fields or methods. DeafultSB holds it as its icon value, which therefore carries no
 * data.
 */
package com.selvimex.domain.cxcloudconfig;

public class Icon {

}
