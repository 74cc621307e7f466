/*
 * Binds each UserAccountInfo to one row of the account-switching list. Its three overrides supply
 * the row layout, wrap a row view in a ChangeAccountViewHolder, and fill that holder from one
 * item. Filling loads the avatar and level images and sets the name and ID text. The item's login
 * type and selection flag then choose the login icon, the arrow and the name style.
 */
package com.alsania.accountswitch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.manager.ImageLoader2;
import com.alsania.utils.ImageDisplayListener;
import com.talritix.ui.R;

import java.util.List;

/**
 * 切换账号
 */

public class ChangeAccountAdapter extends SJAccountBaseAdapter<UserAccountInfo, ChangeAccountViewHolder> {


    /**
     * Obtained once in the constructor from the context and reused for every row's level image.
     */
    private ImageLoader mImageLoader;

    public ChangeAccountAdapter(Context context, List<UserAccountInfo> datas) {
        super(context, datas);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected int onBindLayout() {
        return R.layout.layout_change_account;
    }

    @Override
    protected ChangeAccountViewHolder onCreateHolder(View view) {
        return new ChangeAccountViewHolder(view);
    }

    @Override
    protected void onBindData(ChangeAccountViewHolder holder, UserAccountInfo data, int pos) {
        ImageLoader2.loadAvatar(mContext,data.getAvatarUrl(),holder.avatar);
        mImageLoader.displayShowImage(data.getWealthUrl(), holder.level, new ImageDisplayListener(holder.level, 1, mContext));
        holder.nickName.setText(data.getUserName());
        holder.showId.setText("ID:" + data.getShowId());
        // Common (0) and Ali one-key (8) logins share the phone icon. Each branch uses the plain
        // icon when the item is selected and the "77" variant otherwise. Types with no branch
        // here, such as 6 or 7, set no icon, so the view keeps whatever image it showed before.
        if (data.getLoginType() == SJAccountUtils.COMMON_LOGIN_TYPE || data.getLoginType() == SJAccountUtils.ONE_KEY_LOGIN_TYPE_ALI) {//一键登录，普通登录
            holder.loginType.setImageResource(data.isSelect() ? R.drawable.icon_change_account_phone : R.drawable.icon_change_account_phone77);
        } else if (data.getLoginType() == SJAccountUtils.SINA_LOGIN_TYPE) {//微博登录
            holder.loginType.setImageResource(data.isSelect() ? R.drawable.icon_change_account_weibo : R.drawable.icon_change_account_weibo77);
        } else if (data.getLoginType() == SJAccountUtils.QQ_LOGIN_TYPE) {//qq
            holder.loginType.setImageResource(data.isSelect() ? R.drawable.icon_change_account_qq : R.drawable.icon_change_account_qq77);
        } else if (data.getLoginType() == SJAccountUtils.WX_LOGIN_TYPE) {//微信
            holder.loginType.setImageResource(data.isSelect() ? R.drawable.icon_change_account_wechat : R.drawable.icon_change_account_wechat77);
        }

        // A selected row gets the check arrow and bold #333333 text; any other row gets the left
        // arrow and normal #777777 text. Both branches set all three properties, so a reused row
        // never keeps the other state's style.
        if (data.isSelect()) {
            holder.arrow.setImageResource(R.drawable.icon_account_check_arrow);
            holder.nickName.setTextColor(Color.parseColor("#333333"));
            holder.nickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.arrow.setImageResource(R.drawable.icon_account_left_arrow);
            holder.nickName.setTextColor(Color.parseColor("#777777"));
            holder.nickName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

}
