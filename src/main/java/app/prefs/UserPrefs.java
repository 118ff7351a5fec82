/*
 * Wraps a PrefsStore file with typed getters and setters for the user session: login state, client
 * id, push topics, city, location and a per-index list of cars. Construction first copies whatever
 * is left in the older SharedPreferences file and in CacheStorage into the store, then clears
 * those sources. Many keys are written one at a time through setString, each with its own apply,
 * while the car and login savers batch several keys in one editor. Each construction repeats the
 * migration check.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.model.CarList;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.PostInfo;
import com.valridex.client.model.UserInfo;

import util.DeviceIdProvider;

import app.AppConfig;
import app.CacheStorage;

import core.AppContext;

import store.PreferenceEditor;
import store.PrefsStore;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserPrefs {
    private PrefsStore prefs;
    
    public UserPrefs() {
        this(AppContext.getContext());
    }
    
    // 将旧版本存储的数据迁移到新的存储中
    private void migrateOldPrefs(SharedPreferences oldPrefs) {
        long startTime = System.currentTimeMillis();
        Map<String, ?> oldEntries = oldPrefs.getAll();
        if(oldEntries.size() > 0) {
            PreferenceEditor e = prefs.edit();
            for (String key : oldEntries.keySet()) {
                // Every old value is rewritten as its String.valueOf text, so an int 3 becomes "3"
                // and a boolean becomes "true".
                e.putString(key, String.valueOf(oldEntries.get(key)));
            }
            e.apply();
            // Clearing the old file after copying means a later construction finds no entries and
            // copies nothing again.
            oldPrefs.edit().clear().apply();
        }
        CacheStorage cacheStorage = new CacheStorage();
        if(cacheStorage.exists()) {
            // The cached preferences are restored into a fresh editor and then cleared, so later
            // constructions skip this while exists() is false.
            cacheStorage.restorePreferences(prefs.edit());
            cacheStorage.clear();
        }
        String elapsed = "void time --- " + (System.currentTimeMillis() - startTime);
    }
    
    /**
     * 用于清空用户部分数据，但保留一些特殊的用户设置..
     */
    public void clearPreserving() {
        // The preserved values must be read before clear(), which would otherwise drop them.
        int push = getInt("push", 0);
        int voice = getInt("voice", 0);
        String clientId = getString("clientId", "");
        String guideVersion = getString("showGuidePageVersion", "");
        PreferenceEditor e = prefs.edit();
        e.clear();
        e.putInt("push", push);
        e.putInt("voice", voice);
        // isNoFirst is forced to true after clearing, whatever it held before.
        e.putBoolean("isNoFirst", true);
        e.apply();
        // clientId and the guide version go through separate setString edits after the batch above
        // is applied, so each is its own write.
        setString("clientId", clientId);
        setString("showGuidePageVersion", guideVersion);
    }
    
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<String>();
        // Defaults to "t1" when the key is absent. When the stored value is empty and the user is
        // logged in, "topic," is saved and used for this call.
        String topicsAll = getString("TopicsAll", "t1");
        // Only the empty-string case is rebuilt; a missing key keeps the default and nothing is
        // written.
        if (topicsAll.equals("") && isLoggedIn()) {
            topicsAll = getStringOrEmpty("topic") + ",";
            setString("TopicsAll", topicsAll);
        }
        String[] entries = topicsAll.split(",");
        for(String entry : entries) {
            // Entries shorter than two characters are dropped, so "t1,a,,b2" yields {"t1","b2"};
            // an empty value while logged out splits into one empty entry, giving an empty set.
            if(entry != null && entry.length() > 1) {
                topics.add(entry);
            }
        }
        return topics;
    }

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }
    
    public boolean getBoolean(String key, boolean val) {
        return prefs.getBoolean(key, val);
    }
    /**
     * get clientId cache
     * @return
     */
    public String getOrCreateClientId() {
        String cid = getString("clientId", "");
        // A new id is generated only when the stored one is empty or absent, and
        // AppConfig.clientId is set only on that path, so a stored id does not reach it here.
        if(TextUtils.isEmpty(cid)) {
            cid = DeviceIdProvider.getPhoneUniqueId(AppContext.getContext());
            setString("clientId", cid);
            AppConfig.clientId = cid;
        }
        return cid;
    }
    
    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }
    
    public int getInt(String key, int val) {
        return prefs.getInt(key, val);
    }
    
    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }
    
    public String getString(String key, String val) {
        return prefs.getString(key, val);
    }

    /**
     * 未保存过的键返回 null，调用方据此判断是否已登录等。
     */
    public String getString(String key) {
        return getString(key, null);
    }
    
    public String getTopic() {
        return getStringOrEmpty("topic");
    }

    /**
     * 返回保存在本地的 CITY
     * @return
     */
    public String getCity(){
       return getString("newhome_city", "北京市");

    }

    public String getUserId() {
        return getStringOrEmpty("userid");
    }

    public boolean isLoggedIn() {
        String user = getStringOrEmpty("userid");
        String topic = getStringOrEmpty("topic");
        // Both userid and topic must be non-empty; a saved userid with no topic counts as logged
        // out.
        return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(topic);
    }

    public boolean isSubscribedTopic(String topic) {
        // The single topic is checked first, then each TopicsAll entry (default "t1"); unlike
        // getTopics, one-character entries can match here, and a null argument never matches.
        if (getStringOrEmpty("topic").equals(topic)) {
            return true;
        }
        String[] strs = getString("TopicsAll", "t1").split(",");
        for (String str : strs) {
            if (str.equals(topic)) {
                return true;
            }
        }
        return false;
    }

    
    public void setBoolean(String key, boolean val) {
        PreferenceEditor e = prefs.edit();
        e.putBoolean(key, val);
        e.apply();
    }
    
    /**
     * 保存车辆信息
     * @param model 接口返回的结果对象 LoginInfo
     */
    public void saveLoginCars(final LoginInfo model) {
        PreferenceEditor et = prefs.edit();
        // A failed or user-less result leaves storage untouched; the editor obtained above is
        // discarded.
        if (model.getIsSuccess() != 0 || model.getUserInfo() == null) {
            return;
        }

        // 清空原有的 已登录车辆信息
        int idx = prefs.getInt("carListNum", 0);
        // Old entries are removed by the previous count, indexes 0 to carListNum-1, so a shorter
        // new list leaves no stale indexes behind.
        for (int i = 0; i < idx; i++) {
            et.remove("carId" + i);
            et.remove("carNum" + i);
            et.remove("motorNum" + i);
            et.remove("carBrand" + i);
            et.remove("isOnline" + i);
            et.remove("checkMotorNum" + i);
            et.remove("viNum" + i);
            et.remove("carNumColor" + i);
            et.remove("carType" + i);
        }
        // -1 marks that no car is online; it stays unless some car's isOnline is "1".
        et.putInt("carOnlineNum", -1);
        et.remove("carListNum");

        // 保存已登录车辆信息
        List<CarList> carList = model.getCarList();
        if (carList != null) {
            // With a null list carListNum stays removed, so a read defaulting to 0 sees no cars.
            et.putInt("carListNum", carList.size());
            CarList car;
            for (int i = 0; i < carList.size(); i++) {
                car = carList.get(i);
                et.putString("carId" + i, car.getCarId());
                et.putString("carType" + i, car.getCarType());
                et.putString("carNum" + i, car.getCarNum());
                et.putString("motorNum" + i, car.getMotorNum());
                et.putString("carBrand" + i, car.getCarBrand());
                et.putString("isOnline" + i, car.getIsOnline());
                et.putString("viNum" + i, car.getViNum());
                et.putString("checkMotorNum" + i, car.getCheckMotorNum());
                et.putString("carNumColor" + i, car.getCarNumColor());

                // 记录在线车辆信息
                if ("1".equals(car.getIsOnline())) {
                    // A later online car overwrites an earlier one, so isOnline values "1","0","1"
                    // leave carOnlineNum at 2.
                    et.putInt("carOnlineNum", i);
                }
            }
        }
        // All removals and writes above are applied together through this one editor.
        et.apply();
    }


    /**
     * 保存车辆信息
     * @param model
     */
    public void saveCarList(final PostInfo model ) {
        PreferenceEditor et = prefs.edit();
        // Unlike saveLoginCars, only isSuccess is checked; no user info is required.
        if (model.getIsSuccess() != 0) {
            return;
        }

        // 清空原有的 已登录车辆信息
        int idx = prefs.getInt("carListNum", 0);
        for (int i = 0; i < idx; i++) {
            et.remove("carId"+i);
            et.remove("carNum"+i);
            et.remove("motorNum"+i);
            et.remove("carBrand"+i);
            et.remove("isOnline"+i);
            et.remove("checkMotorNum"+i);
            et.remove("viNum"+i);
            et.remove("checkMotorNum"+i);
            et.remove("carNumColor"+i);
            et.remove("carType"+i);
        }
        et.putInt("carOnlineNum", -1);
        et.remove("carListNum");

        // 保存已登录车辆信息
        List<CarList> carList = model.getCarList();
        if (carList != null) {
            et.putInt("carListNum", carList.size());
            CarList car;
            for (int i = 0; i < carList.size(); i++) {
                car = carList.get(i);
                et.putString("carId"+i, car.getCarId());
                et.putString("carNum"+i, car.getCarNum());
                et.putString("motorNum"+i, car.getMotorNum());
                et.putString("carBrand"+i, car.getCarBrand());
                et.putString("isOnline"+i, car.getIsOnline());
                et.putString("viNum"+i, car.getViNum());
                // carType and carNumColor are removed above but not rewritten here, so after this
                // call those per-index keys are absent.
                et.putString("checkMotorNum"+i, car.getCheckMotorNum());
                // 记录在线车辆信息
                if ("1".equals(car.getIsOnline())) {
                    et.putInt("carOnlineNum", i);
                }
            }
        }
        et.apply();
    }
    
    public void setInt(String key, int val) {
        PreferenceEditor e = prefs.edit();
        e.putInt(key, val);
        e.apply();
    }
    
    public void setString(String key, String val) {
        PreferenceEditor ed = prefs.edit();
        ed.putString(key, val);
        ed.apply();
    }

    public void setCity(String city){
        setString("newhome_city", city);
    }

    /**
     * 保存用户登录信息
     * 
     * @param model
     * @param user
     */
    public void saveUserInfo(final LoginInfo model, String user) {
        PreferenceEditor et = prefs.edit();
        if (model.getIsSuccess() != 0 || model.getUserInfo() == null) {
            return;
        }
        
        // isSuccess and isLogin go through et and are applied at the end, while the user fields
        // below are each saved earlier by their own setString apply.
        et.putInt("isSuccess", model.getIsSuccess());
        UserInfo userInfo = model.getUserInfo();
        setString("userid", userInfo.getUserid());
        setString("loginType", userInfo.getLoginType());
        setString("creditLine", userInfo.getCreditLine());
        setString("portrait", userInfo.getPortrait());
        if (user != null) {
            // phone is overwritten only when user is non-null; otherwise an earlier phone stays.
            setString("phone", user);
        }

        et.putInt("isLogin", 2);
        et.apply();
    }
    
    public void saveLocation(LatLng latlng) {
        // Coordinates are stored as String.valueOf text, e.g. 39.9 becomes "39.9".
        prefs.edit()
            .putString("latitude", String.valueOf(latlng.latitude))
            .putString("longitude", String.valueOf(latlng.longitude))
            .apply();
    }
    
    public UserPrefs(Context context) {
        SharedPreferences old = context.getSharedPreferences("uset_login_2.0", Context.MODE_PRIVATE);
        // The store must exist before migrateOldPrefs runs, because the migration writes into it.
        this.prefs = new PrefsStore(context, "uset_login_3.0", Context.MODE_PRIVATE);
        migrateOldPrefs(old);
    }
}
