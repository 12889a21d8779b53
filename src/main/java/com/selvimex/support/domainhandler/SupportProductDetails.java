/*
 * Holds one selected ServiceEntity in an eagerly created singleton, so every caller of getInstance
 * reads and replaces the same value, which stays null until setServiceEntity is called.
 */
package com.selvimex.support.domainhandler;

import com.selvimex.domain.serviceentity.ServiceEntity;

/**
 * A singleton class to hold the selected product details
 */
public class SupportProductDetails {

    private static SupportProductDetails ourInstance=new SupportProductDetails();
    private ServiceEntity serviceEntity;

    public static SupportProductDetails getInstance(){
        return ourInstance;
    }

    private SupportProductDetails() {}

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }

    public void setServiceEntity(ServiceEntity serviceEntity) {
        this.serviceEntity = serviceEntity;
    }
}
