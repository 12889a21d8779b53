package com.selvimex.knowledgecenter.common;

import java.io.Serializable;

/**
 * One owner support document: its title, language and the URL it opens.
 */
public class Document implements Serializable {
    private String title;
    private String language;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
