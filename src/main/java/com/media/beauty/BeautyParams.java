/*
 * Holds the current face-beauty and filter settings as static doubles, plus the filter name, each
 * loaded from BeautyPrefs when the class is first initialized. Other code reads and assigns these
 * fields directly and mirrors each write into BeautyPrefs, as the settings panel does on every
 * slider move. resetDefaults restores the face values, persists them, and posts a BEAUTY_RESET
 * layout event.
 */
package com.media.beauty;

import app.event.LayoutEvent;
import app.event.LayoutEvent.LayoutEventType;
import core.util.BeautyPrefs;

import org.greenrobot.eventbus.EventBus;

public class BeautyParams {
    /**
     * Every field here is read from BeautyPrefs once, during class initialization; later
     * preference changes reach these fields only when code assigns them.
     */
    public static double smooth = BeautyPrefs.getSmooth();                    // 美颜，磨皮
    public static double whiten =  BeautyPrefs.getWhiten();                   // 美颜，美白肤色
    public static double deformEye = BeautyPrefs.getDeformEye();              // 美型，大眼
    public static double deformOverall = BeautyPrefs.getDeformOverall();      // 美型，缩脸
    public static double deformFace = BeautyPrefs.getDeformFace();            // 美型，小脸
    public static double deformCutFace = BeautyPrefs.getDeformCutFace();      // 美型，窄脸
    public static double deformChin = BeautyPrefs.getDeformChin();            // 美型，下巴
    public static double deformForehead = BeautyPrefs.getDeformForehead();    // 美型，额头
    public static double deformNose = BeautyPrefs.getDeformNose();            // 美型，小鼻
    public static double deformMovNose = BeautyPrefs.getDeformMovNose();      // 美型，鼻子移动
    public static double deformZoomMouth = BeautyPrefs.getDeformZoomMouth();  // 美型，嘴型大小
    public static double smilesFolds = BeautyPrefs.getSmilesFolds();          // 美型，法令纹
    public static double removePouch = BeautyPrefs.getRemovePouch();          // 美型，眼袋
    public static double sharp = BeautyPrefs.getSharp();                      // 美颜，锐化

    public static double zoomJawbone = BeautyPrefs.getZoomJawbone();          // 美型，下颌骨
    public static double zoomCheekbone = BeautyPrefs.getZoomCheekbone();      // 美型，颧骨

    public static double rotateEye = BeautyPrefs.getRotateEye();              // 美型，眼睛角度
    public static double eyeSpacing = BeautyPrefs.getEyeSpacing();            // 美型，眼睛间距
    public static double eyeMove = BeautyPrefs.getEyeMove();                  // 美型，眼睛位置
    public static double brightenEye = BeautyPrefs.getBrightenEye();          // 美型，亮眼
    public static double whitenTeeth = BeautyPrefs.getWhitenTeeth();          // 美型，白牙
    public static double movMouth = BeautyPrefs.getMovMouth();                // 美型，嘴巴位置
    public static double mouthCorner = BeautyPrefs.getMouthCorner();          // 美型，嘴角上扬


    /**
     * filterName is the active filter and filterStrength its intensity as a 0–1 fraction, while
     * filterLevel1 to filterLevel7 keep a separate intensity for each filter list position 1–7, as
     * written by the settings panel.
     */
    public static String filterName = BeautyPrefs.getFilterName();            // 滤镜
    public static double filterStrength = BeautyPrefs.getFilterStrength();    // 滤镜强度
    /**
     * filterLevel1, 3, 4, 6 and 7 are left unset here and filled by the static block below, which
     * runs after all field initializers above it in textual order, so filterLevel2 and
     * filterLevel5 are already loaded when that block starts.
     */
    public static double filterLevel1;
    public static double filterLevel2 = BeautyPrefs.getFilterLevel2();        // 滤镜强度
    public static double filterLevel3;
    public static double filterLevel4;
    public static double filterLevel5 = BeautyPrefs.getFilterLevel5();        // 滤镜强度
    public static double filterLevel6;
    public static double filterLevel7;

    static {

        filterLevel1 = BeautyPrefs.getFilterLevel1();      // 滤镜强度
        BeautyPrefs.getFilterLevel8();
        filterLevel3 = BeautyPrefs.getFilterLevel3();      // 滤镜强度
        BeautyPrefs.getFilterLevel9();
        filterLevel4 = BeautyPrefs.getFilterLevel4();      // 滤镜强度
        BeautyPrefs.getFilterLevel10();
        filterLevel6 = BeautyPrefs.getFilterLevel6();      // 滤镜强度
        filterLevel7 = BeautyPrefs.getFilterLevel7();      // 滤镜强度
    }

    /**
     * Assigns each face field its default and persists it immediately, keeping memory and
     * preferences in step. smooth becomes 0.6, whiten 0.1, deformOverall 0.3, deformEye 0.3 and
     * sharp 0.2; every other face parameter becomes 0. Filter name, strength and levels are left
     * unchanged.
     */
    public static void resetDefaults() {
        smooth =  0.6f;
        BeautyPrefs.setSmooth(smooth);
        whiten = 0.1f;
        BeautyPrefs.setWhiten(whiten);
        deformOverall = 0.3f;
        BeautyPrefs.setDeformOverall(deformOverall);
        deformEye = 0.3f;
        BeautyPrefs.setDeformEye(deformEye);

        rotateEye = 0;
        BeautyPrefs.setRotateEye(rotateEye);
        eyeSpacing = 0;
        BeautyPrefs.setEyeSpacing(eyeSpacing);
        eyeMove = 0;
        BeautyPrefs.setEyeMove(eyeMove);
        brightenEye = 0;
        BeautyPrefs.setBrightenEye(brightenEye);
        whitenTeeth = 0;
        BeautyPrefs.setWhitenTeeth(whitenTeeth);
        movMouth = 0;
        BeautyPrefs.setMovMouth(movMouth);
        mouthCorner = 0;
        BeautyPrefs.setMouthCorner(mouthCorner);

        deformFace = 0;
        BeautyPrefs.setDeformFace(deformFace);
        deformCutFace = 0;
        BeautyPrefs.setDeformCutFace(deformCutFace);
        zoomCheekbone = 0;
        BeautyPrefs.setZoomCheekbone(zoomCheekbone);
        zoomJawbone = 0;
        BeautyPrefs.setZoomJawbone(zoomJawbone);
        deformNose = 0;
        BeautyPrefs.setDeformNose(deformNose);
        deformMovNose = 0;
        BeautyPrefs.setDeformMovNose(deformMovNose);
        deformZoomMouth = 0;
        BeautyPrefs.setDeformZoomMouth(deformZoomMouth);
        deformChin = 0;
        BeautyPrefs.setDeformChin(deformChin);
        deformForehead = 0;
        BeautyPrefs.setDeformForehead(deformForehead);
        removePouch = 0;
        BeautyPrefs.setRemovePouch(removePouch);
        smilesFolds = 0;
        BeautyPrefs.setSmilesFolds(smilesFolds);
        sharp = 0.2f;
        BeautyPrefs.setSharp(sharp);

        // Posted only after every field and preference has been written, so a subscriber that
        // reads BeautyParams on this event sees the full reset.
        EventBus.getDefault().post(new LayoutEvent(LayoutEventType.BEAUTY_RESET));
    }
}
