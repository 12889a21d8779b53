/*
 * Callbacks for an entity lookup: a start signal, the raw response, and on success the first item
 * decoded as a BusinessEntity.
 */
package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

public interface BusinessEntityListener {

    void onBusinessEntityTaskStarted();

    void onBusinessEntityTaskCompleted(MizeResponse result);

    void onBusinessEntityTaskCompleted(BusinessEntity result);
}
