/*
 * Builds an application/x-www-form-urlencoded body from chosen Bundle keys, posts it with
 * HttpURLConnection, and returns a MizeResponse. The response is always a new non-null object;
 * only a 2xx reply gives it an item, while other codes and IO errors leave its items unset.
 */
package com.selvimex.iot.asynctaskpost;

import android.os.Bundle;

import com.selvimex.domain.MizeResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * Posts form fields to a URL; a 2xx reply body becomes the one item of the response.
 */
final class IotFormPost {
    private IotFormPost() {
    }

    static MizeResponse<String> post(String url, Bundle fields, String... names) {
        MizeResponse<String> response = new MizeResponse<>();
        try {
            StringBuilder form = new StringBuilder();
            for (String name : names) {
                // Absent or null fields are skipped, so when every field is missing an empty body
                // is still posted.
                if (fields.getString(name) == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // Only values are encoded, and fields keep the order of names: cf "A B" and
                // acctnum "7" give "cf=A+B&acctnum=7".
                form.append(name).append('=').append(URLEncoder.encode(fields.getString(name), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                // Integer division keeps codes 200 through 299; getResponseCode is also the point
                // where the reply is awaited.
                if (connection.getResponseCode() / 100 == 2) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    // Whitespace around the body is trimmed, and the list is immutable, so callers
                    // must not add to it.
                    response.setItems(Collections.singletonList(body.toString("UTF-8").trim()));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
