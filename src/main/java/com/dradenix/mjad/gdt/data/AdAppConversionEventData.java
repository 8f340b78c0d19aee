package com.dradenix.mjad.gdt.data;

import java.io.Serializable;

/**
 * The monitors an app download from an ad reports its download and install to.
 */
public class AdAppConversionEventData implements Serializable {
    public static final long serialVersionUID = 1L;
    public long adId;
    public DownloadMonitors monitors;
}
