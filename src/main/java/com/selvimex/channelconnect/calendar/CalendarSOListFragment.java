/*
 * Opens the service calendar database, lists the orders from getAllServiceOrders through
 * ServiceCalendarListAdapter, and opens the tapped order with SBNavUtils as a SERVICE_ORDER. The
 * cursor and data source live from onCreateView until onDestroyView, which closes both.
 */
package com.selvimex.channelconnect.calendar;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.common.SBNavUtils;

/**
 * The calendar as a list: every stored service order, latest start first; a tap opens the order.
 */
public class CalendarSOListFragment extends Fragment {

    private ServiceCalendarDataSource dataSource;
    private Cursor serviceOrderCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_so_list_layout, container, false);
        ListView listView = (ListView) view.findViewById(R.id.serviceOrderListView);
        // When the cursor has no rows, the txtNoResultFound view is shown in place of the list.
        listView.setEmptyView(view.findViewById(R.id.txtNoResultFound));
        dataSource = new ServiceCalendarDataSource(getActivity());
        dataSource.open();
        final Cursor cursor = dataSource.getAllServiceOrders();
        serviceOrderCursor = cursor;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listView.setAdapter(new ServiceCalendarListAdapter(getActivity(), R.layout.calender_service_cardlayout, cursor, 0, typeface));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter and this listener share one cursor, so it is moved to the tapped row
                // before its service_order_id column is read.
                cursor.moveToPosition(position);
                // Set on the shared CommonUtilities instance before navigating, marking the opened
                // order as reached from the calendar.
                CommonUtilities.getInstance().isFromCalendar = true;
                new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER",
                        cursor.getString(cursor.getColumnIndex("service_order_id")), 3, "");
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed here because every onCreateView makes a new cursor and data source; the cursor is
        // closed before its data source.
        serviceOrderCursor.close();
        dataSource.close();
    }
}
