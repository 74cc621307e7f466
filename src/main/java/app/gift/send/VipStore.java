/*
 * Holds the VIP product list and the user's owned VIP entries for a store screen, loads products
 * and rights from the server, and buys a product by its list index. loadVipStores fills vipStores
 * and setRights supplies the owned list. The getters, isOwned, buildActionText and buyAdmin all
 * index vipStores or walk rights, so both must be set first or these calls throw
 * NullPointerException. A successful buyAdmin adds 30 to the matching owned entry's remain, or
 * adds a new entry, then posts a moneychange event with the new balance before reporting to the
 * BuyCallback.
 */
package app.gift.send;

import android.content.Context;
import android.text.SpannableStringBuilder;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.domain.room.Option;
import com.alsania.domain.vip.BalanceTask;
import com.alsania.domain.vip.VipInfo;
import com.alsania.domain.vip.VipProduct;
import com.alsania.domain.vip.VipRight;
import com.alsania.domain.vip.VipStoreTask;
import com.alsania.domain.wand.WandListTask;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.SpanUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipStore {

    public interface RightsCallback {
        void onRightsLoaded(List<VipRight> rights, String image);
    }

    public interface BuyCallback {
        void onBuyResult(boolean success, boolean needRecharge, String errorMsg);
    }

    public interface VipStoresCallback {
        void onVipStoresLoaded(List<VipProduct> vipStores);
    }

    /**
     * Null until loadVipStores gets a response with status code 0. The position in this list is
     * the index that every getter and buyAdmin take.
     */
    private List<VipProduct> vipStores;
    /**
     * Owned VIP entries, matched by vip level. setRights stores the caller's list by reference, so
     * extendRight changes that same list in place.
     */
    private ArrayList<VipInfo> rights;

    public void setRights(ArrayList<VipInfo> rights) {
        this.rights = rights;
    }

    /**
     * Buys the product at index i by sending its adminPropId. The callback always fires. success
     * is true only when the status is 0 and the response's success flag is true. needRecharge is
     * true only for status -300. The server message is passed in every case.
     */
    public void buyAdmin(int i, BuyCallback callback) {
        String url = BaseHttpRequest.resolveUrl(NetKeys.BUY_VIP, 1);
        BalanceTask task = new BalanceTask();
        RequestParams requestParams = new RequestParams();
        requestParams.put("adminPropId", vipStores.get(i).getAdminPropId());
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, task, ShowSelfApp.getInstance());
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> infos = (HashMap<String, Object>) result;
                boolean success = false;
                Integer code = (Integer) infos.get(NetKeys.STATUS_CODE);
                if (code == 0) {
                    // money and success are read only on status 0. Unboxing throws
                    // NullPointerException if either key is absent.
                    long money = (Long) infos.get("money");
                    success = (boolean) infos.get("success");
                    if (success) {
                        // Updates the local owned list, so isOwned and buildActionText reflect the
                        // purchase without a reload.
                        extendRight(vipStores.get(i).getVip());
                        EventBus.getDefault().post(new Option("moneychange", money));
                    }
                }

                callback.onBuyResult(success, code == -300 ? true : false, (String) infos.get(NetKeys.MESSAGE));
            }
        });
    }

    /**
     * Adds 30 to remain on every entry whose vip equals the level, with no early exit; for
     * example, remain 10 becomes 40. If no entry matches, it appends a new entry with remain 30.
     * rights must be non-null.
     */
    private void extendRight(int vip) {
        boolean isExist = false;
        for (VipInfo right : rights) {
            if (right.getVip() == vip) {
                right.setRemain(right.getRemain() + 30);
                isExist = true;
            }
        }
        if (!isExist) {
            VipInfo vipInfo = new VipInfo();
            vipInfo.setRemain(30);
            vipInfo.setVip(vip);
            rights.add(vipInfo);
        }
    }

    public List<VipRight> getRightsOf(int index) {
        return vipStores.get(index).getRights();
    }

    public ArrayList<VipInfo> getRights() {
        return this.rights;
    }

    /**
     * Requests the rights list and the chest image. The callback always fires. It gets an empty
     * list and an empty image unless the result is non-null, contains a status code, and that code
     * is 0.
     */
    public void loadRights(RightsCallback callback) {
        String url = ResourceConfig.getMallWandList();
        WandListTask task = new WandListTask();
        RequestParams requestParams = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, task, ShowSelfApp.getInstance());
        request.postAsync(new ResponseCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                List<VipRight> rights =  new ArrayList<VipRight>();
                String vipChestImage = "";
                HashMap<String, Object> infos = (HashMap<String, Object>) result;
                if (infos != null) {
                    if (infos.containsKey(NetKeys.STATUS_CODE)) {
                        Integer code = (Integer) infos.get(NetKeys.STATUS_CODE);
                        if (code.intValue() == 0) {
                            // On success both values come straight from the response map. They are
                            // null if their keys are absent.
                            rights = (List<VipRight>) infos.get("rights");
                            vipChestImage = (String) infos.get("image");
                        }
                    }
                }
                callback.onRightsLoaded(rights, vipChestImage);
            }
        });
    }

    /**
     * Builds one line in this order: the first resource string, three inline drawables, the second
     * resource string, then two more drawables, all appended through SpanUtils with per-drawable
     * numeric pairs.
     */
    public SpannableStringBuilder buildGuardText(Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(ShowSelfApp.getResString(R.string.store_guard_str1));
        SpanUtils.appendDrawable(spannableStringBuilder, context.getResources().getDrawable(R.drawable.transparent), 4, 28);
        SpanUtils.appendDrawable(spannableStringBuilder, context.getResources().getDrawable(R.drawable.store_guard_chestbox), 32, 28);
        SpanUtils.appendDrawable(spannableStringBuilder, context.getResources().getDrawable(R.drawable.transparent), 4, 28);
        spannableStringBuilder.append(ShowSelfApp.getResString(R.string.store_guard_str2));
        SpanUtils.appendDrawable(spannableStringBuilder, context.getResources().getDrawable(R.drawable.transparent), 4, 34);
        SpanUtils.appendDrawable(spannableStringBuilder, context.getResources().getDrawable(R.drawable.store_guard_open), 34, 34);
        return spannableStringBuilder;
    }

    public String getName(int i) {
        return vipStores.get(i).getName();
    }

    /**
     * Returns the product's note value.
     */
    public String getImage(int i) {
        return vipStores.get(i).getNote();
    }

    /**
     * Loads the product list. The callback always fires with the current vipStores. On a non-zero
     * status the server message is shown as a toast and vipStores keeps its previous value, which
     * is null before any success.
     */
    public void loadVipStores(VipStoresCallback callback) {
        String url = ResourceConfig.getMallVipList();
        VipStoreTask task = new VipStoreTask();
        RequestParams requestParams = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, task, ShowSelfApp.getInstance());
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> infos = (HashMap<String, Object>) result;
                if ((Integer) infos.get(NetKeys.STATUS_CODE) == 0) {
                    vipStores = (List<VipProduct>) infos.get("VIPStoreInfos");
                    // A success without the key still yields an empty list. Index-based getters
                    // then throw IndexOutOfBoundsException rather than NullPointerException.
                    if (vipStores == null) {
                        vipStores = new ArrayList<VipProduct>();
                    }
                } else {
                    String msg = (String) infos.get(NetKeys.MESSAGE);
                    Utils.showToast(msg);
                }
                callback.onVipStoresLoaded(vipStores);
            }
        });
    }

    public long getPrice(int i) {
        return vipStores.get(i).getPrice();
    }

    /**
     * True if any owned entry has the same vip level as the product at i. The loop stops at the
     * first match.
     */
    public boolean isOwned(int i) {
        int vip = vipStores.get(i).getVip();
        boolean isExist = false;
        for (VipInfo right : rights) {
            if (right.getVip() == vip) {
                isExist = true; break;
            }
        }
        return isExist;
    }

    /**
     * Prefixes the product name with the renew string when it is owned, otherwise with the open
     * string. Ownership is checked the same way as in isOwned.
     */
    public String buildActionText(int i) {
        int vip = vipStores.get(i).getVip();
        boolean isExist = false;
        for (VipInfo right : rights) {
            if (right.getVip() == vip) {
                isExist = true; break;
            }
        }
        return isExist ? (ShowSelfApp.getResString(R.string.text_renew) + vipStores.get(i).getName())
                : (ShowSelfApp.getResString(R.string.open) + vipStores.get(i).getName());
    }

    public List<VipProduct> getVipStores() {
        return vipStores;
    }
}
