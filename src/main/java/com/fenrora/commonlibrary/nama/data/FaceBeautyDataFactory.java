/*
 * Supplies the beauty panel's data and applies its edits to one shared FaceBeauty object for the
 * FaceUnity render kit. The skin, shape, range and filter lists come from FaceBeautySource, and
 * each keyed intensity read or write goes through two lookup maps onto defaultFaceBeauty. The
 * filter callbacks change that same object, and bindCurrentRenderer installs it in FURenderKit.
 * The maps capture defaultFaceBeauty when the instance is built, so the field must be declared
 * above them, and assigning a new object to it later would leave the maps editing the old one.
 */
package com.fenrora.commonlibrary.nama.data;

import com.faceunity.core.faceunity.FUAIKit;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.fenrora.commonlibrary.FUConfig;
import com.fenrora.commonlibrary.nama.entity.FaceBeautyBean;
import com.fenrora.commonlibrary.nama.entity.FaceBeautyFilterBean;
import com.fenrora.commonlibrary.nama.entity.ModelAttributeData;
import com.fenrora.commonlibrary.nama.infe.AbstractFaceBeautyDataFactory;
import com.fenrora.commonlibrary.nama.repo.FaceBeautySource;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceBeautyDataFactory extends AbstractFaceBeautyDataFactory {

    private FURenderKit mFURenderKit = FURenderKit.getInstance();
    /*默认美颜效果*/
    public FaceBeauty defaultFaceBeauty = FaceBeautySource.getDefaultFaceBeauty();
    /**
     * Index into the list last returned by getBeautyFilters. It starts at 0 and stays 0 if no
     * filter key matches the stored filter name.
     */
    private int currentFilterIndex = 0;
    /**
     * Maps each panel key to a setter on defaultFaceBeauty. It holds the same 19 keys as
     * faceBeautyGetMapping. Keys missing from both maps are ignored on write and read back as 0.
     */
    private final HashMap<String, FaceBeautySetParamInterface> faceBeautySetMapping = new HashMap<String, FaceBeautySetParamInterface>()
    {
        {
            put("color_level", defaultFaceBeauty::setColorIntensity);
            put("blur_level", defaultFaceBeauty::setBlurIntensity);
            put("cheek_thinning", defaultFaceBeauty::setCheekThinningIntensity);
            put("eye_enlarging", defaultFaceBeauty::setEyeEnlargingIntensity);
            put("cheek_v", defaultFaceBeauty::setCheekVIntensity);
            put("eye_bright", defaultFaceBeauty::setEyeBrightIntensity);
            put("tooth_whiten", defaultFaceBeauty::setToothIntensity);
            put("red_level", defaultFaceBeauty::setRedIntensity);
            put("remove_pouch_strength", defaultFaceBeauty::setRemovePouchIntensity);
            put("remove_nasolabial_folds_strength", defaultFaceBeauty::setRemoveLawPatternIntensity);
            put("sharpen", defaultFaceBeauty::setSharpenIntensity);
            /*美型*/
            put("face_shape_level", defaultFaceBeauty::setFaceShapeIntensity);
            put("cheek_narrow", defaultFaceBeauty::setCheekNarrowIntensity);
            put("cheek_short", defaultFaceBeauty::setCheekShortIntensity);
            put("cheek_small", defaultFaceBeauty::setCheekSmallIntensity);
            put("intensity_cheekbones", defaultFaceBeauty::setCheekBonesIntensity);
            put("intensity_lower_jaw", defaultFaceBeauty::setLowerJawIntensity);
            put("intensity_chin", defaultFaceBeauty::setChinIntensity);
            put("intensity_forehead", defaultFaceBeauty::setForHeadIntensity);
        }
    };

    /**
     * Getter counterpart of faceBeautySetMapping. It reads the raw stored values, so a blur_level
     * read returns the scaled value that updateParamIntensity wrote.
     */
    HashMap<String, FaceBeautyGetParamInterface> faceBeautyGetMapping = new HashMap<String, FaceBeautyGetParamInterface>()
    {

        {
            put("color_level", defaultFaceBeauty::getColorIntensity);
            put("blur_level", defaultFaceBeauty::getBlurIntensity);
            put("cheek_thinning", defaultFaceBeauty::getCheekThinningIntensity);
            put("eye_enlarging", defaultFaceBeauty::getEyeEnlargingIntensity);
            put("cheek_v", defaultFaceBeauty::getCheekVIntensity);
            put("eye_bright", defaultFaceBeauty::getEyeBrightIntensity);
            put("tooth_whiten", defaultFaceBeauty::getToothIntensity);
            put("red_level", defaultFaceBeauty::getRedIntensity);
            put("remove_pouch_strength", defaultFaceBeauty::getRemovePouchIntensity);
            put("remove_nasolabial_folds_strength", defaultFaceBeauty::getRemoveLawPatternIntensity);
            put("sharpen", defaultFaceBeauty::getSharpenIntensity);
            /*美型*/
            put("face_shape_level", defaultFaceBeauty::getFaceShapeIntensity);
            put("cheek_narrow", defaultFaceBeauty::getCheekNarrowIntensity);
            put("cheek_short", defaultFaceBeauty::getCheekShortIntensity);
            put("cheek_small", defaultFaceBeauty::getCheekSmallIntensity);
            put("intensity_cheekbones", defaultFaceBeauty::getCheekBonesIntensity);
            put("intensity_lower_jaw", defaultFaceBeauty::getLowerJawIntensity);
            put("intensity_chin", defaultFaceBeauty::getChinIntensity);
            put("intensity_forehead",defaultFaceBeauty::getForHeadIntensity);

        }
    };

   

    @Override
    public ArrayList<FaceBeautyBean> getSkinBeauty() {
        return FaceBeautySource.buildSkinParams();
    }

    @Override
    public ArrayList<FaceBeautyBean> getShapeBeauty() {
        return FaceBeautySource.buildShapeParams();
    }

    @Override
    public HashMap<String, ModelAttributeData> getModelAttributeRange() {
        return FaceBeautySource.buildModelAttributeRange();
    }

    @Override
    public ArrayList<FaceBeautyFilterBean> getBeautyFilters() {
        // buildFilters is called on every request, so the stored filter intensity is copied onto
        // the matching entry each time.
        ArrayList<FaceBeautyFilterBean> filters = FaceBeautySource.buildFilters();

        // The loop has no break, so if several keys match, the last one decides
        // currentFilterIndex.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getKey().equals(defaultFaceBeauty.getFilterName())) {
                filters.get(i).setIntensity(defaultFaceBeauty.getFilterIntensity());
                currentFilterIndex = i;
            }
        }

        return filters;
    }

    @Override
    public int getCurrentFilterIndex() {
        return currentFilterIndex;
    }

    @Override
    public void setCurrentFilterIndex(int currentFilterIndex) {
        this.currentFilterIndex = currentFilterIndex;
    }



    @Override
    public void enableFaceBeauty(boolean enable) {
        // Does nothing when the kit holds no FaceBeauty. Otherwise it toggles whatever object the
        // kit holds, which is defaultFaceBeauty only once bindCurrentRenderer has run.
        if (mFURenderKit.getFaceBeauty() != null) {
            mFURenderKit.getFaceBeauty().setEnable(enable);
        }
    }

    @Override
    public double getParamIntensity(String key) {
        if (faceBeautyGetMapping.containsKey(key)) {
            return faceBeautyGetMapping.get(key).getValue();
        }
        // Unknown keys return 0, which cannot be told apart from a real zero intensity.
        return 0;
    }

    @Override
    public void updateParamIntensity(String key, double intensity) {
        if (faceBeautySetMapping.containsKey(key)) {
            // Blur is stored at six times the panel value: 0.7 becomes 4.2, the same value
            // resetAllBeautyInfo writes. Both other branches pass the value through unchanged.
            if (key.equals("blur_level")) {
                faceBeautySetMapping.get(key).setValue(intensity * 6);
            } else if (key.equals("color_level")) {
                faceBeautySetMapping.get(key).setValue(intensity);
            } else {
                faceBeautySetMapping.get(key).setValue(intensity);
            }
        }
    }

    @Override
    public void onFilterSelected(String filterName, double filterLevel, int index) {
        // Only the name and intensity are stored here; currentFilterIndex is changed separately
        // through setCurrentFilterIndex.
        defaultFaceBeauty.setFilterName(filterName);
        defaultFaceBeauty.setFilterIntensity(filterLevel);
    }

    @Override
    public void onFilterSelected(String filterName) {
        defaultFaceBeauty.setFilterName(filterName);
    }

    @Override
    public void updateFilterIntensity(double filterLevel) {
        defaultFaceBeauty.setFilterIntensity(filterLevel);
    }

    /**
     * Resets the filter name and seven intensities only. Filter intensity, red, sharpen, pouch,
     * nasolabial and the face-shape values keep their current settings.
     */
    public void resetAllBeautyInfo() {
        defaultFaceBeauty.setFilterName("ziran1");
        defaultFaceBeauty.setBlurIntensity(4.2f);
        defaultFaceBeauty.setColorIntensity(0.6f);
        defaultFaceBeauty.setEyeBrightIntensity(1);
        defaultFaceBeauty.setToothIntensity(0.55f);
        defaultFaceBeauty.setCheekThinningIntensity(0.4f);
        defaultFaceBeauty.setCheekVIntensity(0.2f);
        defaultFaceBeauty.setEyeEnlargingIntensity(0.7f);
    }

    public void bindCurrentRenderer() {
        // Face landmark quality is set from the device level before the beauty object is
        // installed.
        FUAIKit.getInstance().faceProcessorSetFaceLandmarkQuality(FUConfig.DEVICE_LEVEL);
        mFURenderKit.setFaceBeauty(defaultFaceBeauty);
    }

    /**
     * Lets a method reference to a single FaceBeauty setter or getter be stored per key, so the
     * update and read methods need no per-key branching.
     */
    interface FaceBeautySetParamInterface {
        void setValue(double param);
    }

    interface FaceBeautyGetParamInterface {
        double getValue();
    }
}
