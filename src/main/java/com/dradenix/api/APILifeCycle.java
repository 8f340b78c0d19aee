package com.dradenix.api;

import android.app.Application;

/**
 * A module's start hook: the application calls onCreate of every registered one while it starts,
 * and the module registers its APIs with APIManager there.
 */
public interface APILifeCycle {
    void onCreate(Application application);
}
