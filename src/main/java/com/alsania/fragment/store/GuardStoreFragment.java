/*
 * Guard privileges page. It builds a VipStore, shows its guard text and binds the grid to an empty
 * adapter. It then asks the store for the rights list. When the callback delivers the rights and a
 * background image address, the image is loaded into the blank view, the grid is filled and the
 * scroll view returns to the top.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsania.domain.vip.VipRight;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.view.MyGridVeiw;
import com.talritix.ui.R;

import app.store.VipItemAdapter;
import app.gift.send.VipStore;

import java.util.ArrayList;
import java.util.List;

public class GuardStoreFragment extends BaseFragment {
    private View blankView;
    private VipItemAdapter guardAdapter;

    @Override
    protected void initViews() {
        VipStore store = new VipStore();
        blankView = findView(R.id.v_blank);
        MyGridVeiw listView = (MyGridVeiw) findView(R.id.gv_bottom_item);
        guardAdapter = new VipItemAdapter(getContext(), new ArrayList<VipRight>());
        listView.setAdapter(guardAdapter);
        ((TextView) findView(R.id.tv_2)).setText(store.buildGuardText(getContext()));
        store.loadRights(new VipStore.RightsCallback() {
            @Override
            public void onRightsLoaded(List<VipRight> rights, String bg) {
                // The callback can arrive after the fragment is detached, and then it is dropped.
                if (getContext() == null) return;
                ImageLoader2.loadImage(getContext(), bg, blankView);
                guardAdapter.setData(rights);
                ((ScrollView) findView(R.id.sv_root)).scrollTo(0, 0);
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_guard_store, null, false);
    }

    @Override
    public void onFragmentReady() {

    }
}
