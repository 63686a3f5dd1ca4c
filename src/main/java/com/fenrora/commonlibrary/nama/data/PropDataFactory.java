/*
 * Keeps the FaceUnity prop container in step with a list of face sticker ids, with propBeans
 * recording which ids are currently applied. addPropBean compares the requested ids with
 * propBeans: it removes stickers whose ids have dropped out and adds the new ones. initPropId
 * appends every id without comparing. An id becomes a bundle path through ConfigHelper plus the
 * FileHelper.FACE_BUNDLE_FILE prefix, and a live sticker is found again by matching that path
 * against its control bundle path.
 */
package com.fenrora.commonlibrary.nama.data;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.model.prop.Prop;
import com.faceunity.core.model.prop.sticker.Sticker;
import com.faceunity.wrapper.faceunity;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.nama.infe.AbstractPropDataFactory;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FileHelper;
import com.fenrora.commonlibrary.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class PropDataFactory extends AbstractPropDataFactory {

    private final FURenderKit mFURenderKit = FURenderKit.getInstance();
    /*当前道具id 列表 */
    private ArrayList<Integer> propBeans = new ArrayList<>();

    @Override
    public ArrayList<Integer> getPropBeans() {
        return propBeans;
    }

    public void removeAllProp() {
        propBeans.clear();
        mFURenderKit.getPropContainer().removeAllProp();
    }

    @Override
    public void addPropBean(List<Integer> ids, List<ConfigResponse.FaceEffectBean> faceEffects) {
        // Returns early while the native library reports it is not initialised, leaving both the
        // list and the container unchanged.
        if (faceunity.fuIsLibraryInit() == 0) {
            return;
        }

        if (propBeans == null) {
            propBeans = new ArrayList<>();
        }

        if (CommonUtils.isEmpty(ids)) {
            //清除所有道具
            removeAllProp();
            return;
        }

        // The loop runs over a copy because propBeans is changed inside it.
        ArrayList<Integer> copy = new ArrayList<>(propBeans);
        //移除不需要的贴纸
        for (Integer i : copy) {
            if (i == null) {
                continue;
            }
            if (!ids.contains(i)) {
                // i is an Integer, so this calls remove(Object) and removes by value rather than
                // by index.
                propBeans.remove(i);
                Prop pr = getProp(getFaceUrlById(faceEffects, i));
                // The id stays removed from propBeans even when no live prop matches its path.
                if (pr == null) {
                    continue;
                }
                mFURenderKit.getPropContainer().removeProp(pr);
            }
        }
        //添加没有的贴纸
        for (Integer i : ids) {
            if (i == null) {
                continue;
            }
            // A repeated id in ids is added only once, because the first occurrence is already in
            // propBeans when the second is checked.
            if (!propBeans.contains(i)) {
                String url = getFaceUrlById(faceEffects, i);
                propBeans.add(i);
                addProp(url);
            }
        }
    }

    @Override
    public void initPropId(List<Integer> ids, List<ConfigResponse.FaceEffectBean> faceEffects) {
        if (propBeans == null) {
            propBeans = new ArrayList<>();
        }

        if (CommonUtils.isEmpty(ids)) {
            //清除所有道具
            removeAllProp();
            return;
        }

        //添加贴纸
        for (Integer i : ids) {
            if (i == null) {
                continue;
            }
            String url = getFaceUrlById(faceEffects, i);
            propBeans.add(i);
            addProp(url);
        }
    }

    /**
     * 获取本地贴纸
     */
    private Prop getProp(String path) {
        // Returns the first prop whose control bundle path equals path, or null if none does.
        List<Prop> list = mFURenderKit.getPropContainer().getAllProp();
        for (Prop pr : list) {
            if (pr == null) {
                continue;
            }
            if (FormatUtil.isNotEmpty(pr.getControlBundle().getPath())) {
                if (path.equals(pr.getControlBundle().getPath())) {
                    return pr;
                }
            }
        }
        return null;
    }

    /**
     * 添加到贴纸列表中
     */
    private void addProp(String path) {
        Sticker sticker = new Sticker(new FUBundleData(path));
        mFURenderKit.getPropContainer().addProp(sticker);
    }

    private String getFaceUrlById(List<ConfigResponse.FaceEffectBean> faceEffects, int id) {
        // If the lookup returns null, string concatenation yields the prefix followed by "null",
        // never a null path.
        String t = ConfigHelper.getFaceUrlById(faceEffects, id);
        return FileHelper.FACE_BUNDLE_FILE + t;
    }


}
