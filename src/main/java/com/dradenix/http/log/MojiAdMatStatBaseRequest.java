package com.dradenix.http.log;

/**
 * An ad material statistics report, posted as JSON to the ad server.
 */
public abstract class MojiAdMatStatBaseRequest extends LogBaseRequest {

    public MojiAdMatStatBaseRequest(String path) {
        super(path);
    }
}
