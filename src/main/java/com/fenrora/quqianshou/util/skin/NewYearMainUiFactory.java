/*
 * Builds the New Year main-screen skin: five index-aligned selected and unselected tab drawables
 * with their labels, text and indicator colors. It also sets backgrounds for the search bar, the
 * VIP page and the bottom tab bar, which the other skins do not set.
 */
package com.fenrora.quqianshou.util.skin;

import android.graphics.Color;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新春节日版本
 */
public class NewYearMainUiFactory extends MainUiContract {
    @Override
    public MainUIUpdateBean updateMainUi() {
        MainUIUpdateBean mainUIUpdateBean = new MainUIUpdateBean();
        //设置tab选中图标
        List<Integer> selectImageRes = new ArrayList<>();
        // These icons are drawables rather than mipmaps, and each tab has distinct selected and
        // unselected images; the list order must stay in step with tabText.
        selectImageRes.add(R.drawable.icon_first_page_select);
        selectImageRes.add(R.drawable.icon_tongcheng_select);
        selectImageRes.add(R.drawable.icon_vip_select);
        selectImageRes.add(R.drawable.icon_message_select);
        selectImageRes.add(R.drawable.icon_mine_select);
        mainUIUpdateBean.selectImageRes = selectImageRes;
        //设置tab未选中图标
        List<Integer> unSelectImageRes = new ArrayList<>();
        unSelectImageRes.add(R.drawable.icon_first_page_unselect);
        unSelectImageRes.add(R.drawable.icon_tongcheng_unselect);
        unSelectImageRes.add(R.drawable.icon_vip_unselect);
        unSelectImageRes.add(R.drawable.icon_message_unselect);
        unSelectImageRes.add(R.drawable.icon_mine_unselect);
        mainUIUpdateBean.unSelectImageRes = unSelectImageRes;
        //设置tab文字
        List<String> tabText = new ArrayList<>();
        tabText.add("首页");
        tabText.add("同城");
        tabText.add("会员");
        tabText.add("消息");
        tabText.add("我的");
        mainUIUpdateBean.tabText = tabText;
        // 设置底部tab 搜索框背景
        int searchBottomBg = R.drawable.icon_new_year_main_bg;
        mainUIUpdateBean.searchBottomBg = searchBottomBg;
// 新春节日版设置tab文字颜色
        int selectTextColor = Color.parseColor("#1A1B1C");
        // Tab labels use near-black shades here instead of the grey pair used by the other skins.
        mainUIUpdateBean.selectTextColor = selectTextColor;
// 新春节日版设置tab未选中文字颜色
        int unSelectTextColor = Color.parseColor("#201F29");
        mainUIUpdateBean.unSelectTextColor = unSelectTextColor;

        // 设置 main ui top color，0为透明
        mainUIUpdateBean.topColor = 0;
        //设置createIcon
        int createIcon = R.mipmap.index_icon_create;
        mainUIUpdateBean.createIcon = createIcon;
        //设置topTextColor
        int topTextColor = Color.parseColor("#333333");
        mainUIUpdateBean.topTextColor = topTextColor;
        //设置indicatorColor
        int indicatorColor = Color.parseColor("#FF3C44");
        // A red indicator, the same value as in the default skin.
        mainUIUpdateBean.indicatorColor = indicatorColor;
        //设置unSelectTopTextColor
        int unSelectTopTextColor = Color.parseColor("#999999");
        mainUIUpdateBean.unSelectTopTextColor = unSelectTopTextColor;
        //设置drawableCorner
        int drawableCorner = R.drawable.bg_room_type_new_year_tag;
        // A festive tag background instead of the bg_room_type_tag used by the other skins.
        mainUIUpdateBean.drawableCorner = drawableCorner;
        // 设置vip dialog 和vip页面 背景
        int vipPageTopBg = R.drawable.ic_vip_newyear_top_bg;
        mainUIUpdateBean.vipPageTopBg = vipPageTopBg;
        //设置bottomBgRes
        int bottomBgRes = R.drawable.bg_main_bottom_tab;
        // bottomBgRes, searchContentBgRes and vipPageTopBg are set only by this skin, while
        // searchType is left unset here.
        mainUIUpdateBean.bottomBgRes = bottomBgRes;
        //设置searchContentBgRes
        int searchContentBgRes = R.drawable.bg_xq_search_content;
        mainUIUpdateBean.searchContentBgRes = searchContentBgRes;
        return mainUIUpdateBean;
    }
}
