package com.selvimex.partinformation.common;

import com.selvimex.domain.partscatalog.Part;

/**
 * AddCartListener
 * <p>callback method to get the status of Add to Cart</p>
 */
public interface AddCartListener {
    /**
     * Called once the part has been added to the cart.
     */
    public void onAddcartSuccess(Part partItem);
}
