/*
 * The Elasticsearch-style part of the stand-in server (see StubServer): each data/elastic/<index>.json
 * holds the documents of one index ([{"_type","_id","_source"}]); GET <index>/<type>/_search?q=
 * answers {"hits":{"total":n,"hits":[...]}} filtered by the "field:value AND field:value" query,
 * GET <index>/<type>/_count answers {"count":n}. Basic auth from data/elastic-auth.properties.
 */
package com.selvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads each index's documents from JSON files when constructed, then answers GET _search and
 * _count on index/type paths behind Basic auth, filtering with a reduced field:value AND query
 * syntax.
 */
class Elastic {

    private final Map<String, JsonArray> indices = new HashMap<>();
    private final String credentials;

    Elastic(File dataDir) throws IOException {
        File[] files = new File(dataDir, "elastic").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                indices.put(f.getName().substring(0, f.getName().length() - 5),
                        JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray());
            }
        }
        Properties auth = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "elastic-auth.properties"))) {
            auth.load(in);
        }
        credentials = auth.getProperty("username") + ":" + auth.getProperty("password");
    }

    boolean serves(String path) {
        String[] parts = path.split("/");
        return parts.length > 1 && indices.containsKey(parts[1]);
    }

    StubServer.Reply handle(String method, String path, Map<String, String> query, String body, String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")
                || !credentials.equals(new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8))) {
            return new StubServer.Reply(401, "{\"error\":\"unauthorized\",\"status\":401}", null);
        }
        String[] parts = path.split("/");
        if (!method.equalsIgnoreCase("GET") || parts.length != 4
                || !(parts[3].equals("_search") || parts[3].equals("_count"))) {
            return new StubServer.Reply(404, "{\"error\":\"no handler for " + method + " " + path + "\",\"status\":404}", null);
        }
        JsonArray hits = new JsonArray();
        for (JsonElement e : indices.get(parts[1])) {
            JsonObject doc = e.getAsJsonObject();
            if (doc.get("_type").getAsString().equals(parts[2]) && matches(doc.getAsJsonObject("_source"), query.get("q"))) {
                JsonObject hit = doc.deepCopy();
                hit.addProperty("_index", parts[1]);
                // Every hit gets a fixed score of 1.0 and keeps file order, whereas Elasticsearch
                // computes a relevance score for each hit and sorts by it.
                hit.addProperty("_score", 1.0f);
                hits.add(hit);
            }
        }
        JsonObject answer = new JsonObject();
        if (parts[3].equals("_count")) {
            answer.addProperty("count", hits.size());
            return new StubServer.Reply(200, answer.toString(), null);
        }
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : 10;
        JsonArray page = new JsonArray();
        for (int i = 0; i < hits.size() && i < size; i++) {
            page.add(hits.get(i));
        }
        JsonObject outer = new JsonObject();
        outer.addProperty("total", hits.size());
        outer.add("hits", page);
        answer.add("hits", outer);
        return new StubServer.Reply(200, answer.toString(), null);
    }

    /** Query string syntax: terms "field:value" joined by AND; all must match (case-insensitive). */
    private static boolean matches(JsonObject source, String q) {
        if (q == null || q.isBlank()) {
            return true;
        }
        for (String term : q.split("(?i)\\s+AND\\s+")) {
            int colon = term.indexOf(':');
            // A term without a colon is skipped here, whereas Elasticsearch's query_string query
            // searches such a term across default fields.
            if (colon < 0) {
                continue;
            }
            String value = term.substring(colon + 1).trim().replaceAll("^\"|\"$", "");
            JsonElement field = Backend.find(source, term.substring(0, colon).trim());
            if (field == null || !field.isJsonPrimitive() || !field.getAsString().equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }
}
