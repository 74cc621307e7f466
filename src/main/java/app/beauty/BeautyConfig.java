/*
 * Builds the beauty panel's data from the static values in BeautyParams: a filter list, a
 * face-adjustment list and a flat key/value map of the same settings. Every call creates new
 * collections and reads BeautyParams at that moment, so the results reflect any values set since
 * the last call. The face list and the first 23 map keys cover the same BeautyParams fields in the
 * same order. Each filter level except the empty first entry appears in both the filter list and
 * the map, so a new setting needs adding in both places.
 */
package app.beauty;

import com.media.beauty.BeautyParams;
import com.media.beauty.faceunity.DownloadItem;
import com.dravanex.R;

import app.model.BeautyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so any instance gives the same results for the same BeautyParams values.
 */
public class BeautyConfig {


    /**
     * Returns eight filters in display order. Entry 0 has an empty name, its own "none" drawables
     * and a level of 0f, and has no counterpart in getBeautyParams. The other seven share one
     * selected/unselected drawable pair and take their level from filterLevel1 to filterLevel7,
     * narrowed to float.
     */
    public ArrayList<DownloadItem> getFilterItems() {
        ArrayList<DownloadItem> ret = new ArrayList<>();
        ret.add(new DownloadItem("", R.drawable.beauty_fielter_none_selected,R.drawable.beauty_fielter_none_un_selected, "无", 1, 0f));
        ret.add(new DownloadItem("Filter_01_38", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "柔白", 1,  (float) BeautyParams.filterLevel1));
        // The level index follows list position, so entry 2 uses filterLevel2, and getBeautyParams
        // stores that same field under beautyFilterSoft.
        ret.add(new DownloadItem("Filter_28_Po6", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "soft", 1,  (float) BeautyParams.filterLevel2));
        ret.add(new DownloadItem("Filter_03_20", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "氧气", 1,  (float) BeautyParams.filterLevel3));
        ret.add(new DownloadItem("Filter_05_10", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "洛丽塔", 1,  (float) BeautyParams.filterLevel4));
        ret.add(new DownloadItem("Filter_23_Po1", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "温柔", 1,  (float) BeautyParams.filterLevel5));
        ret.add(new DownloadItem("Filter_11_09", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "物语", 1,  (float) BeautyParams.filterLevel6));
        ret.add(new DownloadItem("Filter_13_02", R.drawable.beauty_fielter_selected,R.drawable.beauty_fielter_un_selected, "日杂", 1,  (float) BeautyParams.filterLevel7));

        return ret;
    }

    /**
     * Returns 23 face items in display order, each pairing a label with the current value of one
     * BeautyParams field and its on/off drawables; the order matches the first 23 puts in
     * getBeautyParams, field for field.
     */
    public List<BeautyItem> getFaceItems() {
        List<BeautyItem> list = new ArrayList<>();
        list.add(new BeautyItem("磨皮", BeautyParams.smooth, R.drawable.beauty_face_blur_on, R.drawable.beauty_face_blur_off));
        list.add(new BeautyItem("美白", BeautyParams.whiten, R.drawable.beauty_face_white_on, R.drawable.beauty_face_white_off));
        list.add(new BeautyItem("瘦脸", BeautyParams.deformOverall, R.drawable.beauty_face_thine_face_on, R.drawable.beauty_face_thine_face_off));
        list.add(new BeautyItem("大眼", BeautyParams.deformEye, R.drawable.beauty_face_big_eye_on, R.drawable.beauty_face_big_eye_off));
        list.add(new BeautyItem("清晰", BeautyParams.sharp, R.drawable.beauty_face_clear_on, R.drawable.beauty_face_clear_off));
        list.add(new BeautyItem("小脸", BeautyParams.deformFace, R.drawable.beauty_face_little_face_on, R.drawable.beauty_face_little_face_off));
        list.add(new BeautyItem("窄脸", BeautyParams.deformCutFace, R.drawable.beauty_face_thine_narrow_on, R.drawable.beauty_face_thine_narrow_off));
        list.add(new BeautyItem("瘦颧骨", BeautyParams.zoomCheekbone, R.drawable.beauty_sai_on, R.drawable.beauty_sai_off));
        list.add(new BeautyItem("瘦下颌骨", BeautyParams.zoomJawbone, R.drawable.beauty_hegu_on, R.drawable.beauty_hegu_off));
        list.add(new BeautyItem("瘦鼻", BeautyParams.deformNose, R.drawable.beauty_face_thine_nose_on, R.drawable.beauty_face_thine_nose_off));
        list.add(new BeautyItem("长鼻", BeautyParams.deformMovNose, R.drawable.beauty_face_long_nose_on, R.drawable.beauty_face_long_nose_off));
        list.add(new BeautyItem("嘴型", BeautyParams.deformZoomMouth, R.drawable.beauty_face_mouth_on, R.drawable.beauty_face_mouth_off));
        list.add(new BeautyItem("下巴", BeautyParams.deformChin, R.drawable.beauty_face_jaw_on, R.drawable.beauty_face_jaw_off));
        list.add(new BeautyItem("额头", BeautyParams.deformForehead, R.drawable.beauty_face_forhead_on, R.drawable.beauty_face_forhead_off));
        list.add(new BeautyItem("黑眼圈", BeautyParams.removePouch, R.drawable.beauty_black_eye_on, R.drawable.beauty_black_eye_off));
        list.add(new BeautyItem("法令纹", BeautyParams.smilesFolds, R.drawable.beauty_fa_ling_wen_on, R.drawable.beauty_fa_ling_wen_off));
        list.add(new BeautyItem("眼角度", BeautyParams.rotateEye, R.drawable.beauty_yan_jiao_on, R.drawable.beauty_yan_jiao_off));
        list.add(new BeautyItem("眼距", BeautyParams.eyeSpacing, R.drawable.beauty_yan_ju_on, R.drawable.beauty_yan_ju_off));
        list.add(new BeautyItem("眼移动", BeautyParams.eyeMove, R.drawable.beauty_eye_move_on, R.drawable.beauty_eye_move_off));
        list.add(new BeautyItem("亮眼", BeautyParams.brightenEye, R.drawable.beauty_bright_eye_on, R.drawable.beauty_bright_eye_off));
        list.add(new BeautyItem("白牙", BeautyParams.whitenTeeth, R.drawable.beauty_bai_ya_on, R.drawable.beauty_bai_ya_off));
        list.add(new BeautyItem("缩人中", BeautyParams.movMouth, R.drawable.beauty_ren_zhong_on, R.drawable.beauty_ren_zhong_off));
        list.add(new BeautyItem("嘴角", BeautyParams.mouthCorner, R.drawable.beauty_zui_jiao_on, R.drawable.beauty_zui_jiao_off));

        return list;
    }

