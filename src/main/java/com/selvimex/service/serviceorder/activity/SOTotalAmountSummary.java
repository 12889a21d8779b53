/*
 * Reads the service order JSON from MZDataController and adds up each request's total amount with
 * BigDecimal. It lists one numbered line per request plus the overall total, both in two-decimal
 * format. finish writes the JSON it read back into MZDataController.
 */
package com.selvimex.service.serviceorder.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Total amount summary of a service order: one line per request and the order total. The order
 * comes from MZDataController and is handed back there when the screen closes.
 */
public class SOTotalAmountSummary extends AppCompatActivity {

    /**
     * Kept exactly as read in onCreate so finish can put the same text back.
     */
    private String serviceOrderJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_total_amount_summary);
        serviceOrderJson = MZDataController.getInstance().getServiceOrderDomain();
        // Gson returns null for a null string, which the check below turns into no request lines
        // and a 0.00 total.
        ServiceEntity serviceOrder = new Gson().fromJson(serviceOrderJson, ServiceEntity.class);
        LinearLayout requestTotals = (LinearLayout) findViewById(R.id.requestTotalsLayout);
        DecimalFormat format = new DecimalFormat("0.00");
        BigDecimal orderTotal = BigDecimal.ZERO;
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {
            int index = 1;
            for (ServiceEntityRequest request : serviceOrder.getServiceRequests()) {
                BigDecimal requestTotal = BigDecimal.ZERO;
                if (request.getTotalAmount() != null && request.getTotalAmount().getTotalAmount() != null
                        && !request.getTotalAmount().getTotalAmount().trim().isEmpty()) {
                    // Thousands separators are stripped before parsing, e.g. "1,234.5" becomes
                    // 1234.5 and is shown as 1234.50; a missing or blank amount counts as zero.
                    requestTotal = new BigDecimal(request.getTotalAmount().getTotalAmount().replace(",", "").trim());
                }
                orderTotal = orderTotal.add(requestTotal);
                TextView line = new TextView(this);
                // index counts from 1 in request order.
                line.setText(getString(R.string.request_total_line, index++, format.format(requestTotal)));
                requestTotals.addView(line);
            }
        }
        ((TextView) findViewById(R.id.totalCostValue)).setText(format.format(orderTotal));
    }

    @Override
    public void finish() {
        // Restores the order JSON read at start, so the screen that resumes finds this order in
        // MZDataController whatever was stored in between.
        MZDataController.getInstance().setServiceOrderDomain(serviceOrderJson);
        super.finish();
    }
}
