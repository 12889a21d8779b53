/*
 * Inbox list adapter that builds each card with MZCustomCardLayout and fills the footer map from
 * card items and record attributes. The constructor stores the selected records it is given.
 * addFooterData checks them through isIdMatched to write an isChecked entry of "true", which the
 * card layout turns into a ticked checkbox.
 */
package com.selvimex.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.MZInboxListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.CardItem;
import models.InboxCardObject;

public class MZCustomInboxListAdapter extends MZInboxListAdapter {
    /**
     * Selected records; null or empty means no card is marked as checked.
     */
    List<HomeList> selectedList;

    /**
     * @param act                  - activity
     * @param listWorkOrders
     * @param inboxModelNames
     * @param inboxCardObject
     * @param downloadClickListener
     * @param cardClickActionOne
     * @param cartClickActionTwo
     * @param selectedList
     * @Description: The adapter to show the inbox list of item.
     * <p>
     * It also accepts the custom click listeners, which are passed on to the base adapter.
     */
    public MZCustomInboxListAdapter(AppCompatActivity act,
                                       ArrayList<HomeList> listWorkOrders,
                                       HashMap<String, String> inboxModelNames,
                                       InboxCardObject inboxCardObject,
                                       DownloadIconClickListener downloadClickListener,
                                       View.OnClickListener cardClickActionOne,
                                       View.OnClickListener cartClickActionTwo, List<HomeList> selectedList) {
        super(act, listWorkOrders, inboxModelNames, inboxCardObject, downloadClickListener, cardClickActionOne, cartClickActionTwo);
        this.selectedList = selectedList;
    }


    /**
     * Builds a new card layout for each card with null branding, so the card uses its default
     * colours and sizes.
     */
    @Override
    public LinearLayout getRequiredCardLayout(SearchCardData cardData, String status) {
        MZCustomCardLayout cardLayout = new MZCustomCardLayout();
        return cardLayout.getCardLayout(activity, cardData, null, status);
    }

    @Override
    public void addFooterData(Map<String, String> footer_map, List<CardItem> inboxCardItems, Attributes[] footerAttributes, int position) {
        // For each non-null item, the first attribute whose name matches the item's display key
        // (ignoring case) fills the footer under the label that labelNamesMap gives for that key.
        // An isChecked item instead gets "true" once a master_Id attribute is reached and the
        // record is among the selected ones. Each break stops the scan at the first hit.
        for (int k = 0; k < inboxCardItems.size(); k++) {
            for (int attributePosition = 0; attributePosition < footerAttributes.length; attributePosition++) {
                if (inboxCardItems.get(k) != null && inboxCardItems.get(k).getDisplayKey().equalsIgnoreCase(footerAttributes[attributePosition].getName())) {
                    footer_map.put(labelNamesMap.get(inboxCardItems.get(k).getDisplayKey()), footerAttributes[attributePosition].getValue());
                    break;
                } else if (inboxCardItems.get(k) != null && inboxCardItems.get(k).getDisplayKey().equalsIgnoreCase("isChecked") && footerAttributes[attributePosition].getName().equalsIgnoreCase("master_Id") && isIdMatched(footerAttributes)) {
                    footer_map.put(inboxCardItems.get(k).getDisplayKey(), "true");
                    break;
                }
            }
        }
    }

    private boolean isIdMatched(Attributes[] attributes) {
        if (selectedList != null && selectedList.size() > 0) {
            for (HomeList list : selectedList) {
                Attributes[] saveAttributes = list.getAttributes();
                if (saveAttributes != null && saveAttributes.length > 0) {
                    // Arrays use Object.equals, so this matches only when a selected record
                    // returns the very same attribute array instance. Equal contents held in a
                    // separate array do not match.
                    if (saveAttributes.equals(attributes)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
