package com.dradenix.http.snsforum;

/**
 * The new pictures of a block (cat is its name).
 */
public class BlockNewPictureRequest extends AbsWaterFallPictureRequest {

    public BlockNewPictureRequest(long id, int page, int limit, String cat) {
        super("snsforum/json/liveview/block_new", page, limit);
        addKeyValue("block_id", String.valueOf(id));
        addKeyValue("cat", cat);
    }
}
