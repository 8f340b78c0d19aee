package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Where the radar's vector tiles are: vector_url is the tiles' base address ({z}/{x}/{y}.pbf
 * under it) and metadata_json their TileJSON metadata as text (RadarVectorData).
 */
public class TileJsonResp extends MJBaseRespRc {
    public String metadata_json;
    public String vector_url;
}
