/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.selvimex.domain.cxcloudconfig;

public class LoginWithAccess {
}
