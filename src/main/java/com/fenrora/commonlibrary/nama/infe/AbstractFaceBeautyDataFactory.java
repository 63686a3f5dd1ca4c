/*
 * Abstract contract only, with no state or behaviour of its own. Item lists are ArrayLists of
 * FaceBeautyBean, ranges are a HashMap from string to ModelAttributeData, and filters are an
 * ArrayList of FaceBeautyFilterBean. The current filter is tracked as an int index through the
 * getter and setter pair.
 */
package com.fenrora.commonlibrary.nama.infe;

import com.fenrora.commonlibrary.nama.entity.FaceBeautyBean;
import com.fenrora.commonlibrary.nama.entity.FaceBeautyFilterBean;
import com.fenrora.commonlibrary.nama.entity.ModelAttributeData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the beauty items, their ranges and filters, and read or write intensities by key.
 */
public abstract class AbstractFaceBeautyDataFactory {

    public abstract ArrayList<FaceBeautyBean> getSkinBeauty();

    public abstract ArrayList<FaceBeautyBean> getShapeBeauty();

    public abstract HashMap<String, ModelAttributeData> getModelAttributeRange();

    public abstract ArrayList<FaceBeautyFilterBean> getBeautyFilters();

    public abstract int getCurrentFilterIndex();

    public abstract void setCurrentFilterIndex(int currentFilterIndex);

    public abstract void enableFaceBeauty(boolean enable);

    public abstract double getParamIntensity(String key);

    public abstract void updateParamIntensity(String key, double intensity);

    /**
     * There are two overloads: this one passes the level and list index with the name, and the
     * other passes only the name.
     */
    public abstract void onFilterSelected(String filterName, double filterLevel, int index);

    public abstract void onFilterSelected(String filterName);

    public abstract void updateFilterIntensity(double filterLevel);
}
