package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The feeds server's answer to an article report: its result code only.
 */
public class ZakerList extends MJBaseRespRc {
}
