/*
 * Builds a SimpleDateFormat for the user's locale. It searches the DATE_FORMATS list stored in
 * preferences for an entry whose locale id equals the LOCALE_ID preference and whose formatType is
 * "Date", or "DateTime" for the date-time variant. If no non-empty format matches, it uses the
 * client default from AppPropertiesHolder. If that is also missing, it uses a fixed pattern. The
 * two date overloads have the same logic and differ only in accepting an Activity or any Context.
 */
package com.selvimex.dateformat;

import android.app.Activity;
import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.domain.user.DateFormat;

import java.text.SimpleDateFormat;
import java.util.List;

public class DateFormatManager {

    public static SimpleDateFormat getDateFormatForLocale(Activity context) {
        String localeId = CommonUtilities.getInstance().getPreference(context, "LOCALE_ID");
        List<DateFormat> dateformat = CommonUtilities.getInstance().getDatePreference(context, "DATE_FORMATS");

        String dateFormat = null;
        String defaultDateFormat = null;
        if (dateformat != null && dateformat.size() > 0) {
            // The loop never breaks, so the last matching entry wins. For example, with LOCALE_ID
            // "5" and two locale-5 "Date" entries, "dd.MM.yyyy" and then "yyyy-MM-dd", the result
            // uses "yyyy-MM-dd".
            for (int i = 0; i < dateformat.size(); i++) {
                // Appending "" turns the id into a String, so a null id becomes "null" and
                // dateLocaleId is never null. Matching is plain string equality with the
                // preference value.
                String dateLocaleId = dateformat.get(i).getLocale().getId() + "";
                if (dateLocaleId != null && localeId != null) {
                    if (dateLocaleId.equals(localeId)) {
                        // The type check ignores case, so "date" also matches, but it must be the
                        // whole word. An entry whose formatType is null would throw a
                        // NullPointerException here.
                        if(dateformat.get(i).formatType.equalsIgnoreCase("Date"))
                             dateFormat = dateformat.get(i).getFormatValue();
                    }
                }
            }
        }

        // This pattern is used only when there is neither a non-empty locale match nor a client
        // default.
        SimpleDateFormat dataFormatter = new SimpleDateFormat("dd/MMM/yyyy");
        // A matched but empty format string counts as no match and falls through to the client
        // default.
        if (dateFormat != null && !dateFormat.equals("")) {
            // SimpleDateFormat throws IllegalArgumentException if the stored pattern is invalid.
            dataFormatter = new SimpleDateFormat(dateFormat);
        } else {
            // Each link of the properties chain is null-checked before the default is read. This
            // unbraced if controls only the next if, and defaultDateFormat stays null unless that
            // inner branch sets it.
            if (AppPropertiesHolder.getInstance() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null)
            if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() != null){
                defaultDateFormat = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat();
            }
            if(defaultDateFormat != null){
                dataFormatter = new SimpleDateFormat(defaultDateFormat);
            }
        }
        return dataFormatter;
    }

    /**
     * Same lookup as the Activity overload, for callers that only hold a Context.
     */
    public static SimpleDateFormat getDateFormatForLocale(Context context) {
        String localeId = CommonUtilities.getInstance().getPreference(context, "LOCALE_ID");
        List<DateFormat> dateformat = CommonUtilities.getInstance().getDatePreference(context, "DATE_FORMATS");

        String dateFormat = null;
        String defaultDateFormat = null;
        if (dateformat != null && dateformat.size() > 0) {
            for (int i = 0; i < dateformat.size(); i++) {
                String dateLocaleId = dateformat.get(i).getLocale().getId() + "";
                if (dateLocaleId != null && localeId != null) {
                    if (dateLocaleId.equals(localeId)) {
                        if(dateformat.get(i).formatType.equalsIgnoreCase("Date"))
                            dateFormat = dateformat.get(i).getFormatValue();
                    }
                }
            }

        }

        SimpleDateFormat dataFormatter = new SimpleDateFormat("dd/MMM/yyyy");
        if (dateFormat != null && !dateFormat.equals("")) {
            dataFormatter = new SimpleDateFormat(dateFormat);
        } else {
            if (AppPropertiesHolder.getInstance() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null)
                if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() != null){
                    defaultDateFormat = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat();
                }
                if(defaultDateFormat != null){
                    dataFormatter = new SimpleDateFormat(defaultDateFormat);
                }
        }
        return dataFormatter;
    }


    /**
     * This is the date-time variant. It matches formatType "DateTime", reads
     * getDefaultDateTimeFormat and falls back to "MM-dd-yyyy HH:mm:ss"; otherwise its steps mirror
     * the date lookup.
     */
    public static SimpleDateFormat getDateTimeFormatForLocale(Activity context) {
        String localeId = CommonUtilities.getInstance().getPreference(context, "LOCALE_ID");
        List<DateFormat> dateformat = CommonUtilities.getInstance().getDatePreference(context, "DATE_FORMATS");


        String dateFormat = null;
        String defaultDateFormat = null;
        if (dateformat != null && dateformat.size() > 0) {
            for (int i = 0; i < dateformat.size(); i++) {
                String dateLocaleId = dateformat.get(i).getLocale().getId() + "";
                if (dateLocaleId != null && localeId != null) {
                    if (dateLocaleId.equals(localeId)) {
                        // Entries typed "Date" are skipped here because the whole string must
                        // equal "DateTime", ignoring case.
                        if(dateformat.get(i).formatType.equalsIgnoreCase("DateTime"))
                             dateFormat = dateformat.get(i).getFormatValue();
                    }
                }
            }
        }

        SimpleDateFormat dataFormatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        if (dateFormat != null && !dateFormat.equals("")) {
            dataFormatter = new SimpleDateFormat(dateFormat);
        } else {

            if (AppPropertiesHolder.getInstance() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties() != null &&
                    AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null)
                if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat() != null){
                    defaultDateFormat = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat();
                }
                if(defaultDateFormat != null){
                    dataFormatter = new SimpleDateFormat(defaultDateFormat);
                }
        }
        return dataFormatter;
    }
}
