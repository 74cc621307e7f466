/*
 * Lays out short text tags in rows. splitIntoRows packs a flat list into rows that fit the screen
 * width, and each adapter item is one such row, drawn as horizontal TextViews inside the row view.
 * Binding reuses the row's existing tag views by index, then takes missing ones from a pool of up
 * to ten removed tags, and only then creates new ones. Width measurement uses the same text size
 * and padding as the created views, so the packing matches what is drawn.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TagRowAdapter extends BaseQuickAdapter<ArrayList<String>, BaseViewHolder> {
    private View.OnClickListener itemClickListener;
    private Paint measurePaint;
    /**
     * Pool shared by all rows: tags removed from one row can be added to another row during a
     * later bind.
     */
    private ArrayList<TextView> recycledTags;

    /**
     * These statics are read once, when the class loads, and are shared by measureTagWidth and
     * createTagView.
     */
    private static final int textSize = Utils.getResources().getDimensionPixelSize(R.dimen.room_input_quick_chat_more_item_text_size);
    private static final int tagPadding = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_padding);
    public static final int tagLeftMargin = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_left_margin);
    private static final int tagSpacing = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_spacing);

    public TagRowAdapter(int layoutResId, List<ArrayList<String>> data) {
        super(layoutResId, data);
        recycledTags = new ArrayList<>(10);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArrayList<String> item) {
        ViewGroup tagRow = (ViewGroup) helper.itemView;

        // The first row gets 14dp of top padding and the others tagSpacing; only the last row gets
        // 14dp of bottom padding.
        int topPadding = helper.getAdapterPosition() == 0 ? DensityUtils.dp2px(14) : tagSpacing;
        int bottomPadding = helper.getAdapterPosition() == getData().size() - 1 ? DensityUtils.dp2px(14) : 0;
        tagRow.setPadding(0, topPadding, 0, bottomPadding);
        // 移除多余的标签，最多缓存 10 个以便复用
        for (int i = tagRow.getChildCount() - 1; i > item.size() - 1; --i) {
            TextView tag = (TextView) tagRow.getChildAt(i);
            tagRow.removeViewAt(i);
            if (recycledTags.size() < 10) {
                recycledTags.add(tag);
            }
        }

        // Tags are bound in order, so each index either reuses the child already there or appends
        // one at the end, keeping child order equal to item order.
        for (int i = 0; i < item.size(); ++i) {
            String text = item.get(i);
            bindTagView(tagRow.getContext(), text, i, tagRow);
        }
    }

    private TextView createTagView(Context context, ViewGroup row, String text) {
        TextView tagView = new TextView(context);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setPadding(tagPadding, 0, tagPadding, 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tagView.setTextColor(Color.parseColor("#333333"));
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(25));
        row.addView(tagView, layoutParams);
        // The view is added to the row before the background is built because the corner radius
        // uses the height from its layout params: half of 25dp, which gives pill-shaped ends.
        tagView.setBackground(DrawableUtils.createRoundedDrawable(Color.WHITE, tagView.getLayoutParams().height / 2));
        // The click listener is set only at creation, and reused views keep the listener they got
        // then, so setItemClickListener must be called before tags are created.
        tagView.setOnClickListener(itemClickListener);
        tagView.setTag(text);
        return tagView;
    }

    private void bindTagView(Context context, String string, int position, ViewGroup row) {
        TextView tag = null;
        // Children already in the row are reused in place; only their text, tag and margin change.
        if (row.getChildCount() > position) {
            tag = (TextView) row.getChildAt(position);
        } else {
            if (recycledTags.size() > 0) {
                tag = recycledTags.remove(0);
                // A pooled view still carries the layout params and background from its creation,
                // so it is added without new params and keeps its 25dp height.
                row.addView(tag);
            } else {
                tag = createTagView(context, row, string);
            }
        }

        ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).leftMargin = position != 0 ? tagSpacing : 0;
        // The margin set just above puts tagSpacing between tags and nothing before the first.
        // Text and tag are refreshed on every bind because the view may have shown another string.
        tag.setText(string);
        tag.setTag(string);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    // 按屏幕宽度把标签拆分成多行
    public ArrayList<ArrayList<String>> splitIntoRows(ArrayList<String> list) {
        // Greedy packing. Each row's width starts at twice tagLeftMargin; the first tag adds its
        // width and each later tag adds its width plus tagSpacing. When the sum passes the screen
        // width, that tag starts a new row. Example with a screen of 1080, margin 30, spacing 20
        // and tag widths 400, 400 and 300: 460, then 880 fits, then 1200 does not, so the third
        // tag opens a second row at 360. Null or empty input gives no rows.
        ArrayList<ArrayList<String>> tagRows = new ArrayList<>();
        if (list != null) {
            ArrayList<String> tagRow = new ArrayList<>();
            int rowMaxWidth = 0;

            if (list.size() > 0) {
                tagRows.add(tagRow);
                rowMaxWidth = tagLeftMargin * 2;
            }

            for (int i = 0; i < list.size(); ++i) {
                String tag = list.get(i);
                // A row's first tag is always placed, even if it alone is wider than the screen.
                if (tagRow.size() == 0) {
                    rowMaxWidth += measureTagWidth(tag);
                } else {
                    rowMaxWidth += measureTagWidth(tag) + tagSpacing;
                    if (rowMaxWidth > Utils.getScreenWidth()) {
                        tagRow = new ArrayList<>();
                        tagRows.add(tagRow);
                        rowMaxWidth = tagLeftMargin * 2;
                        rowMaxWidth += measureTagWidth(tag);
                    }
                }

                tagRow.add(tag);
            }
        }

        return tagRows;
    }

    private int measureTagWidth(String tagName) {
        ensurePaint();
        // Truncates the text width to an int and adds padding on both sides, matching the
        // horizontal padding createTagView applies.
        return (int) measurePaint.measureText(tagName) + tagPadding * 2;
    }

    private void ensurePaint() {
        // Created on the first measurement and reused afterwards, with the same pixel text size
        // the tags use.
        if (measurePaint == null) {
            measurePaint = new Paint();
            measurePaint.setTextSize(textSize);
        }
    }
}
