/*
 * Passes the context, layout and UserBean list to BindingListAdapter; bindItem sets only the
 * nickname text on each row's UserNicknameBinding and leaves the rest of the row unchanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.teltezo.ui.binding.UserNicknameBinding;
import com.alsania.show.bean.UserBean;

import java.util.List;

public class UserNicknameAdapter extends BindingListAdapter<UserBean, UserNicknameBinding> {

    public UserNicknameAdapter(Context context, int layoutResource, List<UserBean> data) {
        super(context, layoutResource, data);
    }

    @Override
    public void bindItem(UserNicknameBinding binding, UserBean item, View view, int position) {
        binding.nicknameView.setText(item.getNickname());
    }
}
