package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.ui.fragments.card.CardOwnFragment;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;
import com.talritix.ui.fragment.HomeTalritixCardFragment;

/**
 * A user's card page. It hosts the card fragment for the user named by the "id" extra: the user's
 * own card, or another user's card (which knows it is not the logged-in user's, as the home's card
 * tab does); a "tab" extra goes on to the own card. The card starts its screens through this
 * activity, so their results and permission answers are handed on to it.
 */
public class CardActivity extends BaseActivity {
    private Fragment cardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_activity);
        init();
    }

    @Override
    public void init() {
        int userId = getIntent().getIntExtra("id", 0);
        int tab = getIntent().getIntExtra("tab", 0);
        cardFragment = userId == AppPreferences.getLoginInfo(this).getUserId()
                ? CardOwnFragment.newInstance(userId, tab, false) : HomeTalritixCardFragment.newInstance(userId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_card_content, cardFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cardFragment != null && cardFragment.isAdded()) {
            cardFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cardFragment != null && cardFragment.isAdded()) {
            cardFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void refresh(Object... params) {
        // The card's requests answer through its own handler.
    }
}
