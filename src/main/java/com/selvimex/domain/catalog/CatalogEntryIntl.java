package com.selvimex.domain.catalog;

import java.io.Serializable;

public class CatalogEntryIntl implements Serializable {

	private static final long serialVersionUID = 1L;
}
