/*
 * Shows the top three contributors of both PK sides as two rows of three PkRegalItemView items,
 * with a Lottie animation on top. The view starts hidden. showRegals and showRegalsAnimated make
 * it visible, fill both rows and play the animation; updateRegals only refills; hideRegals hides
 * it and clears every avatar. Filling passes each item its user by position, or null past the end
 * of the list, together with the list size.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.PkRegalsBinding;
import com.alsania.domain.PkRegalUser;
import com.talritix.ui.R;

import java.util.ArrayList;

/**
 * PK双方贡献榜前三名展示
 */
public class PkRegalsView extends ConstraintLayout {
    private PkRegalsBinding binding;
    /**
     * Ally row, indices 0 to 2 in rank order: champion, runner-up, third.
     */
    private PkRegalItemView[] topItems = new PkRegalItemView[3];
    /**
     * Enemy row, in the same rank order as the ally row.
     */
    private PkRegalItemView[] bottomItems = new PkRegalItemView[3];

    public PkRegalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regals_layout, this, true);
        setVisibility(GONE);
        bindItems();
    }

    private void bindItems() {
        topItems[0] = binding.allyChampion;
        topItems[1] = binding.allyRunnerUp;
        topItems[2] = binding.allyThirdWinner;
        for (int i = 0; i < topItems.length; i++) {
            // true marks the ally side, and i is the rank position.
            topItems[i].bind(true, i);
        }
        bottomItems[0] = binding.enemyChampion;
        bottomItems[1] = binding.enemyRunnerUp;
        bottomItems[2] = binding.enemyThirdWinner;
        for (int i = 0; i < topItems.length; i++) {
            bottomItems[i].bind(false, i);
        }
    }

    private void fillItems(PkRegalItemView[] target, ArrayList<PkRegalUser> regals) {
        // A null list counts as empty, so every item gets null. Example: two users give items 0
        // and 1 a user and item 2 null, all with size 2.
        int size = regals != null ? regals.size() : 0;
        for (int i = 0; i < target.length; i++) {
            target[i].setData(i < size ? regals.get(i) : null, size);
        }
    }

    public void showRegals(ArrayList<PkRegalUser> topRegals, ArrayList<PkRegalUser> bottomRegals) {
        setVisibility(VISIBLE);
        setRegals(topRegals, bottomRegals);
        playAnimation();
    }

    public void updateRegals(ArrayList<PkRegalUser> topRegals, ArrayList<PkRegalUser> bottomRegals) {
        setRegals(topRegals, bottomRegals);
    }

    public void showRegalsAnimated(ArrayList<PkRegalUser> topRegals, ArrayList<PkRegalUser> bottomRegals) {
        setVisibility(VISIBLE);
        setRegals(topRegals, bottomRegals);
        playAnimation();
    }

    public void hideRegals() {
        setVisibility(GONE);
        for (PkRegalItemView item : topItems) {
            item.clearAvatar();
        }
        for (PkRegalItemView item : bottomItems) {
            item.clearAvatar();
        }
    }

    public void playAnimation() {
        // The asset is set again on every call before playing.
        binding.animationView.setAnimation("lottie/room_pk_regals.json");
        binding.animationView.playAnimation();
    }

    public void setRegals(ArrayList<PkRegalUser> topRegals, ArrayList<PkRegalUser> bottomRegals) {
        fillItems(topItems, topRegals);
        fillItems(bottomItems, bottomRegals);
    }

    /**
     * The same listener is set on all six items.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        for (PkRegalItemView topItem : topItems) {
            topItem.setOnItemClickListener(listener);
        }
        for (PkRegalItemView bottomItem : bottomItems) {
            bottomItem.setOnItemClickListener(listener);
        }
    }
}
