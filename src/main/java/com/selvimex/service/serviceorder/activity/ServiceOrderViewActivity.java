package com.selvimex.service.serviceorder.activity;

/**
 * Read-only service order screen: the order template with every status opened in view mode
 * (MODE 3).
 */
public class ServiceOrderViewActivity extends ServiceOrder_template_so {

    @Override
    protected boolean checkForViewMode() {
        return true;
    }
}
