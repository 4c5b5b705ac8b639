/*
 * Stand-in for the broker API server, which can't be had here: a small working replacement on
 * 127.0.0.1. It reads its brokers, ads, leads and filters from brokers.json beside it (or the file
 * named by the system property broker.data), keeps its changes in memory, and answers each form
 * POST to /api/corretores/<Endpoint>.bum with {"data": {...}} or {"error": {"code", "message"}}.
 */
package brokerstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class BrokerServer {

    public static final int PAGE_SIZE = 6;
    public static final int LEAD_PAGE_SIZE = 10;
    static final int WRONG_PASSWORD = 1, INVALID_TOKEN = 2, NOT_FOUND = 3, BAD_REQUEST = 4;

    private static final String[][] AD_FILTERS = { // filter category, ad field
            {"statusAd", "active"}, {"propertyType", "type"}, {"publication", "action"},
            {"state", "state"}, {"city", "city"}, {"neighborhood", "neighborhood"}};

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final HttpServer http;
    private long nextMessageId = 1;

    private BrokerServer(JsonObject data) throws IOException {
        this.data = data;
        long now = System.currentTimeMillis();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            for (JsonElement lead : ad.getAsJsonObject().getAsJsonArray("leads")) {
                for (JsonElement message : lead.getAsJsonObject().getAsJsonArray("messages")) {
                    JsonObject m = message.getAsJsonObject();
                    m.addProperty("idMsg", nextMessageId++);
                    m.addProperty("dateTimeSent", dateTime.format(new Date(now - m.get("minutesAgo").getAsLong() * 60000)));
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/corretores/", this::handle);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1 with a fresh copy of the data file. */
    public static BrokerServer start() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("broker.data", "stubs/server/brokers.json")))) {
            return new BrokerServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** The base URL the app's requests go to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/corretores/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The broker of that user name, with what the server keeps of it (its push id among it). */
    public synchronized JsonObject broker(String username) {
        JsonObject broker = find(username);
        return broker == null ? null : broker.deepCopy();
    }

    private JsonObject find(String username) {
        for (JsonElement broker : data.getAsJsonArray("brokers")) {
            if (broker.getAsJsonObject().get("username").getAsString().equals(username)) {
                return broker.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            synchronized (this) {
                reply.add("data", answer(path.substring(path.lastIndexOf('/') + 1), form));
            }
        } catch (Refusal refusal) {
            status = refusal.code == NOT_FOUND ? 404 : refusal.code == BAD_REQUEST ? 400 : 403;
            JsonObject error = new JsonObject();
            error.addProperty("code", refusal.code);
            error.addProperty("message", refusal.getMessage());
            reply.add("error", error);
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "GetToken.bum":
                return login(form);
            case "RecoverPassword.bum":
                return success(find(form.get("username")) != null);
        }
        JsonObject broker = sessions.get(form.get("token"));
        if (broker == null) {
            throw new Refusal(INVALID_TOKEN, "Session expired");
        }
        JsonObject filters = data.getAsJsonObject("filters");
        switch (endpoint) {
            case "Logout.bum":
                sessions.remove(form.get("token"));
                return success(true);
            case "SetPushToken.bum":
                broker.addProperty("pushId", required(form, "notifRegistracionId"));
                broker.addProperty("typeDevice", required(form, "typeDevice"));
                return success(true);
            case "GetFilters.bum": {
                JsonObject reply = new JsonObject();
                for (String category : new String[]{"statusAd", "propertyType", "publication", "state"}) {
                    reply.add(category, filters.get(category));
                }
                return reply;
            }
            case "GetCity.bum":
                return options(filters, "city", "cities", required(form, key(filters, "state")));
            case "GetNeighborhood.bum":
                return options(filters, "neighborhood", "neighborhoods", required(form, key(filters, "city")));
            case "GetPropertiesByCustomer.bum":
                return ads(broker, form, filters);
            case "GetMessagesByProperty.bum":
                return leads(ad(broker, form), form);
            case "GetMessagesByLead.bum": {
                JsonObject lead = lead(ad(broker, form), form);
                lead.addProperty("read", true);
                JsonObject reply = new JsonObject();
                reply.add("idContato", lead.get("idContato"));
                reply.add("name", lead.get("name"));
                JsonArray messages = new JsonArray();
                for (JsonElement message : lead.getAsJsonArray("messages")) {
                    JsonObject m = message.getAsJsonObject().deepCopy();
                    m.remove("minutesAgo");
                    m.add("idContato", lead.get("idContato"));
                    messages.add(m);
                }
                reply.add("messages", messages);
                return reply;
            }
            case "SendMessage.bum": {
                JsonObject lead = lead(ad(broker, form), form);
                JsonObject message = new JsonObject();
                message.addProperty("idMsg", nextMessageId++);
                message.addProperty("me", true);
                message.addProperty("message", required(form, "mensaje"));
                message.addProperty("dateTimeSent", dateTime.format(new Date()));
                lead.getAsJsonArray("messages").add(message);
                lead.addProperty("read", true);
                lead.addProperty("answered", true);
                JsonObject reply = success(true);
                reply.add("idMsg", message.get("idMsg"));
                return reply;
            }
            default:
                throw new Refusal(NOT_FOUND, "No such call: " + endpoint);
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject broker = find(form.get("username"));
        if (broker == null || !broker.get("password").getAsString().equals(form.get("password"))) {
            throw new Refusal(WRONG_PASSWORD, "Wrong e-mail or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, broker);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        for (String field : new String[]{"idUser", "idCustomer", "nameUser", "nameCustomer", "country", "urlLogo"}) {
            reply.add(field, broker.get(field));
        }
        reply.add("types", data.get("types"));
        reply.add("actions", data.get("actions"));
        reply.add("version", new JsonObject());
        return reply;
    }

    private JsonObject options(JsonObject filters, String category, String table, String parentId) {
        JsonObject options = filters.getAsJsonObject(category).deepCopy();
        JsonElement list = data.getAsJsonObject(table).get(parentId);
        options.add("list", list == null ? new JsonArray() : list);
        JsonObject reply = new JsonObject();
        reply.add(category, options);
        return reply;
    }

    private JsonObject ads(JsonObject broker, Map<String, String> form, JsonObject filters) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("idCustomer").equals(broker.get("idCustomer"))) {
                ads.add(ad.getAsJsonObject());
            }
        }
        for (String[] filter : AD_FILTERS) {
            String wanted = form.get(key(filters, filter[0]));
            if (wanted != null) {
                ads.removeIf(ad -> !value(ad.get(filter[1])).equals(wanted));
            }
        }
        String from = form.get("fechaDesde"), to = form.get("fechaHasta");
        ads.removeIf(ad -> from != null && ad.get("published").getAsString().compareTo(isoDate(from)) < 0
                || to != null && ad.get("published").getAsString().compareTo(isoDate(to)) > 0);
        ads.sort(order(String.valueOf(form.get("orden"))));
        return pageOf(ads, page(form), PAGE_SIZE, "properties", this::property);
    }

    private Comparator<JsonObject> order(String order) {
        switch (order) {
            case "publD":
                return Comparator.comparing((JsonObject ad) -> ad.get("published").getAsString()).reversed();
            case "prec":
                return Comparator.comparingLong(ad -> ad.get("price").getAsLong());
            case "precD":
                return Comparator.comparingLong((JsonObject ad) -> ad.get("price").getAsLong()).reversed();
            default: // sinrespuestaD: most open leads first
                return Comparator.comparingInt((JsonObject ad) -> count(ad, lead -> !lead.get("answered").getAsBoolean())).reversed();
        }
    }

    private JsonObject leads(JsonObject ad, Map<String, String> form) {
        List<JsonObject> leads = new ArrayList<>();
        for (JsonElement lead : ad.getAsJsonArray("leads")) {
            leads.add(lead.getAsJsonObject());
        }
        leads.sort(Comparator.comparing((JsonObject lead) -> lastMessage(lead) == null ? ""
                : lastMessage(lead).get("dateTimeSent").getAsString()).reversed());
        JsonObject reply = pageOf(leads, page(form), LEAD_PAGE_SIZE, "messages", lead -> {
            JsonObject row = new JsonObject();
            row.add("idInteresadoAnunciante", lead.get("id"));
            for (String field : new String[]{"name", "email", "phone", "read", "idContato"}) {
                row.add(field, lead.get(field));
            }
            row.add("flagAnswered", lead.get("answered"));
            row.addProperty("totalMessages", lead.getAsJsonArray("messages").size());
            JsonObject last = lastMessage(lead);
            if (last != null) {
                row.add("message", last.get("message"));
                row.add("dateTimeSent", last.get("dateTimeSent"));
            }
            return row;
        });
        reply.add("property", property(ad));
        return reply;
    }

    private JsonObject property(JsonObject ad) {
        JsonObject property = new JsonObject();
        for (String field : new String[]{"codIW", "type", "action", "address"}) {
            property.add(field, ad.get(field));
        }
        property.addProperty("isActive", ad.get("active").getAsBoolean());
        property.addProperty("leads", ad.getAsJsonArray("leads").size());
        property.addProperty("leadsOpen", count(ad, lead -> !lead.get("answered").getAsBoolean()));
        for (JsonElement n : data.getAsJsonObject("neighborhoods").getAsJsonArray(ad.get("city").getAsString())) {
            if (n.getAsJsonObject().get("id").getAsString().equals(ad.get("neighborhood").getAsString())) {
                property.add("neighborhood", n.getAsJsonObject().get("value"));
            }
        }
        property.addProperty("price", "R$ " + new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")))
                .format(ad.get("price").getAsLong()));
        return property;
    }

    private JsonObject ad(JsonObject broker, Map<String, String> form) {
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            JsonObject a = ad.getAsJsonObject();
            if (a.get("codIW").getAsString().equals(form.get("idAviso")) && a.get("idCustomer").equals(broker.get("idCustomer"))) {
                return a;
            }
        }
        throw new Refusal(NOT_FOUND, "No such ad");
    }

    private JsonObject lead(JsonObject ad, Map<String, String> form) {
        for (JsonElement lead : ad.getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().get("id").getAsString().equals(form.get("idInteresadoAnunciante"))) {
                return lead.getAsJsonObject();
            }
        }
        throw new Refusal(NOT_FOUND, "No such lead");
    }

    private static <T> JsonObject pageOf(List<T> rows, int page, int size, String field, Function<T, JsonObject> row) {
        JsonObject reply = new JsonObject();
        reply.addProperty("page", page);
        reply.addProperty("totalPages", (rows.size() + size - 1) / size);
        reply.addProperty("totalRecords", rows.size());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) {
            list.add(row.apply(rows.get(i)));
        }
        reply.add(field, list);
        return reply;
    }

    private static int count(JsonObject ad, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonElement lead : ad.getAsJsonArray("leads")) {
            n += test.test(lead.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject lastMessage(JsonObject lead) {
        JsonArray messages = lead.getAsJsonArray("messages");
        return messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsJsonObject();
    }

    private static String key(JsonObject filters, String category) {
        return filters.getAsJsonObject(category).get("key").getAsString();
    }

    /** A field as the filters name it: true and false are "1" and "0". */
    private static String value(JsonElement field) {
        return field.getAsJsonPrimitive().isBoolean() ? (field.getAsBoolean() ? "1" : "0") : field.getAsString();
    }

    private static String isoDate(String dayMonthYear) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd-MM-yyyy").parse(dayMonthYear));
        } catch (ParseException e) {
            throw new Refusal(BAD_REQUEST, "Bad date: " + dayMonthYear);
        }
    }

    private static int page(Map<String, String> form) {
        return Integer.parseInt(form.getOrDefault("pagina", "1"));
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null) {
            throw new Refusal(BAD_REQUEST, "Missing " + key);
        }
        return value;
    }

    private static JsonObject success(boolean success) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        return reply;
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
