/*
 * Declares a single string constant, the entity name "Knowledge".
 */
package com.selvimex.knowledgecenter.common;

public interface KCConstants {
     String KC_ENTITY_NAME = "Knowledge";
}
