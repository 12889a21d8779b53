/*
 * Integer codes for locator overview buttons: fixed service, training and distributor ids, plus
 * dynamic-button values.
 */
package com.selvimex.locator.common;

public interface Locator_Constants {

    int LOCATOR_SERVICE_BUTTON = 0;
    int LOCATOR_TRAINING_BUTTON = 1;
    int LOCATOR_DISTRIBUTOR_BUTTON = 2;
    int LOCATOR_DYNAMIC_BUTTON = 4000;
    int LOCATOR_DYNAMIC_BUTTON_INFO = 5000;


}
