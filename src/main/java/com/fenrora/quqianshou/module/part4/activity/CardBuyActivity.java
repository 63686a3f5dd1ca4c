/*
 * Lets the user pick one of four room-card categories, shows each card's price and remaining time,
 * and buys the selected card for themselves or as a gift through a server-created order paid with
 * the WeChat or Alipay SDK. initView reads preferences, loads the cached card list and clicks the
 * tab for the requested CardType. A buy button stores mCardId and fetches discount cards, and that
 * response opens the buy dialog. The dialog callbacks build order parameters, and presenter
 * results in success() route to pay() or aliPay(). The WeChat result arrives through onEvent and
 * the Alipay result through mHandler; both query the server for payment status. CardType, mCardId,
 * disCardId, orderId, isBuy and receiveUser are the state shared along this path.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.module.part1.activity.DayTaskActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.DiscountCardSendDialog;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.widget.TypeCardDiscountDialog;
import com.fenrora.quqianshou.widget.TypeCardZSDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a UserView, it receives presenter results in success() with a request code or in failed()
 * with a message. It is also the click listener for the category tabs and the three buy buttons.
 */
public class CardBuyActivity extends BaseActivity implements UserView, View.OnClickListener {
    private static final String TAG = "CardBuyActivity";
    /**
     * Without the extra, parseIntent falls back to CardType 0.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CardBuyActivity.class));
    }

    /**
     * The cardType values 0 to 3 pick a tab at the end of initView. Any other value leaves every
     * tab unclicked.
     */
    public static void startActivity(Context context, int cardType) {
        Intent intent = new Intent(context, CardBuyActivity.class);
        intent.putExtra("cardType", cardType);
        context.startActivity(intent);
    }

    private ImageView iv_hy_type;
    /**
     * There are four panels, one per CardType. The selected panel is VISIBLE. INVISIBLE keeps a
     * panel's layout space, and GONE is used for a panel whose tab is hidden.
     */
    private View layout_fun1, layout_fun2,layout_auction,layout_ktv;

    /**
     * In each pair, the label ending in 2 shows remaining time and the label ending in 3 shows the
     * price. The first digit is the buy button, 1 to 3.
     */
    private TextView tv_buy12, tv_buy22, tv_buy32;
    private TextView tv_buy13, tv_buy23, tv_buy33;

