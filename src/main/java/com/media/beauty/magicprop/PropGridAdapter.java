/*
 * Fills one grid page of props and reacts to taps on them. getView shows each BeautyItem's icon, a
 * selected mark when itemValue is 1, and a download mark when the prop's file is not yet on disk;
 * type 1 items are looked up under the Drop folder and type 2 under the Faceunity folder. A tap
 * clears every selection mark in this grid and, through the pager, in all pages, then marks the
 * tapped item. It then either posts an event to apply a prop already on disk, or starts a zip
 * download with a spinner and posts the event after unzipping.
 */
package com.media.beauty.magicprop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.media.beauty.BeautyItem;
import com.media.beauty.faceunity.FaceUnityPropInfo;
import com.alsania.utils.AppConfig;
import com.alsania.utils.FileDownloader;
import com.alsania.utils.FileNameUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.MagicPropEvent;
import app.event.ParamsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PropGridAdapter extends BaseAdapter {
    /**
     * Items of this page; itemValue 1 marks the selected item and is written both by the click
     * listener and by the pager.
     */
    private List<BeautyItem> gifts;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * The grid this adapter fills; onClick walks its attached children to hide every visible
     * selection mark.
     */
    private GridView gridView;
    /**
     * Set by the pager after construction; while it is null a tap clears marks on this page only.
     */
    private PropPagerAdapter pager;

    public PropGridAdapter(List<BeautyItem> gifts, String path, Context context, GridView gridView) {
        super();
        this.gifts = gifts;
        this.context = context;
        this.gridView = gridView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setPager(PropPagerAdapter pager) {
        this.pager = pager;
    }

    /**
     * Builds ROOT_PATH/magicDrop/Drop/key, where key is the file name derived from itemKey;
     * isDropDownloaded treats the existence of this path as downloaded.
     */
    public String getDropPath(String key) {
        return AppConfig.ROOT_PATH + "magicDrop" + File.separator + "Drop" + File.separator + key;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid shows nothing.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView;
        ViewHolder holder;
        // A new cell inflates the layout and caches its views in a holder stored as the view tag;
        // a recycled cell reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            currentView = inflater.inflate(R.layout.show_magic_prop_item, null);

            holder.giftIcon = (ImageView) currentView.findViewById(R.id.iv_gift_item);
            // Records the layout's original scale type so it can be restored after the off button
            // has switched the same recycled view to CENTER.
            holder.scaleType = holder.giftIcon.getScaleType();
            TextView name = (TextView) currentView.findViewById(R.id.tv_gift_item_name);
            holder.layout = (LinearLayout) currentView.findViewById(R.id.ll_show_gift);
            holder.selectedIcon = (ImageView) currentView.findViewById(R.id.iv_magic_prop_selected);
            holder.downloadIcon = (ImageView) currentView.findViewById(R.id.iv_download_selected);
            holder.progressIcon = (ImageView) currentView.findViewById(R.id.iv_download_progress);
            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        }
        BeautyItem gift = gifts.get(position);

        // The selected mark is hidden first and shown again below only when itemValue is 1, so a
        // recycled cell does not keep a mark from its previous item.
        holder.selectedIcon.setVisibility(View.GONE);
        // A spinner started for another item is stopped; a rebind of the same item keeps its own.
        if (holder.item != gift) {
            holder.progressIcon.clearAnimation();
            holder.progressIcon.setVisibility(View.GONE);
        }
        holder.item = gift;

        // A fresh listener is made on every bind so that it captures this item, position and
        // holder.
        holder.layout.setOnClickListener(new ItemClickListener(gift, position, holder));

        if (gift.itemValue == 1) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }

        // Position 0 with a null itemName is drawn as the off button and returns before any image
        // load or file check.
        if (position == 0 && gift.itemName == null) {
            // 第一个永远是关闭特效的按钮
            holder.giftIcon.setImageResource(R.drawable.off_magic_prop);
            holder.giftIcon.setScaleType(ImageView.ScaleType.CENTER);
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            return currentView;
        }
        holder.giftIcon.setScaleType(holder.scaleType);
        String fileName = gifts.get(position).itemKey;
        // Without a key there is no file to check, so the icon and download mark are cleared.
        if (fileName == null) {
            holder.giftIcon.setImageDrawable(null);
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            return currentView;
        }
        // The disk key is the file name derived from itemKey, while the icon is loaded from
        // itemName, which is handed to the image loader as its source.
        String key = FileNameUtils.getFileName(fileName);
        imageLoader.displayImage(gift.itemName, holder.giftIcon);
        // 未下载的道具显示下载标识
        if (gifts.get(position).itemType == 1) {
            if (isDropDownloaded(key)) {
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

        } else if (gifts.get(position).itemType == 2) {
            if (isFaceunityDownloaded(key)) {
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        return currentView;
    }

    public String getFaceunityPath(String key) {
        // Builds ROOT_PATH/magicDrop/Faceunity/key in absolute form; the same string is the prop
        // path posted when an already downloaded prop is tapped.
        String filePathString = AppConfig.ROOT_PATH + "magicDrop" + File.separator + "Faceunity" + File.separator + key;
        return new File(filePathString).getAbsolutePath();
    }

    public boolean isDropDownloaded(String key) {
        // Only existence is checked, so any file or folder at that path counts as downloaded.
        File dropAct = new File(getDropPath(key));
        if (!dropAct.exists()) {
            return false;
        }
        return true;
    }

    public boolean isFaceunityDownloaded(String key) {
        String path = getFaceunityPath(key);
        boolean down = false;
        if (path != null) {
            // As with drops, mere existence of the path counts as downloaded.
            down = new File(path).exists();
        }

        return down;
    }

    /**
     * Per-cell view cache; item records which BeautyItem the cell currently shows, so late
     * download callbacks can tell whether the cell was rebound to another item.
     */
    private class ViewHolder {
        LinearLayout layout;
        ImageView giftIcon;
        public ImageView selectedIcon;
        public ImageView downloadIcon;
        public ImageView progressIcon;
        BeautyItem item;
        /**
         * Scale type from the layout, restored for every item other than the off button.
         */
        ImageView.ScaleType scaleType;
    }

    /**
     * Holds the position and holder captured at bind time. Download callbacks update that holder's
     * icons while it still shows the same item.
     */
    class ItemClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;
        private BeautyItem gift;

        public ItemClickListener(BeautyItem gift, int position, ViewHolder holder) {
            super();
            this.position = position;
            this.holder = holder;
            this.gift = gift;
        }

        /**
         * Stops the spinner only if the holder still shows this listener's item; otherwise the
         * cell now belongs to another item and its spinner is left alone.
         */
        private void hideProgress() {
            if (holder.item != gift) {
                return;
            }
            holder.progressIcon.setVisibility(View.GONE);
            holder.progressIcon.clearAnimation();
        }

        /**
         * Shows the progress icon and spins it with a linear rotate animation until hideProgress
         * or a rebind to another item clears it.
         */
        private void showProgress() {
            holder.progressIcon.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
            operatingAnim.setInterpolator(new LinearInterpolator());
            if (operatingAnim != null) {
                holder.progressIcon.startAnimation(operatingAnim);
            }
        }

        /**
         * Downloads itemKey as a zip into DROP_DOWNLOAD_PATH under its derived file name. On
         * success the zip is unpacked and SHOW_MAGIC_PROP is posted with the result path cut
         * before ".zip", so ".../abc.zip" is posted as ".../abc".
         */
        protected void downloadDrop(String name) {
            String key = FileNameUtils.getFileName(name);
            String dir = AppConfig.DROP_DOWNLOAD_PATH;
            FileDownloader fileDownloader = new FileDownloader(name, ".zip", key, dir,
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(int progress, int max) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Touches the cell only if it still shows this item.
                            if (holder.item == gift) {
                                holder.downloadIcon.setVisibility(View.INVISIBLE);
                            }
                            // 下载完成后，解压
                            File zipFile = new File(result);
                            Utils.unzip(zipFile);
                            EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropAction.SHOW_MAGIC_PROP,
                                    result.substring(0, result.indexOf(".zip"))));
                            hideProgress();
                        }
                    });
            fileDownloader.start();
        }

        /**
         * Same download flow for type 2 props, into FACEUNITY_DOWNLOAD_PATH; the unpacked folder's
         * absolute path is posted in a USE_FACE_UNITY_PROP_BY_ANCHOR event.
         */
        protected void downloadFaceunity(String fileName) {
            String key = FileNameUtils.getFileName(fileName);
            String dir = AppConfig.FACEUNITY_DOWNLOAD_PATH;
            FileDownloader fileDownloader = new FileDownloader(fileName, ".zip", key, dir,
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(int progress, int max) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Without a ".zip" past index 0 there is nothing to unpack. Nothing is
                            // posted and the spinner is stopped.
                            if (result == null || result.indexOf(".zip") <=0 ) {
                                hideProgress();
                                return;
                            }
                            File zipFile = new File(result);
                            Utils.unzip(zipFile);
                            // For a result of ".../sticker.zip", the prop folder is ".../sticker".
                            String path = result.substring(0, result.indexOf(".zip"));
                            File file = new File(path);

                            // listFiles is null when the path is not a directory or cannot be
                            // read. The prop is then not applied and the spinner is stopped.
                            if (file.listFiles() == null) {
                                hideProgress();
                                return;
                            }
                            // itemKey is passed as the key argument and the unpacked folder as the
                            // path, with mode 1.
                            FaceUnityPropInfo info = new FaceUnityPropInfo("", fileName, file.getAbsolutePath(), 1, 1);
                            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR,
                                    info));
                            if (holder.item == gift) {
                                holder.downloadIcon.setVisibility(View.INVISIBLE);
                            }
                            hideProgress();
                        }
                    });
            fileDownloader.start();
        }

        @Override
        public void onClick(View v) {

            // Rapid repeated taps are ignored.
            if (Utils.isFastClick()) {
                return;
            }
            // Only cells attached to the grid have views to hide; cells bound later take their
            // mark from itemValue.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                View view = gridView.getChildAt(i);
                view.findViewById(R.id.iv_magic_prop_selected).setVisibility(View.GONE);
            }
            // The pager clears itemValue in every page and refreshes the adapters it holds, so
            // only one item stays selected across pages.
            if (pager != null) {
                pager.resetSelection();
            }

            if (gifts == null) {
                gifts = new ArrayList<BeautyItem>();
            }
            // itemValue is cleared for this page's items and then set to 1 for the tapped one, and
            // the tapped cell's mark is shown directly instead of waiting for a rebind.
            for (int i= 0;i<gifts.size();i++){
                gifts.get(i).itemValue = 0;
            }
            gifts.get(position).itemValue = 1;
            v.findViewById(R.id.iv_magic_prop_selected).setVisibility(View.VISIBLE);
            // The off item needs both key and name empty; its type picks what is turned off:
            // HIDE_MAGIC_PROP for type 1, or a face prop info with path "none" and mode 0 for type
            // 2.
            if (position == 0 && TextUtils.isEmpty(gifts.get(position).itemKey) && TextUtils.isEmpty(gifts.get(position).itemName)) {
                // 去除特效
                if(gifts.get(position).itemType == 1) {
                    EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropAction.HIDE_MAGIC_PROP));
                } else if(gifts.get(position).itemType == 2) {
                    EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, new FaceUnityPropInfo("none", "none", 1, 0)));
                }
                return;
            }
            String fileName = gifts.get(position).itemKey;
            String key = FileNameUtils.getFileName(fileName);
            // Any shown type 1 prop is hidden before the new one is shown or downloaded.
            if(gifts.get(position).itemType == 1) {
                EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropAction.HIDE_MAGIC_PROP));
                // 使用/下载
                if (isDropDownloaded(key)) {
                    // Already on disk, so the stored folder is applied at once with no spinner.
                    String path = getDropPath(key);
                    EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropAction.SHOW_MAGIC_PROP, path));
                } else {
                    // The spinner starts before the download; the download callback stops it.
                    showProgress();
                    downloadDrop(gifts.get(position).itemKey);

                }
            } else if(gifts.get(position).itemType == 2) {
                if(isFaceunityDownloaded(key)) {
                    // An already downloaded face prop is applied from its Faceunity path with mode
                    // 1, without a spinner.
                    FaceUnityPropInfo info = new FaceUnityPropInfo("", getFaceunityPath(key), 1, 1);
                    EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, info));
                } else {
                    showProgress();
                    downloadFaceunity(gifts.get(position).itemKey);
                }

            }
        }
    }
}
