package com.selvimex.livechat;

/**
 * Told whether the user holding the entity lock answered the availability ping.
 */
public interface UserAvailabilityListener {
    void isUserAvailable(boolean isAvailable);
}
