package com.dradenix.zodiac.entrance;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.Collections;
import java.util.List;

/**
 * Today's fortunes of the twelve star signs for the zodiac card of the weather page, asked once a
 * day from the server and kept in memory; the listener hears the list, or null on failure.
 */
public class ZodiacDataManager {

    private static final ZodiacDataManager INSTANCE = new ZodiacDataManager();
    private static final long DAY_MS = 24 * 3600 * 1000L;

    private List<ZodiacInfo> cached;
    private long cachedAt;

    public static ZodiacDataManager instance() {
        return INSTANCE;
    }

    public void getList(final ZodiacListener listener) {
        if (cached != null && System.currentTimeMillis() - cachedAt < DAY_MS) {
            listener.onList(cached);
            return;
        }
        new ZodiacListRequest().execute(new MJHttpCallback<ZodiacListResp>() {
            @Override
            protected void onSuccess(ZodiacListResp result) {
                cached = result.list == null ? Collections.<ZodiacInfo>emptyList() : result.list;
                cachedAt = System.currentTimeMillis();
                listener.onList(cached);
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onList(null);
            }
        });
    }

    public interface ZodiacListener {
        void onList(List<ZodiacInfo> list);
    }

    /**
     * A star sign and its fortune of the day.
     */
    public static class ZodiacInfo {
        public String name;
        public String fortune;
    }

    public static class ZodiacListResp extends MJBaseRespRc {
        public List<ZodiacInfo> list;
    }

    static class ZodiacListRequest extends MJBaseHttpRequest<ZodiacListResp> {
        ZodiacListRequest() {
            super(RequestManagerCenter.getInstance().getServerUrl("zodiac/json/list"));
        }
    }
}
