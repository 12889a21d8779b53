package com.selvimex.common;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.MZInboxListAdapter;
import com.selvimex.dywidgets.MZInboxListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MZCustomListView extends MZInboxListView {
     List<HomeList> mSelectedList;
    /**
     *
     * @param act - activity
     * @param offlineProtocolKey
     * @param offlinePayoadKey
     * @param module
     * @param locator
     * @param isOffLineReady
     * @param cardDownloadClickListener
     * @param cardClickActionOne
     * @param cartClickActionTwo
     * @param mSelectedList
     */
    public MZCustomListView(AppCompatActivity act, String offlineProtocolKey,
                            String offlinePayoadKey, String module, String locator,
                            boolean isOffLineReady, DownloadIconClickListener cardDownloadClickListener,
                            View.OnClickListener cardClickActionOne, View.OnClickListener cartClickActionTwo, List<HomeList> mSelectedList) {
        super(act, offlineProtocolKey, offlinePayoadKey, module, locator, isOffLineReady, cardDownloadClickListener, cardClickActionOne, cartClickActionTwo);
        this.mSelectedList = mSelectedList;
    }
    public MZCustomListView(AppCompatActivity act, String offlineProtocolKey,
                            String offlinePayoadKey, String module, String locator,
                            boolean isOffLineReady, DownloadIconClickListener cardDownloadClickListener,
                            View.OnClickListener cardClickActionOne, View.OnClickListener cartClickActionTwo, List<HomeList> mSelectedList, String action) {
        super(act, offlineProtocolKey, offlinePayoadKey, module, locator, isOffLineReady, cardDownloadClickListener, cardClickActionOne, cartClickActionTwo ,action);
        this.mSelectedList = mSelectedList;
    }
    /**
     * @Description : This method is used to customize the inbox adaper
     * @param valuesToDisplay
     * 
     * */
    @Override
    public MZInboxListAdapter getAdapter(HashMap valuesToDisplay) {
        // The adapter receives a copy of mSelectedList, and the list is cleared right after.
        // The adapter therefore keeps the selection it was built with.
        adapter = new MZCustomInboxListAdapter(mzContext, inboxHomeList, valuesToDisplay, inboxCardObject, downloadClickListener,
                action1ClickListner, action2ClickListner ,
                this.mSelectedList != null ? new ArrayList<>(this.mSelectedList) : null);
      if(mSelectedList != null){
          mSelectedList.clear();
      }
        return adapter;
    }
}
