/*
 * Receives the address type lookup result, which is null when the lookup failed.
 */
package com.selvimex.addresslisttypes;

import com.selvimex.domain.MizeResponse;

public interface AddressTypesListener {

    void onListOfAddressTypes(MizeResponse mizeResponse);
}
