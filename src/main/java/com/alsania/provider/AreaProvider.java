package com.alsania.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.LogUtil;
import com.talritix.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The area picker's data: provinces, the cities of a province and the districts of a city, read
 * once from res/raw/areas.json ("provinces" a list, "cities" and "districts" lists keyed by the
 * parent's id). Each call returns a new list, which the caller may clear.
 */
public class AreaProvider {

    private static final String TAG = "AreaProvider";
    private static JSONObject areas;

    public static List<Province> getProvinces() {
        return parseList(data().getString("provinces"), Province.class);
    }

    public static List<City> getCities(int provinceId) {
        return children("cities", provinceId, City.class);
    }

    /** An empty list when the city has no districts. */
    public static List<District> getDistricts(int cityId) {
        return children("districts", cityId, District.class);
    }

    private static <T> List<T> children(String kind, int parentId, Class<T> type) {
        JSONObject byParent = data().getJSONObject(kind);
        return parseList(byParent != null ? byParent.getString(String.valueOf(parentId)) : null, type);
    }

    private static <T> List<T> parseList(String text, Class<T> type) {
        List<T> list = text != null ? JSON.parseArray(text, type) : null;
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }

    private static synchronized JSONObject data() {
        if (areas == null) {
            try (InputStream in = ShowSelfApp.getInstance().getResources().openRawResource(R.raw.areas)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                areas = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtil.warn(TAG, "area data unreadable: " + e);
                return new JSONObject();
            }
        }
        return areas;
    }
}
