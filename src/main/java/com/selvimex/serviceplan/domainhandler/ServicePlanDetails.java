/*
 * Holds one process-wide ServicePlan in a single static instance so screens can share it. The plan
 * stays null until setServicePlan is called, and each call replaces the previous plan.
 */
package com.selvimex.serviceplan.domainhandler;

import com.selvimex.domain.serviceplan.ServicePlan;

public class ServicePlanDetails {
    public static ServicePlanDetails instance = new ServicePlanDetails();
    private ServicePlan servicePlan;

    private ServicePlanDetails() {

    }

    public static ServicePlanDetails getInstance() {
        return instance;
    }

    public ServicePlan getServicePlan() {
        return servicePlan;
    }

    public void setServicePlan(ServicePlan servicePlan) {
        this.servicePlan = servicePlan;
    }
}
