/*
 * Plays queued room effects one at a time on the main thread: entrance notices (`ChatMessage`) and
 * love-day notices (`LoveDayResponse`) each sit in their own list, served by their own handler.
 * The add methods start a handler only when the queue was idle. Each show step schedules the next
 * check after the duration returned by the view's `updateView`, so one item finishes before the
 * next starts. Separately, a card overlay hides itself after a timer, and `replaceAvatar` waits
 * for both avatar downloads before starting an SVGA animation.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {


    private MaoziEnterView mzEnterView;           //变声进场
    private ShopEnterView shopEnterView;
    private WomenKingEnterView womenKingEnterView;
    private BlessEnterView blessEnterView;

    //视频进场
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private LaborEnterView laborEnterView;



    /**
     * FIFO of pending entrance messages; index 0 is the next one to show, and it is removed once
     * it is handed to `showAngel`.
     */
    private ArrayList<ChatMessage> angelList;
    /**
     * True while an entrance chain is running. `addAngelToList` reads it so it does not start a
     * second chain alongside the one already scheduled.
     */
    private boolean angelShowed;
    /**
     * Bound to the main looper, so the entrance views are touched on the UI thread. Every message,
     * whatever its `what`, just advances the entrance queue.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private View layout_sp;
    private ImageView iv_sp;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    /**
     * FIFO of pending love-day notices. `qrShowed` and `qrHandler` work with it the same way the
     * entrance fields do.
     */
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private QRHandler qrHandler;

    private SVGAImageView imageView_svga_special;
    private Bitmap manBmp;
    private Bitmap womanBmp;

    /**
     * Holds the activity weakly and ignores messages once the activity is collected or destroyed,
     * so a delayed queue step cannot touch dead views.
     */
    private static class QRHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> reference;

        private QRHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    //显示卡片布局消失
    private CardDismissHandler cardDismissHandler;

    /**
     * Same weak-reference guard as `QRHandler`, but each message only hides the card layout.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private CardDismissHandler(XQRoomActivity homeActivity) {
            weakReference = new WeakReference<>(homeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Starts the animation only after every non-empty avatar URL has loaded. Each Glide callback
     * stores its bitmap, then checks whether the other side is ready or was never requested.
     * Example with both URLs: the man image arrives first, `womanBmp` is null and `woman` is
     * non-empty, so it waits; when the woman image arrives, `manBmp` is set and playback starts.
     */
    private void replaceAvatar(final SVGAVideoEntity videoItem, final SVGADynamicEntity dynamicItem, final String man, final String woman) {
        Log.d("XQRoomActivity===", "onSuccessAnim:man= " + man + " woman=" + woman);
        // Clearing both bitmaps first keeps a bitmap from an earlier call from satisfying the
        // other callback's readiness check.
        manBmp = null;
        womanBmp = null;
        // With no avatars to fetch, the entity plays at once with whatever images it already has.
        if (FormatUtil.isEmpty(man) && FormatUtil.isEmpty(woman)) {
            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }
        if (FormatUtil.isNotEmpty(man)) {
            RequestOptions option = RequestOptions.circleCropTransform();
            Glide.with(XQRoomActivity.this)
                    .load(man)
                    .apply(option)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The Glide result is read as a bitmap. The circle-crop transform has
                            // already been applied.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                            manBmp = bitmapDrawable.getBitmap();
                            // The key must match the image name inside the SVGA file; the dynamic
                            // entity replaces that slot with this bitmap.
                            dynamicItem.setDynamicImage(manBmp, "man");
                            if (womanBmp != null || FormatUtil.isEmpty(woman)) {
                                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                                imageView_svga_special.setImageDrawable(drawable);
                                imageView_svga_special.startAnimation();
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        if (FormatUtil.isNotEmpty(woman)) {
            RequestOptions option = RequestOptions.circleCropTransform();
            Glide.with(XQRoomActivity.this)
                    .load(woman)
                    .apply(option)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                            womanBmp = bitmapDrawable.getBitmap();
                            dynamicItem.setDynamicImage(womanBmp, "woman");
                            if (manBmp != null || FormatUtil.isEmpty(man)) {
                                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                                imageView_svga_special.setImageDrawable(drawable);
                                imageView_svga_special.startAnimation();
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }



    /**
     * Only the add that makes the list go from empty to one item can start a chain, and only if
     * nothing is showing. Otherwise the delayed message from the running chain will reach the new
     * item. Example: A is showing and the list is empty; B is added and `angelShowed` is true, so
     * nothing is sent, and B plays when A's delay expires.
     */
    private void addAngelToList(ChatMessage message) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }

        if (angelList.size() > 0) {
            angelList.add(message);
        } else {
            angelList.add(message);
            if (!angelShowed && angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Each step first hides every entrance view, so only the one that `showAngel` updates is
     * visible. When the list is empty, `angelShowed` is reset so the next add restarts the chain.
     */
    private void checkAngelList() {
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each branch uses the millisecond value returned by the chosen view's `updateView` as the
     * delay before the next `checkAngelList`. That delay is what keeps entrances from overlapping.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomActivity===", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                // Any `enterId` not matched above is treated as a shop item. Its sound plays only
                // while `XQApplication.ACTIVE_COUNT` is positive, and only if `DataUtil` finds a
                // bean with a non-empty "music" value.
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            JSONObject object = DataUtil.getShopBean(XQRoomActivity.this, chatMessage.getEnterId());
                            if (object != null && FormatUtil.isNotEmpty(object.optString("music"))) {
                                playSounds(object.optString("music"));
                            }
                        }
                    }
                    break;
            }
        } else {
            // Without an `enterId`, a positive labor level takes priority over spoof levels 1 or
            // 2.
            if (chatMessage.getLaborLevel() > 0) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
                }
            } else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
                }
            } else {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void dismissCard() {
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }

    /**
     * Removing pending messages first restarts the 3-second timer on each call. Example: a call at
     * t=0 and another at t=2s leave the card visible until t=5s, not t=3s.
     */
    private void showCardCollect(int indexId) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(XQRoomActivity.this);
        }
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (indexId) {
            case 1:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_h, iv_sp, false);
                break;
            case 2:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_n, iv_sp, false);
                break;
            case 3:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_s, iv_sp, false);
                break;
            case 4:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_p, iv_sp, false);
                break;
            case 5:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_x, iv_sp, false);
                break;
            case 6:
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_q, iv_sp, false);
                break;
            // Any index outside 1–6 hides the card right away. The already-scheduled dismiss then
            // finds it hidden and changes nothing.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Uses INVISIBLE rather than GONE, so the views keep their layout space. The null checks are
     * needed because the views are looked up lazily in `showQR` and may not exist yet.
     */
    private void checkQRList() {
        if (qr1View != null) {
            qr1View.setVisibility(View.INVISIBLE);
        }
        if (qr2View != null) {
            qr2View.setVisibility(View.INVISIBLE);
        }
        if (qr3View != null) {
            qr3View.setVisibility(View.INVISIBLE);
        }
        if (qrList != null && qrList.size() > 0) {
            qrShowed = true;
            showQR(qrList.get(0));
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    /**
     * The views are looked up on first use of each type. An unknown type shows nothing and leaves
     * `duration` at 0, so the queue moves on after 200 ms. Example: `updateView` returns 3000, and
     * the next check runs 3200 ms later.
     */
    private void showQR(LoveDayResponse loveDayResponse) {
        int duration = 0;
        switch (loveDayResponse.getType()) {
            case 1:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                duration = qr1View.updateView(loveDayResponse);
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                duration = qr2View.updateView(loveDayResponse);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                duration = qr3View.updateView(loveDayResponse);
                break;
            default:
                break;
        }
        if (qrHandler != null) {
            //动画结束后再等待200ms
            qrHandler.sendEmptyMessageDelayed(0, duration + 200);
        }
    }

    /**
     * Creates the handler lazily, before the first notice is queued. As with entrances, only a
     * transition from an empty, idle queue sends the first message.
     */
    private void addQrList(LoveDayResponse loveDayResponse) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new QRHandler(XQRoomActivity.this);
        }
        if (qrList.size() > 0) {
            qrList.add(loveDayResponse);
        } else {
            qrList.add(loveDayResponse);
            if (!qrShowed && qrHandler != null) {
                qrHandler.sendEmptyMessage(0);
            }
        }
    }
}
