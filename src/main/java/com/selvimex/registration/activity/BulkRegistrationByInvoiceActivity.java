package com.selvimex.registration.activity;

/**
 * Bulk registration of the products of one invoice: the same form and submission as
 * BulkRegistrationActivity, with the meta stored under the by-invoice key.
 */
public class BulkRegistrationByInvoiceActivity extends BulkRegistrationActivity {

    @Override
    protected String getBulkSBName() {
        return "BULK_REGISTRATION_BY_INVOICE";
    }
}
