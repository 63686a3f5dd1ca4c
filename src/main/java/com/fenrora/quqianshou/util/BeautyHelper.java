/*
 * Stores default face-beautification settings for the current user in Preference, under keys made
 * of the saved userId followed by a setting suffix, so each user keeps their own values.
 * configBeauty only fills in keys whose stored value is 0 or, for the filter name, empty.
 * resetBeauty overwrites the first eight defaults whether or not they are already set.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;

/**
 * 人脸属性配置
 */
public class BeautyHelper {
    /**
     * A stored value of exactly 0 counts as unset, so a setting the user has lowered to 0 is put
     * back to its default on the next call.
     */
    public static void configBeauty(Context context){
        String userId = Preference.getString(context, "userId");

        if(Preference.getFloat(context, userId+"_mColorLevel") == 0){
            Preference.saveFloat(context, userId+"_mColorLevel", 0.3f);
        }
        if(Preference.getFloat(context, userId+"_mBlurLevel") == 0){
            Preference.saveFloat(context, userId+"_mBlurLevel", 0.4f);
        }
        if(Preference.getFloat(context, userId+"_mCheekThinning") == 0){
            Preference.saveFloat(context, userId+"_mCheekThinning", 0.3f);
        }
        if(Preference.getFloat(context, userId+"_mEyeEnlarging") == 0){
            Preference.saveFloat(context, userId+"_mEyeEnlarging", 0.4f);
        }
        if(Preference.getFloat(context, userId+"_mCheekV") == 0){
            Preference.saveFloat(context, userId+"_mCheekV", 0.13f);
        }
        if(Preference.getFloat(context, userId+"_mEyeBright") == 0){
            Preference.saveFloat(context, userId+"_mEyeBright", 0.4f);
        }
        if(Preference.getFloat(context, userId+"_mToothWhiten") == 0){
            Preference.saveFloat(context, userId+"_mToothWhiten", 0.5f);
        }
        // The filter name is a string, so emptiness rather than zero is what marks it as unset.
        if(FormatUtil.isEmpty(Preference.getString(context, userId+"_mFilterName"))){
            Preference.saveString(context, userId+"_mFilterName", "ziran1");
        }
        if(Preference.getFloat(context, userId+"_mFilterLevel") == 0){
            Preference.saveFloat(context, userId+"_mFilterLevel", 0.5f);
        }
        if(Preference.getFloat(context, userId+"_mRedLevel") == 0){
            Preference.saveFloat(context, userId+"_mRedLevel", 0.45f);
        }
        if(Preference.getFloat(context, userId+"_remove_pouch_strength") == 0){
            Preference.saveFloat(context, userId+"_remove_pouch_strength", 0.4f);
        }
        if(Preference.getFloat(context, userId+"_remove_nasolabial_folds_strength") == 0){
            Preference.saveFloat(context, userId+"_remove_nasolabial_folds_strength", 0.3f);
        }
        if(Preference.getFloat(context, userId+"_mFaceShapeLevel") == 0){
            Preference.saveFloat(context, userId+"_mFaceShapeLevel", 1.0f);
        }
        if(Preference.getFloat(context, userId+"_mCheekNarrow") == 0){
            Preference.saveFloat(context, userId+"_mCheekNarrow", 0.06f);
        }
        // Here the default is itself 0, so this key stays at 0 every time configBeauty runs.
        if(Preference.getFloat(context, userId+"_mCheekSmall") == 0){
            Preference.saveFloat(context, userId+"_mCheekSmall", 0.0f);
        }
        if(Preference.getFloat(context, userId+"_mIntensityChin") == 0){
            Preference.saveFloat(context, userId+"_mIntensityChin", 0.35f);
        }
        if(Preference.getFloat(context, userId+"_mIntensityForehead") == 0){
            Preference.saveFloat(context, userId+"_mIntensityForehead", 0.31f);
        }
        if(Preference.getFloat(context, userId+"_mIntensityMouth") == 0){
            Preference.saveFloat(context, userId+"_mIntensityMouth", 0.45f);
        }
        if(Preference.getFloat(context, userId+"_mIntensityNose") == 0){
            Preference.saveFloat(context, userId+"_mIntensityNose", 0.3f);
        }
        // Unlike the strength values, which lie between 0 and 1, this default is 4.0.
        if(Preference.getFloat(context, userId+"_mFaceShape") == 0){
            Preference.saveFloat(context, userId+"_mFaceShape", 4.0f);
        }

    }

    /**
     * Writes the same eight defaults that configBeauty uses for these keys; the pouch, nasolabial,
     * face-shape, cheek-narrow/small, intensity and filter/red levels are left as they are.
     */
    public static void resetBeauty(Context context){
        String userId = Preference.getString(context, "userId");
        Preference.saveFloat(context, userId+"_mColorLevel", 0.3f) ;
        Preference.saveFloat(context, userId+"_mBlurLevel", 0.4f) ;
        Preference.saveFloat(context, userId+"_mCheekThinning", 0.3f);
        Preference.saveFloat(context, userId+"_mEyeEnlarging", 0.4f);
        Preference.saveFloat(context, userId+"_mCheekV", 0.13f);
        Preference.saveFloat(context, userId+"_mEyeBright", 0.4f);
        Preference.saveFloat(context, userId+"_mToothWhiten", 0.5f);
        Preference.saveString(context, userId+"_mFilterName", "ziran1");
    }
}
