package com.dradenix.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's coroutines switch to; UI is the main thread.
 */
object MJDispatchers {
    @JvmField
    val UI: CoroutineDispatcher = Dispatchers.Main
}
