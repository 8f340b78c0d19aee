package com.dradenix.requestcore.entity;

/**
 * The query parameter (key=value) that carries a body's encryption result.
 */
public class EncryptInfo {

    public final String key;
    public final String value;

    public EncryptInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
