/*
 * One shared instance keeps the queue in mEntries (waiting and running entries, with their
 * callbacks) and the running set in mStarted. Both are touched only under the instance lock. An
 * entry reports its own state changes through postDownloadEntryStatusChange. An end state removes
 * the entry and calls its callback outside the lock, then startWaiting fills the freed slot.
 */
package com.dradenix.mjad.download;

import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs material downloads a few at a time: added entries wait until fewer than MAX_RUNNING run;
 * an entry that ends (its state SUCCESS or ONFAILED) is reported to its callback and makes room
 * for the next. An entry whose url is already queued is not added again.
 */
public class AdMultiDownloadManager {

    /**
     * At most this many entries are started and not yet ended at one time.
     */
    public static final int MAX_RUNNING = 2;
    private static final AdMultiDownloadManager INSTANCE = new AdMultiDownloadManager();

    /**
     * Keeps insertion order, so waiting entries start first come, first served. An entry stays
     * here from add until its end is reported.
     */
    private final Map<IDownloadEntry, IAdPreloadCallback> mEntries = new LinkedHashMap<>();
    /**
     * Always a subset of mEntries' keys: the entries started and not yet ended.
     */
    private final Set<IDownloadEntry> mStarted = new HashSet<>();

    public static AdMultiDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addDownloadEntry(IDownloadEntry entry, IAdPreloadCallback callback) {
        synchronized (this) {
            for (IDownloadEntry queued : mEntries.keySet()) {
                // Duplicates are matched by url, not by entry. An entry whose url is null is never
                // seen as a duplicate.
                if (queued.getDownloadURL() != null && queued.getDownloadURL().equals(entry.getDownloadURL())) {
                    return;
                }
            }
            mEntries.put(entry, callback);
        }
        startWaiting();
    }

    public void postDownloadEntryStatusChange(IDownloadEntry entry) {
        IAdPreloadCallback.AdDownLoadState state = entry.getDownloadState();
        // WAIT and LOADING changes are ignored; only an end frees a slot.
        if (state != IAdPreloadCallback.AdDownLoadState.SUCCESS && state != IAdPreloadCallback.AdDownLoadState.ONFAILED) {
            return;
        }
        IAdPreloadCallback callback;
        synchronized (this) {
            // An entry not in the queue, such as one already reported, is ignored, so a second end
            // report does nothing.
            if (!mEntries.containsKey(entry)) {
                return;
            }
            callback = mEntries.remove(entry);
            mStarted.remove(entry);
        }
        if (callback != null) {
            // The callback runs outside the lock.
            callback.onDownloadEnd(entry, state);
        }
        startWaiting();
    }

    private void startWaiting() {
        List<IDownloadEntry> start = new ArrayList<>();
        synchronized (this) {
            for (IDownloadEntry entry : mEntries.keySet()) {
                // E.g. three entries added: the first two start, and the third waits until one of
                // them ends.
                if (mStarted.size() >= MAX_RUNNING) {
                    break;
                }
                // Only entries still in WAIT are started.
                if (!mStarted.contains(entry) && entry.getDownloadState() == IAdPreloadCallback.AdDownLoadState.WAIT) {
                    start.add(entry);
                    mStarted.add(entry);
                }
            }
        }
        for (IDownloadEntry entry : start) {
            // Started after the lock is released; startDownload in AbsDownLoadZipTask moves the
            // entry to LOADING.
            entry.startDownload();
        }
    }
}
