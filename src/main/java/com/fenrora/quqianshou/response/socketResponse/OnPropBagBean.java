/*
 * Holds the skin bag contents as a list of PackageGiftBean records; the getter and setter pass the
 * list through, and it stays null if never set.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.quqianshou.response.basicResponse.PackageGiftBean;

import java.util.List;

public class OnPropBagBean {

    //皮肤背包
    private List<PackageGiftBean> records;

    public List<PackageGiftBean> getRecords() {
        return records;
    }

    public void setRecords(List<PackageGiftBean> records) {
        this.records = records;
    }
}
