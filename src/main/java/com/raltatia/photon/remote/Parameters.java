/*
 * Collects request parameters as string pairs in a HashMap. The typed add overloads convert with
 * String.valueOf, e.g. add("page", 2) stores "2" and add("all", true) stores "true".
 */
package com.raltatia.photon.remote;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

    private static final int DEFAULT_INITIAL_CAPACITY = 4;

    private final Map<String,String> params;

    public Parameters() {
        this(DEFAULT_INITIAL_CAPACITY);
    }

    public Parameters(int initialCapacity) {
        this.params = new HashMap<String, String>(initialCapacity);
    }

    public Parameters add(String name, String value) {
        // A repeated name replaces the earlier value.
        params.put(name, value);
        return this;
    }

    public Parameters add(String name, int value) {
        return add(name, String.valueOf(value));
    }

    public Parameters add(String name, long value) {
        return add(name, String.valueOf(value));
    }

    public Parameters add(String name, boolean value) {
        return add(name, String.valueOf(value));
    }

    public Map<String,String> asMap() {
        // Returns the live map, so changes made through it show up in this object.
        return params;
    }
}
