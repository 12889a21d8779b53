/*
 * Shows one card row per job status and fills each row's count from the server. The row's name is
 * looked up in the "ServiceOrderStatus" catalog, and the result is sent as a status filter in a
 * count request built from a JSON template in the app's assets, optionally limited to a scheduled
 * start date range. Rows are recycled through ViewHolder, which also holds a per-request token so
 * that only the latest request's callbacks change a row's progress bar and count. While a request
 * runs, the row shows a progress bar in place of the count; on completion it shows the total, or
 * 00 when the response is null or not SUCCESS.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewJobStatusListAdapterr extends BaseAdapter {


    AppCompatActivity context;
    LayoutInflater inflater;
    List<String> statusNameList;
    /**
     * A null startDate means no date filter is added; endDate is only read when startDate is set.
     */
    String startDate, endDate;
    Typeface typeFace;

    public NewJobStatusListAdapterr(AppCompatActivity mcontext, List<String> statusName, String startDate, String endDate, Typeface typeFace) {
        this.context = mcontext;
        this.statusNameList = statusName;
        this.typeFace = typeFace;
        this.startDate = startDate;
        this.endDate = endDate;
        // getView inflates rows through this inflater, so an adapter built with a null activity
        // cannot create rows.
        if (context != null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty list counts as zero rows, so the list shows nothing instead of failing.
        if (statusNameList != null && !statusNameList.isEmpty()) {
            count = statusNameList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the status name for a position; with no list, the position itself comes back,
        // boxed as an Integer.
        if (statusNameList != null && !statusNameList.isEmpty()) {
            return statusNameList.get(arg0);
        }
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        if (statusNameList != null && !statusNameList.isEmpty()) {
            // Returns the position, so each row has its own id.
            return arg0;
        }
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled through the ViewHolder, so every field set below must be set again on
        // each bind. The color bar is reset to the layout's background before the known statuses
        // are matched.
        if (view == null) {
            // Inflation and view lookups happen only for a new row; the holder is then kept in the
            // view's tag, so recycled rows skip findViewById.
            view = inflater.inflate(R.layout.tech_jobstatus_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txtStatusName.setText(statusNameList.get(position));
        // Starts a network request on every bind, so scrolling back to a row fetches its count
        // again. A reply for a recycled view is ignored once a newer request has been made for it.
        getStatusRecordsCount(CatalogUtils.getInstance().getCodeFromCatalog(ChannelConnectActivity.getInstance(), "ServiceOrderStatus", statusNameList.get(position)),
                viewHolder);

        // newDrawable builds a separate drawable from the state saved at inflation, so each bind
        // starts from the layout's own background; if the layout had none, the bar's background is
        // cleared to null.
        viewHolder.view.setBackground(viewHolder.defaultBackground != null ? viewHolder.defaultBackground.newDrawable(context.getResources()) : null);
        // Names are matched ignoring case in separate ifs on distinct names, so at most one color
        // overrides the reset background, and an unmatched name keeps the layout background.
        if (statusNameList.get(position).equalsIgnoreCase("In Work") || statusNameList.get(position).equalsIgnoreCase("Work Started")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_inwork));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Draft")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_draft_so));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Allocated")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_allocated));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Completed")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_completed));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Unallocated")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_unallocated));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Deleted")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_deleted));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Cancelled")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.STATUS_CANCELLED));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Stop Work") || statusNameList.get(position).equalsIgnoreCase("Work Completed")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Need Info")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_need_info));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Rejected")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_rejected));
        }
        if (statusNameList.get(position).equalsIgnoreCase("Re Work")) {
            viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_rework));
        }
        return view;
    }

    class ViewHolder {
        CardView cardView;
        TextView txtStatusName, txtStatusNumber;
        ProgressBar progressBar;
        View view;
        /**
         * Identity token of the latest count request for this row; callbacks compare it with ==
         * against their own token.
         */
        Object pendingRequest;
        /**
         * Captured once at inflation, before any status color is applied, so it keeps the layout's
         * original background for later resets.
         */
        Drawable.ConstantState defaultBackground;

        private void initView(View rowView) {
            cardView = (CardView) rowView.findViewById(R.id.so_card_view);
            txtStatusName = (TextView) rowView.findViewById(R.id.textJobsStatus);
            txtStatusNumber = (TextView) rowView.findViewById(R.id.textJobsCount);
            progressBar = (ProgressBar) rowView.findViewById(R.id.status_count_progress);
            view = rowView.findViewById(R.id.jobStatusColor);
            defaultBackground = view.getBackground() != null ? view.getBackground().getConstantState() : null;
        }
    }

    // Requests the record count for a status, limited to the scheduled start date range when one is set
    private void getStatusRecordsCount(String status, final ViewHolder viewHolder) {
        // Each new Object is unique by identity, so storing it here makes the callbacks of every
        // earlier request for this recycled view return early.
        final Object request = new Object();
        viewHolder.pendingRequest = request;

        try {
            // Template request body read from assets; every branch below starts from this text.
            String postStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "tech_dashboard_request.json");

            // With a date set, the template's attributes are replaced wholesale by two filters: a
            // RANGE on the scheduled start date from startDate to endDate, and the status filter.
            // This branch calls equalsIgnoreCase on status, so it needs a non-null status.
            if (startDate != null) {
                JSONArray jsonArray1 = new JSONArray();
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("condition", "RANGE");
                jsonObject1.put("criteriaCondition", "and");
                jsonObject1.put("inboundValue", startDate);
                jsonObject1.put("outboundValue", endDate);
                jsonObject1.put("filterKey", "exact_date");
                jsonObject1.put("value", startDate);
                jsonObject1.put("type", "DATETIME");
                jsonObject1.put("name", "scheduleEvent_ScheduledStartDate");
                jsonArray1.put(0, jsonObject1);

                JSONObject jsonObject3 = new JSONObject();
                String statusCode = status;
                // Example: "In Work" in any case becomes "InWork", "All" in any case becomes an
                // empty value on the next line, and other codes pass through unchanged.
                if (statusCode.equalsIgnoreCase("In work")) {
                    statusCode = "InWork";
                }
                jsonObject3.put("value", statusCode.equalsIgnoreCase("all") ? "" : statusCode);
                jsonObject3.put("name", "master_EntityStatus");
                jsonArray1.put(1, jsonObject3);
                JSONObject job_jsonObj = new JSONObject(postStr);
                job_jsonObj.put("attributes", jsonArray1);
                postStr = job_jsonObj.toString();
            } else if (status != null && !status.isEmpty()) {
                JSONObject jsonObj = new JSONObject(postStr);
                String statusCode = status;
                if (statusCode.equalsIgnoreCase("All")) {
                    statusCode = "";
                }
                jsonObj.getJSONArray("attributes").getJSONObject(0).put("value", statusCode);
                jsonObj.getJSONArray("attributes").getJSONObject(0).put("name", "master_EntityStatus");
                postStr = jsonObj.toString();
            }

            // The bundle hands the JSON body, the POST method and the count endpoint path to
            // GenericAsyncTask.
            Bundle bundle = new Bundle();
            bundle.putString("postString", postStr);
            bundle.putString("REQUEST_TYPE", "POST");
            bundle.putString("URL", "/generic/searchResultsCount");

            new GenericAsyncTask(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    // Callbacks of a superseded request stop here, so they never touch views that
                    // are now bound to another row.
                    if (viewHolder.pendingRequest != request) {
                        return;
                    }

                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.txtStatusNumber.setVisibility(View.GONE);
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (viewHolder.pendingRequest != request) {
                        return;
                    }

                    // Visibility is restored before the outcome is checked, so success and failure
                    // both end with the count visible and the progress bar hidden.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.txtStatusNumber.setVisibility(View.VISIBLE);

                    // A null response or a meta status other than SUCCESS (ignoring case) shows
                    // "00"; on success a total of 5 records shows as "05".
                    if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        viewHolder.txtStatusNumber.setText(String.format("%02d", Integer.parseInt("" + response.getMeta().getTotalRecords())));
                    } else {
                        viewHolder.txtStatusNumber.setText(String.format("%02d", Integer.parseInt("0")));
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (JSONException e) {
            // If the template or the filters fail to build as JSON, no request is sent and the row
            // keeps whatever count and visibility it last showed, although its token has already
            // been replaced.
            e.printStackTrace();
        }
    }
}
