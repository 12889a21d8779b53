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
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class Backend {

    private static final String SESSION_COOKIE = "PLAY_SESSION";

    /** "METHOD path" -> {operation, entity, "public" when no session is needed}. */
    private final Map<String, String[]> routes = new HashMap<>();
    /** Search entity name -> stored entity name. */
    private final Map<String, String> aliases = new HashMap<>();
    /** Search entity name -> its own filter "field=Entity.attribute" (an alias's third field). */
    private final Map<String, String> ownFilters = new HashMap<>();
    /** Search entity names whose search, posted with no result definition, answers their stored result attributes (an alias's third field "results"). */
    private final java.util.Set<String> resultForms = new java.util.HashSet<>();
    /** Stored entity name -> the field that holds the number the app shows it by ("number" lines). */
    private final Map<String, String> numbers = new HashMap<>();
    /** Stored entity name -> the prefix of the numbers it is given (a "number" line's fourth field, if any). */
    private final Map<String, String> prefixes = new HashMap<>();
    /** Entities that a signed-out caller may search and list ("guest" lines). */
    private final java.util.Set<String> guests = new java.util.HashSet<>();
    /** Entity -> {field, child entity, child's key field} ("join" lines). */
    private final Map<String, String[]> joins = new HashMap<>();
    private final Map<String, Map<Long, JsonObject>> store = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> locks = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    /** Uploaded files by generated name, their bytes one char each (ISO-8859-1). */
    private final Map<String, String> files = new HashMap<>();
    private final File dataDir;

    Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : Files.readAllLines(new File(dataDir, "routes.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("number")) {
                numbers.put(f[1], f[2]);
                prefixes.put(f[1], f.length > 3 ? f[3] : "");
            } else if (f[0].equals("guest")) {
                guests.add(f[1]);
            } else if (f[0].equals("join")) {
                joins.put(f[1], new String[]{f[2], f[3], f[4]});
            } else if (f[0].equals("alias")) {
                aliases.put(f[1], f[2]);
                if (f.length > 3 && f[3].equals("results")) {
                    resultForms.add(f[1]);
                } else if (f.length > 3) {
                    ownFilters.put(f[1], f[3]);
                }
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

    /** A search or list of a "guest" entity, named by the posted entityName, else by ?entityType, else by its route. */
    private boolean guestRead(String op, String entity, Map<String, String> query, String body) {
        JsonObject posted = body != null && body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String asked = string(posted, "entityName") != null ? string(posted, "entityName") : query.getOrDefault("entityType", entity);
        return (op.equals("search") || op.equals("list")) && guests.contains(asked);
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
        if (op.equals("tokenLogin")) {
            return tokenLogin(entity, body);
        }
        if (op.equals("forgot")) {
            return forgotPassword(JsonParser.parseString(body).getAsJsonObject());
        }
        if (session == null && !"public".equals(route[2]) && !guestRead(op, entity, query, body)) {
            return new StubServer.Reply(403, failure("SESSION_EXPIRED", "Not logged in"), null);
        }
        switch (op) {
            case "logout":
                sessions.remove(sessionToken(cookie));
                return ok(new JsonArray(), 0);
            case "save":
                return ok(list(save(entity, JsonParser.parseString(body).getAsJsonObject())), 1);
            case "paid":
                return ok(list(paid(entity, JsonParser.parseString(body).getAsJsonObject())), 1);
            case "stock":
                return ok(list(stock(entity, JsonParser.parseString(body).getAsJsonObject())), 1);
            case "prepare": // a new record made from the posted one, not stored: the app stores it when the user confirms it
                return ok(list(JsonParser.parseString(body).getAsJsonObject()), 1);
            case "order":
                return ok(list(save(entity, totalled(JsonParser.parseString(body).getAsJsonObject()))), 1);
            case "typed":
                return ok(list(save(entity, typed(JsonParser.parseString(body).getAsJsonObject()))), 1);
            case "saveOwn":
                JsonObject own = JsonParser.parseString(body).getAsJsonObject();
                own.addProperty("loginId", string(session, "loginId"));
                return ok(list(save(entity, own)), 1);
            case "addOwn":
                return ok(list(addOwn(entity, JsonParser.parseString(body).getAsJsonObject(), string(session, "loginId"))), 1);
            case "updateOwn":
                return ok(list(updateOwn(entity, JsonParser.parseString(body).getAsJsonObject(), string(session, "loginId"))), 1);
            case "listOwn":
                return listByQuery(entity, Map.of("loginId", string(session, "loginId")));
            case "price":
                return ok(list(price(entity, JsonParser.parseString(body).getAsJsonObject())), 1);
            case "upload":
                return upload(body);
            case "download":
                String file = files.containsKey(query.get("generatedFileName")) ? files.get(query.get("generatedFileName")) : stored(query.get("generatedFileName"));
                return file == null ? new StubServer.Reply(404, failure("NOT_FOUND", "No file " + query.get("generatedFileName")), null)
                        : new StubServer.Reply(200, file, null, true);
            case "saveAll":
                return saveAll(entity, JsonParser.parseString(body));
            case "dispatch":
                return dispatch(entity, JsonParser.parseString(body).getAsJsonObject());
            case "retrieve": // by its id (or its number, which the calendar keeps as its id); a business entity contact posted whole, without one, by its entityContact's id
                Long asked = idOf(query, body) != null || query.get("id") == null ? idOf(query, body) : numbered(entity, query.get("id"));
                JsonElement held = asked != null || body == null || body.isEmpty() ? null : find(JsonParser.parseString(body).getAsJsonObject(), "entityContact.id");
                JsonArray holding = held == null || !held.isJsonPrimitive() ? new JsonArray() : matching(entity, Map.of("entityContact.id", held.getAsString()));
                return retrieve(entity, holding.size() == 1 ? Long.valueOf(string(holding.get(0).getAsJsonObject(), "id")) : asked);
            case "delete":
                return delete(entity, idOf(query, body));
            case "list":
                return listByQuery(entity, query);
            case "existing":
                JsonArray found = matching(entity, query);
                return found.size() == 0 ? new StubServer.Reply(200, failure("NOT_FOUND", "No " + entity + " holds " + query.values()), null) : listed(found);
            case "raw":
                return new StubServer.Reply(200, new Gson().toJson(matching(entity, query)), null);
            case "reference": // as find; a posted relation {businessEntity, relatedBusinessEntity, ...} finds its businessEntity
                JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
                Map<String, String> named = new LinkedHashMap<>();
                flatten("", posted.has("businessEntity") && posted.get("businessEntity").isJsonObject()
                        ? posted.getAsJsonObject("businessEntity") : posted, named);
                return listByQuery(entity, named);
            case "find":
                Map<String, String> fields = new LinkedHashMap<>();
                flatten("", JsonParser.parseString(body).getAsJsonObject(), fields);
                return listByQuery(entity, fields);
            case "lookup": // as find, or as list without a body; asked values that nothing holds answer as a search given terms that finds nothing
                Map<String, String> wanted = new LinkedHashMap<>(query);
                if (body != null && !body.isEmpty()) {
                    flatten("", JsonParser.parseString(body).getAsJsonObject(), wanted);
                }
                JsonArray looked = matching(entity, wanted);
                return looked.size() == 0 ? noResults() : listed(looked);
            case "labels":
                return labels(entity, JsonParser.parseString(body).getAsJsonObject());
            case "password":
                return changePassword(JsonParser.parseString(body).getAsJsonObject(), session);
            case "xref":
                return xref(entity, JsonParser.parseString(body).getAsJsonObject());
            case "search":
            case "count":
                return search(entity, JsonParser.parseString(body).getAsJsonObject(), query, op.equals("count"), session == null ? null : string(session, "loginId"));
            case "amounts":
                return amounts(entity, JsonParser.parseString(body).getAsJsonObject());
            case "policy":
                return policy(entity, JsonParser.parseString(body).getAsJsonObject());
            case "coverage":
                return coverage(entity, JsonParser.parseString(body).getAsJsonObject());
            case "lock":
                return lock(JsonParser.parseString(body).getAsJsonObject(), session);
            case "unlock":
                return unlock(JsonParser.parseString(body).getAsJsonObject());
            case "catalogs":
                return catalogs(entity, JsonParser.parseString(body).getAsJsonObject());
            case "otp":
                return otp(entity, JsonParser.parseString(body).getAsJsonObject());
            case "derive":
                return derive(entity, JsonParser.parseString(body).getAsJsonObject());
            case "generate":
                return generate(entity, JsonParser.parseString(body).getAsJsonObject());
            case "relations":
                return relations(entity, query.get("id"));
            case "pdf":
                return pdf(entity, idOf(query, body), "true".equals(query.get("blankForm")));
            case "metadata":
                return byMetadata(entity, JsonParser.parseString(body).getAsJsonObject());
            case "indexUrl":
                return indexUrl(entity, query);
            case "page":
                return page(path);
            case "attachments":
                return attachments(query, body);
            case "release":
                return release(JsonParser.parseString(body).getAsJsonObject(), session);
            case "mfa":
                return mfa(entity, JsonParser.parseString(body).getAsJsonObject());
            case "bulk":
                return bulk(entity, JsonParser.parseString(body).getAsJsonObject());
            case "entityPdf":
                return entityPdf(query);
            case "slots":
                return slots(entity, JsonParser.parseString(body).getAsJsonObject());
            case "rates":
                return rates(entity, JsonParser.parseString(body).getAsJsonObject());
            case "bulkUpdate":
                return bulkUpdate(entity, JsonParser.parseString(body).getAsJsonObject());
            case "checkout":
                return checkout(entity, string(session, "loginId"));
            case "print":
                return print(entity, JsonParser.parseString(body).getAsJsonObject());
            case "importParts":
                return importParts(entity, JsonParser.parseString(body).getAsJsonObject());
            case "generateFromReturn":
                return generateFromReturn(entity, JsonParser.parseString(body).getAsJsonObject());
            case "generateFromRequest":
                return generate(entity, JsonParser.parseString(body).getAsJsonObject(), "SupportRequest");
            case "syncStatus":
                return syncStatus(entity, JsonParser.parseString(body).getAsJsonObject());
            case "equipments":
                return equipments(entity, JsonParser.parseString(body).getAsJsonObject());
            case "applicableForm":
                return applicableForm(entity, JsonParser.parseString(body).getAsJsonObject());
            case "inspection":
                return inspection(entity, JsonParser.parseString(body).getAsJsonObject(), session);
            case "retrieveOwn":
                return retrieveOwn(entity, string(session, "loginId"));
            case "requestProduct":
                return requestProduct(entity, JsonParser.parseString(body).getAsJsonObject());
            case "servicePart":
                return servicePart(JsonParser.parseString(body).getAsJsonObject());
            case "readStatus":
                return readStatus(entity, JsonParser.parseString(body).getAsJsonObject());
            case "deleteListed":
                return deleteListed(entity, JsonParser.parseString(body).getAsJsonObject());
            case "places":
                return places(entity, query);
            case "placeDetails":
                return placeDetails(entity, query);
            case "shareAction":
                return shareAction(entity, JsonParser.parseString(body).getAsJsonObject(), session);
            case "onvideo":
                return onVideo(entity, path, query.get("streamName"));
            case "link":
                return link(entity, JsonParser.parseString(body).getAsJsonObject());
            case "unlink":
                return unlink(entity, JsonParser.parseString(body).getAsJsonObject());
            case "importProducts":
                return importProducts(entity, JsonParser.parseString(body).getAsJsonObject());
            case "active":
            case "stopActivity":
                return active(entity, JsonParser.parseString(body).getAsJsonObject(), op.equals("stopActivity"));
            case "tracking":
                return tracking(entity, query.get("trackingNumber"));
            case "knowledge":
                return knowledge(entity, JsonParser.parseString(body).getAsJsonObject());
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
        return startSession(user.getAsJsonObject("session"));
    }

    /** A new session for the user: its cookie signs the following calls in. */
    private StubServer.Reply startSession(JsonObject session) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        return new StubServer.Reply(200, response(list(session), 1, "SUCCESS", new JsonArray()),
                SESSION_COOKIE + "=" + token + "; Path=/");
    }

    /**
     * A sign-in with an access code ({"loginId","token"}, as a QR code holds it): the stored token
     * record of that code (and login id, when given) signs its user in; without a token, as login.
     */
    private StubServer.Reply tokenLogin(String entity, String body) {
        JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
        String token = string(credentials, "token");
        if (token == null || token.isEmpty()) {
            return login(body);
        }
        String loginId = string(credentials, "loginId");
        for (JsonObject record : collection(entity).values()) {
            if (token.equals(string(record, "token")) && (loginId == null || loginId.isEmpty() || loginId.equals(string(record, "loginId")))) {
                return startSession(users.get(string(record, "loginId")).getAsJsonObject("session"));
            }
        }
        return new StubServer.Reply(200, failure("INVALID_TOKEN", "Invalid access code"), null);
    }

    /** {"oldPassword","password","repeatPassword"}: the signed-in user's password is replaced. */
    private StubServer.Reply changePassword(JsonObject request, JsonObject session) {
        JsonObject user = users.get(string(session, "loginId"));
        if (!user.get("password").getAsString().equals(string(request, "oldPassword"))) {
            return new StubServer.Reply(200, failure("INVALID_PASSWORD", "The old password is wrong"), null);
        }
        if (string(request, "password") == null || !string(request, "password").equals(string(request, "repeatPassword"))) {
            return new StubServer.Reply(200, failure("PASSWORD_MISMATCH", "The new passwords differ"), null);
        }
        user.addProperty("password", string(request, "password"));
        return ok(new JsonArray(), 0);
    }

    /** {"loginId"}: a login id or e-mail address the server knows gets a reset mail. */
    private StubServer.Reply forgotPassword(JsonObject request) {
        String asked = string(request, "loginId");
        for (JsonObject user : users.values()) {
            if (asked != null && (asked.equalsIgnoreCase(string(user, "loginId"))
                    || asked.equalsIgnoreCase(string(user.getAsJsonObject("session"), "email")))) {
                JsonObject sent = new JsonObject();
                sent.addProperty("email", string(user.getAsJsonObject("session"), "email"));
                return ok(list(sent), 1);
            }
        }
        return new StubServer.Reply(200, failure("INVALID_USER", "No user with this login id or e-mail"), null);
    }

    /**
     * A record of an entity that the app shows by its number (a "number" line names the field), saved with none,
     * takes its id, after the line's prefix, as its number (the app reads an order's code as its id).
     */
    private JsonObject save(String entity, JsonObject posted) {
        JsonElement id = posted.get("id");
        long key = id != null && !id.isJsonNull() && collection(entity).containsKey(id.getAsLong())
                ? id.getAsLong() : nextId.incrementAndGet();
        posted.addProperty("id", key);
        if (numbers.containsKey(entity) && String.valueOf(string(posted, numbers.get(entity))).matches("null|")) {
            posted.addProperty(numbers.get(entity), prefixes.get(entity) + key);
        }
        collection(entity).put(key, posted);
        return posted;
    }

    /** Saves as save; the posted payment not yet kept (no id) is kept as a payment (EntityPayment) of the record, whose id it takes. */
    private JsonObject paid(String entity, JsonObject posted) {
        JsonObject payment = posted.has("payment") && posted.get("payment").isJsonObject() ? posted.getAsJsonObject("payment") : null;
        JsonObject saved = save(entity, posted);
        if (payment != null && string(payment, "id") == null) {
            JsonObject made = new JsonObject();
            made.addProperty("entityType", string(saved, "entityType"));
            made.addProperty("entityCode", string(saved, "entityCode"));
            made.addProperty("status", "Paid");
            JsonObject amount = new JsonObject();
            amount.addProperty("totalAmt", string(payment, "paidAmount"));
            made.add("paymentAmount", amount);
            made.addProperty("paymentDate", string(payment, "paymentDate"));
            payment.addProperty("id", save("EntityPayment", made).get("id").getAsLong());
        }
        return saved;
    }

    /**
     * Saves as save; an approved movement (status Approved) takes each of its stockItems' transferQty from the stock of
     * that item at its fromLocationCd and adds it to the stock at its toLocationCd; an approved transaction (statusCode
     * Approved) adds its stockQty to the stock of its itemCode at its locationCd, or takes it away when its stockType is Reduced.
     */
    private JsonObject stock(String entity, JsonObject posted) {
        JsonObject saved = save(entity, posted);
        for (JsonElement item : "Approved".equals(string(posted, "status")) ? array(posted, "stockItems") : new JsonArray()) {
            double qty = Double.parseDouble(string(item.getAsJsonObject(), "transferQty"));
            held(item.getAsJsonObject(), string(posted, "fromLocationCd"), string(posted, "fromLocationType"), -qty);
            held(item.getAsJsonObject(), string(posted, "toLocationCd"), string(posted, "toLocationType"), qty);
        }
        if ("Approved".equals(string(posted, "statusCode")) && string(posted, "stockType") != null) {
            double qty = Double.parseDouble(string(posted, "stockQty"));
            held(posted, string(posted, "locationCd"), string(posted, "locationType"), "Reduced".equals(string(posted, "stockType")) ? -qty : qty);
        }
        return saved;
    }

    /** The stored StockItem of the item's code at the location (none and blank the same) given qty more; one made there when none is. */
    private void held(JsonObject item, String location, String type, double qty) {
        JsonObject stock = null;
        for (JsonObject s : collection("StockItem").values()) {
            if (String.valueOf(string(s, "itemCode")).equals(string(item, "itemCode"))
                    && java.util.Objects.toString(string(s, "locationCd"), "").equals(java.util.Objects.toString(location, ""))) {
                stock = s;
            }
        }
        if (stock == null) {
            stock = new JsonObject();
            for (String key : new String[] {"itemCode", "itemName", "itemType"}) {
                stock.add(key, item.get(key));
            }
            stock.addProperty("availableQty", "0");
            stock.addProperty("locationCd", location);
            stock.addProperty("locationType", type);
            save("StockItem", stock);
        }
        stock.addProperty("availableQty", String.valueOf(Double.parseDouble(string(stock, "availableQty")) + qty));
    }

    /** A posted activity takes the name of the stored activity type whose code it names as its type. */
    private JsonObject typed(JsonObject posted) {
        for (JsonObject type : collection("ActivityType").values()) {
            if (string(type, "code").equalsIgnoreCase(string(posted, "type"))) {
                posted.addProperty("typeName", string(type, "name"));
            }
        }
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

    /** The login's own stored record (as its loginId marks it) takes the posted fields; a new one is stored when it has none. */
    private JsonObject updateOwn(String entity, JsonObject posted, String loginId) {
        JsonObject own = own(entity, loginId);
        if (own != null) {
            posted.remove("id");
            posted.entrySet().forEach(e -> own.add(e.getKey(), e.getValue()));
            return own;
        }
        posted.addProperty("loginId", loginId);
        return save(entity, posted);
    }

    /** The posted list's items added to the login's own stored list (the posted list becomes it, an active list of its type or Standard, when it has none). */
    private JsonObject addOwn(String entity, JsonObject posted, String loginId) {
        JsonObject own = own(entity, loginId);
        if (own != null) {
            if (!own.has("listItems") || !own.get("listItems").isJsonArray()) {
                own.add("listItems", new JsonArray());
            }
            own.getAsJsonArray("listItems").addAll(array(posted, "listItems"));
            return own;
        }
        posted.remove("id");
        posted.addProperty("loginId", loginId);
        posted.addProperty("type", posted.has("type") ? string(posted, "type") : "Standard");
        posted.addProperty("isActive", "Y");
        return save(entity, posted);
    }

    /** The login's own stored record of the entity (marked with its loginId), or null. */
    private JsonObject own(String entity, String loginId) {
        for (JsonObject record : collection(entity).values()) {
            if (loginId.equals(string(record, "loginId"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Prices a posted pick list: each item whose part code has a stored record with a price gets
     * its first unit price (requestedAmount) and that times quantity (totalAmount, totalAdjustedAmount)
     * as its amount; the list gets the sums. A product item is priced the same from the stored
     * product of its productCode (productPrices), its product completed with the fields of that
     * record it lacks (model, names) and its item quantity taken as its quantity (partQty).
     */
    private JsonObject price(String entity, JsonObject pickList) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal units = BigDecimal.ZERO;
        for (JsonElement e : array(pickList, "listItems")) {
            JsonObject item = e.getAsJsonObject();
            boolean isPart = item.has("part");
            JsonObject product = !isPart && item.has("product") ? item.getAsJsonObject("product") : null;
            String code = isPart ? string(item.getAsJsonObject("part"), "code") : product != null ? string(product, "productCode") : null;
            for (JsonObject part : collection(isPart ? entity : "Product").values()) {
                if (code == null || !code.equals(string(part, isPart ? "code" : "productCode"))) {
                    continue;
                }
                if (product != null) {
                    part.entrySet().stream().filter(f -> !product.has(f.getKey())).forEach(f -> product.add(f.getKey(), f.getValue().deepCopy()));
                    if (!item.has("partQty") && item.has("itemQty")) {
                        item.add("partQty", item.get("itemQty"));
                    }
                }
                JsonArray prices = array(part, isPart ? "partPrices" : "productPrices");
                if (prices.size() > 0) {
                    BigDecimal unit = prices.get(0).getAsJsonObject().get("unitPrice").getAsBigDecimal();
                    BigDecimal amount = unit.multiply(item.has("partQty") ? item.get("partQty").getAsBigDecimal() : BigDecimal.ONE);
                    item.add("amount", amount(unit, amount));
                    total = total.add(amount);
                    units = units.add(unit);
                }
            }
        }
        pickList.add("amount", amount(units, total));
        return pickList;
    }

    /**
     * An order (or return) as the backend totals it on save: each line with a unit price (amount.requestedAmount)
     * gets that times its requestedQuantity as its amount.totalAmount, and the order the sum of those as its own.
     */
    private static JsonObject totalled(JsonObject order) {
        BigDecimal sum = null;
        for (JsonElement e : array(order, "orderItems")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject amount = line.has("amount") && line.get("amount").isJsonObject() ? line.getAsJsonObject("amount") : null;
            if (amount != null && !blank(amount, "requestedAmount")) {
                BigDecimal total = new BigDecimal(string(amount, "requestedAmount"))
                        .multiply(blank(line, "requestedQuantity") ? BigDecimal.ONE : new BigDecimal(string(line, "requestedQuantity")));
                amount.addProperty("totalAmount", total.toPlainString());
                sum = sum == null ? total : sum.add(total);
            }
        }
        if (sum != null) {
            JsonObject amount = order.has("amount") && order.get("amount").isJsonObject() ? order.getAsJsonObject("amount") : new JsonObject();
            amount.addProperty("totalAmount", sum.toPlainString());
            order.add("amount", amount);
        }
        return order;
    }

    private static JsonObject amount(BigDecimal unit, BigDecimal value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("requestedAmount", unit.toPlainString());
        amount.addProperty("totalAmount", value.toPlainString());
        amount.addProperty("totalAdjustedAmount", value.toPlainString());
        return amount;
    }

    /** Keeps the file part of a multipart upload under a new generated name with its extension. */
    private StubServer.Reply upload(String body) {
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int name = body.indexOf("filename=\"") + 10;
        String fileName = body.substring(name, body.indexOf('"', name));
        int from = body.indexOf("\r\n\r\n", name) + 4;
        int dot = fileName.lastIndexOf('.');
        String generated = keep(body.substring(from, body.indexOf("\r\n" + boundary, from)), dot < 0 ? "" : fileName.substring(dot));
        JsonObject item = new JsonObject();
        item.addProperty("generatedFileName", generated);
        item.addProperty("fileName", fileName);
        return ok(list(item), 1);
    }

    /** The content kept as a file under a new generated name with the suffix, read back by that name. */
    private String keep(String content, String suffix) {
        String generated = UUID.randomUUID() + suffix;
        files.put(generated, content);
        return generated;
    }

    private StubServer.Reply retrieve(String entity, Long id) {
        JsonObject record = id == null ? null : collection(entity).get(id);
        if (record == null) {
            return new StubServer.Reply(200, failure("NOT_FOUND", entity + " " + id + " not found"), null);
        }
        record = named(record);
        String[] join = joins.get(entity);
        JsonArray joined = new JsonArray();
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (JsonObject child : join == null ? new ArrayList<JsonObject>() : collection(join[1]).values()) {
            if (String.valueOf(id).equals(string(child, join[2]))) {
                joined.add(child);
                ids.add(string(child, "id"));
            }
        }
        if (joined.size() > 0) {
            for (JsonElement own : array(record, join[0])) {
                if (!own.isJsonObject() || !ids.contains(string(own.getAsJsonObject(), "id"))) {
                    joined.add(own);
                }
            }
            record.add(join[0], joined);
        }
        return ok(list(record), 1);
    }

    /**
     * A copy of the record named as the catalogs name the codes the app saves (it saves the code only): each request's
     * complaintName as the Complaint catalog names its complaintCode, its contact's contactTypeName as the
     * BusinessEntityContactType catalog names its contactType.
     */
    private JsonObject named(JsonObject record) {
        record = record.deepCopy();
        JsonObject contact = record.has("entityContact") && record.get("entityContact").isJsonObject() ? record.getAsJsonObject("entityContact") : null;
        for (JsonObject entry : collection("CatalogEntryCache").values()) {
            for (JsonElement r : array(record, "serviceRequests")) {
                if ("Complaint".equals(string(entry, "catalogName")) && blank(r.getAsJsonObject(), "complaintName")
                        && String.valueOf(string(entry, "entryCode")).equals(string(r.getAsJsonObject(), "complaintCode"))) {
                    r.getAsJsonObject().addProperty("complaintName", string(entry, "entryName"));
                }
            }
            if (contact != null && "BusinessEntityContactType".equals(string(entry, "catalogName")) && blank(contact, "contactTypeName")
                    && String.valueOf(string(entry, "entryCode")).equals(string(contact, "contactType"))) {
                contact.addProperty("contactTypeName", string(entry, "entryName"));
            }
        }
        return record;
    }

    /**
     * A dispatch: the posted activity's entitySchedule stored as an EntitySchedule of the activity's record (its
     * entityId, entityCode and entityType where the schedule names none), named (resourceDisplayName) as the stored
     * ResourceDefinition of its resourceCode; answered as the activity holding the schedule stored (schedulesList), with
     * the stored status of its record where it names none.
     */
    private StubServer.Reply dispatch(String entity, JsonObject activity) {
        JsonObject schedule = activity.has("entitySchedule") && activity.get("entitySchedule").isJsonObject()
                ? activity.getAsJsonObject("entitySchedule") : new JsonObject();
        for (String key : new String[]{"entityId", "entityCode", "entityType"}) {
            if (string(schedule, key) == null && string(activity, key) != null) {
                schedule.add(key, activity.get(key));
            }
        }
        for (JsonObject resource : collection("ResourceDefinition").values()) {
            if (string(schedule, "resourceDisplayName") == null && String.valueOf(string(resource, "code")).equals(string(schedule, "resourceCode"))) {
                schedule.addProperty("resourceDisplayName", string(resource, "name"));
            }
        }
        String type = string(activity, "entityType");
        JsonObject record = type == null || string(activity, "entityId") == null ? null
                : collection(aliases.getOrDefault(type, type)).get(Long.valueOf(string(activity, "entityId")));
        if (string(activity, "entityStatus") == null && record != null && record.has("entityStatus")) {
            activity.add("entityStatus", record.get("entityStatus"));
        }
        activity.add("schedulesList", list(save(entity, schedule)));
        return ok(list(activity), 1);
    }

    /** The id of the stored record whose code is this number, or null. */
    private Long numbered(String entity, String number) {
        for (JsonObject record : collection(entity).values()) {
            if (number.equalsIgnoreCase(string(record, numbers.getOrDefault(entity, "entityCode")))) {
                return record.get("id").getAsLong();
            }
        }
        return null;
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
     * Label (or message) texts for the posted {"applicationLabels" or "appMessages":[{"code","intls":[{"locale":
     * {languageCode,countryCode}}]}]}: the stored labels of those codes in the asked locales; a code without
     * intls is asked in the posted top-level {languageCode,countryCode}, or in every locale when none is posted.
     */
    private StubServer.Reply labels(String entity, JsonObject request) {
        JsonArray items = new JsonArray();
        JsonArray codes = request.has("applicationLabels") ? request.getAsJsonArray("applicationLabels")
                : request.getAsJsonArray("appMessages");
        String language = string(request, "languageCode");
        for (JsonElement asked : codes) {
            String code = string(asked.getAsJsonObject(), "code");
            JsonArray intls = asked.getAsJsonObject().getAsJsonArray("intls");
            for (JsonObject label : collection(entity).values()) {
                boolean inLocale = (intls == null || intls.size() == 0) && (language == null || language.isEmpty()
                        || language.equalsIgnoreCase(string(label, "languageCode"))
                        && String.valueOf(string(request, "countryCode")).equalsIgnoreCase(string(label, "countryCode")));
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

    /**
     * Cross references of the posted {"type","criteriaList":[{"type","value"}]}: the stored ones of
     * that type that hold every posted criterion of a kind they constrain, each with its resultList;
     * those that hold more of the posted criteria come first (a brand's own before one for every brand).
     */
    private StubServer.Reply xref(String entity, JsonObject request) {
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Integer> holding = new java.util.IdentityHashMap<>();
        JsonArray asked = array(request, "criteriaList");
        for (JsonObject stored : collection(entity).values()) {
            boolean match = string(stored, "type").equalsIgnoreCase(string(request, "type"));
            int holds = 0;
            for (JsonElement c : asked) {
                boolean constrained = false;
                boolean held = false;
                for (JsonElement s : stored.getAsJsonArray("criteriaList")) {
                    boolean sameType = string(s.getAsJsonObject(), "type").equalsIgnoreCase(string(c.getAsJsonObject(), "type"));
                    constrained |= sameType;
                    held |= sameType && string(s.getAsJsonObject(), "value").equalsIgnoreCase(string(c.getAsJsonObject(), "value"));
                }
                match &= held || !constrained;
                holds += held ? 1 : 0;
            }
            if (match) {
                found.add(stored);
                holding.put(stored, holds);
            }
        }
        found.sort((a, b) -> holding.get(b) - holding.get(a));
        JsonArray items = new JsonArray();
        found.forEach(items::add);
        return ok(items, items.size());
    }

    /** Filters on the non-empty query parameters (or posted fields) that name a field the stored records carry. */
    private StubServer.Reply listByQuery(String entity, Map<String, String> query) {
        return listed(matching(entity, query));
    }

    /** The stored records whose fields hold the asked values (fields that no record has are not asked). */
    private JsonArray matching(String entity, Map<String, String> query) {
        List<JsonObject> records = new ArrayList<>(collection(entity).values());
        JsonArray items = new JsonArray();
        for (JsonObject r : records) {
            boolean match = true;
            for (Map.Entry<String, String> q : query.entrySet()) {
                if (q.getValue() == null || q.getValue().isEmpty()) {
                    continue;
                }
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
        return items;
    }

    /** The records matching the posted {"type", "metadata":[{"value", "searchEntityAttribute":{"name"}}]}: each named field holds its value. */
    private StubServer.Reply byMetadata(String entity, JsonObject request) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("type", string(request, "type"));
        for (JsonElement m : request.getAsJsonArray("metadata")) {
            JsonObject criterion = m.getAsJsonObject();
            fields.put(string(criterion.getAsJsonObject("searchEntityAttribute"), "name"), string(criterion, "value"));
        }
        return listByQuery(entity, fields);
    }

    /** The url of the first record whose fields hold the asked values (sent in double quotes), as plain text. */
    private StubServer.Reply indexUrl(String entity, Map<String, String> query) {
        Map<String, String> fields = new LinkedHashMap<>();
        query.forEach((k, v) -> fields.put(k, v.replace("\"", "")));
        JsonArray items = matching(entity, fields);
        return items.size() == 0 ? StubServer.Reply.text(404, "", "text/plain")
                : StubServer.Reply.text(200, string(items.get(0).getAsJsonObject(), "url"), "text/plain");
    }

    /**
     * The attachments and comments of a stored record of ?entityName (an alias names its entity),
     * found by ?id (its id, or its code as the user typed it): {"id","entityName","attachments","comments"}.
     * A posted one of these replaces the record's attachments and comments.
     */
    private StubServer.Reply attachments(Map<String, String> query, String body) {
        JsonObject posted = body == null || body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        String name = posted == null ? query.get("entityName") : string(posted, "entityName");
        String id = posted == null ? query.get("id") : string(posted, "id");
        for (JsonObject record : collection(aliases.getOrDefault(name, String.valueOf(name))).values()) {
            if (id != null && (id.equals(string(record, "id")) || id.equalsIgnoreCase(string(record, "entityCode"))
                    || id.equalsIgnoreCase(string(record, "code")))) {
                for (String kind : posted == null ? new String[0] : new String[] {"attachments", "comments"}) {
                    if (posted.has(kind)) {
                        record.add(kind, posted.get(kind));
                    }
                }
                JsonObject notes = new JsonObject();
                notes.add("id", record.get("id"));
                notes.addProperty("entityName", name);
                notes.add("attachments", record.has("attachments") ? record.get("attachments") : new JsonArray());
                notes.add("comments", record.has("comments") ? record.get("comments") : new JsonArray());
                return ok(list(notes), 1);
            }
        }
        return new StubServer.Reply(200, failure("NOT_FOUND", name + " " + id + " not found"), null);
    }

    /** The file the server holds from the start at data/files/<name>, one char per byte; null when there is none. */
    private String stored(String name) {
        File file = new File(dataDir, "files/" + name);
        try {
            return name == null || name.contains("..") || !file.isFile() ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return null;
        }
    }

    /** The html page stored at data/pages/<path>. */
    private StubServer.Reply page(String path) {
        File file = new File(dataDir, "pages" + path);
        try {
            return StubServer.Reply.text(200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), "text/html");
        } catch (IOException e) {
            return StubServer.Reply.text(404, "", "text/html");
        }
    }

    /** The stored relations of one business entity: those whose businessEntity has the asked id. */
    private StubServer.Reply relations(String entity, String id) {
        JsonArray items = new JsonArray();
        for (JsonObject r : collection(entity).values()) {
            JsonElement of = find(r, "businessEntity.id");
            if (of != null && of.getAsString().equals(id)) {
                items.add(r);
            }
        }
        return listed(items);
    }

    /** A list is one page: meta carries the paging fields that paged readers (the locator) follow. */
    private static StubServer.Reply listed(JsonArray items) {
        JsonObject r = envelope(items, items.size(), "SUCCESS", new JsonArray());
        JsonObject meta = r.getAsJsonObject("meta");
        meta.addProperty("pageNumber", 1);
        meta.addProperty("pageSize", items.size());
        meta.addProperty("resultSize", items.size());
        meta.addProperty("totalPages", 1);
        return new StubServer.Reply(200, r.toString(), null);
    }

    /**
     * Generic search: {"entityName":..,"attributes":[{"name","value","condition"}],"pageIndex","pageSize"};
     * paging may also come in the query. Pages count from 1 (0 also gives the first); a page size of 0 means all records.
     * An empty result definition shows the search entity's stored result attributes, else whole records
     * (none posted: whole records, but for a search entity marked "results", its stored result attributes).
     * A first page given terms (an attribute with a value) that finds nothing answers NO_RESULTS_FOUND_001.
     * A search entity with an own filter (field=Entity.attribute) finds only the records whose field holds that attribute of the login's own Entity record.
     * Each hit is named as a retrieve names it (named: a contact's type name, a request's complaint name).
     */
    private StubServer.Reply search(String entity, JsonObject criteria, Map<String, String> query, boolean countOnly, String loginId) {
        String name = string(criteria, "entityName");
        if (name != null) {
            entity = aliases.getOrDefault(name, name);
        }
        List<JsonObject> hits = new ArrayList<>();
        JsonArray attributes = array(criteria, "attributes");
        String[] ownFilter = name == null || !ownFilters.containsKey(name) ? null : ownFilters.get(name).split("=");
        String[] ownOf = ownFilter == null ? null : ownFilter[1].split("\\.");
        JsonObject own = ownFilter == null || loginId == null ? null : own(ownOf[0], loginId);
        for (JsonObject r : collection(entity).values()) {
            JsonElement mine = ownFilter == null ? null : field(r, ownFilter[0]);
            boolean match = ownFilter == null || own != null && mine != null && mine.isJsonPrimitive() && mine.getAsString().equals(string(own, ownOf[1]));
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
        boolean termed = false;
        for (JsonElement a : attributes) {
            termed |= string(a.getAsJsonObject(), "value") != null && !string(a.getAsJsonObject(), "value").isEmpty();
        }
        if (hits.isEmpty() && termed && pageIndex <= 1) {
            return noResults();
        }
        int pageSize = intParam(criteria, query, "pageSize");
        JsonArray items = new JsonArray();
        int from = pageSize > 0 ? Math.max(pageIndex - 1, 0) * pageSize : 0;
        int to = pageSize > 0 ? Math.min(hits.size(), from + pageSize) : hits.size();
        JsonObject resultDefn = criteria.has("resultDefn") && criteria.get("resultDefn").isJsonObject()
                ? criteria.getAsJsonObject("resultDefn") : null;
        JsonArray shown = resultDefn != null && resultDefn.has("attributes") ? resultDefn.getAsJsonArray("attributes") : null;
        if (shown != null && shown.size() == 0 || resultDefn != null && resultDefn.size() == 0 || resultDefn == null && resultForms.contains(name)) {
            shown = defaultResult(name);
        }
        for (int i = from; i < to; i++) {
            items.add(shown == null || shown.size() == 0 ? named(hits.get(i)) : project(named(hits.get(i)), shown));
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

    /** The posted criteria's value, else the URL's: a work queue posts the page it scrolled to while its URL keeps pageIndex=0. */
    private static int intParam(JsonObject body, Map<String, String> query, String key) {
        String v = string(body, key);
        if (v == null)
            v = query.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** The result attributes of the search entity's stored definition (SearchEntity records, else the EntityDefinition the app reads), for an empty result definition; null when none is stored. */
    private JsonArray defaultResult(String entityName) {
        for (String defined : new String[] {"SearchEntity", "EntityDefinition"}) {
            for (JsonObject e : collection(defined).values()) {
                if (e.has("searchEntityDefn") && string(e, "entityType") != null && string(e, "entityType").equals(entityName)) {
                    return e.getAsJsonObject("searchEntityDefn").getAsJsonArray("resultAttributes");
                }
            }
        }
        return null;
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

    /**
     * A record field by search attribute name: as named, else its last "_" part (as is or lower-initial),
     * else the nested field whose path spells that part (see spelled); "Number" is the record's code.
     */
    private static JsonElement field(JsonObject record, String name) {
        JsonElement field = find(record, name, true);
        if (field == null && name != null && name.contains("_")) {
            String last = name.substring(name.lastIndexOf('_') + 1);
            field = find(record, last, true);
            if (field == null && !last.isEmpty()) {
                field = find(record, Character.toLowerCase(last.charAt(0)) + last.substring(1), true);
            }
            if (field == null && !last.isEmpty()) {
                field = spelled(record, last.toLowerCase(), "");
            }
            if (field == null && last.equals("Number")) { // a record's number is its code
                field = record.has("entityCode") ? record.get("entityCode") : record.get("code");
            }
        }
        return field;
    }

    /**
     * The first value whose path of keys spells the rest of a name (lower case), as the app's attribute names
     * name nested fields: each key goes on with the name, whole, by its initials (businessEntity as "Be") or
     * after repeating the end of the keys before it (productSerial.serialNumber as "ProductSerialNumber");
     * objects in lists count as nested.
     */
    private static JsonElement spelled(JsonObject object, String rest, String done) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            String key = e.getKey().toLowerCase();
            List<String> spellings = new ArrayList<>();
            spellings.add(key);
            spellings.add(e.getKey().replaceAll("(?<=.)[a-z0-9]+", "").toLowerCase());
            for (int i = 1; i < key.length(); i++) {
                if (done.endsWith(key.substring(0, i))) {
                    spellings.add(key.substring(i));
                }
            }
            for (String spelling : spellings) {
                if (spelling.isEmpty() || !rest.startsWith(spelling)) {
                    continue;
                }
                String left = rest.substring(spelling.length());
                JsonElement value = e.getValue();
                if (left.isEmpty() && value.isJsonPrimitive()) {
                    return value;
                }
                JsonArray inners = new JsonArray();
                if (value.isJsonArray()) {
                    inners = value.getAsJsonArray();
                } else {
                    inners.add(value);
                }
                for (JsonElement inner : inners) {
                    JsonElement found = left.isEmpty() || !inner.isJsonObject() ? null : spelled(inner.getAsJsonObject(), left, done + key);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static boolean matches(JsonObject record, JsonObject attribute) {
        String name = string(attribute, "name");
        if ((name == null || name.equals("search_text")) && string(attribute, "value") != null) {
            return anyFieldMatches(record, attribute);
        }
        JsonElement field = field(record, name);
        String actual = field != null && field.isJsonPrimitive() ? field.getAsString() : null;
        String value = string(attribute, "value");
        String condition = string(attribute, "condition");
        if (value == null || value.isEmpty() || condition == null) {
            return true;
        }
        switch (condition.toUpperCase()) {
            case "EQ":
                return actual != null && actual.equalsIgnoreCase(value);
            case "EQN":
                return actual == null || !actual.equalsIgnoreCase(value);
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

    /** A keyword attribute (no name, or "search_text") matches when any field of the record does, nested ones and those in lists too. */
    private static boolean anyFieldMatches(JsonObject record, JsonObject attribute) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            JsonObject named = attribute.deepCopy();
            named.addProperty("name", e.getKey());
            if (e.getValue().isJsonObject() ? anyFieldMatches(e.getValue().getAsJsonObject(), attribute)
                    : e.getValue().isJsonPrimitive() && matches(record, named)) {
                return true;
            }
            for (JsonElement item : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray()) {
                if (item.isJsonObject() && anyFieldMatches(item.getAsJsonObject(), attribute)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A comma list, or the same written as a JSON array ("[1, 2]"). */
    private static List<String> splitList(String value) {
        List<String> values = new ArrayList<>();
        for (String v : value.replaceAll("^\\[|\\]$", "").split(",")) {
            values.add(v.trim().toLowerCase());
        }
        return values;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            Long x = time(a), y = time(b);
            return x != null && y != null ? Long.compare(x, y) : a.compareTo(b);
        }
    }

    /** A date in one of the forms that the app sends (the calendar's MM-dd-yyyy among them); null when none. */
    private static Long time(String s) {
        for (String form : new String[] {"MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(form, Locale.US);
            format.setLenient(false);
            ParsePosition at = new ParsePosition(0);
            Date date = format.parse(s, at);
            if (date != null && at.getIndex() == s.length()) {
                return date.getTime();
            }
        }
        return null;
    }

    /** A field by dotted path, or else the first field of that name at any depth. */
    static JsonElement find(JsonObject object, String name) {
        return find(object, name, false);
    }

    /** As find, and when asked (a search's fields), then in the objects of lists. */
    static JsonElement find(JsonObject object, String name, boolean lists) {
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
                JsonElement found = find(e.getValue().getAsJsonObject(), name, lists);
                if (found != null) {
                    return found;
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            for (JsonElement item : lists && e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray()) {
                JsonElement found = item.isJsonObject() ? find(item.getAsJsonObject(), name, true) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Part amounts: each part of each posted request priced from the stored price of its partCode,
     * requestedAmount the unit price and totalAmount the unit price times partAmount.requestedQty
     * (1 when none).
     */
    private StubServer.Reply amounts(String entity, JsonObject serviceEntity) {
        JsonArray requests = serviceEntity.has("serviceRequests") && serviceEntity.get("serviceRequests").isJsonArray()
                ? serviceEntity.getAsJsonArray("serviceRequests") : new JsonArray();
        for (JsonElement request : requests) {
            JsonElement parts = request.getAsJsonObject().get("parts");
            for (JsonElement p : parts != null && parts.isJsonArray() ? parts.getAsJsonArray() : new JsonArray()) {
                JsonObject part = p.getAsJsonObject();
                for (JsonObject price : collection(entity).values()) {
                    if (string(price, "partCode").equals(string(part, "partCode"))) {
                        JsonObject amount = part.has("partAmount") && part.get("partAmount").isJsonObject()
                                ? part.getAsJsonObject("partAmount") : new JsonObject();
                        String qty = string(amount, "requestedQty");
                        java.math.BigDecimal unit = price.get("unitPrice").getAsBigDecimal();
                        amount.addProperty("requestedAmount", unit.toPlainString());
                        amount.addProperty("totalAmount", unit.multiply(new java.math.BigDecimal(
                                qty == null || qty.isEmpty() ? "1" : qty)).toPlainString());
                        part.add("partAmount", amount);
                    }
                }
            }
        }
        return ok(list(serviceEntity), 1);
    }

    /**
     * Policy retrieve: the posted registration, its productSerial completed with the fields of the
     * stored serial of that serialNumber that it lacks.
     */
    private StubServer.Reply policy(String entity, JsonObject registration) {
        JsonObject serial = registration.has("productSerial") && registration.get("productSerial").isJsonObject()
                ? registration.getAsJsonObject("productSerial") : null;
        String number = serial == null ? null : string(serial, "serialNumber");
        for (JsonObject stored : collection(entity).values()) {
            if (number != null && number.equalsIgnoreCase(string(stored, "serialNumber"))) {
                for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
                    if (!e.getKey().equals("id") && (!serial.has(e.getKey()) || serial.get(e.getKey()).isJsonNull())) {
                        serial.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return ok(list(registration), 1);
    }

    /** The posted service plan with each product's entitlements: the stored ones of its serial number. */
    private StubServer.Reply coverage(String entity, JsonObject plan) {
        JsonArray products = array(plan, "servicePlanProducts");
        for (JsonElement p : products) {
            String serial = string(p.getAsJsonObject(), "productSerialNumber");
            JsonArray entitlements = new JsonArray();
            for (JsonObject stored : collection(entity).values()) {
                if (serial != null && serial.equalsIgnoreCase(string(stored, "productSerialNumber"))) {
                    JsonObject entitlement = stored.deepCopy();
                    entitlement.remove("id");
                    entitlement.remove("productSerialNumber");
                    entitlements.add(entitlement);
                }
            }
            p.getAsJsonObject().add("entitlements", entitlements);
        }
        return ok(list(plan), 1);
    }

    /**
     * Entity lock: held by one login until released with its token (on the item and in its entityLockInfo); a refused
     * acquire names the holder's lock (without its token) as the item's entityLockInfo.
     */
    private StubServer.Reply lock(JsonObject request, JsonObject session) {
        String key = lockKey(request);
        String loginId = string(session, "loginId");
        JsonObject held = locks.get(key);
        if (held != null && !loginId.equals(string(held, "loginId"))) {
            JsonObject refused = JsonParser.parseString(failure("ENTITY_LOCKED",
                    "Record is locked by " + string(held, "lockedByUser"))).getAsJsonObject();
            JsonObject holder = new JsonObject();
            holder.add("entityLockInfo", held.deepCopy());
            holder.getAsJsonObject("entityLockInfo").remove("lockToken");
            refused.getAsJsonArray("items").add(holder);
            return new StubServer.Reply(200, refused.toString(), null);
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
        item.add("lockToken", held.get("lockToken"));
        return ok(list(item), 1);
    }

    private static String lockKey(JsonObject request) {
        return string(request, "entityType") + ":" + string(request, "entityId");
    }

    private StubServer.Reply unlock(JsonObject request) {
        String key = lockKey(request);
        JsonObject held = locks.get(key);
        if (held == null || !string(held, "lockToken").equals(string(request, "lockToken"))) {
            return new StubServer.Reply(200, failure("LOCK_NOT_HELD", "No lock with this token"), null);
        }
        locks.remove(key);
        return ok(new JsonArray(), 0);
    }

    /**
     * A new record of the entity made from a posted inspection (a quote or an order); the
     * inspection comes back stored with a relation to it.
     */
    private StubServer.Reply derive(String entity, JsonObject inspection) {
        JsonObject derived = new JsonObject();
        derived.add("inspectionId", inspection.get("id"));
        derived.add("inspectionCode", inspection.get("inspectionCode"));
        save(entity, derived);
        JsonObject relation = new JsonObject();
        relation.add("entityId", inspection.get("id"));
        relation.add("relatedId", derived.get("id"));
        relation.addProperty("relationType", entity);
        if (!inspection.has("entityRelations") || !inspection.get("entityRelations").isJsonArray()) {
            inspection.add("entityRelations", new JsonArray());
        }
        inspection.getAsJsonArray("entityRelations").add(relation);
        return ok(list(save("InspectionForm", inspection)), 1);
    }

    /**
     * A new record of the entity made from a posted one (its source, e.g. an invoice from a service
     * order); the source comes back stored under its entityType, with a relation to the new record
     * and a message naming it. The new record keeps a code the save gave it (a service order's id).
     */
    private StubServer.Reply generate(String entity, JsonObject source) {
        return generate(entity, source, string(source, "entityType"));
    }

    /** generate, the source stored under the named entity (a support request's entityType is its kind, ProductSupport). */
    private StubServer.Reply generate(String entity, JsonObject source, String sourceEntity) {
        JsonObject made = new JsonObject();
        made.addProperty("sourceEntityType", string(source, "entityType"));
        made.add("sourceEntityId", source.get("id"));
        made.add("sourceEntityCode", source.get("entityCode"));
        if (!save(entity, made).has("entityCode")) {
            made.addProperty("entityCode", entity.toUpperCase() + "-" + made.get("id"));
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("entityType", entity);
        relation.add("entityId", made.get("id"));
        relation.add("entityCode", made.get("entityCode"));
        if (!source.has("entityRelationList") || !source.get("entityRelationList").isJsonArray()) {
            source.add("entityRelationList", new JsonArray());
        }
        source.getAsJsonArray("entityRelationList").add(relation);
        JsonObject message = new JsonObject();
        message.addProperty("code", "CREATED");
        message.addProperty("shortDesc", entity + " " + string(made, "entityCode") + " created");
        JsonArray messages = new JsonArray();
        messages.add(message);
        return new StubServer.Reply(200, response(list(save(sourceEntity, source)), 1, "SUCCESS", messages), null);
    }

    /**
     * A one-page PDF of a stored record: a line "name: value" for each plain field, or only
     * "name:" for a blank form. An inspection form's id may name a PDI (AGCO inspections print through the same service).
     */
    private StubServer.Reply pdf(String entity, Long id, boolean blank) {
        JsonObject record = id == null ? null : collection(entity).get(id);
        if (record == null && entity.equals("InspectionForm")) {
            record = collection("PDI").get(id);
        }
        if (record == null) {
            return new StubServer.Reply(404, failure("NOT_FOUND", entity + " " + id + " not found"), null);
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 750 Td 14 TL");
        for (Map.Entry<String, JsonElement> f : record.entrySet()) {
            if (f.getValue().isJsonPrimitive()) {
                String line = f.getKey() + ":" + (blank ? "" : " " + f.getValue().getAsString());
                text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
            }
        }
        for (String answer : blank ? new ArrayList<String>() : answers(record.get("formInstance"), new ArrayList<>())) {
            text.append(" (").append(answer.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new StubServer.Reply(200, pdf.toString(), null);
    }

    /** The answered questions of an inspection's form instance: "alias: value" of each of its fields that holds a value. */
    private static List<String> answers(JsonElement e, List<String> into) {
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                answers(x, into);
            }
        } else if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("alias") && o.has("value") && o.get("value").isJsonPrimitive()) {
                into.add(string(o, "alias") + ": " + string(o, "value"));
            }
            for (String part : new String[]{"formDefinition", "form", "sectionGroups", "sections", "fields", "fieldList"}) {
                answers(o.get(part), into);
            }
        }
        return into;
    }

    /** Catalog refresh: {"catalogNames":[{"catalogName"}]} -> each asked catalog with its stored entries and default entry. */
    private StubServer.Reply catalogs(String entity, JsonObject request) {
        JsonArray items = new JsonArray();
        for (JsonElement asked : array(request, "catalogNames")) {
            String name = string(asked.getAsJsonObject(), "catalogName");
            JsonArray entries = new JsonArray();
            JsonObject catalog = new JsonObject();
            catalog.addProperty("defaultItemCode", "");
            catalog.addProperty("defaultItemName", "");
            for (JsonObject entry : collection(entity).values()) {
                if (name != null && name.equalsIgnoreCase(string(entry, "catalogName"))) {
                    entries.add(entry);
                    if ("Y".equals(string(entry, "isDefault"))) {
                        catalog.addProperty("defaultItemCode", string(entry, "entryCode"));
                        catalog.addProperty("defaultItemName", string(entry, "entryName"));
                    }
                }
            }
            if (entries.size() > 0) {
                catalog.addProperty("catalogName", name);
                catalog.addProperty("catalogId", name);
                catalog.add("catalogEntryCaches", entries);
                items.add(catalog);
            }
        }
        return ok(items, items.size());
    }

    /**
     * One-time password: a request without "otp" stores a new 6-digit code for its mobileNumber and
     * functionCode (the record is what the phone receives); one with "otp" checks it against the
     * latest stored code, which a match uses up.
     */
    private StubServer.Reply otp(String entity, JsonObject request) {
        if (string(request, "otp") == null) {
            storeCode(entity, request);
            return ok(new JsonArray(), 0);
        }
        if (!useCode(entity, request, r -> String.valueOf(string(r, "mobileNumber")).equals(string(request, "mobileNumber"))
                && String.valueOf(string(r, "functionCode")).equals(string(request, "functionCode")))) {
            return new StubServer.Reply(200, failure("INVALID_OTP", "The one-time password is not valid"), null);
        }
        return ok(new JsonArray(), 0);
    }

    /** The request stored with a new 6-digit code (the record is what its user receives). */
    private void storeCode(String entity, JsonObject request) {
        JsonObject sent = request.deepCopy();
        sent.addProperty("otp", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        save(entity, sent);
    }

    /** Whether the posted otp is that of the latest stored code of the same user (mine), which a match uses up. */
    private boolean useCode(String entity, JsonObject request, java.util.function.Predicate<JsonObject> mine) {
        JsonObject latest = null;
        for (JsonObject r : collection(entity).values()) {
            if (mine.test(r)) {
                latest = r;
            }
        }
        if (latest == null || !string(request, "otp").equals(string(latest, "otp"))) {
            return false;
        }
        collection(entity).remove(latest.get("id").getAsLong());
        return true;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The array under key, or an empty one when the object has none. */
    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray list(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    private static StubServer.Reply ok(JsonArray items, int total) {
        return new StubServer.Reply(200, response(items, total, "SUCCESS", new JsonArray()), null);
    }

    /** A search given terms that finds nothing: the failure whose first message the app's searches check. */
    private static StubServer.Reply noResults() {
        return new StubServer.Reply(200, failure("NO_RESULTS_FOUND_001", "No results found"), null);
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
        return new Gson().toJson(envelope(items, total, status, messages));
    }

    private static JsonObject envelope(JsonArray items, int total, String status, JsonArray messages) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.add("appMessages", messages);
        meta.addProperty("totalRecords", total);
        JsonObject r = new JsonObject();
        r.add("meta", meta);
        r.add("items", items);
        return r;
    }

    /**
     * Release of a lock that another login holds ({"entityType","entityId","lockAction"}): "releaseNotify" (a forced
     * release) ends it; "releaseRequest" leaves it held and marks it with the login that asks its holder to release it.
     */
    private StubServer.Reply release(JsonObject request, JsonObject session) {
        String key = lockKey(request);
        JsonObject held = locks.get(key);
        if (held == null) {
            return new StubServer.Reply(200, failure("LOCK_NOT_HELD", "The record is not locked"), null);
        }
        if ("releaseNotify".equals(string(request, "lockAction"))) {
            locks.remove(key);
        } else {
            held.addProperty("releaseRequestedBy", string(session, "loginId"));
        }
        return ok(new JsonArray(), 0);
    }

    /**
     * Multi-factor code of a user ({"entityId","targetType","email","mobileNumber"}): without "otp" a new 6-digit code
     * is stored (the record is what the user receives) and the answer names where it went; with "otp" it is checked
     * against the user's latest code, which a match uses up.
     */
    private StubServer.Reply mfa(String entity, JsonObject request) {
        if (string(request, "otp") == null) {
            storeCode(entity, request);
            JsonObject target = new JsonObject();
            target.add("email", request.get("email"));
            target.add("mobileNumber", request.get("mobileNumber"));
            return ok(list(target), 1);
        }
        if (!useCode(entity, request, r -> "MFA".equals(string(r, "requestType"))
                && String.valueOf(string(r, "entityId")).equals(string(request, "entityId")))) {
            return new StubServer.Reply(200, failure("OTP_VALIDATE_ERROR", "The code is not valid"), null);
        }
        return ok(new JsonArray(), 0);
    }

    /**
     * One new record of the entity for the posted {"entityType","entityIds"} (e.g. a checklist for
     * several service orders), related to each of them; answered as a bulk update whose
     * extension.extn01Long is the new record's id.
     */
    private StubServer.Reply bulk(String entity, JsonObject request) {
        JsonObject made = new JsonObject();
        JsonArray sources = new JsonArray();
        for (JsonElement id : array(request, "entityIds")) {
            JsonObject source = new JsonObject();
            source.addProperty("entityType", string(request, "entityType"));
            source.add("entityId", id);
            sources.add(source);
        }
        made.add("entityRelations", sources);
        save(entity, made);
        JsonObject extension = new JsonObject();
        extension.add("extn01Long", made.get("id"));
        JsonObject update = request.deepCopy();
        update.add("extension", extension);
        return ok(list(update), 1);
    }

    /**
     * The PDF of the stored record of ?entityType (or the entity it aliases) found by ?entityId
     * (id or code), kept as a file under a generated name: {generatedPdfName, pdfName}, read back
     * by the download.
     */
    private StubServer.Reply entityPdf(Map<String, String> query) {
        String type = query.get("entityType");
        String entity = aliases.getOrDefault("pdf:" + type, aliases.getOrDefault(type, String.valueOf(type)));
        String id = query.get("entityId");
        Long found = null;
        for (JsonObject record : collection(entity).values()) {
            if (id != null && (id.equals(string(record, "id")) || id.equalsIgnoreCase(string(record, "entityCode"))
                    || id.equalsIgnoreCase(string(record, "code")))) {
                found = record.get("id").getAsLong();
            }
        }
        StubServer.Reply pdf = pdf(entity, found, false);
        if (pdf.code != 200) {
            return new StubServer.Reply(200, pdf.body, null);
        }
        String name = type + "-" + id + (query.containsKey("templateType") ? "-" + query.get("templateType") : "") + ".pdf";
        String generated = keep(pdf.body, ".pdf");
        JsonObject item = new JsonObject();
        item.addProperty("generatedPdfName", generated);
        item.addProperty("pdfName", name);
        return ok(list(item), 1);
    }

    /**
     * Free schedule slots on the posted requestedDate: the stored ScheduleSlot records of the business
     * entities whose typeCode is in beTypeCode and whose address has zipCode, less those that a
     * stored schedule event of that business entity on that day overlaps. Events carry the date as
     * the app writes it ("<date> HH:mm:ss"), so the day is compared as that text.
     */
    private StubServer.Reply slots(String entity, JsonObject request) {
        String day = string(request, "requestedDate");
        List<String> types = splitList(String.valueOf(string(request, "beTypeCode")));
        java.util.function.ToIntFunction<String> minutes = t -> Integer.parseInt(t.split(":")[0]) * 60 + Integer.parseInt(t.split(":")[1]);
        JsonArray items = new JsonArray();
        for (JsonObject be : collection("BusinessEntity").values()) {
            boolean near = false;
            for (JsonElement address : array(be, "addresses")) {
                JsonElement zip = find(address.getAsJsonObject(), "zip");
                near |= zip != null && zip.getAsString().equals(string(request, "zipCode"));
            }
            if (!near || !types.contains(String.valueOf(string(be, "typeCode")).toLowerCase())) {
                continue;
            }
            for (JsonObject slot : collection("ScheduleSlot").values()) {
                boolean free = String.valueOf(string(be, "code")).equals(string(slot, "businessEntityCode"));
                for (JsonObject booked : collection(entity).values()) {
                    JsonElement code = find(booked, "businessEntityCode");
                    JsonElement events = find(booked, "scheduleEvents");
                    for (JsonElement e : code != null && code.getAsString().equals(string(be, "code")) && events != null
                            && events.isJsonArray() ? events.getAsJsonArray() : new JsonArray()) {
                        String[] start = String.valueOf(string(e.getAsJsonObject(), "scheduledStartDate")).trim().split("\\s+");
                        String[] end = String.valueOf(string(e.getAsJsonObject(), "scheduledEndDate")).trim().split("\\s+");
                        free &= !(start[0].equals(day) && start.length > 1 && end.length > 1
                                && minutes.applyAsInt(start[1]) < minutes.applyAsInt(string(slot, "endTime"))
                                && minutes.applyAsInt(end[1]) > minutes.applyAsInt(string(slot, "startTime")));
                    }
                }
                if (free) {
                    JsonObject open = slot.deepCopy();
                    open.addProperty("businessEntityName", string(be, "name"));
                    open.addProperty("date", day);
                    items.add(open);
                }
            }
        }
        return ok(items, items.size());
    }

    /**
     * The posted shipment with its shipingAmount: the ratePerUnit of the stored rate of its carrier and
     * method times the quantities of its shipmentItems (1 for an item without one); nothing is stored.
     */
    private StubServer.Reply rates(String entity, JsonObject shipment) {
        for (JsonObject rate : collection(entity).values()) {
            if (string(rate, "carrier").equalsIgnoreCase(String.valueOf(string(shipment, "carrier")))
                    && string(rate, "method").equalsIgnoreCase(String.valueOf(string(shipment, "method")))) {
                BigDecimal units = BigDecimal.ZERO;
                for (JsonElement item : array(shipment, "shipmentItems")) {
                    String qty = string(item.getAsJsonObject(), "quantity");
                    units = units.add(qty == null || qty.isEmpty() ? BigDecimal.ONE : new BigDecimal(qty));
                }
                shipment.addProperty("shipingAmount", rate.get("ratePerUnit").getAsBigDecimal().multiply(units).toPlainString());
                return ok(list(shipment), 1);
            }
        }
        return new StubServer.Reply(200, failure("NO_RATE", "No rate for " + string(shipment, "carrier") + " " + string(shipment, "method")), null);
    }

    /** Bulk update: each stored record whose id is in the posted entityIds takes the posted fields (but id and entityIds). */
    private StubServer.Reply bulkUpdate(String entity, JsonObject update) {
        JsonArray updated = new JsonArray();
        for (JsonElement id : update.has("entityIds") && update.get("entityIds").isJsonArray() ? update.getAsJsonArray("entityIds") : new JsonArray()) {
            JsonObject record = collection(entity).get(Long.valueOf(id.getAsString()));
            if (record != null) {
                update.entrySet().stream().filter(e -> !e.getKey().equals("id") && !e.getKey().equals("entityIds"))
                        .forEach(e -> record.add(e.getKey(), e.getValue()));
                updated.add(record);
            }
        }
        return ok(updated, updated.size());
    }

    /** Cart checkout: the login's own stored list leaves the store and is answered, priced from the part records; a login without one has an empty cart. */
    private StubServer.Reply checkout(String entity, String loginId) {
        JsonObject own = own(entity, loginId);
        if (own == null) {
            return new StubServer.Reply(200, failure("CART_EMPTY", "The cart is empty"), null);
        }
        collection(entity).remove(own.get("id").getAsLong());
        return ok(list(price("Part", own)), 1);
    }

    /** The posted record stored and printed as pdf prints a stored one, the PDF kept as a file: {"generatedFileName","fileName"}. */
    private StubServer.Reply print(String entity, JsonObject posted) {
        save(entity, posted);
        String generated = keep(pdf(entity, posted.get("id").getAsLong(), false).body, ".pdf");
        JsonObject item = new JsonObject();
        item.addProperty("generatedFileName", generated);
        item.addProperty("fileName", entity + "-" + posted.get("id").getAsLong() + ".pdf");
        return ok(list(item), 1);
    }

    /**
     * Part import of a posted service entity: each request marked with the import job gets, after its parts, the
     * parts of its source (the stored pick list of its pickListCode, or the "partCode,quantity" lines of its uploaded
     * CSV file importFileName) and loses the mark.
     */
    private StubServer.Reply importParts(String entity, JsonObject serviceEntity) {
        JsonArray requests = serviceEntity.has("serviceRequests") && serviceEntity.get("serviceRequests").isJsonArray()
                ? serviceEntity.getAsJsonArray("serviceRequests") : new JsonArray();
        for (JsonElement r : requests) {
            JsonObject request = r.getAsJsonObject();
            if (!"serviceEntityRequestPartImportJob".equals(string(request, "jobCode"))) {
                continue;
            }
            List<String[]> lines = new ArrayList<>();
            if ("PickList".equals(string(request, "importFrom"))) {
                for (JsonObject stored : collection(entity).values()) {
                    if (String.valueOf(string(stored, "pickListCode")).equals(string(request, "pickListCode"))) {
                        for (JsonElement item : stored.getAsJsonArray("listItems")) {
                            lines.add(new String[] {string(item.getAsJsonObject().getAsJsonObject("part"), "code"), string(item.getAsJsonObject(), "partQty")});
                        }
                    }
                }
            } else if ("CSV".equals(string(request, "importFileType")) && files.containsKey(string(request, "importFileName"))) {
                for (String line : files.get(string(request, "importFileName")).split("\\r?\\n")) {
                    String[] f = line.split(",");
                    if (f.length > 1 && f[1].trim().matches("[0-9]+(\\.[0-9]+)?")) {
                        lines.add(new String[] {f[0].trim(), f[1].trim()});
                    }
                }
            }
            if (lines.isEmpty()) {
                return new StubServer.Reply(200, failure("IMPORT_FAILED", "No parts to import from " + string(request, "importFrom")), null);
            }
            JsonArray parts = request.has("parts") && request.get("parts").isJsonArray() ? request.getAsJsonArray("parts") : new JsonArray();
            for (String[] line : lines) {
                JsonObject part = new JsonObject();
                part.addProperty("partType", "Standard");
                part.addProperty("partCode", line[0]);
                JsonObject amount = new JsonObject();
                amount.addProperty("requestedQty", line[1]);
                part.add("partAmount", amount);
                parts.add(part);
            }
            request.add("parts", parts);
            request.remove("jobCode");
        }
        return ok(list(serviceEntity), 1);
    }

    /** generate for a posted return, which names no entityType of its own: it comes back stored as a ReturnOrderNew. */
    private StubServer.Reply generateFromReturn(String entity, JsonObject ret) {
        ret.addProperty("entityType", "ReturnOrderNew");
        return generate(entity, ret);
    }

    /**
     * Sync status of the posted {"entities":[{entityName,id,updatedDate}]}: one item whose entities
     * say, in the posted order, whether the stored record's updatedDate differs from the posted one.
     */
    private StubServer.Reply syncStatus(String entity, JsonObject request) {
        JsonArray entities = new JsonArray();
        for (JsonElement e : request.getAsJsonArray("entities")) {
            JsonObject asked = e.getAsJsonObject();
            String name = string(asked, "entityName");
            JsonObject stored = collection(name == null ? entity : aliases.getOrDefault(name, name))
                    .get(Long.valueOf(string(asked, "id")));
            JsonObject status = new JsonObject();
            status.addProperty("id", string(asked, "id"));
            status.addProperty("outOfSync", stored != null && !java.util.Objects.equals(string(stored, "updatedDate"), string(asked, "updatedDate")));
            entities.add(status);
        }
        JsonObject item = new JsonObject();
        item.add("entities", entities);
        return ok(list(item), 1);
    }

    /** The posted inspection, each of its inspectionEquipments completed with the fields it lacks or leaves blank, from the stored record of its equipmentSerial. */
    private StubServer.Reply equipments(String entity, JsonObject inspection) {
        for (JsonElement e : inspection.getAsJsonArray("inspectionEquipments")) {
            JsonObject equipment = e.getAsJsonObject();
            String serial = string(equipment, "equipmentSerial");
            for (JsonObject stored : collection(entity).values()) {
                if (serial != null && serial.equalsIgnoreCase(string(stored, "equipmentSerial"))) {
                    for (Map.Entry<String, JsonElement> f : stored.entrySet()) {
                        JsonElement posted = equipment.get(f.getKey());
                        if (!f.getKey().equals("id") && (posted == null || posted.isJsonNull()
                                || posted.isJsonPrimitive() && posted.getAsString().isEmpty())) {
                            equipment.add(f.getKey(), f.getValue());
                        }
                    }
                }
            }
        }
        return ok(list(inspection), 1);
    }

    /**
     * The posted form request stored with a new form instance of the stored FormDefinition whose formCategory is its category
     * (an inspection's: its formCategory) and, where it names one, whose inspectionType is its own.
     */
    private StubServer.Reply applicableForm(String entity, JsonObject request) {
        String category = request.has("category") ? string(request, "category") : string(request, "formCategory");
        for (JsonObject definition : collection("FormDefinition").values()) {
            if (definition.has("formCategory") && string(definition, "formCategory").equalsIgnoreCase(category)
                    && (blank(request, "inspectionType") || string(request, "inspectionType").equalsIgnoreCase(string(definition, "inspectionType")))) {
                JsonObject instance = new JsonObject();
                instance.add("formDefinition", definition.deepCopy());
                request.add("formInstance", instance);
                return ok(list(save(entity, request)), 1);
            }
        }
        return new StubServer.Reply(200, failure("FORM_NOT_FOUND", "No form found for " + category), null);
    }

    /**
     * A posted inspection stored as save stores it; one whose form definition names only its form's code (a new
     * inspection) is stored with the served definition of that code, the form whose questions it then shows; one whose
     * id names a stored PDI is stored over that PDI. A new inspection that names no locale is stored in the signed-in user's.
     */
    private StubServer.Reply inspection(String entity, JsonObject inspection, JsonObject session) {
        if (!inspection.has("locale") && session != null) {
            inspection.add("locale", session.get("locale").deepCopy());
        }
        for (JsonElement equipment : array(inspection, "inspectionEquipments")) { // an equipment posted without attributes holds none (an empty list), as the served inspections' do
            if (equipment.isJsonObject() && !equipment.getAsJsonObject().has("equipmentAttributes")) {
                equipment.getAsJsonObject().add("equipmentAttributes", new JsonArray());
            }
        }
        JsonObject instance = inspection.has("formInstance") && inspection.get("formInstance").isJsonObject() ? inspection.getAsJsonObject("formInstance") : null;
        JsonObject definition = instance != null && instance.has("formDefinition") && instance.get("formDefinition").isJsonObject()
                ? instance.getAsJsonObject("formDefinition") : null;
        for (JsonObject served : definition == null || definition.has("form") ? new ArrayList<JsonObject>() : collection("FormDefinition").values()) {
            if (string(definition, "formCode") != null && string(definition, "formCode").equals(string(served, "formCode"))) {
                instance.add("formDefinition", served.deepCopy());
            }
        }
        JsonElement id = inspection.get("id");
        JsonObject pdi = id != null && id.isJsonPrimitive() && !collection(entity).containsKey(id.getAsLong()) ? collection("PDI").get(id.getAsLong()) : null;
        if (pdi != null) { // a PDI (AGCO inspections save through the same service) keeps its stored fields that the post leaves out
            for (Map.Entry<String, JsonElement> f : inspection.entrySet()) {
                pdi.add(f.getKey(), f.getValue());
            }
            return ok(list(pdi), 1);
        }
        if (!inspection.has("attachments")) { // an inspection posted without attachments holds none (an empty list), as the served inspections do
            inspection.add("attachments", new JsonArray());
        }
        return ok(list(save(entity, inspection)), 1);
    }

    /** The login's own record (its cart), priced from the part records, NOT_FOUND as retrieve answers while it has none. */
    private StubServer.Reply retrieveOwn(String entity, String loginId) {
        JsonObject own = own(entity, loginId);
        if (own == null) {
            return new StubServer.Reply(200, failure("NOT_FOUND", entity + " of " + loginId + " not found"), null);
        }
        return ok(list(price("Part", own)), 1);
    }

    /** Blank: absent, null or an empty string. */
    private static boolean blank(JsonObject o, String key) {
        String v = string(o, key);
        return v == null || v.trim().isEmpty();
    }

    /**
     * Product info of a support request: the posted service entity, each product of its requests
     * completed with the plain (string, number, flag) fields it lacks or leaves blank, from the stored
     * record of its serialNumber.
     */
    private StubServer.Reply requestProduct(String entity, JsonObject serviceEntity) {
        for (JsonElement request : array(serviceEntity, "serviceRequests")) {
            for (JsonElement p : array(request.getAsJsonObject(), "product")) {
                JsonObject product = p.getAsJsonObject();
                String serial = string(product, "serialNumber");
                for (JsonObject stored : collection(entity).values()) {
                    if (serial != null && serial.equalsIgnoreCase(string(stored, "serialNumber"))) {
                        for (Map.Entry<String, JsonElement> f : stored.entrySet()) {
                            if (!f.getKey().equals("id") && f.getValue().isJsonPrimitive() && blank(product, f.getKey())) {
                                product.add(f.getKey(), f.getValue());
                            }
                        }
                    }
                }
            }
        }
        return ok(list(serviceEntity), 1);
    }

    /**
     * Service (causal) part info of a support request: the posted service entity, each request's
     * blank service part fields filled from the stored part serial of its servicePartSerial (the
     * part code) and from the stored part serial and part component of its servicePartCode (the
     * serial, the component's structure code and the part name).
     */
    private StubServer.Reply servicePart(JsonObject serviceEntity) {
        for (JsonElement r : array(serviceEntity, "serviceRequests")) {
            JsonObject request = r.getAsJsonObject();
            for (JsonObject serial : collection("PartSerial").values()) {
                if (!blank(request, "servicePartSerial") && string(request, "servicePartSerial").equalsIgnoreCase(string(serial, "serialNumber"))
                        && blank(request, "servicePartCode") && serial.has("part")) {
                    request.addProperty("servicePartCode", string(serial.getAsJsonObject("part"), "code"));
                }
            }
            String code = string(request, "servicePartCode");
            if (code == null) {
                continue;
            }
            for (JsonObject serial : collection("PartSerial").values()) {
                if (serial.has("part") && code.equalsIgnoreCase(string(serial.getAsJsonObject("part"), "code")) && blank(request, "servicePartSerial")) {
                    request.addProperty("servicePartSerial", string(serial, "serialNumber"));
                }
            }
            for (JsonObject component : collection("PartComponent").values()) {
                JsonObject part = component.has("part") ? component.getAsJsonObject("part") : new JsonObject();
                if (code.equalsIgnoreCase(string(part, "code"))) {
                    if (blank(request, "servicePartStructureCode")) {
                        request.addProperty("servicePartStructureCode", string(component, "structureCode"));
                    }
                    JsonArray names = array(part, "partIntl");
                    if (blank(request, "servicePartName") && names.size() > 0) {
                        request.addProperty("servicePartName", string(names.get(0).getAsJsonObject(), "name"));
                    }
                }
            }
        }
        return ok(list(serviceEntity), 1);
    }

    /** The stored records of the posted wqNotificationIds take the posted notificationStatus as their "status" attribute. */
    private StubServer.Reply readStatus(String entity, JsonObject posted) {
        JsonArray updated = new JsonArray();
        for (JsonElement id : array(posted, "wqNotificationIds")) {
            JsonObject record = collection(entity).get(Long.valueOf(id.getAsString()));
            if (record != null) {
                for (JsonElement a : array(record, "attributes")) {
                    if ("status".equals(string(a.getAsJsonObject(), "name"))) {
                        a.getAsJsonObject().add("value", posted.get("notificationStatus"));
                    }
                }
                updated.add(record);
            }
        }
        return ok(updated, updated.size());
    }

    /** The stored records of the posted wqNotificationIds (an entry may list several, comma-separated) leave the store. */
    private StubServer.Reply deleteListed(String entity, JsonObject posted) {
        JsonArray removed = new JsonArray();
        for (JsonElement ids : array(posted, "wqNotificationIds")) {
            for (String id : ids.getAsString().split(",")) {
                JsonObject record = id.trim().isEmpty() ? null : collection(entity).remove(Long.valueOf(id.trim()));
                if (record != null) {
                    removed.add(record);
                }
            }
        }
        return ok(removed, removed.size());
    }

    /** Places autocomplete: the stored places whose description holds ?input, as {"status","predictions":[{"description","place_id"}]}. */
    private StubServer.Reply places(String entity, Map<String, String> query) {
        String input = String.valueOf(query.get("input")).toLowerCase();
        JsonArray predictions = new JsonArray();
        for (JsonObject place : collection(entity).values()) {
            if (String.valueOf(string(place, "description")).toLowerCase().contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.add("description", place.get("description"));
                prediction.add("place_id", place.get("place_id"));
                predictions.add(prediction);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        answer.add("predictions", predictions);
        return StubServer.Reply.text(200, answer.toString(), "application/json");
    }

    /** Places details: the stored place of ?placeid, as {"status","result":{"name","address_components"}}. */
    private StubServer.Reply placeDetails(String entity, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "NOT_FOUND");
        for (JsonObject place : collection(entity).values()) {
            if (String.valueOf(string(place, "place_id")).equals(query.get("placeid"))) {
                JsonObject result = new JsonObject();
                result.add("name", place.get("name"));
                result.add("address_components", place.get("address_components"));
                answer.addProperty("status", "OK");
                answer.add("result", result);
            }
        }
        return StubServer.Reply.text(200, answer.toString(), "application/json");
    }

    /**
     * A tag or share of the stored activity of the posted id (else code): its shareDetails, the history the app lists,
     * take {action, accessDetails, comments (the posted note), createdByUser, createdDate (the posted date)}.
     */
    private StubServer.Reply shareAction(String entity, JsonObject posted, JsonObject session) {
        JsonObject activity = string(posted, "id") == null ? null : collection(entity).get(posted.get("id").getAsLong());
        for (JsonObject record : collection(entity).values()) {
            if (activity == null && string(posted, "code") != null && string(posted, "code").equals(string(record, "code"))) {
                activity = record;
            }
        }
        if (activity == null) {
            return new StubServer.Reply(200, failure("NOT_FOUND", entity + " " + string(posted, "id") + " not found"), null);
        }
        JsonObject detail = new JsonObject();
        detail.add("action", posted.get("action"));
        detail.add("accessDetails", posted.get("accessDetails"));
        detail.add("comments", posted.get("note"));
        detail.addProperty("createdByUser", string(session, "name"));
        detail.add("createdDate", posted.get("date"));
        if (!activity.has("shareDetails")) {
            activity.add("shareDetails", new JsonArray());
        }
        activity.getAsJsonArray("shareDetails").add(detail);
        return ok(list(activity), 1);
    }

    /**
     * The video streams held ({name, recording}), each answer the streaming server's JSON in the item's "response"
     * string: /onvideo/record?streamName holds the stream, recording; /onvideo/stopRecord stops its recording;
     * /onvideo/streamInfo answers it ({"data":{name, recording}}); /onvideo/streams (and /video/livestreams) lists the names recording ({"data":[name]}).
     */
    private StubServer.Reply onVideo(String entity, String path, String streamName) {
        JsonObject stream = null;
        JsonArray recording = new JsonArray();
        for (JsonObject s : collection(entity).values()) {
            if (s.get("name").getAsString().equals(streamName)) {
                stream = s;
            }
            if (s.get("recording").getAsBoolean()) {
                recording.add(s.get("name"));
            }
        }
        JsonObject data = new JsonObject();
        if (path.endsWith("streams")) {
            data.add("data", recording);
        } else if (streamName == null || stream == null && !path.endsWith("/record")) {
            return new StubServer.Reply(200, failure("NOT_FOUND", "No stream " + streamName), null);
        } else {
            if (stream == null) {
                stream = new JsonObject();
                stream.addProperty("name", streamName);
                save(entity, stream);
            }
            if (!path.endsWith("/streamInfo")) {
                stream.addProperty("recording", path.endsWith("/record"));
            }
            data.add("data", stream);
        }
        JsonObject item = new JsonObject();
        item.addProperty("response", data.toString());
        return ok(list(item), 1);
    }

    /**
     * The posted relations ({sourceEntityType, sourceEntityId, sourceEntityCode, relations:[{entityType, entityId, entityCode}]})
     * linked to their source: added to the stored relation record of that source (a new one when it has none), each
     * carrying its source; answered with the relations added.
     */
    private StubServer.Reply link(String entity, JsonObject posted) {
        JsonObject holder = relationsOf(entity, posted);
        if (holder == null) {
            holder = new JsonObject();
            holder.addProperty("sourceEntityId", string(posted, "sourceEntityId"));
            holder.addProperty("sourceEntityType", string(posted, "sourceEntityType"));
            holder.add("relations", new JsonArray());
            save(entity, holder);
        }
        JsonArray added = new JsonArray();
        for (JsonElement r : array(posted, "relations")) {
            JsonObject relation = r.getAsJsonObject();
            relation.add("sourceEntityType", posted.get("sourceEntityType"));
            relation.add("sourceEntityId", posted.get("sourceEntityId"));
            relation.addProperty("sourceEntityCode", string(posted, "sourceEntityCode"));
            relation.addProperty("entityRelationType", "LINKED");
            relation.addProperty("status", "SUCCESS");
            holder.getAsJsonArray("relations").add(relation);
            added.add(relation);
        }
        return ok(added, added.size());
    }

    /** The posted relations unlinked: the stored relations of their source whose other end (either side) is a posted one leave it. */
    private StubServer.Reply unlink(String entity, JsonObject posted) {
        JsonObject holder = relationsOf(entity, posted);
        JsonArray kept = new JsonArray();
        for (JsonElement r : holder == null ? new JsonArray() : array(holder, "relations")) {
            boolean linked = false;
            for (JsonElement p : array(posted, "relations")) {
                String type = string(p.getAsJsonObject(), "entityType");
                String id = string(p.getAsJsonObject(), "entityId");
                linked |= type != null && id != null && (type.equals(string(r.getAsJsonObject(), "entityType")) && id.equals(string(r.getAsJsonObject(), "entityId"))
                        || type.equals(string(r.getAsJsonObject(), "sourceEntityType")) && id.equals(string(r.getAsJsonObject(), "sourceEntityId")));
            }
            if (!linked) {
                kept.add(r);
            }
        }
        if (holder == null || kept.size() == array(holder, "relations").size()) {
            return new StubServer.Reply(200, failure("NOT_FOUND", "No such relation of " + string(posted, "sourceEntityType") + " " + string(posted, "sourceEntityId")), null);
        }
        holder.add("relations", kept);
        return ok(list(holder), 1);
    }

    /** The stored relation record of the posted sourceEntityType and sourceEntityId, or null. */
    private JsonObject relationsOf(String entity, JsonObject posted) {
        for (JsonObject record : collection(entity).values()) {
            if (String.valueOf(string(record, "sourceEntityType")).equals(string(posted, "sourceEntityType"))
                    && String.valueOf(string(record, "sourceEntityId")).equals(string(posted, "sourceEntityId"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * A posted service entity whose requests marked with a product import job (serviceEntityRequestProductImportJob,
     * productSupportImportJob) get a product for each line of their uploaded CSV file (its first field a serial
     * number), completed from the stored serial of that number as requestProduct does. With the service request import
     * job (serviceEntityServiceRequestImportJob) each line is a new request of the entity with that product; its
     * importRelations ({entityRelationType, entityCode, sourceRequestCode}) add a copy of the named request of that
     * stored ServiceQuote or StandardJob. Requests so related take the place of the entity's blank ones (no type, code,
     * serial or model: a new order's placeholder request, as the app's save puts one where an order has none).
     */
    private StubServer.Reply importProducts(String entity, JsonObject serviceEntity) {
        JsonArray imported = new JsonArray();
        for (JsonElement i : array(serviceEntity, "importRelations")) {
            JsonObject relation = i.getAsJsonObject();
            String type = String.valueOf(string(relation, "entityRelationType"));
            for (JsonObject source : collection(aliases.getOrDefault(type, type)).values()) {
                for (JsonElement r : array(source, "serviceRequests")) {
                    if (String.valueOf(string(relation, "entityCode")).equals(string(source, "entityCode"))
                            && String.valueOf(string(relation, "sourceRequestCode")).equals(string(r.getAsJsonObject(), "requestCode"))) {
                        imported.add(r.deepCopy());
                    }
                }
            }
        }
        int related = imported.size();
        if (serviceEntity.remove("importRelations") != null && imported.size() == 0) {
            return new StubServer.Reply(200, failure("IMPORT_FAILED", "No service requests to import"), null);
        }
        for (JsonElement r : array(serviceEntity, "serviceRequests")) {
            JsonObject request = r.getAsJsonObject();
            boolean requests = "serviceEntityServiceRequestImportJob".equals(string(request, "jobCode"));
            if (!requests && !String.valueOf(string(request, "jobCode")).matches("serviceEntityRequestProductImportJob|productSupportImportJob")) {
                continue;
            }
            String file = "CSV".equals(string(request, "importFileType")) ? files.get(string(request, "importFileName")) : null;
            JsonArray products = !requests && request.has("product") && request.get("product").isJsonArray() ? request.getAsJsonArray("product") : new JsonArray();
            int before = products.size();
            for (String line : file == null ? new String[0] : file.split("\\r?\\n")) {
                String serial = line.split(",")[0].trim();
                if (!serial.isEmpty() && !serial.equalsIgnoreCase("serialNumber")) {
                    JsonObject product = new JsonObject();
                    product.addProperty("serialNumber", serial);
                    products.add(product);
                }
            }
            if (products.size() == before) {
                return new StubServer.Reply(200, failure("IMPORT_FAILED", "No products to import from " + string(request, "importFrom")), null);
            }
            for (JsonElement p : requests ? products : new JsonArray()) {
                JsonObject added = new JsonObject();
                added.add("product", list(p.getAsJsonObject()));
                imported.add(added);
            }
            if (!requests) {
                request.add("product", products);
            }
            request.remove("jobCode");
        }
        JsonArray all = new JsonArray();
        for (JsonElement r : array(serviceEntity, "serviceRequests")) {
            boolean named = !r.isJsonObject() || !blank(r.getAsJsonObject(), "requestType") || !blank(r.getAsJsonObject(), "requestCode");
            for (JsonElement p : r.isJsonObject() ? array(r.getAsJsonObject(), "product") : new JsonArray()) {
                named |= !p.isJsonObject() || !blank(p.getAsJsonObject(), "serialNumber") || !blank(p.getAsJsonObject(), "model");
            }
            if (named || related == 0) {
                all.add(r);
            }
        }
        all.addAll(imported);
        serviceEntity.add("serviceRequests", all);
        return requestProduct(entity, serviceEntity);
    }

    /**
     * The stored activities of the posted technician (userId) on the posted schedule (scheduleCode) not yet ended (no endDate,
     * not a Clock Out or Reject); NOT_FOUND when there is none. On a stop, those activities take the posted endDate and end.
     */
    private StubServer.Reply active(String entity, JsonObject posted, boolean stop) {
        JsonElement endDate = stop ? posted.get("endDate") : null;
        JsonArray items = new JsonArray();
        for (JsonObject record : collection(entity).values()) {
            if (string(posted, "userId") != null && string(posted, "userId").equals(string(record, "userId"))
                    && String.valueOf(string(posted, "scheduleCode")).equals(string(record, "scheduleCode")) && blank(record, "endDate")
                    && !String.valueOf(string(record, "type")).matches("Clock Out|Reject")) {
                if (endDate != null) {
                    record.add("endDate", endDate);
                }
                items.add(record);
            }
        }
        return items.size() == 0 ? new StubServer.Reply(200, failure("NOT_FOUND", "No active activity of " + string(posted, "userName")), null)
                : ok(items, items.size());
    }

    /** The tracking page of the stored shipment whose id the app sends: {tracking_url}, its carrier's trackingUrl (a Carrier record) and its trackingNumber. */
    private StubServer.Reply tracking(String entity, String shipmentId) {
        JsonObject shipment = shipmentId == null || !shipmentId.matches("[0-9]+") ? null : collection(entity).get(Long.valueOf(shipmentId));
        for (JsonObject carrier : collection("Carrier").values()) {
            if (shipment != null && string(carrier, "name").equalsIgnoreCase(String.valueOf(string(shipment, "carrier")))) {
                JsonObject item = new JsonObject();
                item.addProperty("tracking_url", string(carrier, "trackingUrl") + string(shipment, "trackingNumber"));
                return ok(list(item), 1);
            }
        }
        return new StubServer.Reply(200, failure("NOT_FOUND", "No tracking for shipment " + shipmentId), null);
    }

    /**
     * A posted work order, its attachments joined by the stored knowledge items whose modelCodes hold the model of
     * one of its products (an item attached once, as its code).
     */
    private StubServer.Reply knowledge(String entity, JsonObject order) {
        JsonArray attachments = order.has("attachments") && order.get("attachments").isJsonArray() ? order.getAsJsonArray("attachments") : new JsonArray();
        for (JsonElement r : array(order, "serviceRequests")) {
            for (JsonElement p : r.isJsonObject() ? array(r.getAsJsonObject(), "product") : new JsonArray()) {
                String model = p.isJsonObject() ? string(p.getAsJsonObject(), "model") : null;
                for (JsonObject item : collection(entity).values()) {
                    boolean attached = false;
                    for (JsonElement a : attachments) {
                        attached |= string(item, "code").equals(string(a.getAsJsonObject(), "contentItemId"));
                    }
                    if (model != null && !attached && splitList(String.valueOf(string(item, "modelCodes"))).contains(model.toLowerCase())) {
                        JsonObject attachment = new JsonObject();
                        attachment.addProperty("contentItemId", string(item, "code"));
                        attachment.addProperty("title", string(item, "displayName"));
                        attachment.addProperty("name", string(item, "displayName"));
                        attachment.addProperty("type", string(item, "contentType"));
                        attachment.addProperty("url", string(item, "accessURL"));
                        attachments.add(attachment);
                    }
                }
            }
        }
        order.add("attachments", attachments);
        return ok(list(order), 1);
    }
}
