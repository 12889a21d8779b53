/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvimex.domainhandler;

public class InspectionDetails {

}
