/*
 * Callback with no arguments, invoked once product registration details are received.
 */
package com.selvimex.registration.common;

public interface ProductRegistrationDetailsListener {

     public void onProductRegistrationDetailsReceived();
}
