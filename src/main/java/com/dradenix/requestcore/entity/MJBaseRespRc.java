/*
 * Gson fills rc from an answer; a missing rc counts as failure, with code -1 and empty words, and
 * OK() needs code 0.
 */
package com.dradenix.requestcore.entity;

/**
 * Base of the servers' JSON answers: {"rc":{"c":code,"p":"words"}, ...}.
 */
public class MJBaseRespRc implements IResult {

    public RC rc;

    @Override
    public boolean OK() {
        return rc != null && rc.c == 0;
    }

    @Override
    public int getCode() {
        return rc == null ? -1 : rc.c;
    }

    @Override
    public String getDesc() {
        return rc == null || rc.p == null ? "" : rc.p;
    }

    public static class RC {
        public int c;
        public String p;
    }
}
