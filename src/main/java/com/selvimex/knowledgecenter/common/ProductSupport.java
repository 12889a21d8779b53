package com.selvimex.knowledgecenter.common;

import java.io.Serializable;
import java.util.List;

/**
 * The owner support documents found for a model.
 */
public class ProductSupport implements Serializable {
    private List<Document> documentList;

    public List<Document> getDocumentList() {
        return documentList;
    }
}
