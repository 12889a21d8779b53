package com.selvimex.common;

/**
 * Holds one mapModalKey and the string value that goes with it.
 */
public class ResetMapModalObj {
    private String mapModalKey;

    /**
     * returns the  mapModalKey.
     *
     * @return the mapModalKey
     */
    public String getMapModalKey() {
        return mapModalKey;
    }

    /**
     * sets the mapModalKey.
     *
     * @param mapModalKey The mapModalKey type to be set
     */
    public void setMapModalKey(String mapModalKey) {
        this.mapModalKey = mapModalKey;
    }

    /**
     * returns the  value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * sets the value.
     *
     * @param value The value to be set
     */
    public void setValue(String value) {
        this.value = value;
    }

    private String value;
}
