/*
 * Lets the user pick one gift and send it to the user given in the fuid extra. The gift list is
 * fetched from NetManager on a background thread and handed to showGifts on the UI thread.
 * selectGift records the choice and shows its name and price. sendGift posts request type 10057
 * through RequestTask2, and its answer arrives in refresh.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GiftItem;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.show.adapter.GiftGridAdapter;

public class GiftActivity extends BaseActivity {

    private final List<GiftItem> gifts = new ArrayList<GiftItem>();
    private GiftGridAdapter adapter;
    private TextView selectedView;
    private GiftItem selectedGift;
    private int fuid;
    /**
     * Passed on unchanged as the request's type parameter.
     */
    private int status;
    /**
     * Set while a send is pending and cleared only when the 10057 reply reaches refresh.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_activity);
        fuid = getIntent().getIntExtra("fuid", 0);
        status = getIntent().getIntExtra("status", 0);
        init();
        loadGifts();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.gift_title);
        selectedView = (TextView) findViewById(R.id.tv_gift_selected);
        adapter = new GiftGridAdapter(gifts, this);
        ((ListView) findViewById(R.id.lv_gift)).setAdapter(adapter);
        ((Button) findViewById(R.id.btn_gift_send)).setOnClickListener(v -> sendGift());
    }

    private void loadGifts() {
        new Thread(() -> {
            HashMap<Object, Object> result = null;
            try {
                result = NetManager.getInstance().getMessageGifts(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final HashMap<Object, Object> reply = result;
            runOnUiThread(() -> showGifts(reply));
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void showGifts(HashMap<Object, Object> result) {
        // Skips updating views once the screen is closing, and a null result leaves the list as it
        // was.
        if (isFinishing() || result == null) {
            return;
        }
        if ((Integer) result.get(NetKeys.KEY_STATUS) == NetKeys.RESULT_OK) {
            List<GiftItem> list = (List<GiftItem>) result.get("gifts");
            // The list is replaced, not appended to, and a missing gifts entry leaves it empty.
            gifts.clear();
            if (list != null) {
                gifts.addAll(list);
            }
            adapter.setGifts(gifts);
        } else {
            Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
        }
    }

    public void selectGift(int index, GiftItem gift) {
        // Overwrites any earlier choice, so only the last selected gift is sent.
        selectedGift = gift;
        selectedView.setText(getString(R.string.gift_selected, gift.getName(), gift.getPrice()));
    }

    private void sendGift() {
        if (sending) {
            return;
        }
        if (selectedGift == null) {
            Utils.showToast(this, getString(R.string.gift_choose));
            return;
        }
        sending = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("type", status);
        // Exactly one gift id is sent, as a string.
        params.put("gids", String.valueOf(selectedGift.getGid()));
        params.put("note", "");
        addTask(new RequestTask2(10057, params), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Replies of other request types are ignored and leave the sending flag as it is.
        if ((Integer) params[0] != 10057) {
            return;
        }
        sending = false;
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result == null) {
            return;
        }
        // The server message is shown for both outcomes; only a success status closes the screen.
        Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
        if ((Integer) result.get(NetKeys.KEY_STATUS) == NetKeys.RESULT_OK) {
            finish();
        }
    }
}
