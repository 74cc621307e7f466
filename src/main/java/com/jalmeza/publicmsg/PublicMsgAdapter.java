/*
 * RecyclerView adapter for a list of public messages. addMessage appends to a capped list. Binding
 * fills one or two text views from a message's content and wires an expand arrow that flips
 * showRest and rebinds the row. It also picks a background: a nine-patch downloaded from bg_url
 * and decoded by loadNinePatch, no background, or the default drawable. The background view's tag
 * records which message it currently shows, so a download that finishes after the view is recycled
 * is ignored.
 */
package com.jalmeza.publicmsg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sjbase.AppContextHolder;
import com.sjbase.download.FileDownloader;
import com.dalvatia.emoji.EmojiTextHelper;
import com.jalmeza.R;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.ninepatch.NinePatchChunk;
import com.jalmeza.view.PublicMsgSubView;
import com.jalmeza.view.PublicMsgView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PublicMsgAdapter extends RecyclerView.Adapter<PublicMsgAdapter.PublicMsgViewHolder> {

    /**
     * Indices shift when addMessage trims the oldest entries.
     */
    final private ArrayList<PublicMsgInfo> messages = new ArrayList<>();
    private final PublicMsgView.LinkCallback callBack;
    private final RecyclerView recyclerView;
    private boolean hideBackground = false;//是否将大厅的背景隐藏
    /**
     * False by default, so addMessage does not refresh the UI until setNotifyOnChange(true); clear
     * always refreshes.
     */
    private boolean notifyOnChange;//当消息有改变时，是否通知 adapter 刷新 UI

    public PublicMsgAdapter(PublicMsgView.LinkCallback callBack, RecyclerView recyclerView) {
        this.callBack = callBack;
        this.recyclerView = recyclerView;
    }



    /**
     * Decodes the file with scaling applied, takes the bitmap's chunk bytes, and parses them only
     * to get padding; the drawable is built from the raw chunk. A file that fails to decode, or
     * has no chunk, makes this throw, and the caller falls back to the default background.
     */
    private  Drawable loadNinePatch(String path) {
        // The density is scaled and rounded to the nearest dpi. For example, 2.75 gives a target of
        // 2.75 × 160 = 440 dpi.
        float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        int screenDensity = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        // scale the Bitmap to the correct density for this screen
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The source is treated as 320 dpi, so on a 480 dpi screen the bitmap is scaled by 1.5.
        options.inDensity = DisplayMetrics.DENSITY_XHIGH;
        options.inTargetDensity = screenDensity;
        options.inScreenDensity = screenDensity;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // create the .9 patch
        byte[] chunk = bitmap.getNinePatchChunk();
        final NinePatchChunk np = NinePatchChunk.parse(chunk);
        return new NinePatchDrawable(AppContextHolder.getContext().getResources(), bitmap, chunk, np.padding, null);
    }


    /**
     * When the list grows past 200, that is at 201 entries, the oldest 100 are removed, leaving
     * 101. The return value reports whether that trim happened, and any refresh comes after it.
     */
    public boolean addMessage(PublicMsgInfo msg) {
        messages.add(msg);
        boolean trimmed = false;
        if (messages.size() > 200) {//缩容
            messages.subList(0, 100).clear();
            trimmed = true;
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
        return trimmed;
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(final PublicMsgViewHolder holder, final int position) {
        // Skips positions past the end of the list.
        if (messages.size()> position) {
            final PublicMsgInfo publicMsg = messages.get(position);
            ArrayList<SpannableStringBuilder> content = publicMsg.getContent();
            // The arrow is reset to GONE on every bind, before configureToggle receives it.
            holder.rightArrow.setVisibility(View.GONE);
            // Taps are ignored while the arrow is INVISIBLE. Otherwise the tap flips showRest and
            // passes the negation of the new value to the callback. It then rebinds this row, and
            // if the row is the last visible one it posts the scroll so it runs after the rebind
            // is laid out.
            holder.rightArrow.setOnClickListener(v -> {
                if (holder.rightArrow.getVisibility() == View.INVISIBLE) {
                    return;
                }
                messages.get(position).setShowRest(!messages.get(position).isShowRest());
                if (callBack != null){
                    callBack.onExpandChanged(!messages.get(position).isShowRest());
                }
                notifyItemChanged(position);
                if (recyclerView != null) {
                    // Assumes the RecyclerView uses TalkManager.SmoothScrollLayoutManager.
                    LinearLayoutManager layoutManager =
                            (TalkManager.SmoothScrollLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    if (layoutManager.findLastVisibleItemPosition() == position){
                        holder.itemView.post(()-> recyclerView.scrollToPosition(position));
                    }
                }

            });
            // Exactly two content entries fill both text views and pass false to configureToggle.
            // Any other size shows only the first entry, passes true, and hides and empties the
            // second view.
            if (content.size() == 2) {
                holder.primaryText.configureToggle(false,publicMsg.isShowRest(),holder.rightArrow);
                EmojiTextHelper.setText(holder.primaryText, publicMsg.getContent().get(0));
                holder.secondaryText.setVisibility(View.VISIBLE);
                EmojiTextHelper.setText(holder.secondaryText, publicMsg.getContent().get(1));
            } else {
                holder.primaryText.configureToggle(true,publicMsg.isShowRest(),holder.rightArrow);
                EmojiTextHelper.setText(holder.primaryText, publicMsg.getContent().get(0));
                holder.secondaryText.setVisibility(View.GONE);
                // Clears text left over from a recycled row.
                holder.secondaryText.setText("");
            }
            // Tags the view with this message before the download starts, so onSuccess can check
            // that the view still shows it.
            holder.bgLayout.setTag(R.id.rlv_public_msg_bg, publicMsg);
            if (!TextUtils.isEmpty(publicMsg.getBg_url())) {
                // The default background shows until the download finishes.
                holder.bgLayout.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                // The ".9.png" suffix is passed to the downloader, and bgLayout is handed back as
                // v in onSuccess.
                new FileDownloader(publicMsg.getBg_url(), ".9.png", new FileDownloader.Callback() {
                    @Override
                    public void onStart(String filePath) {

                    }

                    @Override
                    public void onSuccess(final String filePath, final View v) {
                        // Identity check: if the recycled view is now bound to another message,
                        // the result is dropped.
                        if (v.getTag(R.id.rlv_public_msg_bg) != publicMsg) {
                            return;
                        }
                        try {
                            Drawable drawable = loadNinePatch(filePath);
                            if (drawable != null) {
                                v.setBackground(drawable);
                            } else {
                                v.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            v.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                        } catch (Error e) {
                            // Errors such as OutOfMemoryError still restore the default
                            // background, then are rethrown.
                            v.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                            throw e;
                        }
                    }

                    @Override
                    public void onProgress(int currentSize, int totalSize) {

                    }
                }, holder.bgLayout).start();
            } else if (publicMsg.isNoBg() || hideBackground) {
                // noBg and hideBackground apply only when bg_url is empty; a non-empty URL always
                // downloads.
                holder.bgLayout.setBackground(null);
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
            }
        }
    }

    @Override
    public PublicMsgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the item root's layout_* attributes are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.normal_message_item, null);
        return new PublicMsgViewHolder(view);
    }

    public void setHideBackground(boolean hideBackground) {
        this.hideBackground = hideBackground;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

     /**
      * Caches the row's views; the text views get the link callback and are made non-clickable,
      * non-focusable and non-long-clickable.
      */
     public class PublicMsgViewHolder extends RecyclerView.ViewHolder {

        PublicMsgView primaryText;
        PublicMsgSubView secondaryText;
        RelativeLayout bgLayout;
        View rightArrow;


        public PublicMsgViewHolder(View itemView) {
            super(itemView);
            primaryText = itemView.findViewById(R.id.tv_text_1);
            primaryText.setHighlightColor(Color.TRANSPARENT);
            primaryText.setCallBack(callBack);
            primaryText.setClickable(false);
            primaryText.setFocusable(false);
            primaryText.setLongClickable(false);
            secondaryText = itemView.findViewById(R.id.tv_text_2);
            secondaryText.setHighlightColor(Color.TRANSPARENT);
            secondaryText.setCallBack(callBack);
            secondaryText.setClickable(false);
            secondaryText.setFocusable(false);
            secondaryText.setLongClickable(false);
            bgLayout = itemView.findViewById(R.id.rlv_public_msg_bg);
            // The layout's initial background, if it has one, is drawn at 30 of 255 alpha.
            if (bgLayout.getBackground() != null)
                bgLayout.getBackground().setAlpha(30);
            rightArrow = itemView.findViewById(R.id.v_right_arrow);
        }
    }
}
