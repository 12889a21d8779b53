package com.selvimex.androidutils.offline;

import java.io.Serializable;
import java.util.ArrayList;

import models.CardItem;

/**
 * Which values of an SB's offline records its list cards show.
 */
public class OfflineSbRecord implements Serializable {
    private String sbSrcName;
    private ArrayList<CardItem> cardItems;

    public String getSbSrcName() {
        return sbSrcName;
    }

    public ArrayList<CardItem> getCardItems() {
        return cardItems;
    }
}
