package com.dradenix.dispatcher;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The coroutine dispatchers the app uses: UI is the main thread.
 */
public class MJDispatchers {
    public static final CoroutineDispatcher UI = Dispatchers.getMain();
}
