/*
 * Callbacks for a contact request: one receives the raw response, the other a contact parsed from
 * a successful one.
 */
package com.selvimex.businessentitycontact;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;

public interface BEContactTaskListener {

    void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result);

    void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact);



}
