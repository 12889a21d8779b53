/*
 * Single-method callback that receives a Realm instance.
 */
package com.selvimex.syncengine;

import io.realm.Realm;

public interface DatabaseChangeListener {
    void onChange(Realm realm);
}
