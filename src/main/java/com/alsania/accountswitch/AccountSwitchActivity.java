/*
 * Lists the saved accounts and starts a switch through the IAccountCallBack held by the
 * SJAccountSwitchManager singleton. The manager also receives the room id and the uid being left.
 * onCreate reads the extras, hands the room id to the manager, runs
 * AccountSwitchModel.initAccount, registers for events and then builds the list. A tap only starts
 * the log-in; the screen closes when the CHANGE_ACCOUNT event arrives.
 */
package com.alsania.accountswitch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.accountswitch.adapter.ChangeAccountAdapter;
import com.alsania.accountswitch.adapter.SJAccountBaseAdapter;
import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.event.MessageEvent;

/**
 * Lists the accounts saved on this phone (SJAccountSwitchManager), the logged-in one marked. A tap
 * on another account logs in as it; a long press removes it from the list. Extras:
 * "showAddAccount" (opened from the settings: shows "add account", which opens the log-in list)
 * and "roomId" (opened in a room).
 * The screen closes once the switch has gone through (MessageEvent CHANGE_ACCOUNT) and lists an
 * added account again (ADD_ACCOUNT).
 */
public class AccountSwitchActivity extends BaseActivity {
    private RecyclerView accountList;
    private ChangeAccountAdapter adapter;
    /**
     * The list passed to the adapter, so adapter positions index it directly; each loadAccounts
     * replaces it.
     */
    private List<UserAccountInfo> accounts;
    private boolean fromSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_switch);
        // Defaults to false when the extra is absent, which hides "add account".
        fromSetting = getIntent().getBooleanExtra("showAddAccount", false);
        // Defaults to room id 0 when the extra is absent.
        SJAccountSwitchManager.getInstance().setRoomId(getIntent().getIntExtra("roomId", 0));
        new AccountSwitchModel(this).initAccount();
        // Paired with the unregister in onDestroy; in between, onMessageEvent receives
        // MessageEvents on the main thread.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.account_switch_title);
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View addAccount = findViewById(R.id.tv_account_switch_add);
        // Only the settings offer adding an account; in a room the list only switches.
        addAccount.setVisibility(fromSetting ? View.VISIBLE : View.GONE);
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAccountCallBack callBack = SJAccountSwitchManager.getInstance().getCallBack();
                // With no callback set on the manager, the add button does nothing.
                if (callBack != null) {
                    callBack.addAccount(AccountSwitchActivity.this);
                }
            }
        });
        accountList = (RecyclerView) findViewById(R.id.rv_account_switch_list);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        loadAccounts();
    }

    /** Reads the saved accounts and marks the logged-in one. */
    private void loadAccounts() {
        accounts = SJAccountSwitchManager.getLoginAccountList(this);
        // Marks the entries whose uid equals the logged-in user's; if none match, no entry is
        // marked.
        int currentUid = AppPreferences.getLoginInfo(this).getUserId();
        for (UserAccountInfo info : accounts) {
            info.setSelect(info.getUid() == currentUid);
        }
        // A new adapter is built on each load instead of notifying the old one, so both listeners
        // are set again here.
        adapter = new ChangeAccountAdapter(this, accounts);
        adapter.setOnItemClickListener(new SJAccountBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position or a tap that SJAccountUtils.isFastClick flags is ignored.
                if (position < 0 || SJAccountUtils.isFastClick()) {
                    return;
                }
                switchTo(accounts.get(position));
            }
        });
        adapter.setOnItemLongClickListener(new SJAccountBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // The logged-in account cannot be removed; returning false leaves the long press
                // unconsumed.
                if (position < 0 || accounts.get(position).isSelect()) {
                    return false;
                }
                confirmRemove(accounts.get(position));
                return true;
            }
        });
        accountList.setAdapter(adapter);
    }

    private void switchTo(UserAccountInfo info) {
        IAccountCallBack callBack = SJAccountSwitchManager.getInstance().getCallBack();
        // Tapping the logged-in account does nothing, and neither does any tap when no callback is
        // set.
        if (info.isSelect() || callBack == null) {
            return;
        }
        // Records the uid being left before the log-in starts.
        SJAccountSwitchManager.getInstance().setFromUid(AppPreferences.getLoginInfo(this).getUserId());
        // Accounts of COMMON_LOGIN_TYPE log in with account and password; every other type uses
        // the stored access token and expiry time.
        if (info.getLoginType() == SJAccountUtils.COMMON_LOGIN_TYPE) {
            callBack.loginCommon(info.getAccount(), info.getPassword(), info.getLoginType());
        } else {
            callBack.loginWithEngine(info.getAccount(), info.getAccesstoken(), info.getExpiretime(), info.getLoginType());
        }
    }

    private void confirmRemove(final UserAccountInfo info) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.account_switch_remove_confirm, info.getUserName()))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account is deleted by uid, then the list is read again so the
                        // removed row disappears.
                        SJAccountSwitchManager.deleteLoginAccount(info.getUid());
                        loadAccounts();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MessageEvent.MessageAction.CHANGE_ACCOUNT) {
            // The manager is told of the change before the screen closes.
            SJAccountSwitchManager.getInstance().onChangeAccount();
            finish();
        } else if (event.getType() == MessageEvent.MessageAction.ADD_ACCOUNT) {
            // back from the log-in list: the added account is listed, marked as the logged-in one
            loadAccounts();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches this closing screen; the callback then learns
        // whether the screen came from the settings.
        EventBus.getDefault().unregister(this);
        IAccountCallBack callBack = SJAccountSwitchManager.getInstance().getCallBack();
        if (callBack != null) {
            callBack.onDestroy(fromSetting);
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }
}
