/*
 * Declares a type with no fields or methods.
 */
package com.selvimex.registration.common;

public class FieldError {
}
