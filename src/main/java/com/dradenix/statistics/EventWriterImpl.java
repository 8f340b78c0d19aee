package com.dradenix.statistics;

import com.dradenix.statistics.upload.EventUploader;

/**
 * Writes out the events EventManager collects: they are held until the device is registered,
 * then sent.
 */
public class EventWriterImpl {
    private static final EventWriterImpl INSTANCE = new EventWriterImpl();

    public static EventWriterImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the held events once the device has its id.
     */
    public void onRegisterDone(boolean success) {
        if (success) {
            EventUploader.uploadEventLog();
        }
    }
}
