/*
 * Wraps a list of CxconnectConfig entries. The field starts as null, not as an empty list, so
 * callers must handle null before iterating.
 */
package com.selvimex.domain.cxcloudconfig;

import java.util.List;

public class CXCloudConfigJSON {

    private List<CxconnectConfig> cxconnectConfig = null;

    public List<CxconnectConfig> getCxconnectConfig() {
        return cxconnectConfig;
    }

    public void setCxconnectConfig(List<CxconnectConfig> cxconnectConfig) {
        this.cxconnectConfig = cxconnectConfig;
    }

}
