/*
 * Stand-in for com.google.mygson.Gson, the cross-promotion library's own repackaged copy of Gson;
 * not that copy: it hands each call on to com.google.gson.Gson, which maps JSON the same way.
 */
package com.google.mygson;

/**
 * Maps objects to JSON and back, by field name.
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
