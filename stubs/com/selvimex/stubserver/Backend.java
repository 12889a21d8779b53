/*
 * The backend part of the stand-in server (see StubServer): answers the service paths listed in
 * data/routes.txt with MizeResponse JSON ({"meta":{status,appMessages,totalRecords},"items":[]}),
 * keeping the saved entities in memory, seeded from data/backend/<Entity>.json.
 */
package com.selvimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class Backend {

    private static final String SESSION_COOKIE = "PLAY_SESSION";

    /** "METHOD path" -> {operation, entity, "public" when no session is needed}. */
    private final Map<String, String[]> routes = new HashMap<>();
    /** Search entity name -> stored entity name. */
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Map<Long, JsonObject>> store = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> locks = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    Backend(File dataDir) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir, "routes.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("alias")) {
                aliases.put(f[1], f[2]);
            } else {
                routes.put(f[0] + " " + f[1], new String[]{f[2], f.length > 3 ? f[3] : null,
                        f.length > 4 ? f[4] : null});
            }
        }
        for (JsonElement u : readArray(new File(dataDir, "users.json"))) {
            users.put(u.getAsJsonObject().get("loginId").getAsString(), u.getAsJsonObject());
        }
        File[] seeds = new File(dataDir, "backend").listFiles((d, n) -> n.endsWith(".json"));
        if (seeds != null) {
            for (File seed : seeds) {
                String entity = seed.getName().substring(0, seed.getName().length() - 5);
                for (JsonElement e : readArray(seed)) {
                    JsonObject record = e.getAsJsonObject();
                    collection(entity).put(record.get("id").getAsLong(), record);
                }
            }
        }
    }

    private static JsonArray readArray(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private Map<Long, JsonObject> collection(String entity) {
        return store.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    synchronized StubServer.Reply handle(String method, String path, Map<String, String> query,
                                         String body, String cookie) {
        String[] route = routes.get(method.toUpperCase() + " " + path);
        if (route == null) {
            return new StubServer.Reply(404, failure("NOT_FOUND", "No service " + method + " " + path), null);
        }
        JsonObject session = sessions.get(sessionToken(cookie));
        String op = route[0];
        String entity = route[1];
        if (op.equals("login")) {
            return login(body);
        }
        if (session == null && !"public".equals(route[2])) {
            return new StubServer.Reply(403, failure("SESSION_EXPIRED", "Not logged in"), null);
        }
        switch (op) {
            case "logout":
                sessions.remove(sessionToken(cookie));
                return ok(new JsonArray(), 0);
            case "save":
                return ok(list(save(entity, JsonParser.parseString(body).getAsJsonObject())), 1);
            case "saveAll":
                return saveAll(entity, JsonParser.parseString(body));
            case "retrieve":
                return retrieve(entity, idOf(query, body));
            case "delete":
                return delete(entity, idOf(query, body));
            case "list":
                return listByQuery(entity, query);
            case "find":
                Map<String, String> fields = new LinkedHashMap<>();
                flatten("", JsonParser.parseString(body).getAsJsonObject(), fields);
                return listByQuery(entity, fields);
            case "labels":
                return labels(entity, JsonParser.parseString(body).getAsJsonObject());
            case "search":
            case "count":
                return search(entity, JsonParser.parseString(body).getAsJsonObject(), query, op.equals("count"));
            case "lock":
                return lock(JsonParser.parseString(body).getAsJsonObject(), session);
            case "unlock":
                return unlock(JsonParser.parseString(body).getAsJsonObject());
            default:
                throw new IllegalStateException("Unknown operation " + op + " in routes.txt");
        }
    }

    private static String sessionToken(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith(SESSION_COOKIE + "=")) {
                return p.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    private StubServer.Reply login(String body) {
        JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
        JsonObject user = users.get(string(credentials, "loginId"));
        if (user == null || !user.get("password").getAsString().equals(string(credentials, "password"))) {
            return new StubServer.Reply(200, failure("INVALID_CREDENTIALS", "Invalid login id or password"), null);
        }
        String token = UUID.randomUUID().toString();
        JsonObject session = user.getAsJsonObject("session");
        sessions.put(token, session);
        return new StubServer.Reply(200, response(list(session), 1, "SUCCESS", new JsonArray()),
                SESSION_COOKIE + "=" + token + "; Path=/");
    }

    private JsonObject save(String entity, JsonObject posted) {
        JsonElement id = posted.get("id");
        long key = id != null && !id.isJsonNull() && collection(entity).containsKey(id.getAsLong())
                ? id.getAsLong() : nextId.incrementAndGet();
        posted.addProperty("id", key);
        collection(entity).put(key, posted);
        return posted;
    }

    /** A posted list, or an object whose first list field holds the entities. */
    private StubServer.Reply saveAll(String entity, JsonElement posted) {
        JsonArray list = posted.isJsonArray() ? posted.getAsJsonArray() : null;
        if (list == null) {
            for (Map.Entry<String, JsonElement> e : posted.getAsJsonObject().entrySet()) {
                if (list == null && e.getValue().isJsonArray()) {
                    list = e.getValue().getAsJsonArray();
                }
            }
        }
        JsonArray saved = new JsonArray();
        if (list != null) {
            for (JsonElement e : list) {
                saved.add(save(entity, e.getAsJsonObject()));
            }
        }
        return ok(saved, saved.size());
    }

    private StubServer.Reply retrieve(String entity, Long id) {
        JsonObject record = id == null ? null : collection(entity).get(id);
        if (record == null) {
            return new StubServer.Reply(200, failure("NOT_FOUND", entity + " " + id + " not found"), null);
        }
        return ok(list(record), 1);
    }

    private StubServer.Reply delete(String entity, Long id) {
        if (id == null || collection(entity).remove(id) == null) {
            return new StubServer.Reply(200, failure("NOT_FOUND", entity + " " + id + " not found"), null);
        }
        return ok(new JsonArray(), 0);
    }

    private static Long idOf(Map<String, String> query, String body) {
        String id = query.get("id");
        if (id == null && body != null && !body.isEmpty()) {
            id = string(JsonParser.parseString(body).getAsJsonObject(), "id");
        }
        try {
            return id == null ? null : Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void flatten(String prefix, JsonObject object, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getValue().isJsonObject()) {
                flatten(prefix + e.getKey() + ".", e.getValue().getAsJsonObject(), into);
            } else if (e.getValue().isJsonPrimitive()) {
                into.put(prefix + e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /**
     * Label texts for the posted {"applicationLabels":[{"code","intls":[{"locale":{languageCode,
     * countryCode}}]}]}: the stored labels of those codes in the asked locales.
     */
    private StubServer.Reply labels(String entity, JsonObject request) {
        JsonArray items = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("applicationLabels")) {
            String code = string(asked.getAsJsonObject(), "code");
            JsonArray intls = asked.getAsJsonObject().getAsJsonArray("intls");
            for (JsonObject label : collection(entity).values()) {
                boolean inLocale = intls == null || intls.size() == 0;
                for (int i = 0; intls != null && i < intls.size(); i++) {
                    JsonObject locale = intls.get(i).getAsJsonObject().getAsJsonObject("locale");
                    inLocale |= string(locale, "languageCode").equalsIgnoreCase(string(label, "languageCode"))
                            && string(locale, "countryCode").equalsIgnoreCase(string(label, "countryCode"));
                }
                if (inLocale && string(label, "code").equals(code)) {
                    items.add(label);
                }
            }
        }
        return ok(items, items.size());
    }

    /** Filters on the query parameters (or posted fields) that name a field the stored records carry. */
    private StubServer.Reply listByQuery(String entity, Map<String, String> query) {
        List<JsonObject> records = new ArrayList<>(collection(entity).values());
        JsonArray items = new JsonArray();
        for (JsonObject r : records) {
            boolean match = true;
            for (Map.Entry<String, String> q : query.entrySet()) {
                boolean known = records.stream().anyMatch(x -> find(x, q.getKey()) != null);
                JsonElement v = find(r, q.getKey());
                if (known && (v == null || !v.isJsonPrimitive() || !v.getAsString().equalsIgnoreCase(q.getValue()))) {
                    match = false;
                }
            }
            if (match) {
                items.add(r);
            }
        }
        return ok(items, items.size());
    }

    /**
     * Generic search: {"entityName":..,"attributes":[{"name","value","condition"}],"pageIndex","pageSize"};
     * paging may also come in the query. A page size of 0 means all records.
     */
    private StubServer.Reply search(String entity, JsonObject criteria, Map<String, String> query, boolean countOnly) {
        String name = string(criteria, "entityName");
        if (name != null) {
            entity = aliases.getOrDefault(name, name);
        }
        List<JsonObject> hits = new ArrayList<>();
        JsonArray attributes = criteria.has("attributes") ? criteria.getAsJsonArray("attributes") : new JsonArray();
        for (JsonObject r : collection(entity).values()) {
            boolean match = true;
            for (JsonElement a : attributes) {
                match &= matches(r, a.getAsJsonObject());
            }
            if (match) {
                hits.add(r);
            }
        }
        if (countOnly) {
            return ok(new JsonArray(), hits.size());
        }
        int pageIndex = intParam(criteria, query, "pageIndex");
        int pageSize = intParam(criteria, query, "pageSize");
        JsonArray items = new JsonArray();
        // Pages count from 1 (a reload asks page 1 with the size of all pages seen); 0 is the first page too.
        int from = pageSize > 0 ? Math.max(pageIndex - 1, 0) * pageSize : 0;
        int to = pageSize > 0 ? Math.min(hits.size(), from + pageSize) : hits.size();
        JsonObject resultDefn = criteria.has("resultDefn") && criteria.get("resultDefn").isJsonObject()
                ? criteria.getAsJsonObject("resultDefn") : null;
        JsonArray shown = resultDefn != null && resultDefn.has("attributes") ? resultDefn.getAsJsonArray("attributes") : null;
        for (int i = from; i < to; i++) {
            items.add(shown == null || shown.size() == 0 ? hits.get(i).deepCopy() : project(hits.get(i), shown));
        }
        JsonArray facets = criteria.has("facets") && criteria.get("facets").isJsonArray() ? criteria.getAsJsonArray("facets") : new JsonArray();
        if (facets.size() > 0) {
            if (items.size() == 0) {
                items.add(new JsonObject());
            }
            items.get(0).getAsJsonObject().add("facets", facetCounts(facets, hits));
        }
        return ok(items, hits.size());
    }

    /** Per facet name: {"name", "values": {value: number of hits with that value}}. */
    private static JsonArray facetCounts(JsonArray facets, List<JsonObject> hits) {
        JsonArray counts = new JsonArray();
        for (JsonElement f : facets) {
            JsonObject values = new JsonObject();
            for (JsonObject hit : hits) {
                JsonElement v = field(hit, f.getAsString());
                if (v != null && v.isJsonPrimitive()) {
                    values.addProperty(v.getAsString(), values.has(v.getAsString()) ? values.get(v.getAsString()).getAsLong() + 1 : 1);
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("name", f.getAsString());
            count.add("values", values);
            counts.add(count);
        }
        return counts;
    }

    private static int intParam(JsonObject body, Map<String, String> query, String key) {
        String v = query.containsKey(key) ? query.get(key) : string(body, key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** A search hit as the result definition asks: {"id","attributes":[{"name","value"}]}. */
    private static JsonObject project(JsonObject record, JsonArray shown) {
        JsonArray attributes = new JsonArray();
        for (JsonElement a : shown) {
            String name = string(a.getAsJsonObject(), "name");
            JsonElement field = field(record, name);
            JsonObject attribute = new JsonObject();
            attribute.addProperty("name", name);
            attribute.addProperty("value", field != null && field.isJsonPrimitive() ? field.getAsString() : null);
            attributes.add(attribute);
        }
        JsonObject hit = new JsonObject();
        hit.add("id", record.get("id"));
        hit.add("attributes", attributes);
        return hit;
    }

    /** A record field by search attribute name: as named, else its last "_" part (as is or lower-initial). */
    private static JsonElement field(JsonObject record, String name) {
        JsonElement field = find(record, name);
        if (field == null && name != null && name.contains("_")) {
            String last = name.substring(name.lastIndexOf('_') + 1);
            field = find(record, last);
            if (field == null && !last.isEmpty()) {
                field = find(record, Character.toLowerCase(last.charAt(0)) + last.substring(1));
            }
        }
        return field;
    }

    private static boolean matches(JsonObject record, JsonObject attribute) {
        String name = string(attribute, "name");
        JsonElement field = field(record, name);
        // A nameless attribute is a keyword over the whole record.
        String actual = name == null ? record.toString() : field != null && field.isJsonPrimitive() ? field.getAsString() : null;
        String value = string(attribute, "value");
        String condition = string(attribute, "condition");
        if (value == null || condition == null) {
            return true;
        }
        switch (condition.toUpperCase()) {
            case "EQ":
            case "EQN":
                return actual != null && actual.equalsIgnoreCase(value);
            case "CONTAINS":
                return actual != null && actual.toLowerCase().contains(value.toLowerCase());
            case "IN":
                return actual != null && splitList(value).contains(actual.toLowerCase());
            case "NIN":
                return actual == null || !splitList(value).contains(actual.toLowerCase());
            case "GT":
                return actual != null && compare(actual, value) > 0;
            case "GE":
                return actual != null && compare(actual, value) >= 0;
            case "LE":
                return actual != null && compare(actual, value) <= 0;
            case "RANGE": {
                String[] bounds = value.split(",", -1);
                return actual != null && (bounds[0].isEmpty() || compare(actual, bounds[0]) >= 0)
                        && (bounds.length < 2 || bounds[1].isEmpty() || compare(actual, bounds[1]) <= 0);
            }
            default:
                return false;
        }
    }

    private static List<String> splitList(String value) {
        List<String> values = new ArrayList<>();
        for (String v : value.split(",")) {
            values.add(v.trim().toLowerCase());
        }
        return values;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** A field by dotted path, or else the first field of that name at any depth. */
    static JsonElement find(JsonObject object, String name) {
        if (name == null) {
            return null;
        }
        if (name.contains(".")) {
            JsonElement cur = object;
            for (String part : name.split("\\.")) {
                if (cur == null || !cur.isJsonObject()) {
                    return null;
                }
                cur = cur.getAsJsonObject().get(part);
            }
            return cur;
        }
        if (object.has(name)) {
            return object.get(name);
        }
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getValue().isJsonObject()) {
                JsonElement found = find(e.getValue().getAsJsonObject(), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Entity lock: held by one login until released with its token. */
    private StubServer.Reply lock(JsonObject request, JsonObject session) {
        String key = string(request, "entityType") + ":" + string(request, "entityId");
        String loginId = string(session, "loginId");
        JsonObject held = locks.get(key);
        if (held != null && !loginId.equals(string(held, "loginId"))) {
            return new StubServer.Reply(200, failure("ENTITY_LOCKED",
                    "Locked by " + string(held, "lockedByUser")), null);
        }
        if (held == null) {
            held = request.deepCopy();
            held.remove("entityLockInfo");
            held.addProperty("lockToken", UUID.randomUUID().toString());
            held.addProperty("loginId", loginId);
            held.addProperty("lockedByUser", string(session, "name"));
            held.addProperty("isLocked", true);
            held.addProperty("lockStatus", "LOCKED");
            held.addProperty("holdLock", "Y");
            locks.put(key, held);
        }
        JsonObject item = new JsonObject();
        item.add("entityLockInfo", held);
        return ok(list(item), 1);
    }

    private StubServer.Reply unlock(JsonObject request) {
        String key = string(request, "entityType") + ":" + string(request, "entityId");
        JsonObject held = locks.get(key);
        if (held == null || !string(held, "lockToken").equals(string(request, "lockToken"))) {
            return new StubServer.Reply(200, failure("LOCK_NOT_HELD", "No lock with this token"), null);
        }
        locks.remove(key);
        return ok(new JsonArray(), 0);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray list(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    private static StubServer.Reply ok(JsonArray items, int total) {
        return new StubServer.Reply(200, response(items, total, "SUCCESS", new JsonArray()), null);
    }

    private static String failure(String code, String message) {
        JsonArray messages = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("code", code);
        m.addProperty("shortDesc", message);
        messages.add(m);
        return response(new JsonArray(), 0, "FAILURE", messages);
    }

    private static String response(JsonArray items, int total, String status, JsonArray messages) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.add("appMessages", messages);
        meta.addProperty("totalRecords", total);
        JsonObject r = new JsonObject();
        r.add("meta", meta);
        r.add("items", items);
        return new Gson().toJson(r);
    }
}
