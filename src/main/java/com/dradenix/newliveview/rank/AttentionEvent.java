package com.dradenix.newliveview.rank;

/**
 * The user followed or unfollowed another user of the live pictures.
 */
public class AttentionEvent {
}
