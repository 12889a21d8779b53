package com.attributes;

import com.selvimex.productinformation.asynctask.ProdInfoAttrListener;

/**
 * Callback of {@link InBoxAttributes}: the entity definition response with the spinner, the label
 * and the entity name, attribute name and serial number of the row that asked for it.
 */
public interface InBoxAttributesListener extends ProdInfoAttrListener.InBoxAttributesListener {
}
