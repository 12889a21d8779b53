/*
 * Feeds an autocomplete text view: the filter runs autocomplete on a worker thread for each
 * non-empty input, which builds the request URL from the properties file, reads the response with
 * read and turns each prediction into its description text. publishResults then swaps in the new
 * suggestion list on the main thread. Each description is mapped to its place id in a shared map,
 * so the id of a chosen suggestion can be looked up later; read is also used by the place-details
 * task in this package.
 */
package com.selvimex.androidutils.placesAPI;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.selvimex.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Address suggestions for typed text from the places service named in
 * google_api_services.properties (PLACES_API_BASE, PLACES_API_TYPE_AUTOCOMPLETE, API_KEY); remembers
 * the place id of each suggestion.
 */
public class PlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private final Context context;
    private final boolean withLocale;
    /**
     * Written from the filter's worker thread and read from the UI thread, hence synchronized.
     * Entries are only ever added, and a repeated description keeps the last place id seen.
     */
    private final Map<String, String> placeIds = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Replaced as a whole in publishResults, never edited in place; getCount and getItem read this
     * list instead of the ArrayAdapter's own storage.
     */
    private List<String> suggestions = new ArrayList<>();

    public PlacesAutocompleteAdapter(Context context, int layout) {
        this(context, layout, false);
    }

    public PlacesAutocompleteAdapter(Context context, int layout, boolean withLocale) {
        super(context, layout);
        this.context = context;
        // With withLocale true each request also asks for results in the device language.
        this.withLocale = withLocale;
    }

    /**
     * Null for a description that no earlier search has returned.
     */
    public String getPlaceID(String description) {
        return placeIds.get(description);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Null or empty input gives a count of 0 and makes no network call.
                if (constraint != null && constraint.length() > 0) {
                    List<String> found = autocomplete(constraint.toString());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the old suggestions stay in the list and the view is only told
                // its data is invalid.
                if (results != null && results.count > 0) {
                    suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<String> autocomplete(String input) {
        List<String> found = new ArrayList<>();
        try {
            Properties properties = CommonUtilities.getInstance().getServiceProperties(context, "google_api_services.properties");
            // Without the properties file no request is made and the list stays empty.
            if (properties == null) {
                return found;
            }
            // For input "main st" the query ends in &input=main+st, because URLEncoder turns a
            // space into +; a missing property is appended as the text null.
            StringBuilder url = new StringBuilder(properties.getProperty("PLACES_API_BASE"))
                    .append(properties.getProperty("PLACES_API_TYPE_AUTOCOMPLETE"))
                    .append("/json?key=").append(properties.getProperty("API_KEY"))
                    .append("&input=").append(URLEncoder.encode(input, "UTF-8"));
            // On a device set to German this adds &language=de.
            if (withLocale) {
                url.append("&language=").append(Locale.getDefault().getLanguage());
            }
            String body = read(url.toString());
            // A failed read yields no suggestions rather than an error.
            if (body == null) {
                return found;
            }
            // A body without a predictions array gives an empty list; a prediction without a
            // description throws, which ends the loop and keeps the items already added.
            JSONArray predictions = new JSONObject(body).optJSONArray("predictions");
            for (int i = 0; predictions != null && i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                String description = prediction.getString("description");
                // optString gives an empty string when place_id is missing, so the map holds an
                // empty id rather than no entry.
                placeIds.put(description, prediction.optString("place_id"));
                found.add(description);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Static and package-private so the place-details task can reuse it.
     */
    static String read(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // All bytes are collected before decoding, so a multi-byte UTF-8 character split
                // across two buffer reads still decodes correctly.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status, for which getInputStream throws,
            // returns null.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the return inside the try block.
                connection.disconnect();
            }
        }
    }
}
