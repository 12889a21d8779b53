package com.selvimex.schematics.common;

/**
 * Body of /schematics/createSvg: the schematic's file name and the URL it is made from.
 */
public class CreateSvgDomain {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
