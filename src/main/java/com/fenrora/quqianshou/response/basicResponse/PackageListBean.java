/*
 * Adds one list of PackageGiftBean entries to BaseStatusResponse; the list stays null until
 * setList is called.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class PackageListBean extends BaseStatusResponse {

    private List<PackageGiftBean> list;

    public List<PackageGiftBean> getList() {
        return list;
    }

    public void setList(List<PackageGiftBean> list) {
        this.list = list;
    }
}
