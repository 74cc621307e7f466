/*
 * Shows LabelItem names as list rows. Selection is drawn on each text view's parent container,
 * which is also tagged with its LabelItem so code holding the view can tell which label it is.
 * Rows are recycled through a holder stored as the row's tag.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.LabelItem;
import com.talritix.ui.R;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<LabelItem> labels;

    public LabelAdapter (Context context, ArrayList<LabelItem> list) {
        inflater = LayoutInflater.from(context);
        labels = list;
    }

    @Override
    public LabelItem getItem(int position) {
        return labels.get(position);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelItem label = getItem(position);
        LabelViewHolder holder;
        if(convertView == null) {
            holder = new LabelViewHolder();
            convertView = inflater.inflate(R.layout.label_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            // The container is the text view's parent, found once here and cached in the holder.
            holder.containerView=(View)holder.textView.getParent();
            convertView.setTag(holder);
        }else {
            holder = (LabelViewHolder)convertView.getTag();
        }
        // Selection and the tag are set on every bind, so a recycled row takes the current label's
        // state rather than the previous one's.
        holder.containerView.setSelected(label.selected);
        holder.textView.setText(label.name);
        holder.containerView.setTag(label);
        return convertView;
    }

    private class LabelViewHolder{
        public TextView textView;
        public View containerView;
    }
}
