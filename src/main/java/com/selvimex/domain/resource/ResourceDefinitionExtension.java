/*
 * Declares an empty class with no fields or methods that extends only Object.
 */
package com.selvimex.domain.resource;

public class ResourceDefinitionExtension {}
