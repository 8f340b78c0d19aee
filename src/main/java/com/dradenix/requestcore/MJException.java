package com.dradenix.requestcore;

/**
 * A request that failed: NO_NETWORK before sending, NET_FAIL on the way, SERVER_ERROR for an HTTP
 * error without a code of its own, PARSE_ERROR for an answer that cannot be read, else the code
 * the server answered with.
 */
public class MJException extends Exception {

    public static final int NO_NETWORK = 1001;
    public static final int NET_FAIL = 1002;
    public static final int SERVER_ERROR = 600;
    public static final int PARSE_ERROR = 601;

    private final int mCode;

    public MJException(int code) {
        this(code, "error " + code);
    }

    public MJException(int code, String message) {
        super(message);
        mCode = code;
    }

    public MJException(int code, Throwable cause) {
        super(cause.toString(), cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
