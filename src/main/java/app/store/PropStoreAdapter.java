/*
 * Shows coupons in a RecyclerView, with a chosen count per row kept in a list parallel to the
 * coupons. setCoupons resets every count to 1. Minus and plus change the count and that row's text
 * in place. Buy hands the coupon, its current count and its position to the listener.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Prop store rows (coupons): name, price, a count chosen with minus / plus, and a buy button
 * that reports the coupon, the count and the row.
 */
public class PropStoreAdapter extends RecyclerView.Adapter<PropStoreAdapter.PropHolder> {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 until setCoupons is called.
     */
    private List<CouponDefInfo> coupons = new ArrayList<CouponDefInfo>();
    /**
     * counts.get(i) belongs to coupons.get(i); the two sizes match only because setCoupons refills
     * this list whenever the coupons change.
     */
    private final List<Integer> counts = new ArrayList<Integer>();
    private PropItemClickListener listener;

    public interface PropItemClickListener {
        void onItemClick(CouponDefInfo propInfo, int count, int position);
    }

    public PropStoreAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(PropItemClickListener listener) {
        this.listener = listener;
    }

    public void setCoupons(List<CouponDefInfo> coupons) {
        // A null list is treated as an empty one, which shows no rows.
        if (coupons == null) {
            coupons = new ArrayList<CouponDefInfo>();
        }
        this.coupons = coupons;
        counts.clear();
        for (int i = 0; i < coupons.size(); i++) {
            counts.add(1);
        }
        notifyDataSetChanged();
    }

    @Override
    public PropHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropHolder(inflater.inflate(R.layout.item_prop_store, parent, false));
    }

    @Override
    public void onBindViewHolder(final PropHolder holder, int position) {
        CouponDefInfo coupon = coupons.get(position);
        holder.nameView.setText(coupon.getName());
        holder.priceView.setText(Utils.formatMoney(String.valueOf(coupon.getPrice())));
        // The count is read from counts, so a recycled holder shows its own row's count, not the
        // count of the row it showed before.
        holder.countView.setText(String.valueOf(counts.get(position)));
        holder.minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time instead of using the bound one, because the row
                // may have moved since binding; a negative position means the holder is no longer
                // bound, and the tap is ignored.
                int pos = holder.getAdapterPosition();
                // The count never drops below 1: at 1 minus does nothing, and at 3 it goes to 2.
                if (pos < 0 || counts.get(pos) <= 1) return;
                counts.set(pos, counts.get(pos) - 1);
                // Only this row's text is updated; no notify call is made, so the row is not
                // rebound.
                holder.countView.setText(String.valueOf(counts.get(pos)));
            }
        });
        holder.plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Plus has no upper limit.
                if (pos < 0) return;
                counts.set(pos, counts.get(pos) + 1);
                holder.countView.setText(String.valueOf(counts.get(pos)));
            }
        });
        holder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // With no listener set, buy does nothing.
                if (pos < 0 || listener == null) return;
                listener.onItemClick(coupons.get(pos), counts.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class PropHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;
        final TextView countView;
        final TextView minusView;
        final TextView plusView;
        final TextView buyView;

        PropHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_prop_name);
            priceView = itemView.findViewById(R.id.tv_prop_price);
            countView = itemView.findViewById(R.id.tv_prop_count);
            minusView = itemView.findViewById(R.id.tv_prop_minus);
            plusView = itemView.findViewById(R.id.tv_prop_plus);
            buyView = itemView.findViewById(R.id.tv_buy);
        }
    }
}
