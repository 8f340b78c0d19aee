package com.dradenix.requestcore;

/**
 * A callback that gets the failure as an MJException.
 */
public abstract class MJHttpCallback<M> extends MJBaseHttpCallback<M> {
}
