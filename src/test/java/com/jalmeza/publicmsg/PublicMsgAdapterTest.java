/*
 * Checks PublicMsgAdapter, which binds public messages into list rows. A row shows one or two
 * lines of text, with a bubble background only when the message asks for one, and adding past a
 * limit trims the list. Messages come from message(), which wraps each line in a
 * SpannableStringBuilder and sets the no-background flag. Both constructor arguments are null, and
 * the calls made here work with that.
 */
package com.jalmeza.publicmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;


import com.jalmeza.domain.PublicMsgInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicMsgAdapterTest {

    /**
     * Each line becomes one content entry: the first is shown in primaryText and the second, if
     * present, in secondaryText.
     */
    private static PublicMsgInfo message(boolean noBg, String... lines) {
        ArrayList<SpannableStringBuilder> content = new ArrayList<>();
        for (String line : lines) {
            content.add(new SpannableStringBuilder(line));
        }
        PublicMsgInfo info = new PublicMsgInfo();
        info.setContent(content);
        info.setNoBg(noBg);
        return info;
    }

    @Test
    public void bindsOneOrTwoLinesAndTheBubble() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicMsgAdapter adapter = new PublicMsgAdapter(null, null);
        adapter.addMessage(message(false, "anna: hello", "second line"));
        adapter.addMessage(message(true, "bo: hi"));
        FrameLayout parent = new FrameLayout(activity);

        // Holders are created and bound by hand with view type 0; the parent only supplies a
        // context and layout params.
        PublicMsgAdapter.PublicMsgViewHolder two = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(two, 0);
        assertEquals("anna: hello", two.primaryText.getText().toString());
        assertEquals(View.VISIBLE, two.secondaryText.getVisibility());
        assertEquals("second line", two.secondaryText.getText().toString());
        // With noBg false the bubble background is set, and with noBg true below bgLayout has
        // none.
        assertNotNull(two.bgLayout.getBackground());

        PublicMsgAdapter.PublicMsgViewHolder one = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(one, 1);
        assertEquals("bo: hi", one.primaryText.getText().toString());
        // With one line the second text view is GONE, so it takes no space.
        assertEquals(View.GONE, one.secondaryText.getVisibility());
        assertNull(one.bgLayout.getBackground());
    }

    @Test
    public void dropsTheOldestHundredPastTwoHundred() {
        PublicMsgAdapter adapter = new PublicMsgAdapter(null, null);
        // The first 200 adds return false, meaning nothing was trimmed.
        for (int i = 0; i < 200; i++) {
            assertFalse(adapter.addMessage(message(false, "m" + i)));
        }
        // The 201st add returns true and drops the oldest 100, leaving 201 - 100 = 101 items.
        assertTrue(adapter.addMessage(message(false, "m200")));
        assertEquals(101, adapter.getItemCount());
    }
}
