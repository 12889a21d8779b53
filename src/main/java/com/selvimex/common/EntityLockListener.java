package com.selvimex.common;

import com.selvimex.domain.entitylock.EntityLock;

/**
 * Exactly one of these callbacks reports the outcome of a lock attempt.
 */
public interface EntityLockListener {

    /**
     * Invoked when lock is successfully applied on the entity.
     */
    public void onLockSuccess(EntityLock entityLock);

    /**
     * Invoked when failure happens while applying the lock.
     */
    public void onLockFailure(String errorMsg);

}
