/*
 * Supplies face beauty data: a FaceBeauty prop filled from the current user's saved preferences,
 * lists of skin and shape item keys, a map from key to ModelAttributeData, and a list of filters.
 * getDefaultFaceBeauty reads the user id once and builds every preference key from it, so each
 * user restores their own settings. Every builder creates a new collection on each call, so
 * callers may change the result freely. Each key in the skin and shape lists has an entry in the
 * attribute map, which also holds face_shape_level, cheek_long and cheek_circle.
 */
package com.fenrora.commonlibrary.nama.repo;

import android.content.Context;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum;
import com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.nama.entity.FaceBeautyBean;
import com.fenrora.commonlibrary.nama.entity.FaceBeautyFilterBean;
import com.fenrora.commonlibrary.nama.entity.ModelAttributeData;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceBeautySource {

    /**
     * Resolves to graphics/face_beautification.bundle on Android; the field is public and not
     * final, so whatever value it holds when getDefaultFaceBeauty runs is the bundle path used.
     */
    public static String BUNDLE_FACE_BEAUTIFICATION = "graphics" + File.separator + "face_beautification.bundle";

    /**
     * 美颜默认参数
     */
    public static FaceBeauty getDefaultFaceBeauty() {
        // Builds a new FaceBeauty on each call, switching heavy blur off and fixing blur type 0,
        // then copying stored floats into the matching setters; the context comes from the
        // application instance, so the method takes no arguments.
        Context context = BaseApplication.getInstance();
        // Every key read below is this id plus a suffix, e.g. id 42 reads 42_mColorLevel, so
        // values saved under another id are not seen.
        String userId = Preference.getString(context, "userId");

        //美颜道具 用于更新美颜参数
        FaceBeauty faceBeauty = new FaceBeauty(new FUBundleData(BUNDLE_FACE_BEAUTIFICATION));

        // 关闭重度磨皮
        faceBeauty.setEnableHeavyBlur(false);

        // MODE1 is registered before the value is set; the same mode-then-value order repeats for
        // cheek thinning, eye-pouch removal and nasolabial-fold removal.
        faceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.COLOR_INTENSITY,
                FUFaceBeautyPropertyModeEnum.MODE1);
        faceBeauty.setColorIntensity(Preference.getFloat(context, userId + "_mColorLevel"));

        // type，0清晰美肤 1朦胧美肤
        faceBeauty.setBlurType(0);
        // The stored value is multiplied by 6, the same number blur_level has as its last argument
        // in buildModelAttributeRange; e.g. a stored 0.7 becomes 4.2, which is the first argument
        // of blur_level there.
        faceBeauty.setBlurIntensity(Preference.getFloat(context, userId + "_mBlurLevel") * 6.0f);

        faceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.CHEEK_THINNING_INTENSITY,
                FUFaceBeautyPropertyModeEnum.MODE1);
        faceBeauty.setCheekThinningIntensity(Preference.getFloat(context, userId + "_mCheekThinning"));

        // Unlike color and cheek thinning, these four setters get no property mode before their
        // value.
        faceBeauty.setEyeEnlargingIntensity(Preference.getFloat(context, userId + "_mEyeEnlarging"));
        faceBeauty.setCheekVIntensity(Preference.getFloat(context, userId + "_mCheekV"));
        faceBeauty.setEyeBrightIntensity(Preference.getFloat(context, userId + "_mEyeBright"));
        faceBeauty.setToothIntensity(Preference.getFloat(context, userId + "_mToothWhiten"));



        // Filter intensity is set whether or not a filter name is stored.
        faceBeauty.setFilterIntensity(Preference.getFloat(context, userId + "_mFilterLevel"));
        String filterName = Preference.getString(context, userId + "_mFilterName");
        // An empty stored name skips setFilterName, so no stored name is applied.
        if (FormatUtil.isNotEmpty(filterName)) {
            faceBeauty.setFilterName(filterName);
        }

        faceBeauty.setRedIntensity(Preference.getFloat(context, userId + "_mRedLevel"));
        faceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.REMOVE_POUCH_INTENSITY,
                FUFaceBeautyPropertyModeEnum.MODE1);
        faceBeauty.setRemovePouchIntensity(Preference.getFloat(context, userId + "_remove_pouch_strength"));

        faceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.REMOVE_NASOLABIAL_FOLDS_INTENSITY,
                FUFaceBeautyPropertyModeEnum.MODE1);
        faceBeauty.setRemoveLawPatternIntensity(Preference.getFloat(context, userId + "_remove_nasolabial_folds_strength"));
        faceBeauty.setSharpenIntensity(Preference.getFloat(context, userId + "_mSharpenIntensity"));

        // Shape values are passed as stored, with no scaling, unlike blur.
        faceBeauty.setFaceShapeIntensity(Preference.getFloat(context, userId + "_mFaceShapeLevel"));
        faceBeauty.setCheekNarrowIntensity(Preference.getFloat(context, userId + "_mCheekNarrow"));
        faceBeauty.setCheekSmallIntensity(Preference.getFloat(context, userId + "_mCheekSmall"));
        faceBeauty.setChinIntensity(Preference.getFloat(context, userId + "_mIntensityChin"));


        faceBeauty.setForHeadIntensity(Preference.getFloat(context, userId + "_mIntensityForehead"));
        faceBeauty.setMouthIntensity(Preference.getFloat(context, userId + "_mIntensityMouth"));
        faceBeauty.setNoseIntensity(Preference.getFloat(context, userId + "_mIntensityNose"));
        // Face shape is stored as a float and the int cast truncates it, e.g. 2.9 becomes 2.
        faceBeauty.setFaceShape((int) Preference.getFloat(context, userId + "_mFaceShape"));

        faceBeauty.setCheekBonesIntensity(Preference.getFloat(context, userId + "_mCheekBonesIntensity"));
        return faceBeauty;
    }

    /**
     * Eight skin keys in fixed order; they are snake_case and differ from the preference suffixes
     * read above, e.g. color_level here versus _mColorLevel there.
     */
    public static ArrayList<FaceBeautyBean> buildSkinParams() {

        ArrayList<FaceBeautyBean> datas = new ArrayList<>();
        // 肤色
        datas.add(new FaceBeautyBean("blur_level"));
        datas.add(new FaceBeautyBean("color_level"));
        datas.add(new FaceBeautyBean("red_level"));
        datas.add(new FaceBeautyBean("sharpen"));
        datas.add(new FaceBeautyBean("eye_bright"));
        datas.add(new FaceBeautyBean("tooth_whiten"));
        datas.add(new FaceBeautyBean("remove_pouch_strength"));
        datas.add(new FaceBeautyBean("remove_nasolabial_folds_strength"));

        return datas;
    }

    /**
     * Nineteen shape keys in fixed order; the attribute map also holds cheek_long and
     * cheek_circle, which this list leaves out.
     */
    public static ArrayList<FaceBeautyBean> buildShapeParams() {

        ArrayList<FaceBeautyBean> datas = new ArrayList<>();
        // 美型
        datas.add(new FaceBeautyBean("cheek_thinning"));
        datas.add(new FaceBeautyBean("cheek_v"));
        datas.add(new FaceBeautyBean("cheek_narrow"));
        datas.add(new FaceBeautyBean("cheek_short"));
        datas.add(new FaceBeautyBean("cheek_small"));
        datas.add(new FaceBeautyBean("intensity_cheekbones"));
        datas.add(new FaceBeautyBean("intensity_lower_jaw"));
        datas.add(new FaceBeautyBean("eye_enlarging"));
        datas.add(new FaceBeautyBean("intensity_eye_circle"));
        datas.add(new FaceBeautyBean("intensity_chin"));
        datas.add(new FaceBeautyBean("intensity_forehead"));
        datas.add(new FaceBeautyBean("intensity_nose"));
        datas.add(new FaceBeautyBean("intensity_mouth"));
        datas.add(new FaceBeautyBean("intensity_canthus"));
        datas.add(new FaceBeautyBean("intensity_eye_space"));
        datas.add(new FaceBeautyBean("intensity_eye_rotate"));
        datas.add(new FaceBeautyBean("intensity_long_nose"));
        datas.add(new FaceBeautyBean("intensity_philtrum"));
        datas.add(new FaceBeautyBean("intensity_smile"));

        return datas;
    }

    /**
     * Every key here is distinct, so no put replaces another; the third argument is 0 for all
     * keys, and the fourth is 1 for all except blur_level.
     */
    public static HashMap<String, ModelAttributeData> buildModelAttributeRange() {
        HashMap<String, ModelAttributeData> datas = new HashMap<>();

        // 肤色
        datas.put("color_level", new ModelAttributeData(0.3, 0, 0, 1));
        // The only entry with 6 as last argument, matching the times-6 scaling of the stored blur
        // level in getDefaultFaceBeauty.
        datas.put("blur_level", new ModelAttributeData(4.2, 0, 0, 6));
        datas.put("red_level", new ModelAttributeData(0.3, 0, 0, 1));
        datas.put("sharpen", new ModelAttributeData(0.2, 0, 0, 1));
        datas.put("eye_bright", new ModelAttributeData(0, 0, 0, 1));
        datas.put("tooth_whiten", new ModelAttributeData(0, 0, 0, 1));
        datas.put("remove_pouch_strength", new ModelAttributeData(0, 0, 0, 1));
        datas.put("remove_nasolabial_folds_strength", new ModelAttributeData(0, 0, 0, 1));

        // 美型
        //美型整体强度
        datas.put("face_shape_level", new ModelAttributeData(1, 0, 0, 1));

        datas.put("cheek_thinning", new ModelAttributeData(0, 0, 0, 1));
        datas.put("cheek_long", new ModelAttributeData(0, 0, 0, 1));
        datas.put("cheek_circle", new ModelAttributeData(0, 0, 0, 1));
        datas.put("cheek_v", new ModelAttributeData(0.5, 0, 0, 1));
        datas.put("cheek_narrow", new ModelAttributeData(0, 0, 0, 1));
        datas.put("cheek_short", new ModelAttributeData(0, 0, 0, 1));
        datas.put("cheek_small", new ModelAttributeData(0, 0, 0, 1));
        datas.put("intensity_cheekbones", new ModelAttributeData(0, 0, 0, 1));
        datas.put("intensity_lower_jaw", new ModelAttributeData(0, 0, 0, 1));
        datas.put("eye_enlarging", new ModelAttributeData(0.4, 0, 0, 1));
        datas.put("intensity_eye_circle", new ModelAttributeData(0, 0, 0, 1));
        // Chin, forehead, mouth, eye space, eye rotate, long nose and philtrum have 0.5 as second
        // argument; every other key has 0.
        datas.put("intensity_chin", new ModelAttributeData(0.3, 0.5, 0, 1));
        datas.put("intensity_forehead", new ModelAttributeData(0.3, 0.5, 0, 1));
        datas.put("intensity_nose", new ModelAttributeData(0.5, 0, 0, 1));
        datas.put("intensity_mouth", new ModelAttributeData(0.4,0.5, 0, 1));
        datas.put("intensity_canthus", new ModelAttributeData(0, 0, 0, 1));
        datas.put("intensity_eye_space", new ModelAttributeData(0.5, 0.5, 0, 1));
        datas.put("intensity_eye_rotate", new ModelAttributeData(0.5, 0.5, 0, 1));
        datas.put("intensity_long_nose", new ModelAttributeData(0.5, 0.5, 0, 1));
        datas.put("intensity_philtrum", new ModelAttributeData(0.5, 0.5, 0, 1));
        datas.put("intensity_smile", new ModelAttributeData(0, 0, 0, 1));

        return datas;
    }


    /**
     * Six filters: origin is added first with intensity 0, and the other five keep the bean's
     * default of 0.4.
     */
    public static ArrayList<FaceBeautyFilterBean> buildFilters() {

        ArrayList<FaceBeautyFilterBean> datas = new ArrayList<>();
        datas.add(new FaceBeautyFilterBean("origin", 0d));
        datas.add(new FaceBeautyFilterBean("ziran1"));
        datas.add(new FaceBeautyFilterBean("zhiganhui1"));
        datas.add(new FaceBeautyFilterBean("bailiang1"));
        datas.add(new FaceBeautyFilterBean("fennen1"));
        datas.add(new FaceBeautyFilterBean("lengsediao1"));
        return datas;
    }
}
