/*
 * Binds HobbyItem choices to rows made of a name and a check box, reusing rows through a holder in
 * the tag. The HobbyItem objects in the given list are changed in place: their selected field is
 * the only state, and the check box only mirrors it.
 */
package app.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.domain.HobbyItem;
import com.talritix.ui.R;

import java.util.ArrayList;

/**
 * The hobby choices of the profile dialog. Tapping a row flips the item's selected flag, which the
 * dialog reads when it closes.
 */
public class HobbyAdapter extends BaseAdapter {
    private ArrayList<HobbyItem> hobbies;
    private Context context;

    public HobbyAdapter(ArrayList<HobbyItem> hobbies, Context context) {
        this.hobbies = hobbies;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hobbies == null ? 0 : hobbies.size();
    }

    @Override
    public Object getItem(int position) {
        return hobbies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hobby_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_hobby_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_hobby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HobbyItem hobby = hobbies.get(position);
        holder.name.setText(hobby.name);
        // The box itself ignores taps, so the whole row is the single toggle and the flag and the
        // box cannot drift apart.
        holder.check.setClickable(false);
        holder.check.setChecked(hobby.selected);
        final CheckBox check = holder.check;
        // A new listener is set on each bind and captures this row's item and box, so a recycled
        // row toggles the hobby it now shows. For example, a tap turns selected from false to true
        // and checks the box.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hobby.selected = !hobby.selected;
                check.setChecked(hobby.selected);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        CheckBox check;
    }
}
