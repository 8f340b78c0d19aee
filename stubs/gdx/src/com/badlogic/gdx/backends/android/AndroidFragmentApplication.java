// Stand-in for the libGDX scene engine's Android fragment host, written from the project's
// caller (NewWeatherFragment, which implements its Callbacks). Plain: no engine runs, so
// nothing calls back.
package com.badlogic.gdx.backends.android;

public class AndroidFragmentApplication {

    /** Implemented by whatever hosts the engine fragment; exit is called when the engine quits. */
    public interface Callbacks {
        void exit();
    }
}
