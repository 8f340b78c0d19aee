package com.dradenix.requestcore;

/**
 * Download progress; contentLength is -1 when unknown.
 */
public interface ProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
