package com.dradenix.mvpframe;

/**
 * The api of a presenter that sends no requests of its own.
 */
public class DefaultApi {
}
