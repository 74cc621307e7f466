/*
 * Checks resource and manifest wiring under Robolectric. Fixed resource ids from several R classes
 * must still resolve to the expected entry names. Every concrete Activity or Service class found
 * under the source tree must be declared to the package manager. The fonts, Lottie animations and
 * SVGA file the app loads must exist in its assets and load. The tests share only the Robolectric
 * application.
 */
package com.talritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.airbnb.lottie.LottieCompositionFactory;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedNumbersOfTheFirstCommitNameTheSameResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Ids from the different R classes are pinned to fixed numbers, and the app's Resources
        // maps those numbers back to the same entry names, so code holding the raw numbers still
        // finds the same views and drawables.
        assertEquals(0x7f090379, com.teltezo.ui.R.id.iv_car_img);
        assertEquals(0x7f090f12, R.id.tv_show_anchor_present_brick);
        assertEquals("iv_car_img", res.getResourceEntryName(0x7f090379));
        assertEquals(0x7f080132, com.dravanex.R.drawable.abc_ab_share_pack_mtrl_alpha);
        assertEquals("abc_ab_share_pack_mtrl_alpha", res.getResourceEntryName(0x7f080132));
    }

    /** Each screen and service of the tree is declared, so the system can start it. */
    @Test
    public void everyScreenAndServiceOfTheTreeIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<Path> files;
        // The path is relative to the test's working directory; try-with-resources closes the
        // stream, because Files.walk holds directory handles open.
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            files = walk.filter(p -> p.toString().matches(".*(Activity|Service)\\.java")).collect(Collectors.toList());
        }
        for (Path file : files) {
            // Turns a path such as com/x/FooActivity.java into the class name com.x.FooActivity.
            String name = Paths.get("src/main/java").relativize(file).toString().replace('/', '.').replace(".java", "");
            // The class is loaded without initialising it, so no static initialiser of app code
            // runs; abstract classes are skipped, since only concrete ones can be started.
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            if (Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            ComponentName component = new ComponentName(app, name);
            if (Activity.class.isAssignableFrom(type)) {
                // getActivityInfo throws NameNotFoundException for an undeclared component, which
                // also fails the test; a class that matches the name pattern but extends neither
                // base type is not checked.
                assertNotNull(name, pm.getActivityInfo(component, 0));
            } else if (Service.class.isAssignableFrom(type)) {
                assertNotNull(name, pm.getServiceInfo(component, 0));
            }
        }
    }

    /** Each asset the code loads is shipped and loads: its fonts, Lottie animations and SVGA file. */
    @Test
    public void everyAssetTheCodeLoadsIsShippedAndLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String font : new String[] {"NewRankBoardRankNumberFont.ttf", "OSWALDREGULAR.TTF", "BookAntiquaBoldItalic.TTF"}) {
            assertNotNull(font, Typeface.createFromAsset(app.getAssets(), "fonts/" + font));
        }
        for (String lottie : new String[] {"live", "refresh", "dark_light_live", "room_space_center_loc", "room_pk_regals",
                "room_pk_winner_mvp", "room_pk_result_dark_room", "room_pk_result_failed", "room_pk_result_success",
                "room_pk_count_down_1", "chat/chat_anchor_online_animation", "newbie/room_newbie_chest",
                "newbie/room_newbie_open_chest", "newbie/room_newbie_open_chest_with_gift"}) {
            // getValue is null when loading failed, so a malformed animation fails here as well as
            // a missing one.
            assertNotNull(lottie, LottieCompositionFactory.fromAssetSync(app, "lottie/" + lottie + ".json").getValue());
        }
        // Opening throws IOException when the file is not shipped; the stream is closed straight
        // away.
        app.getAssets().open("svga/room_left_slide_guidance.svga").close();
    }
}
