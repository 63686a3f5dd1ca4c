/*
 * Declares abstract hooks for makeup combinations: supplying the list, tracking the selected
 * index, reacting to a selection and updating its intensity, with all state kept by subclasses.
 */
package com.fenrora.commonlibrary.nama.infe;

import com.fenrora.commonlibrary.nama.entity.MakeupCombinationBean;

import java.util.ArrayList;

public abstract class AbstractMakeupDataFactory {

    public abstract void setCurrentCombinationIndex(int index);

    public abstract int getCurrentCombinationIndex();

    public abstract void updateCombinationIntensity(double value);

    public abstract ArrayList<MakeupCombinationBean> getMakeupCombinations();

    public abstract void onMakeupCombinationSelected(MakeupCombinationBean combinationBean);
}
