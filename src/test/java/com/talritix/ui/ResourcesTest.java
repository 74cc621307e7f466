package com.talritix.ui;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedNumbersOfTheFirstCommitNameTheSameResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(0x7f090379, com.teltezo.ui.R.id.iv_car_img);
        assertEquals(0x7f090f12, R.id.tv_show_anchor_present_brick);
        assertEquals("iv_car_img", res.getResourceEntryName(0x7f090379));
        assertEquals(0x7f080132, com.dravanex.R.drawable.abc_ab_share_pack_mtrl_alpha);
        assertEquals("abc_ab_share_pack_mtrl_alpha", res.getResourceEntryName(0x7f080132));
    }
}
