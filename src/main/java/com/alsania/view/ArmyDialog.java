/*
 * Keeps the values passed to its constructor and builds its content only when show runs. From the
 * army_dialog layout it fills in the name, the member count, and the mass count together with the
 * number of hint entries. It shows at the top of the fragment's activity, full width and as tall
 * as its content. Any dismissal posts a Tag on the default EventBus that carries the open-arrow
 * drawable id.
 */
package com.alsania.view;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.room.Tag;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The army page's drop-down: the army's name, its member and mass counts and the number of mass
 * hints waiting. Closing it tells the army page (through the event it listens to) to turn its
 * title arrow back.
 */
public class ArmyDialog extends PopupDialog {
    private final Fragment fragment;
    private final int userStatus;
    private final int memberCount;
    private final int massCount;
    private final int armyGroupId;
    private final String armyName;
    /**
     * Only the list's size is read; a null list counts as 0 hints.
     */
    private final List<?> massHints;
    private final int armyRole;

    public ArmyDialog(Fragment fragment, int userStatus, int memberCount, int massCount, int armyGroupId,
                      String armyName, List<?> massHints, int armyRole) {
        this.fragment = fragment;
        this.userStatus = userStatus;
        this.memberCount = memberCount;
        this.massCount = massCount;
        this.armyGroupId = armyGroupId;
        this.armyName = armyName;
        this.massHints = massHints;
        this.armyRole = armyRole;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void show() {
        // A fragment that is no longer attached to an activity has nothing to inflate into or show
        // on, so the call does nothing.
        if (fragment.getActivity() == null) return;
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.army_dialog, null);
        ((TextView) view.findViewById(R.id.tv_army_dialog_name)).setText(armyName);
        ((TextView) view.findViewById(R.id.tv_army_dialog_members))
                .setText(fragment.getString(R.string.army_dialog_members, memberCount));
        ((TextView) view.findViewById(R.id.tv_army_dialog_mass))
                .setText(fragment.getString(R.string.army_dialog_mass, massCount,
                        massHints == null ? 0 : massHints.size()));
        // The listener is set before showing, so it is already in place for the first dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The receiver matches on this string key and this drawable id, so changing either
                // one breaks the link.
                EventBus.getDefault().post(new Tag("ARMY_FRAGMENT_CHANGE_TITLE_IMAGE",
                        Integer.valueOf(R.drawable.icon_army_title_open)));
            }
        });
        // A full-width window at the top, as tall as its content, with the transparent dialog
        // style.
        show(fragment.getActivity(), view, 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }
}
