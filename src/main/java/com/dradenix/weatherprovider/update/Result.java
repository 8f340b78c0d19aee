package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an update per city. Error codes: 2 located city has no position (3, 7 and 14
 * when locating timed out, had no permission or location is off: MJLocation's codes), 9 the city is
 * being updated already, 10 the answer could not be read, 12 no network or it failed, 15 server
 * error, 17 the server has no weather for the city.
 */
public class Result {

    public static final int LOCATION_FAIL = 2;
    public static final int UPDATING = 9;
    public static final int PARSE_ERROR = 10;
    public static final int NETWORK_ERROR = 12;
    public static final int SERVER_ERROR = 15;
    public static final int NO_DATA = 17;

    public final List<AreaInfo> successList = new ArrayList<>();
    private final Map<AreaInfo, Integer> mFailures = new LinkedHashMap<>();

    public synchronized void addSuccess(AreaInfo area) {
        successList.add(area);
    }

    public synchronized void addFailure(AreaInfo area, int code) {
        mFailures.put(area, code);
    }

    public synchronized boolean isAllSuccess() {
        return mFailures.isEmpty();
    }

    /**
     * The city's error code, 0 when it has none; without a city, the first failure's code.
     */
    public synchronized int getErrorCode(AreaInfo area) {
        Integer code = area == null && !mFailures.isEmpty() ? mFailures.values().iterator().next() : mFailures.get(area);
        return code == null ? 0 : code;
    }

    synchronized List<AreaInfo> getFailures() {
        return new ArrayList<>(mFailures.keySet());
    }

    @Override
    public synchronized String toString() {
        return "Result{success=" + successList + ", failed=" + mFailures + "}";
    }
}
