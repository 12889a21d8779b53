package com.selvimex.service.serviceorder.activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.service.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    EntitySchedule respSchedule = null;
    private boolean isHPClient = false;

    // Fills the summary cards with schedule times, service request cards, requester and activity
    // actions, customer acceptance sections, and wires the accept and reject dialogs.
    @Override
    public void loadSummaryCards(){
        if(isHPClient){

            if(respSchedule == null){
                // The lookup is done at most once per call while respSchedule is null; if it stays
                // null, the HP branch leaves the start and end views untouched and the other
                // branch shows the N/A placeholders.
                updateRespSch();
            }
            if(respSchedule!= null) {

                try {
                    // Server times are parsed in the user's session timezone and the date is
                    // formatted in the device's default zone, so the shown date can differ from
                    // the stored one near midnight. Only this HP branch sets the zones; the other
                    // branch uses whatever zones the formats already hold.
                    inputFormat.setTimeZone( TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // Only the first schedule event is read. An empty event list throws
                    // IndexOutOfBoundsException, which the ParseException handler does not catch.
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        // The same string is parsed twice, once for the time and once for the
                        // date. If the first parse fails, neither the time nor the date for that
                        // end is set.
                        String startTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        SpannableString weatherText = getTimeSpanText(startTime);
                        textStartTime.setText(weatherText);
                        String startDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        textStartDate.setText(startDate);
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        String endTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        SpannableString weatherText = getTimeSpanText(endTime);
                        textEndTime.setText(weatherText);
                        String endDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        textEndDate.setText(endDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            reportedTimeText.setTypeface(typeFace);
            // The current text of the view is read back and re-wrapped, so calling this method
            // twice wraps text that was already wrapped.
            reportedTimeText.setText(getLargeText(reportedTimeText.getText().toString()));
            paymentValue.setText(getLargeText(paymentValue.getText().toString()));
            textStartTime.setTextSize(16);
            textEndTime.setTextSize(16);
            soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    // The environment name is read from organization_settings.properties on every
                    // click. Any value other than "prod", case-insensitive, opens the dev page,
                    // and a null value throws here.
                    if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings.properties","ENV_NAME").equalsIgnoreCase("prod")) {
                        url = "https://assist.example/open/team_page";
                    }else{
                        url = "https://dev-assist.example/open/team_page";
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

        }else {

            if (checkBlueStar()) {
                // Replacing dateFormat here also changes the date format for every later call,
                // because the field is shared.
                dateFormat = new SimpleDateFormat("E dd, MMM yy");
                soTimeReportedCard.setVisibility(View.VISIBLE);
                reportedTimeTextLable.setText("Travel");
                if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
                    // The travel value is filled in only for completed orders; in every other
                    // state the label changes but the text stays as laid out. A missing extension
                    // value shows as "0".
                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                        if (serviceOrder.getExtension()!=null && serviceOrder.getExtension().getExtn07Long()!=null) {
                            reportedTimeText.setText(getLargeText(""+serviceOrder.getExtension().getExtn07Long()));
                        }else{
                            reportedTimeText.setText(getLargeText("0"));
                        }
                    }
                }
            }

            if(respSchedule == null){
                updateRespSch();
            }
            if(respSchedule!= null) {

                try {
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        String startTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        SpannableString weatherText = getTimeSpanText(startTime);
                        textStartTime.setText(weatherText);
                        String startDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        textStartDate.setText(startDate);
                    } else {

                        // The nested try only guards the placeholder text. A ParseException on the
                        // start date still skips the end-date block.
                        try {
                            SpannableString weatherText = getTimeSpanText("N/A .");
                            textStartTime.setText(weatherText);
                            textStartDate.setText("WO Start Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        String endTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        SpannableString weatherText = getTimeSpanText(endTime);
                        textEndTime.setText(weatherText);
                        String endDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        textEndDate.setText(endDate);
                    } else {

                        try {
                            SpannableString weatherText = getTimeSpanText("N/A .");
                            textEndTime.setText(weatherText);

                            textEndDate.setText("WO End Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else {
                // With no schedule at all, both ends show the "N/A ." span and the WO labels, so
                // the cards never keep stale values.
                try {
                    SpannableString weatherText = getTimeSpanText("N/A .");
                    textStartTime.setText(weatherText);
                    textStartDate.setText("WO Start Time");

                    textEndTime.setText(getTimeSpanText("N/A ."));

                    textEndDate.setText("WO End Time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cards are rebuilt from scratch each call, so removeAllViews must run before any card is
        // added, or repeat calls would stack duplicate cards.
        if(serviceOrder!=null && serviceOrder.getEntityStatus()!=null){

            other_card_layout.removeAllViews();
            if(serviceOrder != null) {

                ArrayList<View> srCardViews = new ArrayList<View>();

                if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                    // totalProduts counts products across all service requests and productCounter
                    // runs from 1 to that total over the nested loops. For example, requests with
                    // 2 and 3 products give total 5 and counters 1 to 5, while j restarts at 0 for
                    // each request.
                    int totalProduts = 0;
                    int productCounter = 0;

                    if (serviceOrder.getServiceRequests() != null) {

                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                            totalProduts = 0;
                            for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                                // Null requests and requests with a null product list are skipped
                                // in both the counting loop and the card loop, so the two stay in
                                // step.
                                if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                                    totalProduts += serviceOrder.getServiceRequests().get(i).getProduct().size();
                                }
                            }
                        }

                    }
                    for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {

                        if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                            for (int j = 0; j < serviceOrder.getServiceRequests().get(i).getProduct().size(); j++) {
                                productCounter++;
                                LinearLayout sr_card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
                                updateSRdata(sr_card, serviceOrder.getServiceRequests().get(i), serviceOrder.getServiceRequests().get(i).getProduct().get(j), totalProduts, j, productCounter, i);
                                srCardViews.add(sr_card);
                            }
                        }

                    }

                    // The pager adapter is replaced only when there is at least one service
                    // request. If the list is empty, the previous adapter stays on the pager.
                    srCardsAdapter = new CardsPagerAdapter(this, srCardViews);
                    sr_card_pager.setAdapter(srCardsAdapter);

                }

                // getEntityType is not null-checked here, so a null type throws.
                if (!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                    LinearLayout requester_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
                    TextView call_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                    TextView loc_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                    TextView email_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

                    if(isHPClient){
                        // For HP clients the email icon gets a bubble glyph, and its click opens a
                        // new text activity instead of an email.
                        email_req_icon_txt.setText(getResources().getString(R.string.icon_bubble));
                    }
                    call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The extension is simply appended to the number with no separator,
                            // and getPhone itself is not checked in this branch. If no app can
                            // dial, the click does nothing and no message is shown.
                            if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null &&
                                    serviceOrder.getRequester().getContact().getPhoneExt() != null &&
                                    serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null &&
                                    serviceOrder.getRequester().getContact().getPhone() != null) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    email_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isHPClient) {
                                if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null
                                ) {
                                Bundle bundle = new Bundle();
                                bundle.putString("entityType", "ServiceOrder");
                                bundle.putString("title", "Activity");
                                bundle.putBoolean("IS_FROM_INBOX", true);
                                bundle.putBoolean("isCustomerContact", true);

                                bundle.putString("entityCode", serviceOrder.getEntityCode());
                                bundle.putString("entityId", serviceOrder.getId() + "");
                                bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                                // This overwrites the "ServiceOrder" put a few lines above, so the
                                // order's real entity type is what gets sent.
                                bundle.putString("entityType", serviceOrder.getEntityType());
                                    bundle.putString("ACTIVITY_TYPE_NAME", "text");
                                bundle.putString("ACTIVITY_TYPE_MODE", "new");
                                    bundle.putString("phNumber", serviceOrder.getRequester().getContact().getPhone());

                                Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                if (serviceOrder.getRequester() != null &&
                                        serviceOrder.getRequester().getContact() != null &&
                                        serviceOrder.getRequester().getContact().getEmail() != null) {

                                    Intent email = new Intent(Intent.ACTION_SENDTO);
                                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{serviceOrder.getRequester().getContact().getEmail()});
                                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                                    email.putExtra(Intent.EXTRA_TEXT, "");

                                    // The chooser Intent built here is discarded, and the plain
                                    // email intent is launched directly. With no handler,
                                    // ActivityNotFoundException is caught and a toast is shown.
                                    Intent.createChooser(email, "Send e-mail");
                                    // The mailto: data with no address limits ACTION_SENDTO to
                                    // email apps; the recipient comes from EXTRA_EMAIL.
                                    email.setData(Uri.parse("mailto:"));
                                    try {
                                        startActivityForResult(email, 1);

                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(ServiceOrder_template_so.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                    loc_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // This reads the first service request without a size check, so an
                            // order with no requests throws on click.
                            String dAddress = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + dAddress);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            } else {

                                // If the Maps app is absent, a web map URL is opened instead. The
                                // address is appended without URL encoding.
                                gmmIntentUri = Uri.parse("http://maps.google.co.in/maps?q=" + dAddress);
                                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                startActivity(mapIntent);
                            }
                        }
                    });

                    if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                        // The requester card is hidden only for tenant "csmd", case-insensitive; a
                        // null tenant code or a missing config source still shows it.
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            populateRequesterDetails(requester_Card);
                            other_card_layout.addView(requester_Card);
                        }
                    }else {
                        populateRequesterDetails(requester_Card);
                        other_card_layout.addView(requester_Card);
                    }
                }

                if(isHPClient) {
                    actvt_card_layout.removeAllViews();
                    actvt_card_layout.setVisibility(View.VISIBLE);
                    LinearLayout actvt_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.actvity_card, null);

                    TextView actvt_bottom_cmts = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_cmts);
                    // This nested test always passes, because it sits inside the same isHPClient
                    // block.
                    if(isHPClient) {
                        actvt_bottom_cmts.setText(getResources().getString(R.string.icon_file_text));
                    }
                    actvt_bottom_cmts.setTypeface(typeFace);

                    TextView actvt_bottom_atmt = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_atmt);
                    actvt_bottom_atmt.setTypeface(typeFace);

                    TextView actvt_bottom_sms = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_sms);
                    actvt_bottom_sms.setTypeface(typeFace);

                    actvt_card_layout.addView(actvt_Card);


                    actvt_bottom_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        showActivityListDialog();

                        }
                    });


                    actvt_bottom_atmt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX",true);

                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", serviceOrder.getId() + "");
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                            bundle.putString("ACTIVITY_TYPE_MODE","new");

                            Intent intent = new Intent(ServiceOrder_template_so.this, com.selvimex.entityactivity.activity.EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    });
                    actvt_bottom_cmts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX",true);

                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", serviceOrder.getId() + "");
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                            bundle.putString("ACTIVITY_TYPE_MODE","new");

                            Intent intent = new Intent(ServiceOrder_template_so.this, com.selvimex.entityactivity.activity.EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);


                        }
                    });
                }

                if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null){
                        // Tenant "edax" always adds both the instruction card and the signature
                        // card, even when there is no reason or attachment to fill them.
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
                            LinearLayout instruction_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_instruction_acceptance, null);


                            LinearLayout signature_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);


                            if (serviceOrder.getReasons() != null && serviceOrder.getReasons().size() > 0) {

                                if(serviceOrder.getReasons().get(0) != null && serviceOrder.getReasons().get(0).getReasonType() != null){

                                    // Only the first reason is read, and only when its type is
                                    // "Special-Instructions".
                                    if(serviceOrder.getReasons().get(0).getReasonType().equalsIgnoreCase("Special-Instructions")) {

                                        final CardView instructions_card_view = (CardView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.instructions_card_view);
                                        TextView txtReason = (TextView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.txtReason);

                                        TextView txtReasonDesc = (TextView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.txtReasonDescription);

                                        txtReason.setText(serviceOrder.getReasons().get(0).getReasonCode());
                                        txtReasonDesc.setText(serviceOrder.getReasons().get(0).getReasonDesc());

                                        instructions_card_view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDetailsScreen(8, 0);
                                            }
                                        });
                                    }
                                }
                            }

                            if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                                final CardView customer_acceptance_card_view = (CardView) signature_Card.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                                for(int i=0;i<serviceOrder.getAttachments().size(); i++){

                                    // getType is not null-checked, so an attachment with a null
                                    // type throws. Only the first CustomerSignature attachment is
                                    // loaded because of the break.
                                    if(serviceOrder.getAttachments().get(i).getType().equalsIgnoreCase("CustomerSignature")){

                                        ImageView imgCustomerSignature = (ImageView) signature_Card.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                                        // The file name and generated name go into the query
                                        // string without encoding.
                                        String imageURL = com.selvimex.CommonUtilities.getInstance().getBaseURL(this) +"/attachment/file?fileName="+serviceOrder.getAttachments().get(i).getName()+"&generatedFileName="+serviceOrder.getAttachments().get(i).getUrl();
                                        Glide.with(this)
                                                .load(imageURL)
                                                .into(imgCustomerSignature);
                                        break;
                                    }
                                }

                                customer_acceptance_card_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDetailsScreen(9, 0);
                                    }
                                });
                            }

                            other_card_layout.addView(instruction_Card);
                            other_card_layout.addView(signature_Card);
                        }
                    }
                }

                if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                    // This compares against "1csmd", not "csmd", so it is a separate tenant check
                    // from the requester-card rule above.
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("1csmd")){

                        LinearLayout signature_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);
                        if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                        final CardView customer_acceptance_card_view = (CardView) signature_Card.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                        for(int i=0;i<serviceOrder.getAttachments().size(); i++){

                            if(serviceOrder.getAttachments().get(i).getType().equalsIgnoreCase("CustomerSignature")){

                                ImageView imgCustomerSignature = (ImageView) signature_Card.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                                String imageURL = com.selvimex.CommonUtilities.getInstance().getBaseURL(this) +"/attachment/file?fileName="+serviceOrder.getAttachments().get(i).getName()+"&generatedFileName="+serviceOrder.getAttachments().get(i).getUrl();
                                Glide.with(this)
                                        .load(imageURL)
                                        .into(imgCustomerSignature);
                                break;
                            }
                        }

                        // The card and the whole signature layout both open details screen 8,
                        // while the edax signature card opens 9.
                        customer_acceptance_card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDetailsScreen(8, 0);
                            }
                        });

                            signature_Card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDetailsScreen(8, 0);
                                }
                            });
                    }

                        other_card_layout.addView(signature_Card);
                    }
                }
            }
        }else if(serviceOrder!=null && serviceOrder.getEntityStatus()!=null && !serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){
            serviceOrder.getEntityStatus().equalsIgnoreCase("In Work");
        }

        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // customerAddress is recomputed on each click, so it follows the current
                // serviceOrder. With no Maps app the click does nothing.
                customerAddress = getCustomerAddressString(serviceOrder);
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + customerAddress);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank or whitespace-only numbers are treated as missing.
                if (dispatcherContact != null && dispatcherContact.trim().length() > 0) {


                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dispatcherContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (customerContact != null && customerContact.trim().length() > 0) {


                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + customerContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        accept_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every click, and nothing stops two dialogs from opening
                // at once.
                Dialog alertDialog_del = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
                View dlgLayout = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                alertDialog_del.setContentView(dlgLayout);
                TextView msg = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                msg.setText((getResources().getString(com.selvimex.androidutils.R.string.confirm_msg)).replace("$$","Accept"));
                TextView close_icon = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                    }
                });
                Button confirmButton = (Button) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_accept));
                confirmButton.setText(com.selvimex.androidutils.R.string.accept_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so it does not stay on
                        // screen over the refreshed activity.
                        alertDialog_del.dismiss();
                        updateTechStatusAndRefresh("Accept");
                    }
                });
                // Back is disabled, but a tap outside still closes the dialog, because
                // setCanceledOnTouchOutside(true) is applied after setCancelable(false).
                alertDialog_del.setCancelable(false);
                alertDialog_del.setCanceledOnTouchOutside(true);
                alertDialog_del.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                alertDialog_del.show();

            }
        });

        reject_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog alertDialog_del = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
                View dlgLayout = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                alertDialog_del.setContentView(dlgLayout);
                TextView msg = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                msg.setText((getResources().getString(com.selvimex.androidutils.R.string.confirm_msg)).replace("$$","Reject"));
                TextView close_icon = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                    }
                });
                Button confirmButton = (Button) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                // The reject dialog mirrors the accept dialog; only the colour, the label and the
                // status string "Reject" differ.
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_reject));
                confirmButton.setText(com.selvimex.androidutils.R.string.reject_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                        updateTechStatusAndRefresh("Reject");
                    }
                });
                alertDialog_del.setCancelable(false);
                alertDialog_del.setCanceledOnTouchOutside(true);
                alertDialog_del.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                alertDialog_del.show();
            }
        });
    }

}
