/*
 * Sends ad requests to the server and retries failed connections. send resets the shared try count
 * and runs a loop on an IO pool thread. The request stays in mLinks while the loop runs, and only
 * SOCKET_FAIL errors are retried. The outcome goes to the callback's onRequestSucceed or
 * onRequestErr on that same thread. cancleLink cancels and clears every linked request; once a
 * request is gone from mLinks, the loop stops retrying it.
 */
package com.dradenix.mjad.base.network.socket;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link to the ad server: sends ad requests on an IO thread, tries a request whose connection
 * fails again while mTryCount is under MAX_TRY_COUNT, and cancels what is under way on
 * cancleLink (the app going to the background sets mTryCount to the limit first, so nothing is
 * tried again).
 */
public class AdSocketManager {

    private static final String TAG = "AdSocketManager";
    /**
     * Example: the first socket failure raises the count to 1 and the request is tried again, the
     * second raises it to 2 and it is tried again, and the third reaches 3 and stops. That makes
     * at most three attempts.
     */
    public static final int MAX_TRY_COUNT = 3;
    private static final AdSocketManager INSTANCE = new AdSocketManager();

    /**
     * Connection tries made since the last request started.
     */
    public volatile int mTryCount;
    /**
     * A concurrent set, because cancleLink reads and clears it from another thread while IO
     * threads add and remove requests.
     */
    private final Set<MJBaseHttpRequest<?>> mLinks =
            Collections.newSetFromMap(new ConcurrentHashMap<MJBaseHttpRequest<?>, Boolean>());

    public static AdSocketManager getInstance() {
        return INSTANCE;
    }

    public void send(final MJBaseHttpRequest<AdCommonInterface.AdResponse> request, final AdRequestCallback<?> callback) {
        // The count is shared by all requests and reset by each new send.
        mTryCount = 0;
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                mLinks.add(request);
                AdCommonInterface.AdResponse response = null;
                ERROR_CODE error = null;
                try {
                    while (true) {
                        try {
                            response = request.executeSyncOrThrowException();
                            break;
                        } catch (MJException e) {
                            MJLogger.e(TAG, e);
                            error = toErrorCode(e);
                            // The conditions are checked in order, so the count rises only for
                            // socket failures of requests that are still linked. Any other error,
                            // a cancelled request or the limit ends the loop with that error.
                            if (error != ERROR_CODE.SOCKET_FAIL || !mLinks.contains(request) || ++mTryCount >= MAX_TRY_COUNT) {
                                break;
                            }
                            // Cleared so that a retry that succeeds is reported as success.
                            error = null;
                        }
                    }
                } finally {
                    // The request is unlinked even if something other than MJException is thrown,
                    // so cancleLink never cancels a finished request.
                    mLinks.remove(request);
                }
                if (error != null) {
                    callback.onRequestErr(error);
                } else {
                    callback.onRequestSucceed(response);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    public void cancleLink() {
        for (MJBaseHttpRequest<?> request : mLinks) {
            request.cancelRequest();
        }
        mLinks.clear();
    }

    private static ERROR_CODE toErrorCode(MJException e) {
        if (e.getCode() == MJException.NO_NETWORK) {
            return ERROR_CODE.NONET;
        } else if (e.getCode() == MJException.NET_FAIL) {
            // A cause of InterruptedIOException, which includes socket timeouts, becomes TIMEOUT
            // and is therefore not retried.
            return e.getCause() instanceof InterruptedIOException ? ERROR_CODE.TIMEOUT : ERROR_CODE.SOCKET_FAIL;
        }
        // Any other code counts as no data.
        return ERROR_CODE.NODATA;
    }
}