    private UserPresenter userPresenter;
    /**
     * Set when an order is created and cleared when a payed response arrives. Both payment-success
     * paths query the server only while it is non-empty.
     */
    private String orderId;
    private IWXAPI api;
    /**
     * Selects the tab, the group of three entries in cardList, the expiry preference in showPrice,
     * and the order "type" parameter.
     */
    private int CardType;
    private boolean openFree;
    private int gender;
    private ArrayList<RoomCard> cardList;
    /**
     * Outside the openFree, gender 2 case, the auction tab and panel appear only when this is true
     * and ConfigManager.isHideRoomByType(7) is false.
     */
    private boolean isCloseAuction;
    private boolean mKtvOpen;
    @Override
    public int layoutResId() {
        return R.layout.activity_card_buy;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored; false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy1:
                // cardList holds twelve entries in four groups of three, one group per CardType,
                // at index 3 × CardType + (button − 1). For example, CardType 2 with the third
                // button gives 3 × 2 + 2 = 8. A buy button whose entry is missing does nothing.
                if (cardList.size() <= 3 * CardType) break;
                if (CardType == 2)
                    mCardId = cardList.get(6).getId();
                else if (CardType == 1)
                    mCardId = cardList.get(3).getId();
                else if (CardType == 0)
                    mCardId = cardList.get(0).getId();
                else if (CardType == 3)
                    mCardId = cardList.get(9).getId();
                // The buy dialog opens only after the discount list comes back in
                // success(DISCOUNT_CARD). If that request fails, failed() just shows a toast.
                getDiscountCard();
                break;
            case R.id.iv_buy2:
                if (cardList.size() <= 3 * CardType + 1) break;
                if (CardType == 2)
                    mCardId = cardList.get(7).getId();
                else if (CardType == 1)
                    mCardId = cardList.get(4).getId();
                else if (CardType == 0)
                    mCardId = cardList.get(1).getId();
                else if (CardType == 3)
                    mCardId = cardList.get(10).getId();
                getDiscountCard();
                break;
            case R.id.iv_buy3:
                if (cardList.size() <= 3 * CardType + 2) break;
                if (CardType == 2)
                    mCardId = cardList.get(8).getId();
                else if (CardType == 1)
                    mCardId = cardList.get(5).getId();
                else if (CardType == 0)
                    mCardId = cardList.get(2).getId();
                else if (CardType == 3)
                    mCardId = cardList.get(11).getId();
                getDiscountCard();
                break;
            case R.id.tag1:
                // This drops any discount chosen under the previous tab, so it is not sent with an
                // order for another category.
                clearDiscountInfo();
                layout_fun1.setVisibility(View.VISIBLE);
                layout_fun2.setVisibility(View.INVISIBLE);
                // The same test that hides the auction tab in initView is used here, so a hidden
                // tab's panel stays GONE.
                if (isCloseAuction && !ConfigManager.isHideRoomByType(7)) {
                    layout_auction.setVisibility(View.INVISIBLE);
                } else {
                    layout_auction.setVisibility(View.GONE);
                }
                if (mKtvOpen) {
                    layout_ktv.setVisibility(View.INVISIBLE);
                } else {
                    layout_ktv.setVisibility(View.GONE);
                }
                ImageUtil.showImg(this, R.mipmap.ic_card_type12, iv_hy_type, false);
                // CardType must be set before showPrice, which reads it to choose the prices and
                // the expiry time.
                CardType = 0;
                showPrice();
                break;


            case R.id.tag2:
                clearDiscountInfo();
                // In this case initView hides tag1, so the first panel is GONE rather than
                // INVISIBLE.
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    layout_auction.setVisibility(View.INVISIBLE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                } else {
                    layout_fun1.setVisibility(View.INVISIBLE);
                    layout_fun2.setVisibility(View.VISIBLE);

                    if (isCloseAuction && !ConfigManager.isHideRoomByType(7)) {
                        layout_auction.setVisibility(View.INVISIBLE);
                    } else {
                        layout_auction.setVisibility(View.GONE);
                    }

                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                }
                ImageUtil.showImg(this, R.mipmap.ic_card_type_seven, iv_hy_type, false);
                CardType = 1;
                showPrice();
                break;

            case R.id.tag_auction:
                clearDiscountInfo();
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.INVISIBLE);
                    layout_auction.setVisibility(View.VISIBLE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                } else {
                    layout_fun1.setVisibility(View.INVISIBLE);
                    layout_fun2.setVisibility(View.INVISIBLE);
                    layout_auction.setVisibility(View.VISIBLE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                }
                ImageUtil.showImg(this, R.mipmap.icon_card_auction, iv_hy_type, false);
                CardType = 2;
                showPrice();
                break;

            case R.id.tag_ktv:
                clearDiscountInfo();
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.INVISIBLE);
                    layout_auction.setVisibility(View.INVISIBLE);
                } else {
                    layout_fun1.setVisibility(View.INVISIBLE);
                    layout_fun2.setVisibility(View.INVISIBLE);
                    if (isCloseAuction && !ConfigManager.isHideRoomByType(7)) {
                        layout_auction.setVisibility(View.INVISIBLE);
                    } else {
                        layout_auction.setVisibility(View.GONE);
                    }
                }
                // The KTV panel is made visible unconditionally, because this tab exists only when
                // mKtvOpen is true.
                layout_ktv.setVisibility(View.VISIBLE);
                ImageUtil.showImg(this, R.mipmap.icon_card_ktv, iv_hy_type, false);
                CardType = 3;
                showPrice();
                break;
        }
    }

    private TypeCardBuyDialog typeCardBuyDialog;
    private TypeCardZSDialog typeCardZSDialog;
    private TypeCardDiscountDialog typeCardDiscountDialog;
    private DiscountCardSendDialog typeCardSendDialog;

    /**
     * The id of the card chosen by the last buy button. It is passed to the buy dialog and sent as
     * roomCardId in sendMessage.
     */
    private int mCardId;
    /**
     * A copy of mCardId taken when the gift message is sent. The EVENT_CARD_SEND handler records
     * it.
     */
    private int mCurSureCardId;
    /**
     * true for a purchase for oneself, false for a gift. After payment is confirmed, it selects
     * the toast and decides whether sendMessage runs.
     */
    private boolean isBuy;
    /**
     * The gift recipient, set when a gift order is placed. It is read later by sendMessage and by
     * the EVENT_CARD_SEND handler.
     */
    private User receiveUser;
    /**
     * An empty string means no discount card. A non-empty value is sent with orders and also names
     * the preference key for the cancel timestamp.
     */
    private String disCardId = "";
    /**
     * Replaced by each DISCOUNT_CARD response. clearDiscountInfo and the discount dialog callback
     * read and change the isSel flags of its entries.
     */
    private List<DiscountCardListBean.DiscountCardBean> discountCardList = new ArrayList<>();
    /**
     * Parses the JSON array stored under "key_room_card" into RoomCard objects with Gson. cardList
     * is created before parsing, so if the data is missing or malformed it stays empty or partly
     * filled, never null. The size checks in onClick rely on that.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cardListTtx = Preference.getString(this, "key_room_card");
            JSONArray cardLists = new JSONArray(cardListTtx);
            Gson gson = new Gson();
            for (int i = 0; i < cardLists.length(); i++) {
                RoomCard card = gson.fromJson(cardLists.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {
        mKtvOpen = Preference.getBoolean(this, "KEY_KTV_OPEN_QQS");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered in onDestroy. onEvent receives payment, search and
        // gift-message events only while registered.
        EventBus.getDefault().register(this);
        TextView headTitle = findViewById(com.push.R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headTitle.setText("立即开播");
        iv_hy_type = findViewById(R.id.iv_hy_type);
        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);
        layout_auction = findViewById(R.id.layout_auction);
        layout_ktv = findViewById(R.id.layout_ktv);
        View tag1 = findViewById(R.id.tag1);
        View tag2 = findViewById(R.id.tag2);
        View tag3 = findViewById(R.id.tag3);

        View iv_buy1 = findViewById(R.id.iv_buy1);
        View iv_buy2 = findViewById(R.id.iv_buy2);
        View iv_buy3 = findViewById(R.id.iv_buy3);
        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        View tagAuction = findViewById(R.id.tag_auction);
        View tagKtv = findViewById(R.id.tag_ktv);
        tagAuction.setOnClickListener(this);
        tagKtv.setOnClickListener(this);
        iv_buy1.setOnClickListener(this);
        iv_buy2.setOnClickListener(this);
        iv_buy3.setOnClickListener(this);

        openFree = Preference.getBoolean(this, "key_open_free");
        gender = Preference.getInt(this, "userGender");
        isCloseAuction = Preference.getBoolean(this, "KEY_AUCTION_CLOSE_QQS");
        // Example: a requested cardType of 0 or 2 becomes 1, so tag2 is clicked; 3 stays 3.
        if (openFree && gender == 2) {
            if (CardType != 3) {
                CardType = 1; //保留请求的 KTV 卡类型
            }
            // In this branch tag3 shows only when isCloseAuction is true. In the other branch it
            // always shows.
            if (!isCloseAuction) {
                tag3.setVisibility(View.GONE);
            } else {
                tag3.setVisibility(View.VISIBLE);
            }
            tag1.setVisibility(View.GONE);
            layout_fun1.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            if (ConfigManager.isHideRoomByType(7)) {
                tagAuction.setVisibility(View.GONE);
                layout_auction.setVisibility(View.GONE);
            } else {
                tagAuction.setVisibility(View.VISIBLE);
                layout_auction.setVisibility(View.VISIBLE);
            }
        } else {
            tag1.setVisibility(View.VISIBLE);
            layout_fun1.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.INVISIBLE);
            tag3.setVisibility(View.VISIBLE);
            if (isCloseAuction && !ConfigManager.isHideRoomByType(7)) {
                tagAuction.setVisibility(View.VISIBLE);
                layout_auction.setVisibility(View.VISIBLE);
            } else {
                tagAuction.setVisibility(View.GONE);
                layout_auction.setVisibility(View.GONE);
            }
        }
        if (mKtvOpen) {
            tagKtv.setVisibility(View.VISIBLE);
            layout_ktv.setVisibility(View.INVISIBLE);
        } else {
            tagKtv.setVisibility(View.GONE);
            layout_ktv.setVisibility(View.GONE);
        }

        tv_buy12 = findViewById(R.id.tv_buy12);
        tv_buy22 = findViewById(R.id.tv_buy22);
        tv_buy32 = findViewById(R.id.tv_buy32);
        tv_buy13 = findViewById(R.id.tv_buy13);
        tv_buy23 = findViewById(R.id.tv_buy23);
        tv_buy33 = findViewById(R.id.tv_buy33);
        // Must run before the performClick below, because the tab handler calls showPrice, which
        // reads cardList.
        parseCard();
        // Going through performClick reuses onClick, so panels, header image, CardType and prices
        // are set the same way as a user tap.
        if (CardType == 0) {
            tag1.performClick();
        } else if (CardType == 1) {
            tag2.performClick();
        } else if (CardType == 2) {
            tagAuction.performClick();
        } else if (CardType == 3) {
            tagKtv.performClick();
        }
    }

    /**
     * 15 × 60 × 1000 = 900000 ms, or fifteen minutes.
     */
    private static final long DISCOUNT_CARD_USER_TIME = 15 * 60 * 1000;

    /**
     * The result comes back as UserView.DISCOUNT_CARD in success().
     */
    private void getDiscountCard() {
        userPresenter.getDiscountCard();
    }

    /**
     * Fills the three price labels from cardList entries 3 × CardType to 3 × CardType + 2.
     * Example: CardType 2 reads entries 6, 7 and 8. A missing entry throws inside the try, which
     * is logged, and the labels keep their earlier text. Each category has its own expiry
     * preference. If that stored time is after now, all three time labels show the remaining time;
     * otherwise they show the fixed ended text.
     */
    private void showPrice() {
        long time = Preference.getLong(this, "key_three_time");
        long time3 = Preference.getLong(this, "key_seven_time");
        long auctionTime = Preference.getLong(this, "KEY_AUCTION_TIME");
        long ktvTime = Preference.getLong(this, "KEY_KTV_TIME");
        if (CardType == 1) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(3).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(4).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(5).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < time3) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 0) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(0).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(1).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(2).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < time) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 2) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(6).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(7).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(8).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < auctionTime) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(auctionTime)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(auctionTime)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(auctionTime)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 3) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(9).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(10).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(11).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < ktvTime) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(ktvTime)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(ktvTime)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(ktvTime)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }

    }

    /**
     * The dialog is created once and reused, but its listener is set again on each call. Action 1
     * creates a WeChat order, 2 an Alipay order, 0 opens the gift dialog and 3 opens the discount
     * dialog.
     */
    private void showCardBuyDialog() {
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(mCardId, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int action, int cardId) {
                if (action == 1 || action == 2) {
                    long time = Preference.getLong(CardBuyActivity.this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                    // Blocks the order while disCardId has a saved cancel time no more than 900000
                    // ms old. Example: cancelled at T and retried at T + 10 min, 600000 ≤ 900000,
                    // so the toast shows and no order is made. At T + 16 min, 960000 > 900000, so
                    // the order goes ahead.
                    if (FormatUtil.isNotEmpty(disCardId) && time != 0 && System.currentTimeMillis() - time <= DISCOUNT_CARD_USER_TIME) {
                        ToastUtil.show("折扣卡已过期");
                        return;
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", cardId);
                    params.put("goodsType", "roomCard");
                    params.put("disCardId", disCardId);
                    params.put("source", 701);
                    // Only categories 2 and 3 send a "type". Categories 0 and 1 omit it.
                    if (CardType == 2) {
                        params.put("type", "auction");
                    } else if (CardType == 3) {
                        params.put("type", "ktv");
                    }
                    // Set before the order so the payed response later shows the purchase toast
                    // and skips sendMessage.
                    isBuy = true;
                    if (action == 1) {
                        userPresenter.createOrder(params);
                    } else {
                        userPresenter.createAliOrder(params);
                    }
                } else if (action == 0) {
                    showCardZSDialog(cardId);
                } else if (action == 3) {
                    showTypeCardDiscountDialog(cardId);
                }
            }
        });
        // The dialog starts with no discount selected, even though this list was just fetched.
        clearDiscountInfo();
        typeCardBuyDialog.firstUpdata(CardType, discountCardList, mCardId);
    }

    /**
     * The search field of this dialog comes back as EVENT_CARD_ZS_DIALOG_SEARCH, then getMainPage,
     * then success(GET_MAIN_PAGE_DETAIL) calls setData. Confirming a user opens the send dialog
     * for the same card.
     */
    private void showCardZSDialog(int cardId) {
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(cardId, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int cardId, User user) {
                showCardSendDialog(cardId, user);
            }
        });
    }

    private void showCardSendDialog(int cardId, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new DiscountCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        // Action 1 or 2 places a gift order; action 4 opens the discount dialog with the discount
        // id rather than the card id.
        typeCardSendDialog.setDataAndEvent(cardId, user, discountCardList, new DiscountCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int action, int cardId, User user, int discountId) {
                if (action == 1 || action == 2) {
                    long time = Preference.getLong(CardBuyActivity.this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                    if (FormatUtil.isNotEmpty(disCardId) && time != 0 && System.currentTimeMillis() - time <= DISCOUNT_CARD_USER_TIME) {
                        ToastUtil.show("折扣卡已过期");
                        return;
                    }

                    // Stored before the order because sendMessage and the EVENT_CARD_SEND handler
                    // need the recipient after payment completes.
                    receiveUser = user;
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", cardId);
                    params.put("goodsType", "roomCard");
                    // The receiveId is what makes this a gift order.
                    params.put("receiveId", user.getUid());
                    params.put("disCardId", disCardId);
                    params.put("source", 701);
                    if (CardType == 2) {
                        params.put("type", "auction");
                    } else if (CardType == 3) {
                        params.put("type", "ktv");
                    }

                    // Set before the order so the payed response shows the gift toast and runs
                    // sendMessage.
                    isBuy = false;
                    if (action == 1) {
                        userPresenter.createOrder(params);
                    } else {
                        userPresenter.createAliOrder(params);
                    }
                } else if (action == 4) {
                    showTypeCardDiscountDialog(discountId);
                }
            }
        });
        typeCardSendDialog.firstUpdata(CardType, discountCardList, cardId);
    }

    /**
     * pos -1 opens the daily task screen and closes this one. Any other pos takes the entry's
     * disCardId when isSel is true, or clears it when false. The entry is then pushed to whichever
     * buy or send dialog exists, so both show the same selection.
     */
    private void showTypeCardDiscountDialog(int cardId) {
        if (typeCardDiscountDialog == null) {
            typeCardDiscountDialog = new TypeCardDiscountDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardDiscountDialog.setDataAndEvent(CardType, cardId, discountCardList, new TypeCardDiscountDialog.OnClickEvent() {
            @Override
            public void onConfirm(int pos) {
                if (pos == -1) { //去每日任务
                    DayTaskActivity.startActivity(CardBuyActivity.this);
                    finish();
                } else {
                    boolean isSelect = discountCardList.get(pos).isSel;
                    disCardId = isSelect ? discountCardList.get(pos).disCardId : "";
                    if (typeCardBuyDialog != null) {
                        typeCardBuyDialog.updataDiscountInfo(discountCardList.get(pos));
                    }

                    if (typeCardSendDialog != null) {
                        typeCardSendDialog.updataDiscountInfo(discountCardList.get(pos));
                    }
                }
            }
        });
    }

    /**
     * Resets the chosen discount id and every isSel flag on the current list. An empty list just
     * clears the id.
     */
    public void clearDiscountInfo() {
        disCardId = "";
        for (int i = 0; i < discountCardList.size(); i++) {
            discountCardList.get(i).isSel = false;
        }
    }

    /**
     * Runs on the main thread, so the presenter calls and the database insert here start from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_PAY_SUCCESS: //微信支付
                // orderId is checked so that a success event with no pending order does not query
                // the server.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);

                }
                break;

            case CustomEvent.EVENT_PAY_CANCLE:
                // Stores the cancel time that the check in the order callbacks compares with
                // DISCOUNT_CARD_USER_TIME.
                if (FormatUtil.isNotEmpty(disCardId)) {
                    Preference.saveLong(this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                }
                break;

            case CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH:
                userPresenter.getMainPage(event.getContent(), UserView.GET_MAIN_PAGE_DETAIL);
                break;

            case CustomEvent.EVENT_CARD_SEND:
                // Posted by sendMessage when the socket reply has code 200. The event time and
                // mCurSureCardId go into the stored message.
                MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, event.getTime(), mCurSureCardId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached and the activity unregistered before super, so later presenter
        // results or events do not reach a destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // A missing extra gives 0, the first tab.
        CardType = getIntent().getIntExtra("cardType", 0);
    }

///////////////////////////////////////////////////////////////////////////
// view
///////////////////////////////////////////////////////////////////////////

    @Override
    public void success(int requestCode, Object response) {
        // Each case checks the response type, so a response of another type for the same code is
        // ignored.
        switch (requestCode) {
            case UserView.APP_PAY_ORDER:
                if (response instanceof OrderCreateResponse) {
                    // pay() records orderId and hands the request to the WeChat SDK.
                    pay((OrderCreateResponse) response);
                }
                break;

            case UserView.APP_PAY_ORDER_ALI:
                if (response instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse orderresponse = (OrderCreateAliResponse) response;
                    // orderId is stored before aliPay starts, because mHandler reads it once the
                    // SDK returns.
                    orderId = orderresponse.getOrderId();
                    aliPay(orderresponse);
                }
                // fall through: the payed-result check below also runs
            case UserView.APP_PAY_RESULT:
                if (response instanceof OrderPayedResponse) {
                    // Clearing orderId keeps a later success event or handler message from
                    // querying this order again. showPrice then redraws the labels from the stored
                    // expiry times.
                    orderId = null;
                    if (isBuy) ToastUtil.show("购买成功");
                    else {
                        ToastUtil.show("赠送成功");
                        sendMessage();
                    }
                    showPrice();
                }
                break;

            case UserView.DISCOUNT_CARD:
                if (response instanceof DiscountCardListBean) {
                    // This is the only place the buy dialog opens, so it always starts from a
                    // freshly fetched discount list.
                    discountCardList = ((DiscountCardListBean) response).discountCard;
                    showCardBuyDialog();
                }
                break;

            case UserView.GET_MAIN_PAGE_DETAIL:
                if (response instanceof MainPageResponse) {
                    MainPageResponse mainPageResponse = (MainPageResponse) response;
                    // A search result is dropped if the gift dialog was closed before it arrived.
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(mainPageResponse);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String errorMessage) {
        // Every failed request shows a toast. If the gift dialog is open, setData(null) is also
        // called, whichever request failed.
        ToastUtil.show(errorMessage);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

///////////////////////////////////////////////////////////////////////////
// 支付
///////////////////////////////////////////////////////////////////////////

    private void regToWx() {
        // A new API object is created and registered on every WeChat payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Copies the signed fields from the server's order response into a PayReq. No signing is done
     * here. The outcome is handled in onEvent under EVENT_PAY_SUCCESS and EVENT_PAY_CANCLE.
     */
    private void pay(OrderCreateResponse response) {
        regToWx();
        orderId = response.getOrderId();

        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        api.sendReq(request);
    }


///////////////////////////////////////////////////////////////////////////
// 支付宝
///////////////////////////////////////////////////////////////////////////

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Bound to the main looper, so the result posted from aliPay's background thread is handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Only status "9000" leads to the server-side payment check. Any other status
                    // shows the cancel toast and starts the discount card's cancel timer.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                        if (FormatUtil.isNotEmpty(disCardId)) {
                            Preference.saveLong(CardBuyActivity.this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on its own thread. Its result map is
     * posted to mHandler as SDK_PAY_FLAG.
     */
    private void aliPay(OrderCreateAliResponse response) {
        final String orderInfo = response.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CardBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

///////////////////////////////////////////////////////////////////////////
// 赠送发消息
///////////////////////////////////////////////////////////////////////////

    private void sendMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡赠送消息】");
            object.put("receiverId", receiveUser.getUid());
            object.put("type", "sendCardNormal");
            object.put("roomCardId", mCardId);
            // The snapshot keeps the recorded card fixed even if mCardId changes before the reply
            // arrives.
            mCurSureCardId = mCardId;
            Log.d(TAG, "sendMessage: " + object.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 leads to EVENT_CARD_SEND and the database insert. Any other code
                    // posts EVENT_ERROR_ON_SOCKET, which this class's onEvent has no case for.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
