/*
 * Holds three strings as plain properties: combinedAttributes, mapModlKey and seperationCharacter.
 * The fields have no access modifier, so code in the same package can read or replace them without
 * the accessors.
 */
package com.selvimex.common;

public class CombinedKeys {

    String combinedAttributes;

    public String getCombinedAttributes() {
        return combinedAttributes;
    }

    public void setCombinedAttributes(String combinedAttributes) {
        this.combinedAttributes = combinedAttributes;
    }

    public String getMapModlKey() {
        return mapModlKey;
    }

    public void setMapModlKey(String mapModlKey) {
        this.mapModlKey = mapModlKey;
    }

    public String getSeperationCharacter() {
        return seperationCharacter;
    }

    public void setSeperationCharacter(String seperationCharacter) {
        this.seperationCharacter = seperationCharacter;
    }

    String mapModlKey;

    String seperationCharacter;





}
