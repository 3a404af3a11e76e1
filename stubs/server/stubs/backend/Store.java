/* Stand-in for the app's backend, used by tests and the start command: the data, kept in memory. */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tables of JSON records keyed by _id (one table per obj, e.g. "person", "school"), and stored files. */
public final class Store {
    public record Blob(byte[] data, String type) { }

    private static final Map<String, Map<String, JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, Blob> FILES = new HashMap<>();
    private static long seq;

    static synchronized void reset() { TABLES.clear(); FILES.clear(); seq = 0; }

    public static synchronized String newId() { return String.format("%024x", ++seq); }

    private static Map<String, JsonObject> table(String name) { return TABLES.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    /** Stores the record (an _id is given if it has none) and returns its _id. */
    public static synchronized String put(String table, JsonObject rec) {
        if (Backend.str(rec, "_id").isEmpty()) rec.addProperty("_id", newId());
        table(table).put(Backend.str(rec, "_id"), rec);
        return Backend.str(rec, "_id");
    }

    public static synchronized JsonObject remove(String table, String id) { return table(table).remove(id); }

    public static synchronized JsonObject get(String table, String id) { return id == null ? null : table(table).get(id); }

    public static synchronized List<JsonObject> find(String table, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table).values()) if (where.test(r)) out.add(r);
        return out;
    }

    public static synchronized JsonObject first(String table, Predicate<JsonObject> where) {
        List<JsonObject> l = find(table, where);
        return l.isEmpty() ? null : l.get(0);
    }

    public static synchronized String putFile(byte[] data, String type) {
        String fid = newId();
        FILES.put(fid, new Blob(data, type == null || type.isEmpty() ? "application/octet-stream" : type));
        return fid;
    }

    /** Stores a file under a fid that the app names. */
    static synchronized void putFile(String fid, byte[] data, String type) { FILES.put(fid, new Blob(data, type)); }

    public static synchronized Blob file(String fid) { return FILES.get(fid); }
}
