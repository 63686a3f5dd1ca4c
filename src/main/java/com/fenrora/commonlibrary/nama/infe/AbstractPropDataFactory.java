/*
 * Declares abstract hooks for props held as integer ids, with methods that add ids to, or
 * initialize, a list from face effect beans of a config response.
 */
package com.fenrora.commonlibrary.nama.infe;

import com.fenrora.commonlibrary.bean.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPropDataFactory {

    public abstract ArrayList<Integer> getPropBeans();

    public abstract void addPropBean(List<Integer> propBeans, List<ConfigResponse.FaceEffectBean> faceEffectBeans);

    public abstract void initPropId(List<Integer> propBeans, List<ConfigResponse.FaceEffectBean> faceEffectBeans);
}
