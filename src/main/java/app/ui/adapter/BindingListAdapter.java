/*
 * Base adapter for list-style views in which each row is one data-binding layout. The constructor
 * takes the layout id. getView inflates or reuses a binding and passes it to the subclass's
 * bindItem along with the row's element.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public abstract class BindingListAdapter<U,T extends ViewDataBinding> extends BaseAdapter {

    protected Context context;
    private int layoutId;
    protected List<U> items;

    public BindingListAdapter(Context context, int layoutId, List<U> items){
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * Swapping the list does not notify observers, so the caller must call notifyDataSetChanged
     * for the view to refresh.
     */
    protected void setItems(List<U> items){
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows, so getView never indexes into it.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position rather than the element; code needing the element must read items
        // itself.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public abstract void bindItem(T binding,U u,View view,int pos);

    @Override
    @SuppressWarnings("unchecked")
    public final View getView(int position, View convertView, ViewGroup parent) {
        T viewDataBinding = null;
        View view = null;
        if (convertView == null) {
            // Inflated with a null parent and attachToRoot false, so the list view attaches the
            // returned root itself.
            viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
            view = viewDataBinding.getRoot();
        } else {
            // Reuse depends on convertView having been inflated by this adapter, so getBinding
            // finds the binding created earlier.
            viewDataBinding = (T) DataBindingUtil.getBinding(convertView);
            view = convertView;
        }
        bindItem(viewDataBinding,items.get(position),view,position);
        return view;
    }
}