    /**
     * Returns 31 entries: 23 face values under m-prefixed keys, 7 filter levels under beautyFilter
     * keys, and type. Values are boxed as BeautyParams holds them, not cast to float as in
     * getFilterItems. HashMap keeps no insertion order, so consumers must look values up by key,
     * and a repeated key would replace the earlier value.
     */
    public Map<String, Object> getBeautyParams() {
        Map<String,Object> map = new HashMap<>();
        map.put("mFaceBeautyBlurLevel",BeautyParams.smooth);
        map.put("mFaceBeautyColorLevel",BeautyParams.whiten);
        map.put("mFaceBeautyCheekThin",BeautyParams.deformOverall);
        map.put("mFaceBeautyEnlargeEye",BeautyParams.deformEye);
        map.put("mClear",BeautyParams.sharp);
        map.put("mFaceBeautyCheekLittle",BeautyParams.deformFace);
        map.put("mFaceBeautyCheekNarrow",BeautyParams.deformCutFace);
        map.put("mThinCheekbone",BeautyParams.zoomCheekbone);
        map.put("mThinJawbone",BeautyParams.zoomJawbone);

        map.put("mThinNoseLevel",BeautyParams.deformNose);
        map.put("mLongNose",BeautyParams.deformMovNose);

        map.put("mMouthShape",BeautyParams.deformZoomMouth);
        map.put("mChinLevel",BeautyParams.deformChin);
        map.put("mForeheadLevel",BeautyParams.deformForehead);
        map.put("mBlackEyeLevel",BeautyParams.removePouch);
        map.put("mFaLingWenLevel",BeautyParams.smilesFolds);
        map.put("mEyeAngle",BeautyParams.rotateEye);
        map.put("mYanJu",BeautyParams.eyeSpacing);
        map.put("mEyeMove",BeautyParams.eyeMove);
        map.put("mBrightEyesLevel",BeautyParams.brightenEye);
        map.put("mBeautyTeethLevel",BeautyParams.whitenTeeth);
        map.put("mSuoRenZhong",BeautyParams.movMouth);
        map.put("mMouthSmile",BeautyParams.mouthCorner);

        //滤镜
        map.put("beautyFilterRouHe",BeautyParams.filterLevel1);
        // These puts are not in filterLevel order (filterLevel3 comes before filterLevel2), which
        // has no effect in an unordered map; only the pairing of each key with its level matters.
        map.put("beautyFilterQingYang",BeautyParams.filterLevel3);
        map.put("beautyFilterSoft",BeautyParams.filterLevel2);
        map.put("beautyFilterWenRou",BeautyParams.filterLevel5);
        map.put("beautyFilterLuoLiTa",BeautyParams.filterLevel4);
        map.put("beautyFilterWuYu",BeautyParams.filterLevel6);
        map.put("beautyFilterRiZa",BeautyParams.filterLevel7);

        // type is the constant 1 on every call, independent of BeautyParams.
        map.put("type",1);

        return map;
    }

}
