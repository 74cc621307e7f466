/*
 * Reads client configuration through one shared DefaultResourceProvider. syncResources compares
 * the local resource version with the remote one and downloads data when they differ, then calls
 * back. The typed getters build a JSON query from a table name, key column, key value and
 * property. They turn the answer into a String, int or double, using "" or -1 when nothing is
 * found. Most named getters wrap a "constants" lookup keyed by "key" that reads "value". The list
 * getters turn raw provider rows into typed objects, and a static text fragment built from the
 * default time style serves as the template for buildFragment.
 */
package com.alsania.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.enmoli.themeservice.api.resolver.FragmentType;
import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.Myotee;
import com.alsania.domain.resource.TimeStyle;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.jalmeza.domain.MessageDataParse;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 资源配置字典，用于读取解析客户端资源，该类需要走 proguard
 */

public class ResourceConfig {
    /**
     * Filled on the first getResourceProvider call and reused afterwards.
     */
    private static DefaultResourceProvider resourceProvider;

    /**
     * 检测，并开始更新资源，如果需要更新则更新完毕后返回 onFinished 回调，
     */
    public static void syncResources(final ResourceSyncCallback callback) {
        final DefaultResourceProvider provider = getResourceProvider();
        // The local version is read once, before the remote request, and the callback compares
        // against this snapshot.
        final int localVersion = provider.refreshAndgetVersion();
        provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(int versionNo) {
                // A remote version of -1 skips any download, but the caller is still told
                // onFinished, the same way as after an update.
                if (versionNo == -1 ) {
                    callback.onFinished();
                    return;
                }
                if (versionNo != localVersion) {
                    // A local version newer than the remote one forces a fetch from 0; otherwise
                    // the fetch starts at the local version. For example, local 5 and remote 8
                    // fetch from 5, while local 9 and remote 8 fetch from 0.
                    int from = localVersion > versionNo ? 0 : localVersion;
                    // onFinished is reached here only from the provider's data callback, so the
                    // caller waits until that callback fires.
                    provider.getRsData(versionNo, from, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {
                            callback.onFinished();
                        }
                    } );
                } else {
                    callback.onFinished();
                }
            }
        });
    }

    //======================== resource method  start =========================
    public static DefaultResourceProvider getResourceProvider() {
        if (resourceProvider == null) {
            // Double-checked locking on the DefaultResourceProvider class monitor, so concurrent
            // first calls store a single instance.
            synchronized (DefaultResourceProvider.class) {
                if (resourceProvider == null) {
                    resourceProvider = DefaultResourceProvider.getInstance();
                }
            }
        }
        return resourceProvider;
    }

    public static String getCornMark(String key) {
        // The key is prefixed, so getCornMark("x") reads the constants row whose key is
        // "cornMark.x".
        return getResourceString("constants", "key", "cornMark."+key, "value");
    }

    public static Object queryProvider(String query){
        return getResourceProvider().getResource(query);
    }

    /**
     * 配置表查询，根据 resourceName 查询资源名，resourceKey 查询参数，queryValue 参数值，查找对应 property 的值
     */
    private static <T> Object queryResource(String resourceName,String resourceKey, T queryValue, String property) {
        try {
            // The value is inserted through string concatenation, so numbers are quoted. For
            // example, ("gifts", "giftid", 12, "url") gives {"res":"gifts",
            // "cons":{"giftid":"12"},"property":"url"}.
            String query = "{\"res\":\""+resourceName+"\", \"cons\":" +
                    "{\""+resourceKey+"\":\""+queryValue+"\"},\"property\":\""+property+"\"}";
            return queryProvider(query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 配置表单表属性查询，返回该属性的字符串值
     */
    public static String getResourceString(String name, String queryKey, Object queryValue, String property) {
        // A negative Integer or empty String key returns "" without querying the provider.
        if (queryValue instanceof Integer) {
            if (((Integer) queryValue) < 0) {
                return "";
            }
        }
        if (queryValue instanceof String) {
            if (TextUtils.isEmpty((String) queryValue)) {
                return "";
            }
        }
        Object res = queryResource(name, queryKey, queryValue, property);
        if (res != null) {
            // A non-null result must be a String; any other type throws ClassCastException here.
            // Because null maps to "", this method never returns null.
            return (String) res;
        } else {
            return "";
        }
    }

    /**
     * Integers are returned as is and other Numbers are truncated through intValue. Strings are
     * parsed as a double and truncated, so "12.9" gives 12. Anything else, including a null
     * result, gives -1, which cannot be told apart from a stored -1.
     */
    public static int getResourceInt(String name, String queryKey, Object queryValue, String property) {
        if (queryValue instanceof Integer) {
            if ((Integer) queryValue < 0) {
                return -1;
            }
        }
        if (queryValue instanceof String) {
            if (TextUtils.isEmpty((String) queryValue)) {
                return -1;
            }
        }
        Object res = queryResource(name, queryKey, queryValue, property);
        if (res != null) {
            if (res instanceof Integer) {
                return (int) res;
            } else if (res instanceof Number) {
                return ((Number) res).intValue();
            } else if (res instanceof String) {
                try {
                    double num = Double.parseDouble((String) res);
                    return (int) num;
                } catch (NumberFormatException e) {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    private static double getResourceDouble(String name, String queryKey, Object queryValue, String property) {
        if (queryValue instanceof Integer) {
            if ((Integer) queryValue < 0) {
                return -1;
            }
        }
        if (queryValue instanceof String) {
            if (TextUtils.isEmpty((String) queryValue)) {
                return -1;
            }
        }
        Object res = queryResource(name, queryKey, queryValue, property);
        // A null result fails every instanceof test and falls through to -1.
        if (res instanceof Double) {
            return (double) res;
        } else if (res instanceof Number) {
            return ((Number) res).doubleValue();
        } else if (res instanceof String) {
            try {
                double num = Double.valueOf((String) res);
                return num;
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static <T> List<T> getResourceList(Class<T> c, String name) {
        // Takes the rows stored under name in the main resource map and converts each with
        // MessageDataParse.of. A missing map or name gives an empty list, never null.
        Map<String, List<Map<String, Object>>> map = getResourceProvider().getResourceMap().getDataLists();
        if (map == null) return new ArrayList<T>();
        List<Map<String, Object>> list = map.get(name);
        List<T> result = new ArrayList<T>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                result.add(MessageDataParse.of(list.get(i), c));
            }
        }
        return result;
    }

    public static <T> List<T> getResourceListJson(Class<T> c, String name) {
        // Goes to DefaultResourceProvider.getInstance() directly instead of the cached provider.
        // Each row is converted by a fastjson round trip: serialise the map, then parse it into c.
        Map<String, List<Map<String, Object>>> map = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (map == null) return new ArrayList<T>();
        List<Map<String, Object>> list = map.get(name);
        List<T> result = new ArrayList<T>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String jsonString = JSON.toJSONString(list.get(i));
                result.add(JSON.parseObject(jsonString,c));
            }
        }
        return result;
    }

    public static <T> List<T> getPcResourceList(Class<T> c, String name) {
        // Same conversion as getResourceList, but reads the rows from getPcresourceMap instead of
        // the main resource map.
        Map<String, List<Map<String, Object>>> map = getResourceProvider().getPcresourceMap().getDataLists();
        if (map == null) return new ArrayList<T>();
        List<Map<String, Object>> list = map.get(name);
        List<T> result = new ArrayList<T>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                result.add(MessageDataParse.of(list.get(i), c));
            }
        }
        return result;
    }

    /**
     * Implemented by syncResources callers and called once the version check, and any download,
     * has ended.
     */
    public static interface ResourceSyncCallback {
        public void onFinished();
    }

    //======================== resoure method end =========================
    public static String getConstantString(String key) {
        // getConstantString, getConstant and getConfigValue run the identical constants lookup; a
        // missing or empty key gives "".
        return getResourceString("constants", "key", key, "value");
    }

    public static String getConstant(String key) {
        return getResourceString("constants", "key", key, "value");
    }

    public static String getConfigValue(String key) {
        return getResourceString("constants", "key", key, "value");
    }

    public static int getConstantInt(String key){
        // Returns -1 when the key is empty, missing, or its value cannot be parsed.
        return getResourceInt("constants", "key", key, "value");
    }

    public static double getConstantDouble(String key) {
        return getResourceDouble("constants", "key", key, "value");
    }

    public static Integer toInteger(Object obj) {
        // Starts at 0, so null, unparseable text or other types all return 0. Numeric text is
        // truncated: "7.8" gives 7.
        int num = 0;
        if (obj instanceof Integer) {
            num = (Integer)obj;
        } else if (obj instanceof Number) {
            num = ((Number)obj).intValue();
        } else if(obj instanceof String) {
            try {
                double value = Double.parseDouble((String)obj);
                num = (int)value;
            } catch (NumberFormatException e) {
                // 无法解析时返回 0
            }
        }
        return num;
    }

    public static int getTimeLimitPkLastNotify() {
        return Utils.stringToInt(getConstantString("time_limit_pk_last_notify"));
    }

    public static String getPkGradeName(int grade){
        // The grade is appended to the key, so grade 3 reads "pk.grade.name.3".
        return getConstantString("pk.grade.name."+grade);
    }

    public static String getPkGradeIcon(int grade){
        return getConstantString("pk.grade.icon."+grade);
    }

    public static int getPkGlobalTime(){
        return getConstantInt("pk.time.globalpk");
    }

    public static int getPkTimeLimit(){
        return getConstantInt("pk.time.time.limit");
    }

    public static int getPkTimeMatch(){
        return getConstantInt("pk.time.match");
    }

    public static String getPkGovernmentStartTime() {
        return getConstantString("pk.government.start.time");
    }

    public static String getPkGovernmentEndTime() {
        return getConstantString("pk.government.end.time");
    }

    public static String getPkWinTimesUrl(int winTimes){
        // Only the upper bound is clamped: 150 becomes 100, while negative counts pass through
        // unchanged.
        if(winTimes > 100){
            winTimes = 100;
        }
        String url = getConstantString("pk.winTimes.url");
        // The {winTimes} placeholder is replaced only when a URL is configured; otherwise "" is
        // returned.
        if(!TextUtils.isEmpty(url))
            url =  url.replace("{winTimes}", winTimes+"");
        return url;
    }

    public static String getVideoPkWinTimesUrl(int winTimes) {
        if (winTimes > 100) {
            winTimes = 100;
        }
        String url = getConstantString("videopk.winTimes.url");
        // getConstantString never returns null, so with no URL configured this returns "".
        return url.replace("{winTimes}", winTimes+"");
    }

    public static boolean isUserProfileGuardH5Enabled(){
        // The feature counts as on only for the exact value "1"; a missing key reads as off.
        return "1".equals(getConstantString("user.profile.guard.h5"));
    }
    public static boolean isUserProfileVehicleH5Enabled(){
        return "1".equals(getConstantString("user.profile.vehicle.h5"));
    }
    public static boolean isUserProfileVipH5Enabled(){
        return "1".equals(getConstantString("user.profile.vip.h5"));
    }
    public static String getH5PersonalPets() {
        return getConstantString("h5.personal.pets");
    }
    public static String getH5PersonalPetEggs() {
        return getConstantString("h5.personal.peteggs");
    }
    public static String getH5PersonalClothes(){
        return getConstantString("h5.personal.clothes");
    }
    public static String getH5PersonalMyVipUrl() {
        return getConstantString("h5.personal.myVip");
    }
    public static String getH5GuardMyConfigUrl() {
        return getConstantString("h5.guard.myConfig");
    }

    public static String getH5GuardRoomUrl() {
        return getConstantString("h5.guard.guardRoom");
    }
    public static String getH5VehicleUrl(boolean isLandscape){
        // Landscape mode reads the "self" key, and portrait reads the "others" key.
        return isLandscape?getConstantString("h5.vehicle.self"):getConstantString("h5.vehicle.others");
    }
    public static String getH5VehicleRoomMallUrl(){
        return getConstantString("h5.vehicle.roomMall");
    }
    public static int getVehicleRatioByCreditLevel(int creditLevel){
        // A negative creditLevel returns -1 without a lookup.
        return getResourceInt("userRight","creditLevel",creditLevel,"vehicleRatio");
    }

    public static String getBindMobileUrl(){
       return getConstantString("bind.mobile.url");
    }

    public static String getMainRankContent(){
         String showMainRank = getConstantString("main.rank.display");
         // Content is returned only when the display flag is exactly "0". Otherwise this returns
         // null, unlike most getters here, which return "".
         if(!TextUtils.isEmpty(showMainRank) && showMainRank.equals("0")){
             return getConstantString("main.rank.content");
         }else {
             return null;
         }
    }

    public static int getHallRankLimitCreditLevel(){
        return getConstantInt("hall.rank.limit.credit.level");
    }

    public static int getRoomRankShowSpendMoney(){
        return getConstantInt("room.rank.show.spend.money");
    }

    /**
     * 举报页面地址，未开启新举报页或未配置时使用默认举报地址
     */
    public static String getUserReportUrl(int uid, int roomId, int role) {
        int reportEnabled = getConstantInt("h5.user.report.enabled");
        String url = getConstantString("h5.user.report");
        // The new report page is used only when its flag is exactly 1 and its URL is non-empty;
        // otherwise the showself.report.h5.url constant is used.
        if (reportEnabled != 1 || TextUtils.isEmpty(url)) {
            url = getConstantString("showself.report.h5.url");
        }
        // Adds "&" when the URL already has a query string. For example, "r?a=1" with uid 5,
        // roomId 9 and role 2 gives "r?a=1&uid=5&roomId=9&isAnchor=1". isAnchor is 1 only for role
        // 2.
        String separator = (!TextUtils.isEmpty(url) && url.contains("?")) ? "&" : "?";
        return url + separator + "uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + (role == 2 ? 1 : 0);
    }

    public static String getConstantValue(String key){
        return getConstantString(key);
    }

    public static String getNewRedPacketH5SendUrl() {
        return getConstantString("new.red.packet.h5.send");
    }

    public static String getNewRedPacketH5ListUrl() {
        return getConstantString("new.red.packet.h5.list");
    }

    public static String getNewRedPacketH5ResultUrl() {
        return getConstantString("new.red.packet.h5.result");
    }

    public static String getNewRedPacketH5DetailUrl() {
        return getConstantString("new.red.packet.h5.detail");
    }

    public static String getMallVipList(){
        return getConstantValue("mall.vip.list");
    }

    public static String getMallWandList(){
        return getConstantValue("mall.wand.list");
    }

    public static Myotee getMyoteeById(int privId) {
        // Scans the "res" rows of the PC resource map in order and returns the first with a
        // matching id, or null when none matches.
        List<Myotee> myoteesList = getPcResourceList(Myotee.class, "res");
        if (myoteesList != null && myoteesList.size() > 0) {
            for (int i = 0; i < myoteesList.size(); i++) {
                if (privId == myoteesList.get(i).getId()) {
                    return myoteesList.get(i);
                }
            }
        }
        return null;
    }
    public static String getShallUserGradeExt1Image(int grade){
        // A non-positive... grade below 0 returns "" without a lookup, as in every int-keyed
        // getter here.
        return getResourceString("shallUserGrades","grade",grade,"ext1Image");
    }

    public static String getVipUrl(int vipId){
        return getResourceString("vips", "vip", vipId, "url");
    }

    public static int getVipPrivNum(int vipId) {
        return getResourceInt("vips", "vip", vipId, "privnum");
    }
    public static float getRoomThemeScale(String name){
        // Falls back to 1.15 when the value is missing or not a valid float.
        String value = getConstantValue("room.theme.scale."+name);
        if(!TextUtils.isEmpty(value)){
            try{
                float scale = Float.parseFloat(value);
                return scale;
            }catch (Exception e){

            }
        }
        return 1.15f;
    }
    public static long getRoomThemeScaleDuration(String name){
        // Falls back to 2000 when the value is missing or not a valid long.
        String value = getConstantValue("room.theme.scale.duration."+name);
        if(!TextUtils.isEmpty(value)){
            try{
                long duration = Long.parseLong(value);
                return duration;
            }catch (Exception e){

            }
        }
        return 2000;
    }
    public static String getRoomThemePublicMessageBg(String name){
        return getConstantValue("room.theme.public.message.bg."+name);
    }

    public static String getUserGradeNote(int creditLevel) {
        return getResourceString("userGrades", "grade", creditLevel, "note");
    }

    public static int getCustomerServiceUidMin(){
        // -1 is returned both when the value is unset and when it is not an integer.
        String value = getConstantValue("user.customer.service.uid.min");
        if(!TextUtils.isEmpty(value)){
            try{
                int uid = Integer.parseInt(value);
                return uid;
            }catch (Exception e){

            }
        }
        return -1;
    }
    public static int getCustomerServiceUidMax(){
        // Same parsing and -1 fallback as getCustomerServiceUidMin.
        String value = getConstantValue("user.customer.service.uid.max");
        if(!TextUtils.isEmpty(value)){
            try{
                int uid = Integer.parseInt(value);
                return uid;
            }catch (Exception e){

            }
        }
        return -1;
    }
    public static String getCustomerServiceAvatar(){
        return getConstantValue("user.customer.service.avatar");
    }
    public static String getCustomerServiceNickname(){
        return getConstantValue("user.customer.service.nickname");
    }

    public static int getRoomMessageLengthLimit(){
        String lengthString = getConstantValue("room.message.length.limit");
        // Returns 0 when no limit is configured.
        if(!TextUtils.isEmpty(lengthString)){
            return Utils.stringToInt(lengthString);
        }
        return 0;
    }
    public static String getUserGradeHighlightImage(int creditLevel) {
        // A creditLevel of 0 or below is looked up as grade 1.
        return getResourceString("userGrades", "grade", (creditLevel>0?creditLevel:1), "highlightImage");
    }

    /**
     * 获取 挂件 空闲提示文字内容
     */
    public static String getBubbleNotObtainedMessage(){
        return getConstantValue("bubble.not.obtained.message");
    }

    public static int getUserRoomDelaySecond(){
        // The default of 15 stays when the value is missing or fails to parse.
        int second = 15;
        String valueStr = getConstantValue("user.room.delay.second");
        if(!TextUtils.isEmpty(valueStr)){
            try{
                second = Integer.parseInt(valueStr);
            }catch (Exception e){

            }
        }
        return second;
    }

    public static int getPreLoadMaxPerDay(){
        String count = getConstantValue("system.pre.load.max.per.day");
        // Decimal text is truncated by toInteger, so "3.5" gives 3; an empty value gives 0.
        if(!StringUtils.isEmpty(count)){
            return toInteger(count);
        }
        return 0;
    }

    public static boolean isSpaceTrackEnabled(){
        return  "1".equals(getConstantValue("space.track.enabled"));
    }

    /**
     * 礼物地址
     */
    public static String getGiftUrlById(int giftId){
        // A negative giftId returns "" without a lookup.
        return getResourceString("gifts", "giftid", giftId, "url");
    }

    /**
     * 勋章图片
     */
    public  static String getStampImage(int stampId){
        return getResourceString("stampDefs", "id", stampId, "image");
    }

    public static String getHomepageTalritixTags() {
        return getConstantString("homepage.talritix.tags");
    }

    public static String getNetworkDiagnosisDomain() {
        return getConstantValue("network.diagnosis.urls.domain");
    }
    public static String getNetworkDownloadUrl() {
        return getConstantValue("network.diagnosis.urls.download");
    }
    public static String getNetworkUploadUrl() {
        return getConstantValue("network.diagnosis.urls.upload");
    }
    public static String getNetworkPingUrl() {
        return getConstantValue("network.diagnosis.urls.ping");
    }

    public static String getGiftUrl(String giftId){
        // String-keyed variant of getGiftUrlById; an empty id returns "" without a lookup.
        return getResourceString("gifts", "giftid", giftId, "url");
    }

    public static int getOpServerPort(){
        // Reads the opPort of the pcServers row whose serverName is "of_server", or -1 when it is
        // absent.
        return  getResourceInt("pcServers","serverName","of_server","opPort");
    }

    public static String getOpServerIp(){
        return  getResourceString("pcServers","serverName","of_server","opServerIp");
    }

    /**
     * Template fragment set up by initFragment; buildFragment returns new fragments with its style.
     */
    public static ResolvedMessage.Fragment fragment;

    /**
     * 初始化时间样式片段
     */
    public static void initFragment(){
        // The template object is created once, but every call resets its style and type.
        if(fragment==null){
            fragment = new ResolvedMessage.Fragment();
        }

        // The loop does not stop at a match, so the last "timeStyle" entry with theme "default"
        // supplies the style. With no match the style map stays null.
        List<TimeStyle> list = ResourceConfig.getResourceList(TimeStyle.class,"styles");

        Map<String, Object> map = null;
        if(list!=null){
            for (TimeStyle timeStyle : list){
                if (timeStyle.getName().equals("timeStyle") && timeStyle.getTheme().equals("default")) {
                    try {
                        map = objectToFieldMap(timeStyle);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        fragment.setStyle(map);
        fragment.setType(FragmentType.of("Text"));
    }

    /**
     * 设置文本并返回新的片段
     */
    public static ResolvedMessage.Fragment buildFragment(String value){
        // Every call returns a new fragment, so a fragment kept by an earlier caller is not changed.
        if(fragment==null){
            // The template is built only when none exists yet; picking up changed styles needs a
            // direct call to initFragment.
            initFragment();
        }
        ResolvedMessage.Fragment result = new ResolvedMessage.Fragment();
        result.setStyle(fragment.getStyle());
        result.setType(fragment.getType());
        result.setValue(value);
        return result;
    }

    public static Map<String, Object> objectToFieldMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<String, Object>();
        // getDeclaredFields covers only fields declared on the object's own class, including
        // static ones, not inherited fields. Each field name maps to its current value.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            map.put(field.getName(), field.get(obj));
        }
        return map;
    }

    // 配置键以包名的第二段区分不同应用
    public static String getPersonalItemsKeys(){
        String appKey = ShowSelfApp.getAppContext().getPackageName();
        // The package name is split on dots. For "a.b.c" the key suffix is "b"; a package name
        // without a dot would throw ArrayIndexOutOfBoundsException.
        String[] keys = appKey.split("\\.");
        return getConstantValue("android.personal.items.keys."+keys[1]);
    }

    public static String getPersonalItemsEnabled(){
        String appKey = ShowSelfApp.getAppContext().getPackageName();
        // Uses the same package-name segment as getPersonalItemsKeys.
        String[] keys = appKey.split("\\.");
        return getConstantValue("android.personal.items.enabled."+keys[1]);
    }

    public static boolean isPrivateMessageFollowCheckEnabled(){
        // getConstantString returns "" rather than null, so calling equals on its result does not
        // throw.
        return getConstantString("private.message.follow.check.enable").equals("1");
    }
    public static boolean isFlyScreenDefaultEnabled(){
        return "1".equals(getConstantString("room.user.talk.fly.screen.default"));
    }

    public static boolean isPreLoadEnabled(){
        String switchState = getConstantValue("system.pre.load.enable");
        // Pre-loading is on by default: any value except exactly "false", including an unset key,
        // enables it.
        return !"false".equals(switchState);
    }

    public static boolean isPreLoad4gEnabled(){
        String switchState = getConstantValue("system.pre.load.4g.enable");
        // Opt-in flag: only the exact value "true" enables it.
        return "true".equals(switchState);
    }
    public static boolean isPreLoadEnterRoomEnabled(){
        String switchState = getConstantValue("system.pre.load.enter.room");
        // Opt-in flag, like the 4G switch: only "true" enables it.
        return "true".equals(switchState);
    }
    public static long getVideoMaxDurationMillis(){
        String maxSeconds = getConstantString("video.max.duration");
        if(!TextUtils.isEmpty(maxSeconds)){
            // The constant is in seconds, so "90" gives 90000 ms. Non-numeric text throws
            // NumberFormatException to the caller, and an unset value gives 120000.
            return Long.parseLong(maxSeconds)*1000;
        }
        return 120000;
    }
    public static String getCPositionRuleUrl(){
        return getConstantString("c.position.rule.url");
    }

    public static String getCPositionRunUrl(){
        return getConstantString("c.position.run.url");
    }

}
