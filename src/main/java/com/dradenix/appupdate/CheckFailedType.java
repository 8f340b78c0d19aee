package com.dradenix.appupdate;

/**
 * Why a downloaded apk was not accepted.
 */
public enum CheckFailedType {
    NOT_EXIST,
    SIZE_MISMATCH,
}
