/*
 * Static getters and setters over one private preferences file, each bound to its own key. Every
 * value goes through get and set, which store a float and hand back a double. The filter name is
 * the only string.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

/**
 * The anchor's beauty settings, kept in the "beauty_prefs" preferences file. Every strength is a
 * fraction from 0 to 1 (a slider at 33 is 0.33); filter levels 1 to 10 are the strengths of the
 * filters in the filter list. Unset values give the starting look: smoothing 0.7, whitening 0.3,
 * sharpening 0.2, slimming and big eyes 0.3, filter "origin" at 0.4, everything else 0.
 */
public class BeautyPrefs {

    /**
     * Looked up on every call rather than cached in a field. Android keeps one SharedPreferences
     * object per file name within a process, so repeated lookups return the same data.
     */
    private static SharedPreferences prefs() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("beauty_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Values are stored as float, so a double comes back widened. For example, 0.33 reads back as
     * 0.33000001311302185. The default is narrowed the same way, so an unset 0.4 returns
     * 0.4000000059604645. If the key holds a non-float value, getFloat throws ClassCastException.
     */
    private static double get(String key, double def) {
        return prefs().getFloat(key, (float) def);
    }

    private static void set(String key, double value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after set in the same process already sees the new value.
        prefs().edit().putFloat(key, (float) value).apply();
    }

    public static String getFilterName() {
        // The key strings are what is saved. Renaming one leaves old values unreadable, and the
        // default comes back.
        return prefs().getString("filterName", "origin");
    }

    public static void setFilterName(String name) {
        // The name stored here is what BeautyFilterAdapter.selectDefaultItem matches against each
        // item's filter name.
        prefs().edit().putString("filterName", name).apply();
    }

    public static double getBrightenEye() {
        // Unset gives 0.0, which stays exactly 0 through the float round trip.
        return get("brightenEye", 0.0);
    }

    public static void setBrightenEye(double value) {
        set("brightenEye", value);
    }

    public static double getDeformChin() {
        return get("deformChin", 0.0);
    }

    public static void setDeformChin(double value) {
        set("deformChin", value);
    }

    public static double getDeformCutFace() {
        return get("deformCutFace", 0.0);
    }

    public static void setDeformCutFace(double value) {
        set("deformCutFace", value);
    }

    public static double getDeformEye() {
        // Unset gives 0.3, read back as 0.30000001192092896 because of the float conversion.
        return get("deformEye", 0.3);
    }

    public static void setDeformEye(double value) {
        set("deformEye", value);
    }

    public static double getDeformFace() {
        return get("deformFace", 0.0);
    }

    public static void setDeformFace(double value) {
        set("deformFace", value);
    }

    public static double getDeformForehead() {
        return get("deformForehead", 0.0);
    }

    public static void setDeformForehead(double value) {
        set("deformForehead", value);
    }

    public static double getDeformMovNose() {
        return get("deformMovNose", 0.0);
    }

    public static void setDeformMovNose(double value) {
        set("deformMovNose", value);
    }

    public static double getDeformNose() {
        return get("deformNose", 0.0);
    }

    public static void setDeformNose(double value) {
        set("deformNose", value);
    }

    public static double getDeformOverall() {
        // Same 0.3 default as deformEye, so the two start out level.
        return get("deformOverall", 0.3);
    }

    public static void setDeformOverall(double value) {
        set("deformOverall", value);
    }

    public static double getDeformZoomMouth() {
        return get("deformZoomMouth", 0.0);
    }

    public static void setDeformZoomMouth(double value) {
        set("deformZoomMouth", value);
    }

    public static double getEyeMove() {
        return get("eyeMove", 0.0);
    }

    public static void setEyeMove(double value) {
        set("eyeMove", value);
    }

    public static double getEyeSpacing() {
        return get("eyeSpacing", 0.0);
    }

    public static void setEyeSpacing(double value) {
        set("eyeSpacing", value);
    }

    public static double getFilterLevel1() {
        // Filter levels 1 to 10 each have their own key and all start at 0.4.
        return get("filterLevel1", 0.4);
    }

    public static void setFilterLevel1(double value) {
        set("filterLevel1", value);
    }

    public static double getFilterLevel2() {
        return get("filterLevel2", 0.4);
    }

    public static void setFilterLevel2(double value) {
        set("filterLevel2", value);
    }

    public static double getFilterLevel3() {
        return get("filterLevel3", 0.4);
    }

    public static void setFilterLevel3(double value) {
        set("filterLevel3", value);
    }

    public static double getFilterLevel4() {
        return get("filterLevel4", 0.4);
    }

    public static void setFilterLevel4(double value) {
        set("filterLevel4", value);
    }

    public static double getFilterLevel5() {
        return get("filterLevel5", 0.4);
    }

    public static void setFilterLevel5(double value) {
        set("filterLevel5", value);
    }

    public static double getFilterLevel6() {
        return get("filterLevel6", 0.4);
    }

    public static void setFilterLevel6(double value) {
        set("filterLevel6", value);
    }

    public static double getFilterLevel7() {
        return get("filterLevel7", 0.4);
    }

    public static void setFilterLevel7(double value) {
        set("filterLevel7", value);
    }

    public static double getFilterLevel8() {
        // Returns the value stored under filterLevel8, or 0.4 when none is.
        return get("filterLevel8", 0.4);
    }


    public static double getFilterLevel9() {
        // Returns the value stored under filterLevel9, or 0.4 when none is.
        return get("filterLevel9", 0.4);
    }


    public static double getFilterLevel10() {
        // Returns the value stored under filterLevel10, or 0.4 when none is.
        return get("filterLevel10", 0.4);
    }


    public static double getFilterStrength() {
        // A key separate from the per-filter levels above, also starting at 0.4.
        return get("filterStrength", 0.4);
    }

    public static void setFilterStrength(double value) {
        set("filterStrength", value);
    }

    public static double getMouthCorner() {
        return get("mouthCorner", 0.0);
    }

    public static void setMouthCorner(double value) {
        set("mouthCorner", value);
    }

    public static double getMovMouth() {
        return get("movMouth", 0.0);
    }

    public static void setMovMouth(double value) {
        set("movMouth", value);
    }

    public static double getRemovePouch() {
        return get("removePouch", 0.0);
    }

    public static void setRemovePouch(double value) {
        set("removePouch", value);
    }

    public static double getRotateEye() {
        return get("rotateEye", 0.0);
    }

    public static void setRotateEye(double value) {
        set("rotateEye", value);
    }

    public static double getSharp() {
        // Unset gives 0.2, read back as 0.20000000298023224.
        return get("sharp", 0.2);
    }

    public static void setSharp(double value) {
        set("sharp", value);
    }

    public static double getSmilesFolds() {
        return get("smilesFolds", 0.0);
    }

    public static void setSmilesFolds(double value) {
        set("smilesFolds", value);
    }

    public static double getSmooth() {
        // Unset gives 0.7, which reads back as 0.699999988079071. Turning that into a 0 to 100
        // slider by truncating yields 69, while rounding yields 70.
        return get("smooth", 0.7);
    }

    public static void setSmooth(double value) {
        set("smooth", value);
    }

    public static double getWhiten() {
        // Unset gives 0.3, stored and read back through a float like every strength.
        return get("whiten", 0.3);
    }

    public static void setWhiten(double value) {
        set("whiten", value);
    }

    public static double getWhitenTeeth() {
        return get("whitenTeeth", 0.0);
    }

    public static void setWhitenTeeth(double value) {
        set("whitenTeeth", value);
    }

    public static double getZoomCheekbone() {
        return get("zoomCheekbone", 0.0);
    }

    public static void setZoomCheekbone(double value) {
        set("zoomCheekbone", value);
    }

    public static double getZoomJawbone() {
        // Like every setter here, the value is not range-checked: a value outside 0 to 1 is stored
        // as given.
        return get("zoomJawbone", 0.0);
    }

    public static void setZoomJawbone(double value) {
        set("zoomJawbone", value);
    }
}
