package com.selvimex.domain.locator;

/**
 * A model as the locator's model service returns it; the same name and model code as the filter's
 * model item.
 */
public class ModelItem extends com.selvimex.model.ModelItem {

	private static final long serialVersionUID = 1L;
}
