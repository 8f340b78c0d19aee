/*
 * Fetches the operation events of one page of a city over HTTP and caches each region's entrance
 * list, keyed by OperationEventPosition, for pages to read later. Both requestEventUpdate
 * overloads go through request, which runs an OperationEventRequest. On success, store replaces
 * the cached lists of that city and page before the listener's onSuccess runs, so the listener can
 * read the fresh events at once. On failure the cache is left as it was and only onFailure runs.
 * All reads and writes of the map are synchronized on the single instance.
 */
package com.dradenix.opevent;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the operation events (banners and entrances the server places on pages) and keeps the
 * last ones fetched, by position, for the pages to read.
 */
public class OperationEventManager {

    /**
     * One cache for the whole process, created when the class loads.
     */
    private static final OperationEventManager INSTANCE = new OperationEventManager();

    /**
     * Lists are stored as the server sent them, so a stored list may be empty; getEventByPosition
     * then returns null as if nothing was stored.
     */
    private final Map<OperationEventPosition, List<OperationEvent>> mEvents = new HashMap<>();

    public static OperationEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first event at the position, or null when none was fetched.
     */
    public synchronized OperationEvent getEventByPosition(OperationEventPosition position) {
        List<OperationEvent> events = mEvents.get(position);
        return events == null || events.isEmpty() ? null : events.get(0);
    }

    public void requestEventUpdate(OperationEventPosition position, OperationEventUpdateListener listener) {
        // Only the city and page of the position are sent; the server answers for every region of
        // that page.
        request(position.cityId, position.page.getPageStr(), listener);
    }

    public void requestEventUpdate(AreaInfo areaInfo, String pageStr, OperationEventUpdateListener listener) {
        // A null area sends city id -1, and the answer is stored under city -1.
        request(areaInfo == null ? -1 : areaInfo.cityId, pageStr, listener);
    }

    private void request(final int cityId, final String pageStr, final OperationEventUpdateListener listener) {
        // The callback captures cityId and pageStr, so each answer is stored under the city and
        // page it was asked for, even when several requests finish out of order.
        new OperationEventRequest(cityId, pageStr).execute(new MJHttpCallback<OperationEventResp>() {
            @Override
            protected void onSuccess(OperationEventResp resp) {
                // Storing first lets listener.onSuccess read the new events through
                // getEventByPosition.
                store(cityId, pageStr, resp);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Events stored by an earlier fetch stay readable after a failed one.
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    synchronized void store(int cityId, String pageStr, OperationEventResp resp) {
        // Finds the page whose server name equals pageStr; a null or unknown name leaves the cache
        // untouched.
        OperationEventPage page = null;
        for (OperationEventPage p : OperationEventPage.values()) {
            if (p.getPageStr().equals(pageStr)) {
                page = p;
            }
        }
        if (page == null) {
            return;
        }
        // Every region of this city and page is cleared first, so a region that the new answer
        // leaves out no longer returns an old event.
        for (OperationEventRegion region : OperationEventRegion.values()) {
            mEvents.remove(new OperationEventPosition(cityId, page, region));
        }
        // With no region list the page simply stays cleared.
        if (resp == null || resp.region_list == null) {
            return;
        }
        // Regions are matched by their exact region_no and unknown numbers are dropped; if a
        // region comes twice, the later list replaces the earlier one.
        for (OperationEventResp.Region item : resp.region_list) {
            for (OperationEventRegion region : OperationEventRegion.values()) {
                if (region.getRegionStr().equals(item.region_no)) {
                    mEvents.put(new OperationEventPosition(cityId, page, region), item.entrance_res_list);
                }
            }
        }
    }

    /**
     * Like getEventByPosition, but the event is taken out: it is handed over once per fetch.
     */
    public synchronized OperationEvent getEventByPositionClean(OperationEventPosition position) {
        // The whole list at the position is removed, not only its first event, so a second call
        // returns null until the next fetch. The nested synchronized call is allowed because the
        // lock is reentrant.
        OperationEvent event = getEventByPosition(position);
        mEvents.remove(position);
        return event;
    }
}
