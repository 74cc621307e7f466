/*
 * Groups vehicle resources into the enabled vehicle categories, applies a store-specific price
 * rate and bought flags, and buys a vehicle through the server. loadCategories does the grouping
 * and must run after setBoughtVehicleIds, because bought flags are applied only while loading. If
 * no category has been loaded, getVehicles calls loadCategories itself with the last stored
 * storeType. markBought changes one loaded entry in place after a purchase.
 */
package app.store.category;

import android.text.SpannableStringBuilder;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.domain.resource.ResourceGiftCategoryInfo;
import com.alsania.domain.resource.VehicleInfo;
import com.alsania.domain.vip.BalanceTask;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.SpanUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;

import com.alsania.domain.room.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VehicleCategories {

    /**
     * Last value passed to loadCategories. It is 0 until then and is reused when getVehicles loads
     * on demand.
     */
    private int storeType;

    private ArrayList<ResourceGiftCategoryInfo> categories;
    private LinkedHashMap<String, ArrayList<VehicleInfo>> vehiclesByCategory;

    public VehicleCategories() {
        categories = new ArrayList<ResourceGiftCategoryInfo>();
        vehiclesByCategory = new LinkedHashMap<>();
    }

    public interface BuyCallback {
        void onBuyResult(boolean success, boolean needRecharge, String message);
    }

    /**
     * Posts propId as adminPropId. The callback always fires. success needs status 0 plus a true
     * success flag, needRecharge is true only for status -300, and the message is passed through.
     */
    public void buyVehicle(int propId, BuyCallback callback) {
        String url = BaseHttpRequest.resolveUrl(NetKeys.BUY_VEHICLE, 1);
        BalanceTask task = new BalanceTask();
        RequestParams requestParams = new RequestParams();
        requestParams.put("adminPropId", propId);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, task, ShowSelfApp.getInstance());
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> infos = (HashMap<String, Object>) result;
                boolean success = false;
                Integer code = (Integer) infos.get(NetKeys.STATUS_CODE);
                    if (code == 0) {
                    long money = (Long) infos.get("money");
                    success = (boolean) infos.get("success");
                    if (success) {
                        EventBus.getDefault().post(new Option("moneychange", money));
                    }
                }

                callback.onBuyResult(success, code == -300 ? true : false, (String) infos.get(NetKeys.MESSAGE));
            }
        });
    }

    public ArrayList<String> getCategoryNames() {
        ArrayList<String> categoryNames = new ArrayList<>();
        for (ResourceGiftCategoryInfo category : categories) {
            categoryNames.add(category.getName());
        }
        return categoryNames;
    }

    public SpannableStringBuilder buildMoneyText(long money) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpanUtils.appendColoredText(stringBuilder, ShowSelfApp.getResString(R.string.left_money), R.color.color_light_black, 15);
        SpanUtils.appendColoredText(stringBuilder, Utils.formatMoney(String.valueOf(money)), R.color.room_dialog_select_text_color, 15);
        SpanUtils.appendColoredText(stringBuilder, ShowSelfApp.getResString(R.string.lebi), R.color.store_user_name_color, 12);
        return stringBuilder;
    }

    /**
     * If nothing is loaded yet, loads once with the stored storeType and returns an empty list if
     * that still yields no category. Otherwise categoryIndex must be in range.
     */
    public ArrayList<VehicleInfo> getVehicles(int categoryIndex) {
        if (categories == null || categories.size() == 0) {
            loadCategories(storeType);
            if (categories == null || categories.size() == 0) return new ArrayList<>();
        }

        String categoryKey = categories.get(categoryIndex).getName();
        return vehiclesByCategory.get(categoryKey);
    }

    /**
     * vehicleId is passed to ArrayList.get, so it selects an entry by position within that
     * category's list. Both values must be in range.
     */
    public void markBought(int vehicleId, int categoryIndex) {
        String categoryKey = categories.get(categoryIndex).getName();
        vehiclesByCategory.get(categoryKey).get(vehicleId).setIfBought(true);
    }

    /**
     * Read only inside loadCategories. Setting it afterwards does not change vehicles that are
     * already loaded.
     */
    private ArrayList<Integer> boughtVehicleIds = new ArrayList<>();
    public void setBoughtVehicleIds(ArrayList<Integer> boughtVehicleIds) {
        this.boughtVehicleIds = boughtVehicleIds;
    }

    /**
     * Keeps categories with non-zero status and category 53, in display order, each with an empty
     * list. It then sorts vehicles by level, flags bought ones, files each under the category
     * whose id equals its type, and scales its prices.
     */
    public void loadCategories(int storeType) {
        this.storeType = storeType;
        List<ResourceGiftCategoryInfo> categoriesR = ResourceConfig.getResourceList(ResourceGiftCategoryInfo.class, "propCategories");
        Collections.sort(categoriesR, new DisplayOrderComparator());
        for (ResourceGiftCategoryInfo category : categoriesR) {
            if (category.getStatus() == 0) continue;
            if (category.getCategory() == 53) {
                this.categories.add(category);
                vehiclesByCategory.put(category.getName(), new ArrayList<VehicleInfo>());
            }
        }

        List<VehicleInfo> vehiclesR = ResourceConfig.getResourceList(VehicleInfo.class, "vehicles");
        Collections.sort(vehiclesR, new VehicleLevelComparator());

        int priceRate = ResourceConfig.getVehicleRatioByCreditLevel(storeType);
        // A return of -1 is replaced by 100, which leaves prices unchanged.
        priceRate = priceRate == -1 ? 100 : priceRate;
        // Dividing by 100.0 keeps the fraction. For example, 80 gives 0.8, where integer division
        // would give 0.
        double rate = priceRate / 100.0;
        for (VehicleInfo vehicle : vehiclesR) {
            // Bought flags are set before the category check, so a vehicle with no matching
            // category is flagged but not filed.
            for (Integer id : boughtVehicleIds) 
                if (vehicle.getVehicleId() == id) vehicle.setIfBought(true);
            String queryKey = "";
            for (ResourceGiftCategoryInfo category : categories)
                if (category.getCategoryId() == vehicle.getType()) queryKey = category.getName();

            // Vehicles whose type matches no kept category are skipped and keep their original
            // prices.
            if (StringUtils.isEmpty(queryKey)) continue;

            // scale prices by the store's price rate
            vehicle.setPrice((long)(vehicle.getPrice() * rate));
            // The cast to long truncates. For example, a renew price of 999 at rate 0.8 becomes
            // 799.
            vehicle.setRenewPrice((long)(vehicle.getRenewPrice() * rate));
            vehiclesByCategory.get(queryKey).add(vehicle);
        }
    }

    public class DisplayOrderComparator implements Comparator<ResourceGiftCategoryInfo> {

        @Override
        public int compare(ResourceGiftCategoryInfo lhs, ResourceGiftCategoryInfo rhs) {
            return lhs.getDisplayOrder() - rhs.getDisplayOrder();
        }
    }

    /**
     * Ascending levelId by subtraction, so lower levels come first within each category list.
     */
    public class VehicleLevelComparator implements Comparator<VehicleInfo> {

        @Override
        public int compare(VehicleInfo lhs, VehicleInfo rhs) {
            return lhs.getLevelId() - rhs.getLevelId();
        }
    }
}
