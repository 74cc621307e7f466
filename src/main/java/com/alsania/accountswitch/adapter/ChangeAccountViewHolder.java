/*
 * Holds the six views of one account row, looked up by id once when the holder is created, so
 * binding needs no further findViewById calls.
 */
package com.alsania.accountswitch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritix.ui.R;

public class ChangeAccountViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatar;//头像
    public ImageView level;//用户等级
    public TextView nickName;//昵称
    public TextView showId;//showId
    public ImageView arrow;//箭头
    /**
     * Shows the login-type icon, which the adapter picks from the item's type and selection flag.
     */
    public ImageView loginType;

    public ChangeAccountViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.iv_change_account_avatar);
        level = itemView.findViewById(R.id.iv_change_account_level);
        nickName = itemView.findViewById(R.id.tv_change_account_nickname);
        showId = itemView.findViewById(R.id.tv_change_account_showid);
        arrow = itemView.findViewById(R.id.iv_change_account_arrow);
        loginType = itemView.findViewById(R.id.iv_change_account_loginType);
    }
}
