/*
 * Supplies the "doubleEgg" main-screen skin. It fills a new MainUIUpdateBean with five tab icons,
 * labels and colors, and MainUiTransit picks it by that name.
 */
package com.fenrora.quqianshou.util.skin;

import android.graphics.Color;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;

import java.util.ArrayList;
import java.util.List;

public class DoubleEggMainUiFactory extends MainUiContract {
    @Override
    public MainUIUpdateBean updateMainUi() {
        // A new bean on each call, so no two callers share one.
        MainUIUpdateBean mainUIUpdateBean = new MainUIUpdateBean();
        //设置tab选中图标
        List<Integer> selectImageRes = new ArrayList<>();
        // The selected and unselected lists hold the same icons, so only the text colors tell tab
        // states apart; index i of each list matches index i of tabText.
        selectImageRes.add(R.mipmap.icon_double_egg_home);
        selectImageRes.add(R.mipmap.icon_double_egg_city);
        selectImageRes.add(R.mipmap.icon_double_egg_vip);
        selectImageRes.add(R.mipmap.icon_double_egg_message);
        selectImageRes.add(R.mipmap.icon_double_egg_mine);
        mainUIUpdateBean.selectImageRes = selectImageRes;
        //设置tab未选中图标
        List<Integer> unSelectImageRes = new ArrayList<>();
        unSelectImageRes.add(R.mipmap.icon_double_egg_home);
        unSelectImageRes.add(R.mipmap.icon_double_egg_city);
        unSelectImageRes.add(R.mipmap.icon_double_egg_vip);
        unSelectImageRes.add(R.mipmap.icon_double_egg_message);
        unSelectImageRes.add(R.mipmap.icon_double_egg_mine);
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
        //设置topColor
        int topColor = Color.WHITE;
        mainUIUpdateBean.topColor = topColor;
        //设置createIcon
        int createIcon = R.mipmap.ic_room_create_n;
        mainUIUpdateBean.createIcon = createIcon;
        //设置topTextColor
        int topTextColor = Color.parseColor("#333333");
        mainUIUpdateBean.topTextColor = topTextColor;
        //设置unSelectTopTextColor
        int unSelectTopTextColor = Color.parseColor("#999999");
        mainUIUpdateBean.unSelectTopTextColor = unSelectTopTextColor;
        //设置drawableCorner
        int drawableCorner = R.drawable.bg_room_type_tag;
        // Uses the same bg_room_type_tag as the default skin.
        mainUIUpdateBean.drawableCorner = drawableCorner;
        //设置indicatorColor
        int indicatorColor = Color.parseColor("#333333");
        mainUIUpdateBean.indicatorColor = indicatorColor;
        //设置search type
        int searchType = 2;
        mainUIUpdateBean.searchType = searchType;
        return mainUIUpdateBean;
    }
}
