package com.dradenix.http.snsforum;

/**
 * The hot pictures of a block (cat is its title), ranked for the city areaId (-1 for none).
 */
public class BlockHotPictureRequest extends AbsWaterFallPictureRequest {

    public BlockHotPictureRequest(long id, int page, int limit, String cat, long areaId) {
        super("snsforum/json/liveview/block_hot", page, limit);
        addKeyValue("block_id", String.valueOf(id));
        addKeyValue("cat", cat);
        addKeyValue("city_id", areaId);
    }
}
