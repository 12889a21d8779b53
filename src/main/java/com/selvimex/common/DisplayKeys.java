package com.selvimex.common;

import java.util.ArrayList;

/**
 * Main and sub lookup keys for display; both lists start null.
 */
public class DisplayKeys {

    public DisplayKeys() {
    }

    public ArrayList<LookupKey> getMain() {
        return main;
    }

    public void setMain(ArrayList<LookupKey> main) {
        this.main = main;
    }

    ArrayList<LookupKey> main;

    public ArrayList<LookupKey> getSub() {
        return sub;
    }

    public void setSub(ArrayList<LookupKey> sub) {
        this.sub = sub;
    }

    ArrayList<LookupKey> sub;
}
