/*
 * Renders lover-request records through BaseQuickAdapter, which calls convert once per row with a
 * LoverRecordBean. The wording of a row depends on its loverStatus and on whether its sender id
 * equals the uid given to the constructor. For statuses other than 5, the content line is then
 * rebuilt from the gift list set through setGifts. Taps on the refuse and agree buttons are
 * registered as child clicks, so they reach the click listener set on the adapter.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.LoverRecordBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class LoverRecordAdapter extends BaseQuickAdapter<LoverRecordBean, BaseViewHolder> {
    /**
     * Gift catalogue used to turn a record's giftId into a name; it stays null until setGifts is
     * called, and while it is null or empty no gift line is drawn.
     */
    private ArrayList<Gift> mGifts;
    /**
     * The current user's id as a string, compared with each record's sender id.
     */
    private final String mUid;

    public LoverRecordAdapter(String uid) {
        super(R.layout.adapter_lover_record);
        mUid = uid;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoverRecordBean item) {

        Group groupBtn = helper.getView(R.id.group_btn);
        TextView tvContent = helper.getView(R.id.tv_adapterLoverRecord_content);
        TextView tvResult = helper.getView(R.id.tv_adapterLoverRecord_result);
        // Reset to the default grey on every bind, because statuses 2 and 6 switch the result to
        // red and a recycled row would otherwise keep that colour.
        tvResult.setTextColor(Color.parseColor("#4E5969"));

        // Sets the point of view for the title. When the current user sent the request, the title
        // names the receiver: recName "A" and loverName "X" give "申请与A结为X". Otherwise it names the
        // sender, as sendName followed by "申请和你结为X".
        boolean isSendSelf = isSelfSend(String.valueOf(item.getSendUid()));
        switch (item.getLoverStatus()) {
            case 1:
                tvContent.setVisibility(View.VISIBLE);
                String title = String.format("申请和你结为%s", item.getLoverName());
                helper.setText(R.id.tv_adapterLoverRecord_title, isSendSelf ? "申请与" + item.getRecName() + "结为" + item.getLoverName() : item.getSendName() + title);

                // In status 1, only the receiving side sees the button group; the sender instead
                // sees the waiting text.
                if (isSendSelf) {
                    groupBtn.setVisibility(View.GONE);
                    tvResult.setVisibility(View.VISIBLE);
                    tvResult.setText("待对方同意...");
                } else {
                    groupBtn.setVisibility(View.VISIBLE);
                    tvResult.setVisibility(View.GONE);
                }
                break;
            case 2:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_adapterLoverRecord_title, isSendSelf ? "申请与" + item.getRecName() + "结为" + item.getLoverName() : item.getSendName() + "申请和你结为" + item.getLoverName());
                tvResult.setTextColor(Color.parseColor("#F83E46"));
                tvResult.setText("成功结为" + item.getLoverName());
                break;
            case 3:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                title = String.format("申请和你结为%s", item.getLoverName());
                helper.setText(R.id.tv_adapterLoverRecord_title, isSendSelf ? "申请与" + item.getRecName() + "结为" + item.getLoverName() : item.getSendName() + title);
                tvResult.setText(isSendSelf ? "对方已拒绝" : "已拒绝");
                break;
            case 4:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_adapterLoverRecord_title, isSendSelf ? "申请与" + item.getRecName() + "结为" + item.getLoverName() : item.getSendName() + "申请和你结为" + item.getLoverName());
                tvResult.setText("对方已有虚拟情侣");
                break;
            case 5:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                // Status 5 titles use the receiver's name for sendType 3 and the sender's name for
                // sendType 4. Its content text survives because the gift step below skips status
                // 5.
                if (item.getSendType() == 3) {
                    tvContent.setText("已解除虚拟情侣关系");
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getRecName());
                } else if (item.getSendType() == 4) {
                    tvContent.setText("与你解除了虚拟情侣关系");
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getSendName());
                }
                break;
            case 6:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                // Status 6 picks its title by sendType alone: 5 gets the sender wording and 6 the
                // receiver wording, without consulting isSendSelf.
                if (item.getSendType() == 5) {
                    helper.setText(R.id.tv_adapterLoverRecord_title, "申请与" + item.getRecName() + "结为" + item.getLoverName());
                } else if (item.getSendType() == 6) {
                    String title1 = String.format("申请和你结为%s", item.getLoverName());
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getSendName() + title1);
                }
                tvResult.setTextColor(Color.parseColor("#F83E46"));
                tvResult.setText("已升级为" + item.getLoverName());
                break;
        }
        // Every status except 5 clears the content text and may fill it with a gift line. This
        // needs a non-zero gift id, a non-empty gift list, and a list entry with that id; the first
        // match wins.
        if (item.getLoverStatus() != 5) {
            tvContent.setText("");
            if (item.getGiftId() != 0 && !CommonHelper.isEmpty(mGifts)) {
                Gift gift = null;
                for (int i = 0; i < mGifts.size(); i++) {
                    if (item.getGiftId() == mGifts.get(i).getId()) {
                        gift = mGifts.get(i);
                        break;
                    }
                }
                if (gift != null) {
                    // Builds four coloured spans: a grey "已赠送", the gift name in blue quotes, a
                    // grey "情侣礼物给", then "Ta" when the current user sent the record or "你"
                    // otherwise.
                    CharSequence giftText = new SpanUtils()
                            .append("已赠送")
                            .setForegroundColor(Color.parseColor("#86909C"))
                            .append("\"" + gift.getName() + "\"")
                            .setForegroundColor(Color.parseColor("#2d9aff"))
                            .append("情侣礼物给")
                            .setForegroundColor(Color.parseColor("#86909C"))
                            .append(isSendSelf ? "Ta" : "你")
                            .setForegroundColor(Color.parseColor("#86909C"))
                            .create();
                    tvContent.setText(giftText);
                }
            }
        }
        ImageView iconView = helper.getView(R.id.iv_adapterLoverRecord_head);
        // The avatar and gender shown belong to the other party: the receiver's when the current
        // user sent the record, the sender's otherwise.
        ImageUtil.showCircleImage(mContext, iconView, isSendSelf ? item.getRecAvatar() : item.getSendAvatar(), isSendSelf ? item.getRecGender() : item.getSendGender());
        // Records created today are formatted with formatTime4, older ones with formatTime555.
        if (FormatUtil.isSameDay(item.getCreateTime())) {
            helper.setText(R.id.tv_adapterLoverRecord_time, FormatUtil.formatTime4(item.getCreateTime()));
        } else {
            helper.setText(R.id.tv_adapterLoverRecord_time, FormatUtil.formatTime555(item.getCreateTime()));
        }
        helper.addOnClickListener(R.id.tv_adapterLoverRecord_refuse, R.id.tv_adapterLoverRecord_agree);
    }

    /**
     * Returns false for an empty id and otherwise compares by string equality; a sender id of 42
     * matches only a uid of exactly "42".
     */
    private boolean isSelfSend(String sendId) {
        if (FormatUtil.isEmpty(sendId)) {
            return false;
        }
        return sendId.equals(mUid);
    }


    /**
     * Stores the given list itself and does not notify, so rows that are already bound show a
     * change only when they are rebound.
     */
    public void setGifts(ArrayList<Gift> gifts) {
        mGifts = gifts;
    }
}
