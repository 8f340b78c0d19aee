package com.dradenix.requestcore.entity;

/**
 * A server answer's result: code 0 is success, desc the server's words.
 */
public interface IResult {

    boolean OK();

    int getCode();

    String getDesc();
}
