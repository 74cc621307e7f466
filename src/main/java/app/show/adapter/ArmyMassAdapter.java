/*
 * Shows ArmyMassListBean entries, each bound into a newly inflated ArmyMassDataItem together with
 * the click listener supplied at construction.
 */
package app.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.view.ArmyMassDataItem;
import com.talritix.ui.R;

import java.util.ArrayList;

public class ArmyMassAdapter extends BaseAdapter {
    private int count = 0;
    private ArrayList<ArmyMassListBean> masses;
    private Activity activity;
    private View.OnClickListener clickListener;

    public ArmyMassAdapter(Activity activity,View.OnClickListener clickListener) {
        super();
        this.clickListener = clickListener;
        this.activity = activity;
    }

    public void setMasses(ArrayList<ArmyMassListBean> masses) {
        this.masses = masses;
        // Row count is cached here, zero for a null or empty list; this method does not call
        // notifyDataSetChanged itself.
        this.count = masses != null && masses.size() > 0 ? masses.size() : 0;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyMassListBean data = masses.get(position);
            // convertView is never reused: every call inflates a new row whose root is the
            // ArmyMassDataItem cast here.
            ArmyMassDataItem item = (ArmyMassDataItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.army_mass_list_adapter, parent, false);
            item.bind(data,clickListener);
        return item;
    }

}
