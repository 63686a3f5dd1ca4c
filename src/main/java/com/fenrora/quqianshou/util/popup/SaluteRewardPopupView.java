/*
 * Full-screen centered dialog that announces the rewards won by lighting a salute. onCreate loads
 * remote background, title, icon and button images and sets the content text from getRewardData.
 * getRewardData turns the RouteSaluteBean response into one HTML string, resolving ids to names
 * through SaluteHelper with the effect list, gift list and reward configs given to the
 * constructor. Both the close and the claim buttons only dismiss the dialog.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.response.socketResponse.RouteSaluteBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SaluteRewardPopupView extends CenterPopupView implements View.OnClickListener {


    /**
     * Lookup data used only to resolve reward ids to display names in getRewardData.
     */
    private List<ConfigResponse.EffectShop> mEffectList;
    private List<Gift> mGifts;
    private RouteSaluteBean.ResponseBean mSaluteBean;
    private String mSaluteId;
    private List<SaluteInfoBean.SaluteRewardConfigBean> mConfigs;

    public SaluteRewardPopupView(Context context, List<ConfigResponse.EffectShop> effectList,
                                 List<Gift> gifts, RouteSaluteBean.ResponseBean saluteBean,
                                 String saluteId, List<SaluteInfoBean.SaluteRewardConfigBean> configs) {
        super(context);

        mEffectList = effectList;
        mGifts = gifts;
        mSaluteBean = saluteBean;
        mSaluteId = saluteId;
        mConfigs = configs;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        View viewPopupSaluteReward = findViewById(R.id.view_popupSaluteReward);
        ImageUtil.setImageBackGround(getContext(),Config.CND_BG+"qqs_bg_rocket_rewardBg_v1.png", viewPopupSaluteReward);

        ImageView ivPopupSaluteRewardTitle = findViewById(R.id.iv_popupSaluteReward_title);
        ImageUtil.showImg(getContext(),Config.CND_BG+"qqs_bg_rocket_rewardTitle_v1.png", ivPopupSaluteRewardTitle);

        ImageView ivPopupSaluteRewardIcon = findViewById(R.id.iv_popupSaluteReward_icon);
        ImageUtil.showImg(getContext(),Config.CND_BG+"qqs_bg_rocket_rewardIcon_v1.png", ivPopupSaluteRewardIcon);

        ImageView ivPopupSaluteRewardGetReward = findViewById(R.id.iv_popupSaluteReward_getReward);
        ImageUtil.showImg(getContext(),Config.CND_BG+"qqs_bg_rocket_rewardBtn_v1.png", ivPopupSaluteRewardGetReward);

        findViewById(R.id.iv_popupSaluteReward_close).setOnClickListener(this);
        ivPopupSaluteRewardGetReward.setOnClickListener(this);

        TextView tvPopupSaluteRewardContent=findViewById(R.id.tv_popupSaluteReward_content);
        // Html.fromHtml renders the <br> line break and the bold orange font that wraps the reward
        // list.
        tvPopupSaluteRewardContent.setText(Html.fromHtml(getRewardData()));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_salute_reward_view;
    }

    @Override
    protected int getPopupWidth() {

        // Width and height match the window, so the dialog and its background view fill the whole
        // screen.
        return DeviceUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getPopupHeight() {

        return DeviceUtil.getWindowHeight(getContext());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_popupSaluteReward_close:
            // Both buttons only close the dialog; nothing else is sent from here.
            case R.id.iv_popupSaluteReward_getReward:
                dismiss();
                break;
        }

    }

    /**
     * Builds the message in a fixed category order: diamonds, money, goods, effects, salute
     * fragments, room cards, platform gifts. isNeedAppendSymbol is set once anything is appended,
     * and each later entry then starts with a full-width comma. For example, diamond 50 plus one
     * fragment entry of 3 yields "玫瑰x50，<name>x3个". Within each map category the order follows
     * HashMap key order, which is unspecified. Returns an empty string when the effect list or the
     * gift list is empty or the bean is null, even if rewards exist.
     */
    private String getRewardData() {
        if (CommonHelper.isEmpty(mEffectList) || CommonHelper.isEmpty(mGifts)
                || mSaluteBean == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        boolean isNeedAppendSymbol = false;

        String saluteName = SaluteHelper.getSaluteNameById(mSaluteId);
        stringBuilder.append("恭喜您点燃");
        stringBuilder.append(saluteName);
        stringBuilder.append("，获得<br>");
        // The font and bold tags opened here are closed after the last category.
        stringBuilder.append("<b><font color='#FA6400'>");

        String effect;

        //钻石
        long goldNum = mSaluteBean.getDiamond();
        // Zero or negative amounts are left out of the message.
        if (goldNum > 0) {
            stringBuilder.append("玫瑰x");
            stringBuilder.append(goldNum);
            isNeedAppendSymbol = true;
        }

        //现金
        int money = mSaluteBean.getMoney();
        if (money > 0) {
            if (isNeedAppendSymbol) {
                stringBuilder.append("，");
            }
            // The money amount is formatted by FormatUtil with the yuan unit.
            String au = FormatUtil.formatMoney(money, "元", false);
            stringBuilder.append("现金x");
            stringBuilder.append(au);
            isNeedAppendSymbol = true;
        }

        //通用礼物包
        HashMap<String, String> goods = mSaluteBean.getGoods();
        if (!CommonHelper.isEmpty(goods)) {
            Iterator<String> iterator = goods.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (isNeedAppendSymbol) {
                    stringBuilder.append("，");
                }
                // The good name from the reward configs is a format template, filled with the
                // count from the map; names that resolve empty are not appended.
                String goodName = SaluteHelper.getGoodName(next, mConfigs);
                if (FormatUtil.isNotEmpty(goodName)) {
                    goodName = String.format(goodName, goods.get(next));
                    stringBuilder.append(goodName);
                    isNeedAppendSymbol = true;
                }
            }
        }

        //背包特效
        HashMap<String, String> effects = mSaluteBean.getEffect();
        if (!CommonHelper.isEmpty(effects)) {
            Iterator<String> i = effects.keySet().iterator();
            while (i.hasNext()) {
                String next = i.next();
                if (isNeedAppendSymbol) {
                    stringBuilder.append("，");
                }
                // Effect counts are days, shown as the name, then x, the count and 天.
                effect = SaluteHelper.getEffectName(mEffectList, next);
                String effectNum = effects.get(next);
                stringBuilder.append(effect);
                stringBuilder.append("x");
                stringBuilder.append(effectNum);
                stringBuilder.append("天");
                isNeedAppendSymbol = true;
            }
        }

        //烟花碎片
        HashMap<String, Integer> saluteDebris = mSaluteBean.getSaluteDebris();
        if (!CommonHelper.isEmpty(saluteDebris)) {
            Iterator<String> i = saluteDebris.keySet().iterator();
            while (i.hasNext()) {
                String next = i.next();
                if (isNeedAppendSymbol) {
                    stringBuilder.append("，");
                }
                String saluteName1 = SaluteHelper.getSaluteNameOtherById(next);
                Integer saluteNum = saluteDebris.get(next);
                // A null count in the map prints as 0.
                if (saluteNum == null) {
                    saluteNum = 0;
                }
                stringBuilder.append(saluteName1);
                stringBuilder.append("x");
                stringBuilder.append(saluteNum);
                stringBuilder.append("个");
                isNeedAppendSymbol = true;
            }
        }

        //开播卡
        HashMap<String, String> roomCard = mSaluteBean.getRoomCard();
        if (!CommonHelper.isEmpty(roomCard)) {
            Iterator<String> i = roomCard.keySet().iterator();
            while (i.hasNext()) {
                String next = i.next();
                if (isNeedAppendSymbol) {
                    stringBuilder.append("，");
                }
                String timeTemp = roomCard.get(next);
                String name = "开播卡";
                // Known room types get a specific label ending in x before the day count; any
                // other key keeps the generic label.
                switch (next) {
                    case "mmAuction":
                        name = "开播卡-拍卖房x";
                        break;

                    case "mmSeven":
                        name = "开播卡-七人交友房x";
                        break;

                    case "mmThree":
                        name = "开播卡-三人间x";
                        break;
                }
                stringBuilder.append(name);
                stringBuilder.append(timeTemp);
                stringBuilder.append("天");
                isNeedAppendSymbol = true;
            }
        }

        //平台礼物
        HashMap<String, String> saluteGifts = mSaluteBean.getGift();
        if (!CommonHelper.isEmpty(saluteGifts)) {
            Iterator<String> i = saluteGifts.keySet().iterator();
            while (i.hasNext()) {
                String next=i.next();
                if (isNeedAppendSymbol){
                    stringBuilder.append("，");
                }
                // The gift id is resolved against mGifts and shown with a platform-gift prefix and
                // its count.
                String giftName = SaluteHelper.getGiftName(mGifts, next);
                String gitNum=saluteGifts.get(next);
                stringBuilder.append("平台礼物-");
                stringBuilder.append(giftName);
                stringBuilder.append("x");
                stringBuilder.append(gitNum);
                isNeedAppendSymbol = true;
            }
        }
        // Closes the tags opened before the first category, even when no reward was appended.
        stringBuilder.append("</font></b>");
        return stringBuilder.toString();
    }

}
