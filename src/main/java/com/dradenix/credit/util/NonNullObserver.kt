package com.dradenix.credit.util

import androidx.lifecycle.Observer

/**
 * An Observer that hands only non-null values to block; a null value is skipped.
 */
fun <T> nonNullObserver(block: (T) -> Unit): Observer<T> {
    return Observer { value ->
        if (value != null) {
            block(value)
        }
    }
}
