/*
 * Single shared holder for one domain object and a Gson TypeToken. The two are set separately, so
 * nothing here ensures the token matches the object, and the last setter call wins for every
 * caller.
 */
package com.selvimex.common;

import com.google.gson.reflect.TypeToken;

public class DomainObjectDetails {

    private static DomainObjectDetails instance = new DomainObjectDetails();

    private TypeToken domainObjectType;
    private Object domainObject;

    private DomainObjectDetails(){

    }
    public static DomainObjectDetails getInstance()
    {
        return instance;
    }

    public TypeToken getDomainObjectType() {
        return domainObjectType;
    }

    public void setDomainObjectType(TypeToken domainObjectType) {
        this.domainObjectType = domainObjectType;
    }

    public Object getDomainObject() {
        return domainObject;
    }

    public void setDomainObject(Object domainObject) {
        this.domainObject = domainObject;
    }
}
