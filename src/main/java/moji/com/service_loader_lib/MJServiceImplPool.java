/*
 * Builds a static registry, once when the class is loaded, that maps an interface type to the set
 * of objects registered under it: EventBus subscriber indexes under SubscriberInfoIndex and
 * lifecycle objects under APILifeCycle. The static initializer runs registerAll, which passes each
 * instance to addService. addService creates a type's set the first time that type appears and
 * adds to it afterwards. Other code reads servicesByType directly, and nothing here removes
 * entries.
 */
package moji.com.service_loader_lib;

import com.dradenix.MJAdModuleBusIndex;
import com.dradenix.MJAreaModuleBusIndex;
import com.dradenix.MJCreditBusIndex;
import com.dradenix.MJFeedBusIndex;
import com.dradenix.MJFloatBallBusIndex;
import com.dradenix.MJForumBusIndex;
import com.dradenix.MJLockScreenBusIndex;
import com.dradenix.MJMemberModuleBusIndex;
import com.dradenix.MJNewLiveViewBusIndex;
import com.dradenix.MJPersonalModuleBusIndex;
import com.dradenix.MJPostCardBusIndex;
import com.dradenix.MJRedPointBusIndex;
import com.dradenix.MJSkinShopBusIndex;
import com.dradenix.MJStarGazeBusIndex;
import com.dradenix.MJSunStrokeBusIndex;
import com.dradenix.MJSunglowBusIndex;
import com.dradenix.MJUserModuleBusIndex;
import com.dradenix.MJVideoTabModuleBusIndex;
import com.dradenix.MJWeatherCardBusIndex;
import com.dradenix.MJWeatherCoreBusIndex;
import com.dradenix.MJWeatherCorrectBusIndex;
import com.dradenix.MJWeatherServiceBaseBusIndex;
import com.dradenix.MJWebViewModuleBusIndex;
import com.dradenix.MJWidgetBusIndex;
import com.dradenix.MJZodiacBusIndex;
import com.dradenix.api.APILifeCycle;
import com.dradenix.credit.api.CreditAPILifeCycle;
import com.dradenix.mjfloatball.api.FloatBallAPILifeCycleHelper;
import com.dradenix.mjfloatball.api.JCAPILifeCycleHelper;
import com.dradenix.mjlockscreen.LockScreenAPILifeCycleHelper;
import com.dradenix.mjlunarphase.api.PhaseAPILifeCycleHelper;
import com.dradenix.mjweather.api.AppAPILifeCycle;
import com.dradenix.mjweather.api.PushSwitchLifeCycleHelper;
import com.dradenix.mjweather.helper.ShareAPILifeCycle;
import com.dradenix.mjweather.setting.api.SettingAPILifeCycleHelper;
import com.dradenix.weathersence.api.SceneAPILifeCycle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Package-private, so only classes in this package can reach the pool.
 */
class MJServiceImplPool {

    /**
     * Keys are raw Class objects and values are HashSets, so iterating a type's services does not
     * follow the order in which registerAll added them.
     */
    static Map<Class, Set<Object>> servicesByType = new HashMap<>();

    static {
        // Runs during class initialization, so the map is filled before any other static member of
        // this class is used.
        registerAll();
    }

    /**
     * Registers 25 subscriber indexes and 10 lifecycle objects, each created with new here, so the
     * pool holds one instance of each class for the life of the class.
     */
    static void registerAll() {
        //all SubscriberInfoIndex service
        addService(SubscriberInfoIndex.class, new MJNewLiveViewBusIndex());
        // Tracing the first two calls: the call before this one finds no set for
        // SubscriberInfoIndex, creates one and stores it with one element. This call finds that
        // set and grows it to two.
        addService(SubscriberInfoIndex.class, new MJFloatBallBusIndex());
        addService(SubscriberInfoIndex.class, new MJSkinShopBusIndex());
        addService(SubscriberInfoIndex.class, new MJPersonalModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJWeatherCoreBusIndex());
        addService(SubscriberInfoIndex.class, new MJAreaModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJLockScreenBusIndex());
        addService(SubscriberInfoIndex.class, new MJFeedBusIndex());
        addService(SubscriberInfoIndex.class, new MJWidgetBusIndex());
        addService(SubscriberInfoIndex.class, new MJStarGazeBusIndex());
        addService(SubscriberInfoIndex.class, new MJVideoTabModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJRedPointBusIndex());
        addService(SubscriberInfoIndex.class, new MJWeatherCardBusIndex());
        addService(SubscriberInfoIndex.class, new MJWeatherServiceBaseBusIndex());
        addService(SubscriberInfoIndex.class, new MJWeatherCorrectBusIndex());
        addService(SubscriberInfoIndex.class, new MJPostCardBusIndex());
        addService(SubscriberInfoIndex.class, new MJSunStrokeBusIndex());
        addService(SubscriberInfoIndex.class, new MJForumBusIndex());
        addService(SubscriberInfoIndex.class, new MJAdModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJSunglowBusIndex());
        addService(SubscriberInfoIndex.class, new MJCreditBusIndex());
        addService(SubscriberInfoIndex.class, new MJZodiacBusIndex());
        addService(SubscriberInfoIndex.class, new MJUserModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJMemberModuleBusIndex());
        addService(SubscriberInfoIndex.class, new MJWebViewModuleBusIndex());

        //all APILifeCycle service
        addService(APILifeCycle.class, new ShareAPILifeCycle());
        // The first APILifeCycle call above starts a second, separate set, because addService keys
        // the map by the exact Class passed in.
        addService(APILifeCycle.class, new PushSwitchLifeCycleHelper());
        addService(APILifeCycle.class, new SceneAPILifeCycle());
        addService(APILifeCycle.class, new AppAPILifeCycle());
        addService(APILifeCycle.class, new SettingAPILifeCycleHelper());
        addService(APILifeCycle.class, new PhaseAPILifeCycleHelper());
        addService(APILifeCycle.class, new FloatBallAPILifeCycleHelper());
        addService(APILifeCycle.class, new LockScreenAPILifeCycleHelper());
        addService(APILifeCycle.class, new CreditAPILifeCycle());
        addService(APILifeCycle.class, new JCAPILifeCycleHelper());
    }

    /**
     * Does not check that service is an instance of superClass, so each caller must pair them
     * correctly.
     */
    static void addService(Class superClass, Object service) {
        Set<Object> services = servicesByType.get(superClass);
        // A null result means this type has no set yet, so a fresh empty set starts its group.
        if (services == null) {
            services = new HashSet<>();
        }
        // A HashSet drops an object it already holds, so adding the same instance twice leaves one
        // entry.
        services.add(service);
        // Storing is needed for a newly created set, which is not yet in the map. For an existing
        // set, it maps the key to that same set again.
        servicesByType.put(superClass, services);
    }

}
