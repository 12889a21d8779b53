package com.selvimex.common;

import java.io.Serializable;

/**
 * Maps a model key of a lookup or dropdown result to the key it is written under.
 */
public class MapModelKeyObj implements Serializable {

    private String modelKey;
    private String modelValue;

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }
}
