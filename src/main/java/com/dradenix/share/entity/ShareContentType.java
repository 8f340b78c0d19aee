package com.dradenix.share.entity;

/**
 * What a share sends on a channel: a picture, a picture with words, or a mini program card.
 */
public enum ShareContentType {
    PIC,
    PICANDTEXT,
    MINI_PROGRAM
}
