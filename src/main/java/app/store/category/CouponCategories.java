/*
 * Groups coupon definitions from ResourceConfig into the enabled coupon categories and buys a
 * coupon through the server. loadCoupons must run before getCategoryNames or getCoupons return
 * anything. It fills categories in display order and creates one list per category name in
 * couponsByCategory. It then files each sorted coupon definition under the category whose id
 * matches. buyCoupon reports through BuyCallback and, on success, posts a moneychange event with
 * the new balance.
 */
package app.store.category;

import android.text.SpannableStringBuilder;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.domain.resource.ResourceGiftCategoryInfo;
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

public class CouponCategories {

    /**
     * Keyed by category name. Insertion order follows the sorted categories, and each list holds
     * coupons in CouponComparator order.
     */
    private LinkedHashMap<String, ArrayList<CouponDefInfo>> couponsByCategory;
    private ArrayList<ResourceGiftCategoryInfo> categories;

    public CouponCategories() {
        couponsByCategory = new LinkedHashMap<>();
        categories = new ArrayList<ResourceGiftCategoryInfo>();
    }

    public interface BuyCallback {
        void onBuyResult(boolean success, boolean needRecharge, String message);
    }

    /**
     * Sends couponId, amount and a fixed source of 0. The callback always fires. success needs
     * status 0 plus a true success flag, needRecharge is true only for status -300, and the server
     * message is passed as is.
     */
    public void buyCoupon(int couponId, int amount, BuyCallback callback) {
        String url = BaseHttpRequest.resolveUrl(NetKeys.BUY_COUPON, 1);
        BalanceTask task = new BalanceTask();
        RequestParams requestParams = new RequestParams();
        requestParams.put("couponId", couponId);
        requestParams.put("amount", amount);
        requestParams.put("source", 0);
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

    /**
     * Looks up the list by the name of the category at categoryIndex, so the index must be within
     * categories. loadCoupons gives every kept category a list.
     */
    public ArrayList<CouponDefInfo> getCoupons(int categoryIndex) {
        String categoryKey = categories.get(categoryIndex).getName();
        return couponsByCategory.get(categoryKey);
    }

    /**
     * Builds the balance line: the label and the formatted amount at size 15, then the unit label
     * at size 12, each with its own color resource.
     */
    public SpannableStringBuilder buildMoneyText(long money) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpanUtils.appendColoredText(stringBuilder, ShowSelfApp.getResString(R.string.left_money), R.color.color_light_black, 15);
        SpanUtils.appendColoredText(stringBuilder, Utils.formatMoney(String.valueOf(money)), R.color.room_dialog_select_text_color, 15);
        SpanUtils.appendColoredText(stringBuilder, ShowSelfApp.getResString(R.string.lebi), R.color.store_user_name_color, 12);
        return stringBuilder;
    }

    public void loadCoupons() {
        List<ResourceGiftCategoryInfo> categoriesR = ResourceConfig.getResourceList(ResourceGiftCategoryInfo.class, "propCategories");
        Collections.sort(categoriesR, new CategoryDisplayOrderComparator());
        // Only categories with non-zero status and category type 7 are kept. Each gets an empty
        // list first, so later filing by name always finds a list.
        for (ResourceGiftCategoryInfo category : categoriesR) {
            if (category.getStatus() == 0) continue;
            if (category.getCategory() == 7) {  // 优惠券
                this.categories.add(category);
                couponsByCategory.put(category.getName(), new ArrayList<CouponDefInfo>());
            }
        }

        // Sorting first means each category list is filled in category, then subcategory, then
        // price order.
        List<CouponDefInfo> couponDefs = ResourceConfig.getResourceList(CouponDefInfo.class, "couponDef");
        Collections.sort(couponDefs, new CouponComparator());
        for (CouponDefInfo couponDef : couponDefs) {
            String queryKey = "";
            // Compares categoryId with the coupon's category. The loop has no break, so if several
            // kept categories share that id, the last one wins.
            for (ResourceGiftCategoryInfo category : categories)
                if (category.getCategoryId() == couponDef.getCategory()) queryKey = category.getName();

            // Coupons with no kept category, such as those in a category with status 0, are
            // dropped.
            if (StringUtils.isEmpty(queryKey)) continue;

            couponsByCategory.get(queryKey).add(couponDef);

        }
    }

    /**
     * Orders by category, then subcategory, then price, each ascending by subtraction. Example:
     * two coupons in category 2, subcategory 1, priced 50 and 30 compare to 20, so the coupon
     * priced 30 comes first.
     */
    public class CouponComparator implements Comparator<CouponDefInfo> {

        @Override
        public int compare(CouponDefInfo a1, CouponDefInfo a2) {
            int catA1 = a1.getCategory();
            int catA2 = a2.getCategory();
            if (catA1 != catA2) return catA1 - catA2;

            int subcatA1 = a1.getSubcategory();
            int subcatA2 = a2.getSubcategory();
            if (subcatA1 != subcatA2) return subcatA1 - subcatA2;

            long priceA1 = a1.getPrice();
            long priceA2 = a2.getPrice();
            return (int)(priceA1 != priceA2 ? priceA1 - priceA2 : 0);
        }
    }

    /**
     * Ascending displayOrder by subtraction. Example: orders 3 and 1 compare to 2, so the order-1
     * category comes first.
     */
    public class CategoryDisplayOrderComparator implements Comparator<ResourceGiftCategoryInfo> {

        @Override
        public int compare(ResourceGiftCategoryInfo lhs, ResourceGiftCategoryInfo rhs) {
            return lhs.getDisplayOrder() - rhs.getDisplayOrder();
        }
    }
}
