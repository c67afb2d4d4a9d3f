// Stand-in for the Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): one
// tree of values kept in the memory of the app's process (one per Application), started from the
// class-path file com/google/firebase/database/database.json. Inner nodes are maps; leaves are
// String, Long, Double or Boolean. Listeners hear each change of the value under their path,
// posted to the main thread; a test can have reads refused, as the service's rules would.
// Unlike the real service, a node with no children (as the file's levels/level_N and users) is
// kept and reads as an empty Map, not as null, so that the menu has a row for each such level.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Application app;
    private final Map<String, Object> root;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<List<String>> refusedReads = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    @SuppressWarnings("unchecked")
    private FirebaseDatabase(Application app) {
        this.app = app;
        this.root = (Map<String, Object>) fromJson(loadDataFile());
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    private static JSONObject loadDataFile() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("database.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new DatabaseException("Cannot read the database file: " + e.getMessage());
        }
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> node = new LinkedHashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!object.isNull(key)) {
                    node.put(key, fromJson(object.opt(key)));
                }
            }
            return node;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> node = new LinkedHashMap<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    node.put(Integer.toString(i), fromJson(array.opt(i)));
                }
            }
            return node;
        }
        return toTree(json);
    }

    // A value as the tree keeps it: maps and lists become nodes, whole numbers Long.
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> node = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    // Keys are not checked, and any key becomes a string; Firebase refuses keys
                    // that are not strings or that hold . # $ [ or ].
                    node.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
                }
            }
            return node;
        }
        if (value instanceof List) {
            Map<String, Object> node = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    node.put(Integer.toString(i), toTree(list.get(i)));
                }
            }
            return node;
        }
        // Objects of other classes are refused; the service would store their public fields and
        // getters.
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    // A node as a reader gets it: a copy, where a node whose keys are the indexes 0, 1, ... (with
    // fewer gaps than entries) comes back as a List, any other node as a Map.
    @SuppressWarnings("unchecked")
    static Object export(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (!map.isEmpty() && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(export(map.get(Integer.toString(i))));
            }
            return list;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), export(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        Object newValue = toTree(value);
        List<Registration> affected = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                affected.add(registration);
                before.add(export(get(registration.path)));
            }
        }
        if (path.isEmpty()) {
            root.clear();
            // A leaf written at the root empties the tree here; the service would keep that value
            // at the root.
            if (newValue instanceof Map) {
                root.putAll((Map<String, Object>) newValue);
            }
        } else {
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map)) {
                    node.put(key, new LinkedHashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(key);
            }
            String last = path.get(path.size() - 1);
            if (newValue == null) {
                node.remove(last);
            } else {
                // An empty map or list is kept as a node too, where the service would delete it.
                node.put(last, newValue);
            }
        }
        for (int i = 0; i < affected.size(); i++) {
            Object after = export(get(affected.get(i).path));
            if (!Objects.equals(before.get(i), after)) {
                deliver(affected.get(i).listener, snapshot(affected.get(i).path));
            }
        }
    }

    void addListener(final List<String> path, final ValueEventListener listener) {
        for (List<String> refused : refusedReads) {
            if (isPrefix(refused, path)) {
                // as the service does, the refused listener hears the error once and nothing after it
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelled(new DatabaseError("Permission denied"));
                    }
                });
                return;
            }
        }
        registrations.add(new Registration(path, listener));
        deliver(listener, snapshot(path));
    }

    void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.path.equals(path) && registration.listener == listener) {
                it.remove();
            }
        }
    }

    // As the service's security rules can: from now on, a listener at or under pathString is
    // refused. Only a test's own call sets this.
    public void refuseReads(String pathString) {
        refusedReads.add(new ArrayList<>(Arrays.asList(pathString.split("/"))));
    }

    // As the real service, listeners hear a value later, on the main thread, not inside the call.
    private static void deliver(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot snapshot(List<String> path) {
        return new DataSnapshot(export(get(path)));
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }
}
