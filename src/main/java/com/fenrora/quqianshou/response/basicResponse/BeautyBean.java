/*
 * Describes one beauty or filter option in a picker: a display name, an optional parameter string,
 * a selected flag and a float level. The name constants double as switch keys, so
 * getBeautyImageRes can turn a name plus a selection state into a mipmap resource id. Beauty
 * options have a selected and an unselected icon, filters have one icon whatever the selection,
 * and any other name gives -1.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.quqianshou.R;

/**
 * 美颜业务类
 */
public class BeautyBean {

    /**
     * Beauty option names. Each value is both the label and the key matched in getBeautyImageRes,
     * so changing one string changes both uses.
     */
    public static final String BEAUTY_FACELIFT = "瘦脸";
    public static final String BEAUTY_BIG_EYE = "大眼";
    public static final String BEAUTY_DAZZLING = "亮眼";
    public static final String BEAUTY_BEAUTIFUL_TEETH = "美牙";
    public static final String BEAUTY_MICRODERMABRASION = "磨皮";
    public static final String BEAUTY_V_FACE = "V脸";
    public static final String BEAUTY_WHITENING = "美白";

    /**
     * Filter names. Each maps to one icon, so isSelect has no effect on the image these return.
     */
    public static final String FILTER_BAI_LIANG = "白亮";
    public static final String FILTER_FENNEN = "粉嫩";
    public static final String FILTER_MITAO = "蜜桃";
    public static final String FILTER_NATURE = "自然";
    public static final String FILTER_QINGXIN = "清新";
    public static final String FILTER_GEXING = "个性";
    public static final String FILTER_ORIGINAL_PAINTING = "原画";

    //美颜参数名称
    private String beautyName;

    //参数设置
    private String beautyParam;

    /**
     * Stays false whenever a constructor does not take a selection argument.
     */
    private boolean isSelect = false;

    //瘦脸 大眼
    private float faceLevel;

    /**
     * Each constructor sets only the fields it takes, and the rest keep their defaults: a null
     * param, false for selection and 0 for the level.
     */
    public BeautyBean(String beautyName, boolean isSelect, float faceLevel) {
        this.beautyName = beautyName;
        this.isSelect = isSelect;
        this.faceLevel = faceLevel;
    }

    public BeautyBean(String beautyName, String param, boolean isSelect) {
        this.beautyName = beautyName;
        this.isSelect = isSelect;
        this.beautyParam = param;
    }

    public BeautyBean(String beautyName, String param) {
        this.beautyName = beautyName;
        this.beautyParam = param;
    }

    public BeautyBean(String beautyName, float faceLevel) {
        this.beautyName = beautyName;
        this.faceLevel = faceLevel;
    }

    public BeautyBean(String beautyName, boolean isSelect) {
        this.beautyName = beautyName;
        this.isSelect = isSelect;
    }

    public float getFaceLevel() {
        return faceLevel;
    }

    public void setFaceLevel(float faceLevel) {
        this.faceLevel = faceLevel;
    }

    public String getBeautyParam() {
        return beautyParam;
    }

    public void setBeautyParam(String beautyParam) {
        this.beautyParam = beautyParam;
    }

    public String getBeautyName() {
        return beautyName;
    }

    public void setBeautyName(String beautyName) {
        this.beautyName = beautyName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Name-only constructor: the param stays null, the selection false and the level 0.
     */
    public BeautyBean(String beautyName) {
        this.beautyName = beautyName;
    }

    /**
     * The switch matches by string equality, so the name must equal one of the constants exactly,
     * and a null name throws NullPointerException. For example, FILTER_MITAO returns the same icon
     * whether isSelect is true or false, while BEAUTY_WHITENING returns different icons for the
     * two states.
     */
    public static int getBeautyImageRes(String beautyName, boolean isSelect) {
        switch (beautyName) {
            case BEAUTY_FACELIFT:
                return isSelect ? R.mipmap.icon_beauty_face_small_selected : R.mipmap.icon_beauty_face_small;
            case BEAUTY_BIG_EYE:
                return isSelect ? R.mipmap.icon_beauty_face_bigeye_selected : R.mipmap.icon_beauty_face_bigeye;
            case BEAUTY_DAZZLING:
                return isSelect ? R.mipmap.icon_beauty_face_liangyan_selected : R.mipmap.icon_beauty_face_liangyan;
            case BEAUTY_BEAUTIFUL_TEETH:
                return isSelect ? R.mipmap.icon_beauty_face_meiya_selected : R.mipmap.icon_beauty_face_meiya;
            case BEAUTY_MICRODERMABRASION:
                return isSelect ? R.mipmap.icon_beauty_face_mopi_selected : R.mipmap.icon_beauty_face_mopi;
            case BEAUTY_V_FACE:
                return isSelect ? R.mipmap.icon_beauty_face_cheekv_selected : R.mipmap.icon_beauty_face_cheekv;
            case BEAUTY_WHITENING:
                return isSelect ? R.mipmap.icon_beauty_face_meibai_selected : R.mipmap.icon_beauty_face_meibai;
            case FILTER_BAI_LIANG:
                return R.mipmap.icon_beauty_filter_bailiang_1;
            case FILTER_FENNEN:
                return R.mipmap.icon_beauty_filter_fennen_1;
            case FILTER_GEXING:
                return R.mipmap.icon_beauty_filter_gexing_1;
            case FILTER_MITAO:
                return R.mipmap.icon_beauty_filter_mitao_1;
            case FILTER_NATURE:
                return R.mipmap.icon_beauty_filter_zian_1;
            case FILTER_QINGXIN:
                return R.mipmap.icon_beauty_filter_qingxin_1;
            case FILTER_ORIGINAL_PAINTING:
                return R.mipmap.icon_beauty_filter_yuanhua_1;
            default:
                // Names that match no constant return -1 instead of a resource id.
                return -1;


        }
    }
}
