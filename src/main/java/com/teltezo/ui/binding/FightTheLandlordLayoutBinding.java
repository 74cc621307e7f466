/*
 * Wraps an inflated view tree so callers get typed references to nineteen of its views without
 * searching by id. The static map gives each view id a slot number, mapBindings walks the tree
 * once and fills a twenty-slot array, and the private constructor casts each slot into its public
 * field. No variables or observable fields exist, so the only state is the dirty flag, which
 * construction sets and the first binding pass clears.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talritix.ui.R;

/**
 * Binding of R.layout.fight_the_landlord_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class FightTheLandlordLayoutBinding extends ViewDataBinding {

    /**
     * Maps a view id to its slot in the bindings array; slot 0 is kept for the root, so ids take 1
     * to 19. Each number here must match the index the private constructor reads, or a field gets
     * the wrong view or construction throws ClassCastException.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_player_layout, 1);
        sViewsWithIds.put(R.id.iv_farm_land, 2);
        sViewsWithIds.put(R.id.iv_first_avatar, 3);
        sViewsWithIds.put(R.id.iv_grade, 4);
        sViewsWithIds.put(R.id.iv_left_image, 5);
        sViewsWithIds.put(R.id.iv_multiple, 6);
        sViewsWithIds.put(R.id.iv_right_image, 7);
        sViewsWithIds.put(R.id.landlord_container, 8);
        sViewsWithIds.put(R.id.landlord_progress_view, 9);
        sViewsWithIds.put(R.id.left_coin_view, 10);
        sViewsWithIds.put(R.id.result_layout, 11);
        sViewsWithIds.put(R.id.right_coin_view, 12);
        sViewsWithIds.put(R.id.right_user_layout, 13);
        sViewsWithIds.put(R.id.tv_count_down, 14);
        sViewsWithIds.put(R.id.tv_farm_land, 15);
        sViewsWithIds.put(R.id.tv_first_nickname, 16);
        sViewsWithIds.put(R.id.tv_own_score, 17);
        sViewsWithIds.put(R.id.tv_phase_name, 18);
        sViewsWithIds.put(R.id.tv_rest_time, 19);
    }

    /**
     * Each public field is final and set once in the constructor from its slot; the layout must
     * hold a view with every mapped id, since a missing one leaves its slot null.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout firstPlayerLayout;
    @NonNull
    public final android.widget.ImageView ivFarmLand;
    @NonNull
    public final android.widget.ImageView ivFirstAvatar;
    @NonNull
    public final android.widget.ImageView ivGrade;
    @NonNull
    public final android.widget.ImageView ivLeftImage;
    @NonNull
    public final android.widget.ImageView ivMultiple;
    @NonNull
    public final android.widget.ImageView ivRightImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout landlordContainer;
    @NonNull
    public final com.alsania.show.view.PKFKProgressBarContainer landlordProgressView;
    @NonNull
    public final com.alsania.show.view.PKScoreAnimationView leftCoinView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout resultLayout;
    @NonNull
    public final com.alsania.show.view.PKScoreAnimationView rightCoinView;
    @NonNull
    public final android.widget.LinearLayout rightUserLayout;
    @NonNull
    public final android.widget.TextView tvCountDown;
    @NonNull
    public final android.widget.TextView tvFarmLand;
    @NonNull
    public final android.widget.TextView tvFirstNickname;
    @NonNull
    public final android.widget.TextView tvOwnScore;
    @NonNull
    public final android.widget.TextView tvPhaseName;
    @NonNull
    public final android.widget.TextView tvRestTime;

    /**
     * The size 20 is the highest slot, 19, plus one; null means the layout includes no other bound
     * layouts. Adding an id needs both a new put in the map and a larger count here.
     */
    public FightTheLandlordLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }

    private FightTheLandlordLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class this binding watches no observable local fields, which is why
        // onFieldChange never has work.
        super(bindingComponent, root, 0);
        this.firstPlayerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.ivFarmLand = (android.widget.ImageView) bindings[2];
        this.ivFirstAvatar = (android.widget.ImageView) bindings[3];
        this.ivGrade = (android.widget.ImageView) bindings[4];
        this.ivLeftImage = (android.widget.ImageView) bindings[5];
        this.ivMultiple = (android.widget.ImageView) bindings[6];
        this.ivRightImage = (android.widget.ImageView) bindings[7];
        this.landlordContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        this.landlordProgressView = (com.alsania.show.view.PKFKProgressBarContainer) bindings[9];
        this.leftCoinView = (com.alsania.show.view.PKScoreAnimationView) bindings[10];
        this.resultLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[11];
        this.rightCoinView = (com.alsania.show.view.PKScoreAnimationView) bindings[12];
        this.rightUserLayout = (android.widget.LinearLayout) bindings[13];
        this.tvCountDown = (android.widget.TextView) bindings[14];
        this.tvFarmLand = (android.widget.TextView) bindings[15];
        this.tvFirstNickname = (android.widget.TextView) bindings[16];
        this.tvOwnScore = (android.widget.TextView) bindings[17];
        this.tvPhaseName = (android.widget.TextView) bindings[18];
        this.tvRestTime = (android.widget.TextView) bindings[19];
        ((View) bindings[0]).setTag(null);
        // The root in slot 0 has had its tag reset just above; this stores the binding on the root
        // so it can be looked up from that view later.
        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings reports true straight after construction
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings clears on the thread that runs the
        // pass; any non-zero value means a pass is pending.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so every id is refused; false tells the caller the value was
        // not stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 1 before
     * any pass runs, so only zero versus non-zero matters.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
