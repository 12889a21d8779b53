/*
 * Holds two lists of Key values, main and sub, through plain accessors; both start null because
 * the constructor assigns nothing.
 */
package com.selvimex.common;

import com.selvimex.domain.globalsearch.Key;

import java.util.ArrayList;

public class DisplayKeys {

    public DisplayKeys() {
    }

    public ArrayList<Key> getMain() {
        return main;
    }

    public void setMain(ArrayList<Key> main) {
        this.main = main;
    }

    ArrayList<Key> main;

    public ArrayList<Key> getSub() {
        return sub;
    }

    public void setSub(ArrayList<Key> sub) {
        this.sub = sub;
    }

    ArrayList<Key> sub;
}
