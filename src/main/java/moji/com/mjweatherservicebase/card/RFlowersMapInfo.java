package moji.com.mjweatherservicebase.card;

import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The rape-flower spots to show on the map.
 */
public class RFlowersMapInfo extends MJBaseRespRc {
    public List<SpotMaps.spot_maps.spot_map> map;
}
