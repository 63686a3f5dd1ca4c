/*
 * Seeds and restores per-account face-beauty and filter settings in Preference. Every key is the
 * stored userId followed by a fixed suffix, so each account keeps its own set. configBeauty writes
 * a default only where the stored float is zero, or the filter name is empty, and leaves other
 * values as the user set them. resetBeauty overwrites every key unconditionally. Both methods
 * carry their own copy of the same default table, so a changed default must be edited in both
 * places to keep first-run and reset states identical.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;

public class BeautyHelper {

    /**
     * Zero is treated as "never set", so a value the user has stored as exactly 0 is replaced by
     * the default each time this runs. For example, _mColorLevel stored as 0 becomes 0.6, while a
     * stored 0.3 is kept.
     */
    public static void configBeauty(Context context) {
        // The account id is read once and prefixed to every key below, so switching the stored
        // userId switches to a different set of values.
        String mAccount = Preference.getString(context, "userId");

        //美颜
        if (Preference.getFloat(context, mAccount + "_mColorLevel") == 0) {
            Preference.saveFloat(context, mAccount + "_mColorLevel", 0.6F);
        }
        if (Preference.getFloat(context, mAccount + "_mBlurLevel") == 0) {
            Preference.saveFloat(context, mAccount + "_mBlurLevel", 0.7F);
        }

        //瘦脸
        if (Preference.getFloat(context, mAccount + "_mCheekThinning") == 0) {
            Preference.saveFloat(context, mAccount + "_mCheekThinning", 0.4F);
        }

        //大眼
        if (Preference.getFloat(context, mAccount + "_mEyeEnlarging") == 0) {
            Preference.saveFloat(context, mAccount + "_mEyeEnlarging", 0.7F);
        }

        //V脸
        if (Preference.getFloat(context, mAccount + "_mCheekV") == 0) {
            Preference.saveFloat(context, mAccount + "_mCheekV", 0.2F);
        }

        //亮眼
        if (Preference.getFloat(context, mAccount + "_mEyeBright") == 0) {
            // The int literal 1 is widened to the float 1.0 when saved.
            Preference.saveFloat(context, mAccount + "_mEyeBright", 1);
        }

        //美牙
        if (Preference.getFloat(context, mAccount + "_mToothWhiten") == 0) {
            Preference.saveFloat(context, mAccount + "_mToothWhiten", 0.55F);
        }

        //滤镜
        if (FormatUtil.isEmpty(Preference.getString(context, mAccount + "_mFilterName"))) {
            // The filter name is a string, so emptiness rather than zero marks it as unset.
            Preference.saveString(context, mAccount + "_mFilterName", "ziran1");
        }

        // Checked independently of the filter name, so an account with a chosen filter still gets
        // level 0.25 if its level reads as zero.
        if (Preference.getFloat(context, mAccount + "_mFilterLevel") == 0) {
            Preference.saveFloat(context, mAccount + "_mFilterLevel", 0.25F);
        }
        if (Preference.getFloat(context, mAccount + "_mRedLevel") == 0) {
            Preference.saveFloat(context, mAccount + "_mRedLevel", 0.05F);
        }

        //去眼袋
        if (Preference.getFloat(context, mAccount + "_remove_pouch_strength") == 0) {
            Preference.saveFloat(context, mAccount + "_remove_pouch_strength", 0.2F);
        }

        //去法令纹
        if (Preference.getFloat(context, mAccount + "_remove_nasolabial_folds_strength") == 0) {
            Preference.saveFloat(context, mAccount + "_remove_nasolabial_folds_strength", 0.2F);
        }

        //大小脸
        if (Preference.getFloat(context, mAccount + "_mFaceShapeLevel") == 0) {
            // This key and _mFaceShape are stored as whole numbers (1 and 4), unlike the
            // fractional intensities elsewhere.
            Preference.saveFloat(context, mAccount + "_mFaceShapeLevel", 1F);
        }

        if (Preference.getFloat(context, mAccount + "_mCheekNarrow") == 0) {
            Preference.saveFloat(context, mAccount + "_mCheekNarrow", 0.4F);
        }
        if (Preference.getFloat(context, mAccount + "_mCheekSmall") == 0) {
            Preference.saveFloat(context, mAccount + "_mCheekSmall", 0.2F);
        }
        if (Preference.getFloat(context, mAccount + "_mIntensityChin") == 0) {
            Preference.saveFloat(context, mAccount + "_mIntensityChin", 0.3F);
        }
        if (Preference.getFloat(context, mAccount + "_mIntensityForehead") == 0) {
            Preference.saveFloat(context, mAccount + "_mIntensityForehead", 0.7F);
        }
        if (Preference.getFloat(context, mAccount + "_mIntensityMouth") == 0) {
            Preference.saveFloat(context, mAccount + "_mIntensityMouth", 0.4F);
        }
        if (Preference.getFloat(context, mAccount + "_mIntensityNose") == 0) {
            Preference.saveFloat(context, mAccount + "_mIntensityNose", 0.25F);
        }
        if (Preference.getFloat(context, mAccount + "_mFaceShape") == 0) {
            Preference.saveFloat(context, mAccount + "_mFaceShape", 4F);
        }
        if (Preference.getFloat(context, mAccount + "_mCheekBonesIntensity") == 0) {
            Preference.saveFloat(context, mAccount + "_mCheekBonesIntensity", 0.1F);
        }
        if (Preference.getFloat(context, mAccount + "_mSharpenIntensity") == 0) {
            Preference.saveFloat(context, mAccount + "_mSharpenIntensity", 0.2F);
        }


    }

    /**
     * Writes every default regardless of current values; any key added to configBeauty needs a
     * matching line here, or reset leaves it untouched.
     */
    public static void resetBeauty(Context context) {
        String mAccount = Preference.getString(context, "userId");
        //美颜
        Preference.saveFloat(context, mAccount + "_mColorLevel", 0.6F);
        Preference.saveFloat(context, mAccount + "_mBlurLevel", 0.7F);

        //瘦脸
        Preference.saveFloat(context, mAccount + "_mCheekThinning", 0.4F);

        //大眼
        Preference.saveFloat(context, mAccount + "_mEyeEnlarging", 0.7F);

        //V脸
        Preference.saveFloat(context, mAccount + "_mCheekV", 0.2F);

        //亮眼
        Preference.saveFloat(context, mAccount + "_mEyeBright", 1);

        //美牙
        Preference.saveFloat(context, mAccount + "_mToothWhiten", 0.55F);

        //滤镜
        Preference.saveString(context, mAccount + "_mFilterName", "ziran1");
        // Only the filter level is reset here with the name; other filter-related values keep
        // their defaults from the lines below.
        Preference.saveFloat(context, mAccount + "_mFilterLevel", 0.25F);

        //红润
        Preference.saveFloat(context, mAccount + "_mRedLevel", 0.05F);

        //去眼袋
        Preference.saveFloat(context, mAccount + "_remove_pouch_strength", 0.2F);

        //去法令纹
        Preference.saveFloat(context, mAccount + "_remove_nasolabial_folds_strength", 0.2F);
        //大小脸
        Preference.saveFloat(context, mAccount + "_mFaceShapeLevel", 1F);
        Preference.saveFloat(context, mAccount + "_mCheekNarrow", 0.4F);
        Preference.saveFloat(context, mAccount + "_mCheekSmall", 0.2F);
        Preference.saveFloat(context, mAccount + "_mIntensityChin", 0.3F);
        Preference.saveFloat(context, mAccount + "_mIntensityForehead", 0.7F);
        Preference.saveFloat(context, mAccount + "_mIntensityMouth", 0.4F);
        Preference.saveFloat(context, mAccount + "_mIntensityNose", 0.25F);
        Preference.saveFloat(context, mAccount + "_mFaceShape", 4F);
        Preference.saveFloat(context, mAccount + "_mCheekBonesIntensity", 0.1F);
        Preference.saveFloat(context, mAccount + "_mSharpenIntensity", 0.2F);

    }
}
