package com.selvimex.registration.domainhandler;

import com.selvimex.domain.product.ProductRegistration;

/**Class for singleton instance of Product Registration object*/
public class ProductRegistrationDetails {
    /**Singleton instance*/
    public static ProductRegistrationDetails instance = new ProductRegistrationDetails();
    /**
     * Holds one registration for the whole process; it is null until set, and each set replaces
     * the previous one.
     */
    private ProductRegistration productRegistration;
    /**Private constructor to restrict from instantiation*/
    private ProductRegistrationDetails() {

    }
    /**Returns singleton instance object of Product Registration class*/
    public static ProductRegistrationDetails getInstance() {
        // Created eagerly when the class loads, so every caller shares one holder; the field is
        // public and not final, so it can still be swapped.
        return instance;
    }
    /** Returns product registration object  **/
    public ProductRegistration getProductRegistration() {
        return productRegistration;
    }
    /** Sets product registration object  **/
    public void setProductRegistration(ProductRegistration productRegistration) {
        this.productRegistration = productRegistration;
    }
}
