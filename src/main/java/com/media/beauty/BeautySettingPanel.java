/*
 * Builds and drives a bottom dialog for adjusting face-beauty sliders and choosing filters.
 * showPanel inflates the layout, wires two horizontal lists and one shared seek bar, and then
 * switchTab decides which list and which seek-bar state are visible. User seek-bar moves are
 * routed by currentMode to either a face parameter or a filter intensity, written to BeautyParams
 * and BeautyPrefs, and announced as LayoutEvents on the default EventBus. Per-tab progress, the
 * adjusted flags and the lazily built adapters live in fields, so they survive tab switches and
 * later showPanel calls. A RESET_BEAUTY event restores the defaults and refreshes the face list.
 */
package com.media.beauty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.R;
import com.view.BeautySeekBarLayout;
import com.view.DialogHelper;

import core.AppContext;
import core.adapter.BeautyFaceAdapter;
import core.adapter.BeautyFilterAdapter;
import app.beauty.BeautyConfig;
import core.effect.sdk.beauty.model.BeautyEffectParam;
import app.event.LayoutEvent;
import app.event.LayoutEvent.LayoutEventType;
import core.util.BeautyPrefs;
import core.util.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautySettingPanel {
    private Context context;
    /**
     * Created anew on each showPanel call and null until the first one, which is why the top-area
     * click checks it before dismissing.
     */
    private DialogHelper beautyDialog;

    private RecyclerView faceList;
    private LinearLayout resetLayout;
    private RecyclerView filterList;
    private TextView faceTabText, filterTabText;//美颜tab
    private View faceTabLine, filterTabLine;//美颜tab下面的小线
    private BeautyFilterAdapter filterAdapter;
    private BeautyFaceAdapter faceAdapter;
    /**
     * Decides what the shared seek bar writes to: 0 for face parameters, 1 for filters; only
     * switchTab assigns it.
     */
    private int currentMode = 0;
    private BeautySeekBarLayout seekBarLayout;
    /**
     * Source of the face and filter item lists handed to the adapters, and of the parameters
     * posted when the dialog is dismissed.
     */
    private BeautyConfig beautyConfig;

    /**
     * Tab the user last chose (0 face, 1 filter, default 0); unlike the views it outlives the
     * dialog, so the next showPanel reopens on the same tab.
     */
    private int selectedTab;
    /**
     * Per-tab memory for the shared seek bar: the adjusted flag says whether the bar is shown when
     * that tab becomes visible, and the progress is the 0–100 value to restore.
     */
    private boolean faceAdjusted = false;
    private int faceProgress = 0;
    private boolean filterAdjusted = false;
    private int filterProgress = 0;

    /**
     * Registers with the default EventBus so onMediaEvent can receive reset requests; views and
     * adapters are not built until showPanel.
     */
    public BeautySettingPanel(Context context) {
        this.context = context;
        beautyConfig = new BeautyConfig();
        EventBus.getDefault().register(this);
    }

    /**
     * Greys out both tab labels so switchTab can then colour only the active one.
     */
    private void resetTabTextColors(){
        faceTabText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.beauty_type_text_unselected));
        filterTabText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.beauty_type_text_unselected));
    }

    /**
     * Resets nothing itself; values change only when onMediaEvent receives RESET_BEAUTY.
     */
    private void postResetDialog(){
        EventBus.getDefault().post(new LayoutEvent(LayoutEventType.SHOW_RESET_DIALOG));
    }

    /**
     * Shows the seek bar at the stored progress of the face item at position and marks the face
     * tab as adjusted, so switchTab keeps the bar visible there. The position must be a valid
     * index into the adapter's items.
     */
    private void selectFaceItem(int position){
        faceAdjusted = true;
        seekBarLayout.setVisibility(View.VISIBLE);
        faceProgress = faceAdapter.getItems().get(position).getProgress();
        seekBarLayout.setProgress(faceAdapter.getItems().get(position).getProgress());
    }

    /**
     * Runs on the main thread because it touches views. On RESET_BEAUTY it resets BeautyParams,
     * reloads the face items from beautyConfig, and, if an item is selected, re-selects it so the
     * seek bar moves to that item's refreshed value; other event types are ignored. It uses
     * faceAdapter and seekBarLayout, so showPanel must have run first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(LayoutEvent event) {
        switch (event.getType()) {
            case RESET_BEAUTY:
                BeautyParams.resetDefaults();
                faceAdapter.refreshItems(beautyConfig.getFaceItems());
                if (faceAdapter.getSelectedPosition() != -1) {
                    selectFaceItem(faceAdapter.getSelectedPosition());
                }
                break;
        }
    }

    /**
     * Applies a tab: shows that tab's list and hides the other, restores or hides the seek bar
     * from the tab's adjusted flag and progress, sets currentMode, and highlights the tab label.
     * Values other than 0 and 1 change nothing, and the tab underlines are set by callers, not
     * here.
     */
    public void switchTab(int tab) {
        switch (tab) {
            case 0:
                currentMode = 0;
                faceList.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                // Example: after dragging a face slider to 45 and visiting the filter tab,
                // returning here shows the bar again at 45.
                if(faceAdjusted){
                    seekBarLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setProgress(faceProgress);
                } else{
                    seekBarLayout.setVisibility(View.GONE);
                }
                resetTabTextColors();
                faceTabText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.beauty_type_text_selected));
                break;
            case 1:
                faceList.setVisibility(View.GONE);
                resetLayout.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);
                // Stays hidden when no filter has been picked yet or the item at position 0 was
                // chosen, since both leave filterAdjusted false.
                if(filterAdjusted){
                    seekBarLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setProgress(filterProgress);
                } else{
                    seekBarLayout.setVisibility(View.GONE);
                }
                currentMode = 1;
                resetTabTextColors();
                filterTabText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.beauty_type_text_selected));
                break;
        }
    }

    /**
     * Builds new dialog content on each call but reuses the adapters, so selections and item
     * progress persist between shows. Order matters: views are looked up, adapters and listeners
     * attached, the opening tab's progress computed, switchTab applied, and only then is the
     * dialog shown.
     */
    public void showPanel() {
        final View contentView = View.inflate(context, R.layout.show_beauty_setting, null);

        seekBarLayout = contentView.findViewById(R.id.beayty_seek_bar);
        // One seek bar serves both tabs; its listener reads currentMode to decide what to change.
        seekBarLayout.setOnSeekBarChangeListener(new SeekBarListener());

        faceList = contentView.findViewById(R.id.rv_beauty_face);
        resetLayout = contentView.findViewById(R.id.rl_reset_beauty_face);
        filterList = contentView.findViewById(R.id.rv_beauty_filter);

        faceTabText = contentView.findViewById(R.id.tv_beauty_face);
        faceTabLine = contentView.findViewById(R.id.tv_beauty_face_line);

        filterTabText = contentView.findViewById(R.id.tv_beauty_filter);
        filterTabLine = contentView.findViewById(R.id.tv_beauty_filter_line);

        faceTabText.setOnClickListener(new TabClickListener());
        filterTabText.setOnClickListener(new TabClickListener());

        // The area above the panel shares the tab listener, which treats this view's id as a
        // dismiss request.
        contentView.findViewById(R.id.v_top).setOnClickListener(new TabClickListener());

        LinearLayoutManager faceLinearLayoutManager = new LinearLayoutManager(context);
        faceLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Built once; later calls only replace its items through setItems below.
        if(faceAdapter==null){
            faceAdapter = new BeautyFaceAdapter(context, beautyConfig.getFaceItems());
        }
        faceAdapter.setItems(beautyConfig.getFaceItems());
        faceList.setAdapter(faceAdapter);
        faceList.setLayoutManager(faceLinearLayoutManager);
        // Picking a face item goes through selectFaceItem, which puts that item's stored value on
        // the bar.
        faceAdapter.setOnItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectFaceItem(position);
            }
        });
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postResetDialog();
            }
        });

        LinearLayoutManager filterLinearLayoutManager = new LinearLayoutManager(context);
        filterLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Marks first construction so the default filter is selected only once; later shows keep
        // the user's choice.
        boolean filterAdapterNull = false;
        if(filterAdapter==null){
            filterAdapter = new BeautyFilterAdapter(context, beautyConfig.getFilterItems());
            filterAdapterNull = true;
        }
        filterAdapter.setItems(beautyConfig.getFilterItems());
        filterList.setAdapter(filterAdapter);
        filterList.setLayoutManager(filterLinearLayoutManager);
        filterAdapter.setOnItemSelectListener(new com.media.beauty.BeautySettingPanel.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                //seekbar的显示和更新
                if(position==0){
                    // The item at position 0 gets no slider and clears filterAdjusted, so
                    // returning to this tab keeps the bar hidden.
                    filterAdjusted = false;
                    seekBarLayout.setVisibility(View.GONE);
                } else{
                    filterAdjusted = true;
                    seekBarLayout.setVisibility(View.VISIBLE);
                    // Intensity is a 0–1 fraction scaled to the bar's 0–100 range: an intensity of
                    // 0.75 gives progress 75, and 0.333 rounds to 33.
                    filterProgress = Math.round(filterAdapter.getItems().get(position).getIntensity()*100);
                }
                seekBarLayout.setProgress(Math.round(filterAdapter.getItems().get(position).getIntensity()*100));
                //设置美颜参数
                BeautyParams.filterName = filterAdapter.getSelectedItem().getFilterName();
                // These read the adapter's selected item rather than position, so the adapter must
                // already have moved its selection to position before calling back. Name and
                // intensity are kept in memory, persisted, and posted together as
                // BEAUTY_FILTER_NAME.
                BeautyParams.filterStrength = filterAdapter.getSelectedItem().getIntensity();
                BeautyPrefs.setFilterName(filterAdapter.getSelectedItem().getFilterName());
                BeautyPrefs.setFilterStrength(filterAdapter.getSelectedItem().getIntensity());
                //发送事件
                EventBus.getDefault().post(new LayoutEvent(LayoutEventType.BEAUTY_FILTER_NAME, filterAdapter.getSelectedItem().getFilterName(),filterAdapter.getSelectedItem().getIntensity()));
            }
        });
        // Runs only on the first build, after the select listener has been attached.
        if(filterAdapterNull){
            filterAdapter.selectDefaultItem();
        }

        // Refreshes the remembered progress of the tab being opened from its adapter's current
        // selection; -1 means nothing is selected, and the old value is kept.
        if(selectedTab==1){
            faceTabLine.setVisibility(View.GONE);
            filterTabLine.setVisibility(View.VISIBLE);
            int index = filterAdapter.getSelectedPosition();
            if(index!=-1){
                filterProgress = Math.round(filterAdapter.getItems().get(index).getIntensity()*100);
            }
        } else {
            filterTabLine.setVisibility(View.GONE);
            faceTabLine.setVisibility(View.VISIBLE);
            int index = faceAdapter.getSelectedPosition();
            if(index!=-1){
                faceProgress = faceAdapter.getItems().get(index).getProgress();
            }
        }
        // On a first open of the face tab nothing has been adjusted yet, so the first face item is
        // selected to show a slider right away; this needs a non-empty face list.
        if(selectedTab==0&&!faceAdjusted){
            selectFaceItem(0);
        }

        switchTab(selectedTab);

        beautyDialog = new DialogHelper();
        // Shown at full width with wrapped height, anchored to the bottom of the screen.
        beautyDialog.show(context, contentView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.beauty_dialog_transparent);
        // On dismissal, a BEAUTY_DIALOG_DISMISS event carrying beautyConfig's parameters is
        // posted.
        beautyDialog.setOnDismissListener((dialog -> EventBus.getDefault().post(new LayoutEvent(LayoutEventType.BEAUTY_DIALOG_DISMISS, beautyConfig.getBeautyParams()))));
    }

    /**
     * Handles the two tab labels and the top area. Rapid repeat clicks are dropped by
     * ClickUtils.isFastClick before any work. The top area only dismisses the dialog and returns;
     * a tab label updates the underlines and selectedTab, and then switchTab applies it. Any other
     * id falls through and re-applies the current tab.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            int id = view.getId();

            if (id == R.id.v_top) {
                if(beautyDialog!=null){
                    beautyDialog.dismiss();
                }
                return;
            } else if (id == R.id.tv_beauty_face) {
                filterTabLine.setVisibility(View.GONE);
                faceTabLine.setVisibility(View.VISIBLE);
                selectedTab = 0;
                faceAdapter.getSelectedPosition();
            } else if (id == R.id.tv_beauty_filter) {
                faceTabLine.setVisibility(View.GONE);
                filterTabLine.setVisibility(View.VISIBLE);
                selectedTab = 1;
            }
            switchTab(selectedTab);
        }
    }

    /**
     * Turns user drags into parameter changes: the bar's 0–100 progress becomes a 0–1 value, is
     * written to BeautyParams and BeautyPrefs, and is posted on the EventBus, with currentMode
     * choosing the face branch or the filter branch.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags continue; changes reported as not from the user, such as progress
            // set by code when an item or tab is selected, return here without writing anything.
            if (!fromUser) {
                return;
            }
            switch (currentMode) {
                case 0:
                    // Stored before the selection check, so switchTab can restore the bar even
                    // when no face item is selected.
                    faceProgress = progress;
                    if(faceAdapter.getSelectedPosition()==-1){
                        return;
                    }
                    // Example: progress 60 gives 0.6.
                    double newProgress = progress / 100.0F;
                    String resourceGroup = "";
                    String effectKey = "";
                    // Positions 0–22 each map one list item to its BeautyParams field, its
                    // BeautyPrefs setter, and the effect key and resource group sent in the event,
                    // so this order must match the order of beautyConfig's face items. Position 4
                    // is sharp, placed between the eye and face-shape entries.
                    switch (faceAdapter.getSelectedPosition()) {
                        case 0:
                            BeautyParams.smooth = newProgress;
                            BeautyPrefs.setSmooth(newProgress);
                            effectKey = "smooth";
                            resourceGroup = "beauty_Android_live";
                            break;
                        case 1:
                            BeautyParams.whiten = newProgress;
                            BeautyPrefs.setWhiten(newProgress);
                            effectKey = "whiten";
                            resourceGroup = "beauty_Android_live";
                            break;
                        case 2:
                            BeautyParams.deformOverall = newProgress;
                            BeautyPrefs.setDeformOverall(newProgress);
                            effectKey = "Internal_Deform_Overall";
                            resourceGroup = "reshape_live";
                            break;
                        case 3:
                            BeautyParams.deformEye = newProgress;
                            BeautyPrefs.setDeformEye(newProgress);
                            effectKey = "Internal_Deform_Eye";
                            resourceGroup = "reshape_live";
                            break;
                        case 4:
                            BeautyParams.sharp = newProgress;
                            BeautyPrefs.setSharp(newProgress);
                            effectKey = "sharp";
                            resourceGroup = "beauty_Android_live";
                            break;
                        case 5:
                            BeautyParams.deformFace = newProgress;
                            BeautyPrefs.setDeformFace(newProgress);
                            effectKey = "Internal_Deform_Face";
                            resourceGroup = "reshape_live";
                            break;
                        case 6:
                            BeautyParams.deformCutFace = newProgress;
                            BeautyPrefs.setDeformCutFace(newProgress);
                            effectKey = "Internal_Deform_CutFace";
                            resourceGroup = "reshape_live";
                            break;
                        case 7:
                            BeautyParams.zoomCheekbone = newProgress;
                            BeautyPrefs.setZoomCheekbone(newProgress);
                            effectKey = "Internal_Deform_Zoom_Cheekbone";
                            resourceGroup = "reshape_live";
                            break;
                        case 8:
                            BeautyParams.zoomJawbone = newProgress;
                            BeautyPrefs.setZoomJawbone(newProgress);
                            effectKey = "Internal_Deform_Zoom_Jawbone";
                            resourceGroup = "reshape_live";
                            break;
                        case 9:
                            BeautyParams.deformNose = newProgress;
                            BeautyPrefs.setDeformNose(newProgress);
                            effectKey = "Internal_Deform_Nose";
                            resourceGroup = "reshape_live";
                            break;
                        case 10:
                            BeautyParams.deformMovNose = newProgress;
                            BeautyPrefs.setDeformMovNose(newProgress);
                            effectKey = "Internal_Deform_MovNose";
                            resourceGroup = "reshape_live";
                            break;
                        case 11:
                            BeautyParams.deformZoomMouth = newProgress;
                            BeautyPrefs.setDeformZoomMouth(newProgress);
                            effectKey = "Internal_Deform_ZoomMouth";
                            resourceGroup = "reshape_live";
                            break;
                        case 12:
                            BeautyParams.deformChin = newProgress;
                            BeautyPrefs.setDeformChin(newProgress);
                            effectKey = "Internal_Deform_Chin";
                            resourceGroup = "reshape_live";
                            break;
                        case 13:
                            BeautyParams.deformForehead = newProgress;
                            BeautyPrefs.setDeformForehead(newProgress);
                            effectKey = "Internal_Deform_Forehead";
                            resourceGroup = "reshape_live";
                            break;
                        case 14:
                            BeautyParams.removePouch = newProgress;
                            BeautyPrefs.setRemovePouch(newProgress);
                            effectKey = "BEF_BEAUTY_REMOVE_POUCH";
                            resourceGroup = "beauty_4Items";
                            break;
                        case 15:
                            BeautyParams.smilesFolds = newProgress;
                            BeautyPrefs.setSmilesFolds(newProgress);
                            effectKey = "BEF_BEAUTY_SMILES_FOLDS";
                            resourceGroup = "beauty_4Items";
                            break;
                        case 16:
                            BeautyParams.rotateEye = newProgress;
                            BeautyPrefs.setRotateEye(newProgress);
                            effectKey = "Internal_Deform_RotateEye";
                            resourceGroup = "reshape_live";
                            break;
                        case 17:
                            BeautyParams.eyeSpacing = newProgress;
                            BeautyPrefs.setEyeSpacing(newProgress);
                            effectKey = "Internal_Eye_Spacing";
                            resourceGroup = "reshape_live";
                            break;
                        case 18:
                            BeautyParams.eyeMove = newProgress;
                            BeautyPrefs.setEyeMove(newProgress);
                            effectKey = "Internal_Deform_Eye_Move";
                            resourceGroup = "reshape_live";
                            break;
                        case 19:
                            BeautyParams.brightenEye = newProgress;
                            BeautyPrefs.setBrightenEye(newProgress);
                            effectKey = "BEF_BEAUTY_BRIGHTEN_EYE";
                            resourceGroup = "beauty_4Items";
                            break;
                        case 20:
                            BeautyParams.whitenTeeth = newProgress;
                            BeautyPrefs.setWhitenTeeth(newProgress);
                            effectKey = "BEF_BEAUTY_WHITEN_TEETH";
                            resourceGroup = "beauty_4Items";
                            break;
                        case 21:
                            BeautyParams.movMouth = newProgress;
                            BeautyPrefs.setMovMouth(newProgress);
                            effectKey = "Internal_Deform_MovMouth";
                            resourceGroup = "reshape_live";
                            break;
                        case 22:
                            BeautyParams.mouthCorner = newProgress;
                            BeautyPrefs.setMouthCorner(newProgress);
                            effectKey = "Internal_Deform_MouthCorner";
                            resourceGroup = "reshape_live";
                            break;
                        // Any other position stores no parameter, though the BEAUTY_CHANGE event
                        // below is still posted.
                        default:
                            break;
                    }
                    // The event carries the resource group, effect key and 0–1 value for this one
                    // parameter.
                    BeautyEffectParam effectParam = new BeautyEffectParam(resourceGroup,effectKey, newProgress);
                    EventBus.getDefault().post(new LayoutEvent(LayoutEventType.BEAUTY_CHANGE, effectParam));
                    // Saved on the item itself, so selectFaceItem later restores the bar from this
                    // value.
                    faceAdapter.getItems().get(faceAdapter.getSelectedPosition()).setProgress(progress);
                    break;

                case 1:
                    // With no filter selected there is nothing to change; unlike the face branch,
                    // filterProgress keeps its old value.
                    if(filterAdapter.getSelectedPosition()==-1){
                        return;
                    }
                    double value = progress / 100.0F;
                    filterProgress = progress;
                    // Filter positions 1–7 also keep a per-position level in BeautyParams and
                    // BeautyPrefs; position 0 and positions above 7 only update the shared
                    // strength below.
                    switch (filterAdapter.getSelectedPosition()) {
                        case 1:
                            BeautyParams.filterLevel1 = value;
                            BeautyPrefs.setFilterLevel1(value);
                            break;
                        case 2:
                            BeautyParams.filterLevel2 = value;
                            BeautyPrefs.setFilterLevel2(value);
                            break;
                        case 3:
                            BeautyParams.filterLevel3 = value;
                            BeautyPrefs.setFilterLevel3(value);
                            break;
                        case 4:
                            BeautyParams.filterLevel4 = value;
                            BeautyPrefs.setFilterLevel4(value);
                            break;
                        case 5:
                            BeautyParams.filterLevel5 = value;
                            BeautyPrefs.setFilterLevel5(value);
                            break;
                        case 6:
                            BeautyParams.filterLevel6 = value;
                            BeautyPrefs.setFilterLevel6(value);
                            break;
                        case 7:
                            BeautyParams.filterLevel7 = value;
                            BeautyPrefs.setFilterLevel7(value);
                            break;
                        default:
                            break;
                    }
                    // For every position the value is stored on the item, in
                    // BeautyParams.filterStrength and in BeautyPrefs, then posted as
                    // BEAUTY_FILTER_VALUE with the item's intensity.
                    filterAdapter.getSelectedItem().setIntensity((float)value);
                    BeautyParams.filterStrength = value;
                    BeautyPrefs.setFilterStrength(value);
                    EventBus.getDefault().post(new LayoutEvent(LayoutEventType.BEAUTY_FILTER_VALUE, filterAdapter.getSelectedItem().getIntensity()));
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Callback the adapters use to report a tapped item by its list position, which indexes into
     * that adapter's item list.
     */
    public interface ItemSelectListener{
        void onItemSelected(int position);
    }
}
