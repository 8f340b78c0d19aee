/*
 * Sends one server request and turns the answer into the type M that a subclass binds. Callers
 * fill the RequestParams through the add methods and then call executeSyncOrThrowException(),
 * executeSync() or execute(). The first does the work; executeSync() wraps it by logging failures
 * and returning null, and execute() runs it on an IO thread and posts the outcome to the callback
 * on the main thread. answerType() walks the generic superclasses to find M, and Gson parses the
 * body into it. mCall holds the latest call, so cancelRequest() can stop it from another thread.
 */
package com.dradenix.requestcore;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to one of the app's servers. It sends its parameters through method() (POST_JSON
 * unless a subclass says otherwise) with OkHttp and parses the answer with Gson into M, the type
 * its subclass names (a String answer is handed over as it came).
 */
public abstract class MJBaseHttpRequest<M> {

    private static final String TAG = "MJBaseHttpRequest";
    /**
     * One handler on the main looper is shared by all requests for posting callbacks.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final RequestParams mParams;
    /**
     * Volatile because cancelRequest() may read it on a different thread from the one that set it.
     */
    private volatile Call mCall;

    public MJBaseHttpRequest(String url) {
        mParams = new RequestParams(url);
    }

    protected MJMethod method() {
        return new POST_JSON();
    }

    public void addKeyValue(String key, Object value) {
        mParams.add(key, value);
    }

    public void addCommonKeyValue(String key, Object value) {
        mParams.addCommon(key, value);
    }

    /**
     * Each key becomes a plain parameter; opt() hands over the value as the object stores it,
     * including a nested JSONObject or JSONArray.
     */
    public void addParamWithJsonObj(JSONObject params) {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addKeyValue(key, params.opt(key));
        }
    }

    /**
     * Adds a File or byte[] part for POST_FILE.
     */
    public void addUploadData(String key, Object fileOrBytes) {
        mParams.addUploadData(key, fileOrBytes);
    }

    /**
     * Sends the request on this thread and returns the parsed answer, whatever its result code.
     */
    public M executeSyncOrThrowException() throws MJException {
        if (!DeviceTool.isConnected()) {
            throw new MJException(MJException.NO_NETWORK, "no network");
        }
        Request request;
        // Any exception while method() builds the request ends as PARSE_ERROR, and no call is
        // sent.
        try {
            request = method().request(mParams);
        } catch (Exception e) {
            throw new MJException(MJException.PARSE_ERROR, e);
        }
        // The call is stored before execute(), so a cancelRequest() from another thread reaches a
        // call already in flight; OkHttp then fails it with an IOException, which becomes
        // NET_FAIL.
        mCall = RequestManagerCenter.getInstance().getClient().newCall(request);
        String body;
        try (Response response = mCall.execute()) {
            // The body is read whole inside the try because string() needs the response open; a
            // missing body gives "".
            body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // An HTTP error whose body carries an rc block reports the server's own code and
                // words; otherwise the code is SERVER_ERROR with the status, e.g. "HTTP 502".
                MJBaseRespRc rc = parseOrNull(body, MJBaseRespRc.class);
                if (rc != null && rc.rc != null) {
                    throw new MJException(rc.getCode(), rc.getDesc());
                }
                throw new MJException(MJException.SERVER_ERROR, "HTTP " + response.code());
            }
        } catch (IOException e) {
            throw new MJException(MJException.NET_FAIL, e);
        }
        Type type = answerType();
        // A subclass bound to String gets the raw body, with no parsing and no rc check.
        if (type == String.class) {
            return (M) body;
        }
        M answer = parseOrNull(body, type);
        // Gson gives null for an empty body, so "" ends as PARSE_ERROR here, as malformed JSON
        // does.
        if (answer == null) {
            throw new MJException(MJException.PARSE_ERROR, "unreadable answer");
        }
        return answer;
    }

    /**
     * Like executeSyncOrThrowException, with null for a failure.
     */
    public M executeSync() {
        try {
            return executeSyncOrThrowException();
        } catch (MJException e) {
            MJLogger.e(TAG, mParams.getRequestPath(), e);
            return null;
        }
    }

    /**
     * Sends the request on an IO thread; the callback (may be null) hears the outcome.
     */
    public void execute(final MJBaseHttpCallback<M> callback) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                try {
                    // onConvertNotUI runs on this IO thread before the post, so it can do heavy
                    // work; onAnswer then chooses onSuccess or onFailed on the main thread from
                    // the rc.
                    final M answer = executeSyncOrThrowException();
                    if (callback != null) {
                        callback.onConvertNotUI(answer);
                        sMainHandler.post(() -> callback.onAnswer(answer));
                    }
                } catch (final MJException e) {
                    MJLogger.e(TAG, mParams.getRequestPath(), e);
                    if (callback != null) {
                        sMainHandler.post(() -> callback.onFailed(e));
                    }
                }
            }
        }, ThreadType.IO_THREAD);
    }

    public void cancelRequest() {
        // The field is read once, so a concurrent write cannot change it between the null check
        // and cancel().
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Any Gson runtime error, such as malformed JSON or a type mismatch, becomes null, so each
     * caller picks its own error code.
     */
    private static <T> T parseOrNull(String body, Type type) {
        try {
            return new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * M as the subclasses bind it, e.g. MemberTabRequest -> MemberBaseRequest<MemberTabResult>.
     */
    private Type answerType() {
        // Maps each superclass's type variables to what the class below bound them to, walking up
        // from the concrete class.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != MJBaseHttpRequest.class) {
            Type superType = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    // An argument that is itself a variable takes the binding recorded one level
                    // down, e.g. MemberBaseRequest<T> first gets T to MemberTabResult, then
                    // MJBaseHttpRequest's M takes it from T.
                    bound.put(vars[i], args[i] instanceof TypeVariable ? bound.get(args[i]) : args[i]);
                }
            }
            c = raw;
        }
        Type type = bound.get(MJBaseHttpRequest.class.getTypeParameters()[0]);
        // With M left unbound, as in a raw subclass, the lookup gives null and the answer is
        // parsed as MJBaseRespRc.
        return type == null ? MJBaseRespRc.class : type;
    }
}
