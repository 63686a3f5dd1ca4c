/*
 * Builds the default main-screen skin, used whenever no known skin name is given. It sets five tab
 * icon pairs with their labels and text colors, a transparent top color, the create icon, the
 * indicator color and the tag background.
 */
package com.fenrora.quqianshou.util.skin;

import android.graphics.Color;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认版本
 */
public class NormalMainUiFactory extends MainUiContract {
    @Override
    public MainUIUpdateBean updateMainUi() {
        MainUIUpdateBean mainUIUpdateBean = new MainUIUpdateBean();
        //设置tab选中图标
        List<Integer> selectImageRes = new ArrayList<>();
        // The order follows the tabs, not the icon numbering: s22 and u2 go with 首页, and s11 and
        // u1 with 同城. Index i of each icon list must match index i of tabText.
        selectImageRes.add(R.mipmap.ic_tab_s22);
        selectImageRes.add(R.mipmap.ic_tab_s11);
        selectImageRes.add(R.mipmap.ic_tab_s33);
        selectImageRes.add(R.mipmap.ic_tab_s44);
        selectImageRes.add(R.mipmap.ic_tab_s55);
        mainUIUpdateBean.selectImageRes = selectImageRes;
        //设置tab未选中图标
        List<Integer> unSelectImageRes = new ArrayList<>();
        unSelectImageRes.add(R.mipmap.ic_tab_u2);
        unSelectImageRes.add(R.mipmap.ic_tab_u1);
        unSelectImageRes.add(R.mipmap.ic_tab_u3);
        unSelectImageRes.add(R.mipmap.ic_tab_u4);
        unSelectImageRes.add(R.mipmap.ic_tab_u5);
        mainUIUpdateBean.unSelectImageRes = unSelectImageRes;
        //设置tab文字
        List<String> tabText = new ArrayList<>();
        tabText.add("首页");
        tabText.add("同城");
        tabText.add("会员");
        tabText.add("消息");
        tabText.add("我的");
        mainUIUpdateBean.tabText = tabText;
        //设置tab选中文字颜色
        int selectTextColor = Color.parseColor("#333333");
        mainUIUpdateBean.selectTextColor = selectTextColor;
        //设置tab未选中文字颜色
        int unSelectTextColor = Color.parseColor("#666666");
        mainUIUpdateBean.unSelectTextColor = unSelectTextColor;

        // 设置 main ui top color，0为透明
        mainUIUpdateBean.topColor = 0;
        //设置createIcon
        int createIcon = R.mipmap.ic_room_create_n;
        // The same create icon as the doubleEgg skin.
        mainUIUpdateBean.createIcon = createIcon;
        //设置topTextColor
        int topTextColor = Color.parseColor("#333333");
        mainUIUpdateBean.topTextColor = topTextColor;
        //设置indicatorColor
        int indicatorColor = Color.parseColor("#FF3C44");
        mainUIUpdateBean.indicatorColor = indicatorColor;
        //设置unSelectTopTextColor
        int unSelectTopTextColor = Color.parseColor("#999999");
        mainUIUpdateBean.unSelectTopTextColor = unSelectTopTextColor;
        //设置drawableCorner
        int drawableCorner = R.drawable.bg_room_type_tag;
        // The same tag background as the doubleEgg skin.
        mainUIUpdateBean.drawableCorner = drawableCorner;
        //设置indicatorColor
        mainUIUpdateBean.indicatorColor = indicatorColor;

        // searchType and the background resources that the New Year skin sets stay at the bean's
        // defaults here.
        return mainUIUpdateBean;
    }
}
