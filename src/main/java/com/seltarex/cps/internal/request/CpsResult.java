package com.seltarex.cps.internal.request;

import java.util.Map;

/**
 * Base of every CPS server answer: {"ok": true, "strings": {...}}. The strings are the texts the
 * CPS views show, by key.
 */
public class CpsResult {

    private boolean ok;
    private Map<String, String> strings;

    public boolean isOk() {
        return ok;
    }

    public Map<String, String> getStrings() {
        return strings;
    }
}
