/*
 * Feeds a list of sort contacts to an Android list view, one row per contact, and marks the letter
 * sections. A row shows its sort-letter header and the two upper dividers only when it is the
 * first row whose letter matches its own; getView finds that first row with getPositionForSection,
 * which scans from the top. Rows are inflated once and then reused through a view holder kept in
 * the row's tag.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alsania.domain.SortContact;
import com.talritix.ui.R;

import java.util.List;

public class ContactIndexAdapter extends BaseAdapter implements SectionIndexer {
    private Context context ;
    /**
     * Kept by reference. A header appears only on the first row of each letter, so rows that share
     * a letter must sit together for each group to be marked.
     */
    private List<? extends SortContact> contacts = null ;
    public ContactIndexAdapter(Context context, List<? extends SortContact> contacts) {
        this.context = context ;
        this.contacts = contacts ;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call costs O(n), and getView calls it once per row.
        // The first letter is upper-cased before it is compared with the section's char code, and
        // -1 is returned when no row matches.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = contacts.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first char, not upper-cased. charAt(0) needs a non-empty sort-letter
        // string.
        return contacts.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null ;
        SortContact contact = contacts.get(position) ;
        if (convertView == null) {
            holder = new ContactViewHolder() ;
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_home_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
            holder.topDivider = (TextView) convertView.findViewById(R.id.fg0);
            holder.middleDivider = (TextView) convertView.findViewById(R.id.fg1);
            holder.bottomDivider = (TextView) convertView.findViewById(R.id.fg2);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }


        // For rows with letters A, A, B: row 1 has section 'A' and the scan returns 0, so its
        // header is hidden. Row 2 has section 'B' and the scan returns 2, so it shows the B header
        // and dividers.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.alphaText.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.middleDivider.setVisibility(View.VISIBLE);
            holder.alphaText.setText(contact.getSortLetters());
        } else {
            holder.alphaText.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.middleDivider.setVisibility(View.GONE);
        }

        // The bottom divider is hidden at this fixed set of positions and shown at all others; the
        // choice depends only on the index, not on the contacts.
        if (position == 18 || position == 39 || position == 40 || position == 45 || position == 47 || position == 52 ||
                position == 61 || position == 67 || position == 76 || position == 83 || position == 94 || position == 114 ||
                position == 122 || position == 123 || position == 126 || position == 146 || position == 155 || position == 162 ||
                position == 170 || position == 182){
            holder.bottomDivider.setVisibility(View.GONE);
        }else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }


        holder.nameText.setText(contacts.get(position).getName());

        return convertView;
    }

    final static class ContactViewHolder {
        TextView alphaText;// 字母
        TextView nameText;
        TextView topDivider ;
        TextView middleDivider ;
        TextView bottomDivider ;
    }
}
