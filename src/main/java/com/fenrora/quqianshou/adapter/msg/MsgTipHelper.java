/*
 * Builds the styled public-screen text for activity, assistant-notice and "felling" chat messages.
 * Each method picks a branch by message type, joins nickname, colon and content, appends an
 * optional link phrase, then colors the name prefix, the body and the link with spans. setSpan
 * wires the link to a half-page web activity, an EventBus event or the Unity activity.
 * setSpanUnity builds the same layout with click handlers that do nothing. Both return null for a
 * type no branch handles.
 */
package com.fenrora.quqianshou.adapter.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.module.unity.UnitySharedClass;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DisplayRoleUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公屏系列消息的富文本拼装
 */
public class MsgTipHelper {
    //带点击事件的公屏文案

     public static SpannableString setSpan(Context mContext, ChatMessage bean, boolean isMineMsg, List<ChatMessage> chatMsg) {
            // setSpan: the result stays null when the message type matches none of the branches
            // below, and the method returns that null, so callers must handle it. The click
            // handlers cast mContext to Activity, so the context passed in must be an Activity or
            // a tap throws ClassCastException.
            SpannableString spannableString = null;
             StringBuilder stringBuilder = new StringBuilder();
            // nameLength is the end of the gray prefix including the colon: nickname "Tom" gives
            // 4, covering "Tom:". When FormatUtil.isNotEmpty rejects the nickname it stays 1, so
            // only the first character is gray.
            int nameLength = 1;
            if (FormatUtil.isNotEmpty(bean.getNickName())){
                nameLength = bean.getNickName().length()+1;
            }
            //2021新年等活动 公屏文案
            if ("2021NewYear".equals(bean.getType()) ||"goddess".equals(bean.getType())||"tomb".equals(bean.getType())
                    ||"activityUnify".equals(bean.getType())||"activityNewEgg".equals(bean.getType())) {
                // Every span offset below assumes the text starts as nickname, colon, content,
                // with any link phrase appended after it.
                stringBuilder.append(bean.getNickName());
                stringBuilder.append(":");
                stringBuilder.append(bean.getContent());

                // Without an activity URL there is nothing to open, so the message gets only the
                // name and body colors and no link.
                if (!TextUtils.isEmpty(bean.activityUrl)){
                    // Default link phrase. Its leading space separates it from the content and is
                    // left out of the clickable range, which starts one character after the body.
                    String url_str = " 立即查看 >";

                    //打开砸蛋半页h5
                    boolean isEgg = "activityNewEgg".equals(bean.getType());
                    // Egg messages show the skip word only to the right viewer. With a display
                    // role, the sender's own message needs isOwner and someone else's message
                    // needs isOther. With no role the word is always shown. When the role check
                    // fails, eggUrl stays a single space, which trims to empty and drops the link
                    // below.
                    if (isEgg){
                        String eggUrl = " ";
                        if (FormatUtil.isNotEmpty(bean.getDisplayRole())){
                            if (isMineMsg){
                                if (DisplayRoleUtil.isOwner(bean.getDisplayRole())){
                                    eggUrl = " "+ bean.getActivitySkipWord();
                                }
                            }else {
                                if (DisplayRoleUtil.isOther(bean.getDisplayRole())){
                                    eggUrl = " "+ bean.getActivitySkipWord();
                                }
                            }
                        }else {
                            eggUrl = " "+ bean.getActivitySkipWord();
                        }
                        if (FormatUtil.isEmpty(eggUrl)){
                            eggUrl = " ";
                        }
                        url_str = eggUrl;
                    }else {
                       // Other activity types keep the default phrase unless an origin skip word
                       // is set. The default is not blank, so without that word the link branch
                       // below is taken.
                       if (FormatUtil.isNotEmpty(bean.getOriginSkipWorld())){
                           String eggUrl = " "+ bean.getOriginSkipWorld();
                           url_str = eggUrl;
                       }
                    }


                    // Trimming ignores the separating space, so a phrase that is only " " goes to
                    // the plain-text branch instead of producing an empty clickable range.
                    if (FormatUtil.isNotEmpty(url_str.trim())) {
                            spannableString = new SpannableString(stringBuilder.toString() + url_str);
                            // Example: nickname "Tom", content "hi", phrase " 立即查看 >". The text is
                            // "Tom:hi 立即查看 >" (13 characters). 0..4 gets the #59ffffff name color,
                            // 4..6 is white, and the clickable span covers 7..13, skipping the
                            // space at 6.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // super sets the default link look first. The lines after it
                                    // replace that look with #ffd860 text, no underline and no
                                    // shadow.
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#ffd860"));
                                    ds.setUnderlineText(false);
                                    ds.clearShadowLayer();
                                }

                                @Override
                                public void onClick(View view) {
                                    //打开活动半页h5
                                    if (isEgg){
                                        // Egg links also pass the message type to HalfWebActivity.
                                        // Other activity types go through the three-argument
                                        // overload.
                                        HalfWebActivity.startActivity((Activity) mContext,bean.activityUrl,"5",bean.getType());
                                    }else {
                                        HalfWebActivity.startActivity((Activity) mContext,bean.activityUrl,"5");
                                    }
                                }
                            },  stringBuilder.toString().length()+1, stringBuilder.toString().length() +url_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else{
                        // Reached when the egg phrase is blank: name and body are colored, and no
                        // link is added.
                        spannableString = new SpannableString(stringBuilder.toString());
                        String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                        // The gray end here is the nickname length plus 1, with a null or empty
                        // name counted as "". For a non-empty nickname this equals nameLength.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);




                    }

                }else {
                    // No activity URL: the same plain styling as the branch above.
                    spannableString = new SpannableString(stringBuilder.toString());
                    String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
            } else if ("xiaozhushou".equals(bean.getType())) {   //小助手公告公屏

                // The assistant notice always carries the fixed link phrase, whatever else the
                // message holds.
                stringBuilder.append(bean.getNickName());
                stringBuilder.append(":");
                stringBuilder.append(bean.getContent());

                spannableString = new SpannableString(stringBuilder.toString() + " 立即查看 >");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // " 立即查看 >" is 7 characters, so the range from length+1 to length+7 covers
                // everything after the leading space. If the phrase changes, the hard-coded +7
                // must change with it.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffd860"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }

                    // The click does not navigate by itself. It posts a CustomEvent with
                    // EVENT_GET_GIFT_DATA and "messageContent" on the default EventBus, and a
                    // subscriber acts on it.
                    @Override
                    public void onClick(View view) {
                        //点击跳转小助手页面
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GIFT_DATA, "messageContent")); //打开小助手公告页
                    }
                }, stringBuilder.toString().length() + 1, stringBuilder.toString().length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if ("felling".equals(bean.getType()) || "fellingAllRoom".equals(bean.getType())){//感觉全服 房间内的公屏
                // felling and fellingAllRoom share this layout. url_str starts empty and only
                // fellingAllRoom can fill it, so a plain felling message always ends in the
                // no-link branch.
                stringBuilder.append(bean.getNickName());
                stringBuilder.append(":");
                stringBuilder.append(bean.getContent());
                //加查看点击事件
                String url_str = "";
                // Same viewer rule as the egg phrase: own message needs isOwner, another user's
                // needs isOther, and no display role always shows the skip word.
                if ("fellingAllRoom".equals(bean.getType())){
                    //按展示角色决定是否显示跳转文案
                    if (FormatUtil.isNotEmpty(bean.getDisplayRole())){
                        if (isMineMsg){
                            if (DisplayRoleUtil.isOwner(bean.getDisplayRole())){
                                url_str = " "+ bean.getActivitySkipWord();
                            }
                        }else {
                            if (DisplayRoleUtil.isOther(bean.getDisplayRole())){
                                url_str = " "+ bean.getActivitySkipWord();
                            }
                        }
                    }else {
                        url_str = " "+ bean.getActivitySkipWord();
                    }
                }
                // A phrase that is blank after trimming means no link, so the ClickableSpan is
                // added only when there is visible text for it to cover.
                if (FormatUtil.isNotEmpty(url_str.trim())) {
                    spannableString = new SpannableString(stringBuilder.toString() + url_str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }

                        // fellingAllRoom clicks open the Unity activity and hand it the whole
                        // chatMsg list, not only this message.
                        @Override
                        public void onClick(View view) {
                            //感觉 活动展位的点击跳转
                            if ("fellingAllRoom".equals(bean.getType())){
                                //全服进入房间
                                UnitySharedClass.showUnityActivity(mContext, chatMsg);
                            }else{
                                //跳半页h5
                                if (FormatUtil.isNotEmpty(bean.activityUrl)) {
                                    HalfWebActivity.startActivity((Activity) mContext, bean.activityUrl, "5");
                                }
                            }
                        }
                    },  stringBuilder.toString().length()+1, stringBuilder.toString().length() +url_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // No link phrase: plain name and body colors, using the same offsets as the
                    // other plain branches.
                    spannableString = new SpannableString(stringBuilder.toString());
                    String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Null here means the message type was not one this helper formats.
            return spannableString;
        }
    //单聊界面此处将点击事件去掉
    public static SpannableString setSpanUnity(Context mContext, ChatMessage bean, boolean isMineMsg) {
        // setSpanUnity builds the same text and colors as setSpan but takes no chat list, and
        // every onClick is empty. Link phrases are still appended and styled yellow, but tapping
        // them does nothing. Unhandled types also return null here.
        SpannableString spannableString = null;
        StringBuilder stringBuilder = new StringBuilder();
        int nameLength = 1;
        if (FormatUtil.isNotEmpty(bean.getNickName())){
            nameLength = bean.getNickName().length()+1;
        }
        //2021新年等活动 公屏文案
        if ("2021NewYear".equals(bean.getType()) ||"goddess".equals(bean.getType())||"tomb".equals(bean.getType())
                ||"activityUnify".equals(bean.getType())||"activityNewEgg".equals(bean.getType())) {
            stringBuilder.append(bean.getNickName());
            stringBuilder.append(":");
            stringBuilder.append(bean.getContent());
            if (!TextUtils.isEmpty(bean.activityUrl)){

                // Unlike setSpan, non-egg activity types always keep the default phrase here,
                // because the origin skip word is not consulted.
                String url_str = " 立即查看 >";

                //砸蛋活动按展示角色决定跳转文案
                boolean isEgg = "activityNewEgg".equals(bean.getType());
                // Egg role rule identical to setSpan: a failed check leaves a single space, which
                // sends the message to the plain branch below.
                if (isEgg){
                        String eggUrl = " ";
                        if (FormatUtil.isNotEmpty(bean.getDisplayRole())){
                            if (isMineMsg){
                                if (DisplayRoleUtil.isOwner(bean.getDisplayRole())){
                                    eggUrl = " "+ bean.getActivitySkipWord();
                                }
                            }else {
                                if (DisplayRoleUtil.isOther(bean.getDisplayRole())){
                                    eggUrl = " "+ bean.getActivitySkipWord();
                                }
                            }
                        }else {
                            eggUrl = " "+ bean.getActivitySkipWord();
                        }
                        if (FormatUtil.isEmpty(eggUrl)){
                            eggUrl = " ";
                        }
                    url_str = eggUrl;
                }

                if (FormatUtil.isNotEmpty(url_str.trim())) {
                    spannableString = new SpannableString(stringBuilder.toString() + url_str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The clickable span is kept with an empty onClick so the phrase still gets
                    // the yellow, un-underlined look without any action.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }

                        @Override
                        public void onClick(View view) {
                            //单聊界面取消此处点击事件
                        }
                    },  stringBuilder.toString().length()+1, stringBuilder.toString().length() +url_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else{
                    // Blank egg phrase: colors only, no link span.
                    spannableString = new SpannableString(stringBuilder.toString());
                    String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }else {
                spannableString = new SpannableString(stringBuilder.toString());
                String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        } else if ("xiaozhushou".equals(bean.getType())) {   //小助手公告公屏

            stringBuilder.append(bean.getNickName());
            stringBuilder.append(":");
            stringBuilder.append(bean.getContent());

            // The fixed 7-character phrase again, so the +7 end offset below depends on it.
            spannableString = new SpannableString(stringBuilder.toString() + " 立即查看 >");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ffd860"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View view) {
                    //单聊界面不处理点击事件
                }
            }, stringBuilder.toString().length() + 1, stringBuilder.toString().length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if ("felling".equals(bean.getType()) || "fellingAllRoom".equals(bean.getType())){//感觉全服 房间内的公屏
            // Same felling layout as in setSpan. Only fellingAllRoom can get a skip-word phrase,
            // subject to the display role check.
            stringBuilder.append(bean.getNickName());
            stringBuilder.append(":");
            stringBuilder.append(bean.getContent());
            //加查看文案
            String url_str = "";
            if ("fellingAllRoom".equals(bean.getType())){
                //按展示角色决定是否显示跳转文案
                if (FormatUtil.isNotEmpty(bean.getDisplayRole())){
                    if (isMineMsg){
                        if (DisplayRoleUtil.isOwner(bean.getDisplayRole())){
                            url_str = " "+ bean.getActivitySkipWord();
                        }
                    }else {
                        if (DisplayRoleUtil.isOther(bean.getDisplayRole())){
                            url_str = " "+ bean.getActivitySkipWord();
                        }
                    }
                }else {
                    url_str = " "+ bean.getActivitySkipWord();
                }
            }
            // Link styling is added only for a phrase that is not blank. Its click does nothing,
            // as in the other branches of this method.
            if (FormatUtil.isNotEmpty(url_str.trim())) {
                spannableString = new SpannableString(stringBuilder.toString() + url_str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffd860"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(View view) {
                        //单聊界面不处理点击事件
                    }
                },  stringBuilder.toString().length()+1, stringBuilder.toString().length() +url_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                // No phrase: name and body colors only.
                spannableString = new SpannableString(stringBuilder.toString());
                String name = FormatUtil.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")),  0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), nameLength, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Returns null for any type outside the activity, assistant and felling branches.
        return spannableString;
    }
}
