/*
 * Fills a route table that maps path strings such as feed/videoDetail to RouteMeta entries naming
 * the activity class to open for that path. The only method, load, writes into a map supplied by
 * the caller. Every key has the form group/name and no key repeats within load, so the order of
 * the put calls does not change the result. Map.put replaces any existing value, so calling load
 * again, or after other code has filled the same keys, leaves this table's targets in place.
 */
package com.dradenix.router;

import java.util.Map;

/**
 * Holds no state of its own; the table exists only inside the map passed to load.
 */
public class ActivityInfo {
    /**
     * Each entry passes the fully qualified class name, then the route path twice, and uses that
     * same path as the map key; a new route should keep the key and both path arguments identical.
     * Class names are plain strings, so the compiler does not catch a moved or renamed activity,
     * and the string here must be changed by hand. Keys compare case-sensitively: member/mycode
     * and member/myCodeDetails differ in the case of the c.
     */
    public static void load(Map<String, RouteMeta> atlas) {
        // Three typhoon keys lead to three different classes: typhoonMap here, typhoonDetail
        // further down, and typhoon/detail, whose TyphoonActivity sits in a newversion subpackage.
        atlas.put("typhoon/typhoonMap", new RouteMeta("com.dradenix.mjweather.typhoon.TyphoonMapDetailActivity", "typhoon/typhoonMap", "typhoon/typhoonMap"));
        // The feed detail routes videoDetail, zakerDetail, feedDetail and articleDetail all target
        // the same details subpackage, while feedSubject and zakerRoot do not.
        atlas.put("feed/videoDetail", new RouteMeta("com.dradenix.mjweather.feed.details.VideoDetailsActivity", "feed/videoDetail", "feed/videoDetail"));
        atlas.put("feed/zakerDetail", new RouteMeta("com.dradenix.mjweather.feed.details.ZakerDetailsActivity", "feed/zakerDetail", "feed/zakerDetail"));
        // index/run and index/index are separate screens; RunActivity lives in a run subpackage
        // below the one holding IndexActivity.
        atlas.put("index/run", new RouteMeta("com.dradenix.index.run.RunActivity", "index/run", "index/run"));
        // topSquare opens TopicSquareActivity, so a key name does not have to spell out its class.
        atlas.put("forum/topSquare", new RouteMeta("com.dradenix.forum.ui.TopicSquareActivity", "forum/topSquare", "forum/topSquare"));
        // The credit routes myGift, sign, home, dialog and myCredit all target classes directly in
        // the credit package.
        atlas.put("credit/myGift", new RouteMeta("com.dradenix.credit.MyGiftActivity", "credit/myGift", "credit/myGift"));
        atlas.put("skyWatchers/home", new RouteMeta("com.dradenix.skywatchers.home.ui.SkyWatchersHomeActivity", "skyWatchers/home", "skyWatchers/home"));
        // The key says photoFragment, but the target is PhotoFragmentActivity, an activity class
        // like every other entry here.
        atlas.put("camera/photoFragment", new RouteMeta("com.dradenix.camera.PhotoFragmentActivity", "camera/photoFragment", "camera/photoFragment"));
        // The login routes oneKey, snsCode, bindMobile and dynamicBg share one me.activity
        // package, as do permission/guide and activity/activityCenter.
        atlas.put("login/oneKey", new RouteMeta("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", "login/oneKey", "login/oneKey"));
        atlas.put("login/snsCode", new RouteMeta("com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity", "login/snsCode", "login/snsCode"));
        atlas.put("allergy/main", new RouteMeta("com.dradenix.mjallergy.MJAllergyMainActivity", "allergy/main", "allergy/main"));
        // Routes under rosyclouds target classes in com.dradenix.sunglow, the same package as
        // sunglow/main.
        atlas.put("rosyclouds/sunglowpic", new RouteMeta("com.dradenix.sunglow.SunglowPicActivity", "rosyclouds/sunglowpic", "rosyclouds/sunglowpic"));
        // video/videoRoot and video/videoWatch share the tab.video.ui package.
        atlas.put("video/videoRoot", new RouteMeta("com.dradenix.tab.video.ui.VideoRootActivity", "video/videoRoot", "video/videoRoot"));
        atlas.put("login/bindMobile", new RouteMeta("com.dradenix.mjweather.me.activity.BindMobileActivity", "login/bindMobile", "login/bindMobile"));
        // aqi/main and aqi/warn both point into the aqi package but open different classes,
        // AQIActivity and AqiWarnActivity.
        atlas.put("aqi/main", new RouteMeta("com.dradenix.mjweather.aqi.AQIActivity", "aqi/main", "aqi/main"));
        // The newlive routes spread over several subpackages (promotion.ui, detail, subject.ui,
        // category, dynamic, rank.ui), so the key prefix alone does not give the package.
        atlas.put("newlive/promotion", new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionActivity", "newlive/promotion", "newlive/promotion"));
        atlas.put("zodiac/main", new RouteMeta("com.dradenix.zodiac.ZodiacActivity", "zodiac/main", "zodiac/main"));
        atlas.put("newlive/pictureDetail", new RouteMeta("com.dradenix.newliveview.detail.PictureDetailActivity", "newlive/pictureDetail", "newlive/pictureDetail"));
        atlas.put("sunstroke/main", new RouteMeta("com.dradenix.mjsunstroke.SunStrokeMainActivity", "sunstroke/main", "sunstroke/main"));
        // short/time and short/snow share a key prefix but target classes in unrelated modules,
        // ShortTimeCastActivity and SnowEntryActivity.
        atlas.put("short/time", new RouteMeta("com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity", "short/time", "short/time"));
        atlas.put("newlive/subjectList", new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectListActivity", "newlive/subjectList", "newlive/subjectList"));
        // The postcard routes orderlist, index, orderDetail and logistics all target the postcard
        // ui package; orderlist is all lower case and orderDetail is not.
        atlas.put("postcard/orderlist", new RouteMeta("com.dradenix.postcard.ui.OrderListActivity", "postcard/orderlist", "postcard/orderlist"));
        atlas.put("newlive/wordMoment", new RouteMeta("com.dradenix.newliveview.category.WordMomentActivity", "newlive/wordMoment", "newlive/wordMoment"));
        atlas.put("forum/forumMain", new RouteMeta("com.dradenix.forum.ui.ForumMainActivity", "forum/forumMain", "forum/forumMain"));
        atlas.put("sunglow/main", new RouteMeta("com.dradenix.sunglow.SunglowMainActivity", "sunglow/main", "sunglow/main"));
        // closeAdPaySuccess and closeAdHome both sit in the closeadvert subpackage but open
        // different classes.
        atlas.put("member/closeAdPaySuccess", new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdPaySuccessActivity", "member/closeAdPaySuccess", "member/closeAdPaySuccess"));
        atlas.put("member/freeuse", new RouteMeta("com.dradenix.newmember.freeuse.FreeUseMemberActivity", "member/freeuse", "member/freeuse"));
        // setting/main, setting/voiceAlarm, setting/feedback and beta/betaActivity all resolve
        // into the same setting.activity package.
        atlas.put("setting/main", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingActivity", "setting/main", "setting/main"));
        // user/certificate and user/userCenter both go to the homepage subpackage, while msgDetail
        // and msgCenter use the sibling user.message package.
        atlas.put("user/certificate", new RouteMeta("com.dradenix.user.homepage.CertificateInstructionActivity", "user/certificate", "user/certificate"));
        atlas.put("typhoon/typhoonDetail", new RouteMeta("com.dradenix.mjweather.typhoon.TyphoonDetailActivity", "typhoon/typhoonDetail", "typhoon/typhoonDetail"));
        atlas.put("newlive/categoryWater", new RouteMeta("com.dradenix.newliveview.category.CategoryWaterFallActivity", "newlive/categoryWater", "newlive/categoryWater"));
        atlas.put("postcard/index", new RouteMeta("com.dradenix.postcard.ui.PostCardIndexActivity", "postcard/index", "postcard/index"));
        // weather/dailyDetailNew and weather/dailyDetail differ only by the New suffix, yet they
        // open different classes in different subpackages, mjb and dailydetail.
        atlas.put("weather/dailyDetailNew", new RouteMeta("com.dradenix.mjweather.mjb.DailyDetailNewActivity", "weather/dailyDetailNew", "weather/dailyDetailNew"));
        atlas.put("feed/feedSubject", new RouteMeta("com.dradenix.mjweather.feed.subject.FeedSubjectDetailActivity", "feed/feedSubject", "feed/feedSubject"));
        atlas.put("newlive/hotRecommend", new RouteMeta("com.dradenix.newliveview.category.HotRecommendActivity", "newlive/hotRecommend", "newlive/hotRecommend"));
        atlas.put("credit/sign", new RouteMeta("com.dradenix.credit.CreditSignActivity", "credit/sign", "credit/sign"));
        atlas.put("weather/alert", new RouteMeta("com.dradenix.mjweather.alert.WeatherAlertActivity", "weather/alert", "weather/alert"));
        atlas.put("index/index", new RouteMeta("com.dradenix.index.IndexActivity", "index/index", "index/index"));
        // lunarPhase/main and phase/calender use different key prefixes for classes in the same
        // lunar phase module.
        atlas.put("lunarPhase/main", new RouteMeta("com.dradenix.mjlunarphase.MJLunarPhaseActivity", "lunarPhase/main", "lunarPhase/main"));
        atlas.put("login/dynamicBg", new RouteMeta("com.dradenix.mjweather.me.activity.LoginDynamicBgActivity", "login/dynamicBg", "login/dynamicBg"));
        atlas.put("mjappstore/appStore", new RouteMeta("com.dradenix.mjappstore.activity.AppStoreSelectorActivity", "mjappstore/appStore", "mjappstore/appStore"));
        // Member routes span two packages: com.dradenix.member here, com.dradenix.newmember for others
        // such as member/main.
        atlas.put("member/questions", new RouteMeta("com.dradenix.member.info.MemberFrequentlyAskedQuestionsActivity", "member/questions", "member/questions"));
        atlas.put("member/familyHome", new RouteMeta("com.dradenix.newmember.familymessage.ui.FamilyMessageActivity", "member/familyHome", "member/familyHome"));
        // member/mycode, member/subsetting, member/sublist and member/myCodeDetails are the other
        // routes in the member package; closeAdHome, closeAdPaySuccess, freeuse, order, familyHome
        // and main use newmember.
        atlas.put("member/mycode", new RouteMeta("com.dradenix.member.MemberMyCodeActivity", "member/mycode", "member/mycode"));
        atlas.put("postcard/orderDetail", new RouteMeta("com.dradenix.postcard.ui.OrderDetailActivity", "postcard/orderDetail", "postcard/orderDetail"));
        atlas.put("aqi/warn", new RouteMeta("com.dradenix.mjweather.aqi.AqiWarnActivity", "aqi/warn", "aqi/warn"));
        atlas.put("beta/betaActivity", new RouteMeta("com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity", "beta/betaActivity", "beta/betaActivity"));
        atlas.put("member/subsetting", new RouteMeta("com.dradenix.member.SubSettingActivity", "member/subsetting", "member/subsetting"));
        // The key says mainActivity, but the class opened is ShortMainActivity.
        atlas.put("weather/mainActivity", new RouteMeta("com.dradenix.mjweather.ShortMainActivity", "weather/mainActivity", "weather/mainActivity"));
        atlas.put("feed/feedDetail", new RouteMeta("com.dradenix.mjweather.feed.details.FeedDetailsActivity", "feed/feedDetail", "feed/feedDetail"));
        atlas.put("credit/home", new RouteMeta("com.dradenix.credit.CreditHomeActivity", "credit/home", "credit/home"));
        // message/msgDetail and message/msgCenter open classes in user.message, but this message
        // route opens a comment input class under newliveview.
        atlas.put("message/commentInput2", new RouteMeta("com.dradenix.newliveview.comment.CommentInputActivity", "message/commentInput2", "message/commentInput2"));
        // This target lives under com.garvenia, not com.dradenix like most entries.
        atlas.put("area/add", new RouteMeta("com.garvenia.area.AddAreaActivity", "area/add", "area/add"));
        atlas.put("personal/edit", new RouteMeta("com.dradenix.mjpersonalmodule.PersonalCustomActivity", "personal/edit", "personal/edit"));
        atlas.put("permission/guide", new RouteMeta("com.dradenix.mjweather.me.activity.PermissionGuideActivity", "permission/guide", "permission/guide"));
        atlas.put("newlive/promotionList", new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionListActivity", "newlive/promotionList", "newlive/promotionList"));
        atlas.put("weather/dailyDetail", new RouteMeta("com.dradenix.mjweather.dailydetail.DailyDetailActivity", "weather/dailyDetail", "weather/dailyDetail"));
        atlas.put("correct/weatherCorrect", new RouteMeta("com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity", "correct/weatherCorrect", "correct/weatherCorrect"));
        atlas.put("video/videoWatch", new RouteMeta("com.dradenix.tab.video.ui.VideoWatchActivity", "video/videoWatch", "video/videoWatch"));
        atlas.put("ad_lock/screen", new RouteMeta("com.dradenix.mjad.lock.LockScreenActivity", "ad_lock/screen", "ad_lock/screen"));
        atlas.put("short/snow", new RouteMeta("com.dradenix.mjsnowmodule.SnowEntryActivity", "short/snow", "short/snow"));
        atlas.put("message/msgDetail", new RouteMeta("com.dradenix.user.message.MsgDetailActivity", "message/msgDetail", "message/msgDetail"));
        atlas.put("setting/voiceAlarm", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity", "setting/voiceAlarm", "setting/voiceAlarm"));
        atlas.put("feed/articleDetail", new RouteMeta("com.dradenix.mjweather.feed.details.ArticleDetailsActivity", "feed/articleDetail", "feed/articleDetail"));
        // fball/detail and floatBall/permission use different key prefixes for classes in the same
        // float ball package.
        atlas.put("fball/detail", new RouteMeta("com.dradenix.mjfloatball.FloatBallDetailActivity", "fball/detail", "fball/detail"));
        atlas.put("member/closeAdHome", new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdActivity", "member/closeAdHome", "member/closeAdHome"));
        // skinshop/skinSelector and skinshop/skinSetting share the skinshop package.
        atlas.put("skinshop/skinSelector", new RouteMeta("com.dradenix.skinshop.SkinSelectorActivity", "skinshop/skinSelector", "skinshop/skinSelector"));
        atlas.put("scenestore/sceneShop", new RouteMeta("com.dradenix.mjweather.scenestore.list.SceneShopActivity", "scenestore/sceneShop", "scenestore/sceneShop"));
        atlas.put("newlive/nearLive", new RouteMeta("com.dradenix.newliveview.category.NearLiveActivity", "newlive/nearLive", "newlive/nearLive"));
        atlas.put("web/activity", new RouteMeta("com.dradenix.webview.BrowserActivity", "web/activity", "web/activity"));
        atlas.put("member/sublist", new RouteMeta("com.dradenix.member.MemberSubListActivity", "member/sublist", "member/sublist"));
        atlas.put("skinshop/skinSetting", new RouteMeta("com.dradenix.skinshop.SkinSettingActivity", "skinshop/skinSetting", "skinshop/skinSetting"));
        atlas.put("member/order", new RouteMeta("com.dradenix.newmember.order.MemberOrderActivity", "member/order", "member/order"));
        atlas.put("setting/feedback", new RouteMeta("com.dradenix.mjweather.setting.activity.FeedBackActivity", "setting/feedback", "setting/feedback"));
        atlas.put("newlive/cityWater", new RouteMeta("com.dradenix.newliveview.category.CityWaterFallActivity", "newlive/cityWater", "newlive/cityWater"));
        atlas.put("user/userCenter", new RouteMeta("com.dradenix.user.homepage.UserCenterActivity", "user/userCenter", "user/userCenter"));
        atlas.put("credit/dialog", new RouteMeta("com.dradenix.credit.CreditDialogActivity", "credit/dialog", "credit/dialog"));
        atlas.put("ski/info", new RouteMeta("com.dradenix.ski.SkiActivity", "ski/info", "ski/info"));
        atlas.put("thunder/thunderStorm", new RouteMeta("com.dradenix.mjweather.thunderstorm.ThunderStormActivity", "thunder/thunderStorm", "thunder/thunderStorm"));
        atlas.put("member/myCodeDetails", new RouteMeta("com.dradenix.member.MemberMyCodeDetailsActivity", "member/myCodeDetails", "member/myCodeDetails"));
        // Not the same class as ad_lock/screen. This one is in com.dradenix.mjlockscreen.
        atlas.put("lock/screen", new RouteMeta("com.dradenix.mjlockscreen.LockScreenActivity", "lock/screen", "lock/screen"));
        atlas.put("message/msgCenter", new RouteMeta("com.dradenix.user.message.MsgCenterActivity", "message/msgCenter", "message/msgCenter"));
        atlas.put("feed/zakerRoot", new RouteMeta("com.dradenix.mjweather.feed.ZakerRootActivity", "feed/zakerRoot", "feed/zakerRoot"));
        atlas.put("credit/myCredit", new RouteMeta("com.dradenix.credit.MyCreditActivity", "credit/myCredit", "credit/myCredit"));
        atlas.put("rosyclouds/bigmap", new RouteMeta("com.dradenix.sunglow.SunglowBigMapActivity", "rosyclouds/bigmap", "rosyclouds/bigmap"));
        atlas.put("member/main", new RouteMeta("com.dradenix.newmember.home.ui.MemberHomeActivity", "member/main", "member/main"));
        atlas.put("cloud_weather_identify/activity", new RouteMeta("com.dradenix.newliveview.identifycloud.ui.CloudWeatherActivity", "cloud_weather_identify/activity", "cloud_weather_identify/activity"));
        // Unlike every other entry, this class name does not begin with com., so a search by that
        // prefix would miss it.
        atlas.put("image/preview", new RouteMeta("moji.com.mjweatherservicebase.LargeImageActivity", "image/preview", "image/preview"));
        atlas.put("newlive/subject", new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectActivity", "newlive/subject", "newlive/subject"));
        atlas.put("avatar/shop", new RouteMeta("com.dradenix.mjweather.assshop.activity.AssistShopActivity", "avatar/shop", "avatar/shop"));
        atlas.put("newlive/dynamicHome", new RouteMeta("com.dradenix.newliveview.dynamic.DynamicHomeActivity", "newlive/dynamicHome", "newlive/dynamicHome"));
        atlas.put("activity/activityCenter", new RouteMeta("com.dradenix.mjweather.me.activity.ActivityCenterActivity", "activity/activityCenter", "activity/activityCenter"));
        atlas.put("floatBall/permission", new RouteMeta("com.dradenix.mjfloatball.FloatBallPermissionActivity", "floatBall/permission", "floatBall/permission"));
        atlas.put("postcard/logistics", new RouteMeta("com.dradenix.postcard.ui.LogisticsActivity", "postcard/logistics", "postcard/logistics"));
        atlas.put("typhoon/detail", new RouteMeta("com.dradenix.mjweather.typhoon.newversion.TyphoonActivity", "typhoon/detail", "typhoon/detail"));
        atlas.put("forum/topic", new RouteMeta("com.dradenix.forum.ui.TopicActivity", "forum/topic", "forum/topic"));
        // The starry key opens StarGazeMainActivity in mjstargaze, another case where the route
        // prefix and the package name differ.
        atlas.put("starry/main", new RouteMeta("com.dradenix.mjstargaze.StarGazeMainActivity", "starry/main", "starry/main"));
        atlas.put("phase/calender", new RouteMeta("com.dradenix.mjlunarphase.calender.PhaseCalenderActivity", "phase/calender", "phase/calender"));
        // RankActivity lives in the rank.ui subpackage, apart from the category classes used by
        // several other newlive keys.
        atlas.put("newlive/rank", new RouteMeta("com.dradenix.newliveview.rank.ui.RankActivity", "newlive/rank", "newlive/rank"));
    }
}
