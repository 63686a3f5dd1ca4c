/*
 * Shows one gift notice: the sender's avatar and nickname, plus a line naming the receiver and the
 * gift. It then slides the whole view in from the left and back out. The gift catalog is loaded at
 * construction, either copied from XQApplication.giftList or parsed from the raw gift JSON
 * resource. updateView looks up the message's gift id in it to get the gift's name and image, and
 * returns the animation length so a caller can time the next notice.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class DiamondGiftView extends RelativeLayout {
    private Context mContext;

    private ImageView  item_icon;
    private ImageView  item_icon_sub;
    private TextView item_title;
    private TextView item_title_sub;


    /**
     * Gift catalog used to resolve gift ids. It is built as a new list, so later adds or removes
     * on XQApplication.giftList don't change it.
     */
    private ArrayList<Gift> allGiftList;


    public DiamondGiftView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    /**
     * Uses the application-wide list when it exists. Only when that list is null does it read the
     * raw resource and convert each JSON array element into a Gift with Gson. Any exception is
     * swallowed, leaving allGiftList null or partly filled.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null){
                Resources resources = getResources();
                InputStream is = resources.openRawResource(R.raw.gift);
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                String json = new String(bytes);
                JSONArray jsonArray = new JSONArray(json);
                Gson gson = new Gson();

                allGiftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);

                    allGiftList.add(gift);
                }
            }else {
                allGiftList = new ArrayList<>();
                allGiftList.addAll(XQApplication.giftList);
            }

        } catch (Exception e) {
        }
    }

    private void initView(){
        // Inflates the gift layout and adds it as this view's only child. parseGift runs here so
        // the catalog is ready before the first updateView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_room, null);
        item_icon = (ImageView) view.findViewById(R.id.item_icon);
        item_icon_sub = (ImageView) view.findViewById(R.id.item_icon_sub);
        item_title = (TextView) view.findViewById(R.id.item_title);
        item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);

        parseGift();
        addView(view);
    }

    public  int updateView(ChatMessage chatMessage){
        // A full http avatar URL loads as it is, and a relative one gets the avatar base path in
        // front. An empty avatar falls back to a default drawable: the girl image for gender 2,
        // the boy image for any other value.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if (chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
            }
        }else {
            if (chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }

        item_title.setText(chatMessage.getNickName());

        String gift_title = null;
        String gift_url = null;
        // Tries loading again if construction left the catalog null.
        if (allGiftList == null){
            parseGift();
        }
        // Linear scan where the first gift whose id equals the message's gift id wins. If none
        // match, the title and image name stay null.
        for (int i = 0; i < allGiftList.size(); i++) {
            Gift gift = allGiftList.get(i);
            if (chatMessage.getGiftId() == gift.getId()){
                gift_title = gift.getName();
                gift_url = gift.getImg();
                break;
            }
        }

        item_title_sub.setText(String.format("送给%s%s", chatMessage.getReceiverName(), gift_title));
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift_url, item_icon_sub, false);

        long animationDuration = 2000;
        // slide in from the left, hold, then slide out again
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX",
                0 - FormatUtil.Dp2Px(mContext, 280), 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 280));
        // The eight values are spread evenly over 2000 ms, in seven steps of about 286 ms. The
        // first step slides in from -280 dp to 0, the next five hold at 0, and the last slides
        // back out to -280 dp.
        translationX.setDuration(animationDuration);
        translationX.start();

        // The view stays visible after the animation ends, sitting at -280 dp to the left of its
        // laid-out position.
        setVisibility(VISIBLE);


        // Returns 2000, the total time for sliding in, holding and sliding out.
        return (int) animationDuration;
    }

    /**
     * Cancels and clears any view Animation on the gift image. If none is attached, getAnimation()
     * returns null, and the catch absorbs the resulting exception.
     */
    public void clearAnimator(){
        try {
            item_icon_sub.getAnimation().cancel();
            item_icon_sub.clearAnimation();
        }catch (Exception e){

        }
    }
}
