/*
 * Binds daily task entries (TaskListBean.DailyTasksBean) into a caller-given layout through
 * BaseQuickAdapter. Each row gets an icon, a title, a description and an action button whose text
 * and background follow the task type and status. Button taps are registered with
 * addOnClickListener, so they reach the adapter's item-child-click listener rather than an in-row
 * handler. For discount tasks (type 1), the description is built from the room-card list that
 * getRoomType parses from a stored JSON string, named through getRoomName and getRoomTime.
 * Withdrawal tasks (type 2) use the item's money fields, and types 3–8 highlight the count in the
 * title through replaceTitle. convert writes the clamped count and the built desc back into the
 * item.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * 任务列表适配器
 */

public class TaskListAdapter extends BaseQuickAdapter<TaskListBean.DailyTasksBean, BaseViewHolder> {
    public TaskListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListBean.DailyTasksBean item) {
        Button btnView = helper.getView(R.id.btn);
        helper.addOnClickListener(R.id.btn);
        // The icon URL is Config.CND_BG followed by the item's icon path, drawn as a circle.
        ImageUtil.showCircleImage(mContext, (ImageView) helper.getView(R.id.icon), Config.CND_BG + item.icon, 1);

        int status = item.status;
        int type = item.type;

        // Clamps count to total when both are present. For count 7 and total 5, "5" is stored back
        // into the item, so the title later shows 5. Both strings must parse as ints, or parseInt
        // throws.
        if (FormatUtil.isNotEmpty(item.count) && FormatUtil.isNotEmpty(item.total)) {
            int count = Integer.parseInt(item.count);
            int total = Integer.parseInt(item.total);
            item.count = count > total ? item.total : item.count;
        }

        // Read and parsed from preferences on every bind. The result may be null, which the loop
        // below checks.
        ArrayList<RoomCard> dataList = getRoomType();
        String btnStr = "领取奖励";
        String desc = "";
        switch (type) {
            //1:房卡折扣 2:提现减免
            case 1:
            case 2:
                // For type 1 with a status other than 1, the description comes from the first room
                // card whose id equals disType. For example, type "seven", time 7 and discount 8
                // give 七人交友房周卡8折. With no match, or with status 1, item.desc keeps the value it
                // came with.
                if (item.status != 1 && type == 1) {
                    for (int i = 0; dataList != null && i < dataList.size(); i++) {
                        if (item.disType == dataList.get(i).getId()) {
                            desc = dataList.get(i).getType();
                            int timeList = dataList.get(i).getTime();
                            item.desc = getRoomName(desc) + getRoomTime(timeList) +
                                    item.discount + "折";
                            break;
                        }
                    }
                }
                if (item.status != 1 && type == 2) {
                    // withdrawMoney 100 and discountMoney 5 give 提现100减5元 (withdraw 100, 5 yuan
                    // off).
                    item.desc = String.format("提现%s减%s元", item.withdrawMoney, item.discountMoney);
                }
                helper.setText(R.id.title, item.title);
                //1:抽奖 2:去完成 3:领取奖励 其他:已领取
                if (status == 1) {
                    if (type == 1) {
                        btnStr = "抽折扣";
                    } else {
                        btnStr = "抽减免";
                    }
                } else if (status == 2) {
                    btnStr = "去完成";
                } else if (status == 3) {
                    btnStr = "领取奖励";
                } else {
                    btnStr = "已领取";
                }
                btnView.setText(btnStr);
                btnView.setTextColor(Color.parseColor("#ffffff"));
                // The background follows the same status mapping as the button text: 1 is the draw
                // style, 2 is to-do, 3 is claimable, and anything else is grey.
                btnView.setBackgroundResource(status == 1 ? R.drawable.bg_rect_ff5_ffb_8 :
                        status == 2 ? R.drawable.bg_rect_f83e46_8 :
                                status == 3 ? R.drawable.bg_rect_25d96f_8 : R.drawable.bg_rect_cccccc_8);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                //1:去完成 3:领取奖励 其他:已领取
                if (status == 1) {
                    btnStr = "去完成";
                } else if (status == 3) {
                    btnStr = "领取奖励";
                } else {
                    btnStr = "已领取";
                }
                btnView.setText(btnStr);
                btnView.setTextColor(Color.parseColor("#ffffff"));
                // In types 3–8, status 1 means "go complete" and takes the background that status
                // 2 uses in types 1–2.
                btnView.setBackgroundResource(status == 1 ? R.drawable.bg_rect_f83e46_8 :
                        status == 3 ? R.drawable.bg_rect_25d96f_8 : R.drawable.bg_rect_cccccc_8);

                // Fills the count and total placeholders in the title template and highlights the
                // count.
                helper.setText(R.id.title, replaceTitle(item.title, item.count,
                        String.valueOf(item.total)));
                break;
            default:
                break;
        }
        // Runs for every type, including unmatched ones, so content always shows the item's
        // current desc.
        helper.setText(R.id.content, item.desc);
    }

    /**
     * Records where the literal "count" starts before any replacement, then colors count.length()
     * characters from there. For example, "完成count/total次" with count "3" and total "5" becomes
     * "完成3/5次" with "3" colored. The template must contain "count", because an index of -1 makes
     * setSpan throw.
     */
    public SpannableString replaceTitle(String str, String count, String total) {
        int position = str.indexOf("count");
        str = str.replace("count", count);
        str = str.replace("total", total);
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FD8D29")), position,
                position + count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * 读取本地保存的房卡列表
     */
    public ArrayList<RoomCard> getRoomType() {
        // The key_room_card preference holds a JSON array. The TypeToken keeps RoomCard as the
        // element type during Gson deserialization.
        String jsonStr = Preference.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());

    }

    /**
     * Maps the room type codes three, seven and auction to display names. Any other code gives an
     * empty string.
     */
    public String getRoomName(String type) {
        String result = "";
        switch (type) {
            case "three":
                result = "专属房";
                break;
            case "seven":
                result = "七人交友房";
                break;
            case "auction":
                result = "缘分拍卖房";
                break;
        }
        return result;
    }

    /**
     * Maps 1, 7 and 30 to 日卡 (day card), 周卡 (week card) and 月卡 (month card). Any other value gives
     * an empty string.
     */
    public String getRoomTime(int time) {
        String result = "";
        switch (time) {
            case 1:
                result = "日卡";
                break;
            case 7:
                result = "周卡";
                break;
            case 30:
                result = "月卡";
                break;
        }
        return result;
    }
}
