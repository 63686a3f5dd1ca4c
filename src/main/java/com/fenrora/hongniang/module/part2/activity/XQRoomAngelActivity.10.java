/*
 * Queues incoming room announcements and plays them one at a time. Entrance effects from chat
 * messages go through angelList and angelHandler, and love-day cards go through qrList and
 * qrHandler. When an item is added to an empty queue and nothing is showing, an immediate handler
 * message is posted. Each handler message hides the views, pops the head and shows it, then
 * schedules the next message after the duration that view's updateView returns. A separate handler
 * hides the collected-card layout three seconds after it appears.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.ShopEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * Pending entrance messages in arrival order. The item on screen has already been removed, so
     * this list can be empty while angelShowed is true.
     */
    private ArrayList<ChatMessage> angelList;
    private ArrayList<LoveDayResponse> qrList;
    private ImageView iv_sp;
    /**
     * Each flag is true while a display chain for its queue has a check pending. The check methods
     * set it, and the add methods read it so they never start a second chain.
     */
    private boolean angelShowed, qrShowed;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private ShopEnterView shopEnterView;
    private MaoziEnterView mzEnterView;
    private LaborEnterView laborEnterView;
    private View layout_sp;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QRHandler qrHandler;


    /**
     * Bound to the main looper, so each check runs on the UI thread. Every message, whatever its
     * what value, advances the angel queue by one.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    /**
     * Holds the activity weakly and drops messages once it is gone or destroyed, so a delayed
     * check never touches the views of a finished screen.
     */
    private static class QRHandler extends Handler {

        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }

    /**
     * Creates the list and handler lazily. Only the add that takes the list from empty to one item
     * can start the chain, and only when qrShowed is false. If a card is already on screen, its
     * pending delayed check picks up the new item.
     */
    private void addQrList(LoveDayResponse response) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(response);
        } else {
            qrList.add(response);
            if (!qrShowed && qrHandler != null) qrHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Hides all three card views first so that only the popped card's view can end up visible. An
     * empty queue clears qrShowed, which ends the chain until the next add.
     */
    private void checkQRList() {
        if (qr1View != null) qr1View.setVisibility(View.INVISIBLE);
        if (qr2View != null) qr2View.setVisibility(View.INVISIBLE);
        if (qr3View != null) qr3View.setVisibility(View.INVISIBLE);
        if (qrList != null && qrList.size() > 0) {
            qrShowed = true;
            showQR(qrList.get(0));
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    /**
     * Each type id maps to its own view, which is looked up once and then cached. The next check
     * fires 200 ms after the duration updateView returns, so a return of 3000 gives a check at
     * 3200 ms. An unknown type shows nothing and rechecks after 200 ms.
     */
    private void showQR(LoveDayResponse response) {
        int delayed = 0;
        switch (response.getType()) {
            case 1:
                if (qr1View == null) qr1View = findViewById(R.id.qr1View);
                delayed = qr1View.updateView(response);
                break;
            case 2:
                if (qr2View == null) qr2View = findViewById(R.id.qr2View);
                delayed = qr2View.updateView(response);
                break;
            case 3:
                if (qr3View == null) qr3View = findViewById(R.id.qr3View);
                delayed = qr3View.updateView(response);
                break;
        }
        if (qrHandler != null) {
            qrHandler.sendEmptyMessageDelayed(0, delayed + 200);
        }
    }

    /**
     * Holds the activity weakly like QRHandler; when its timer fires, it only hides the card
     * layout.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().dismissCard();
        }
    }


    private void dismissCard() {
        if (layout_sp != null) layout_sp.setVisibility(View.GONE);
    }

    private CardDismissHandler cardDismissHandler;

    /**
     * Clearing pending messages before posting restarts the 3000 ms timer, so a second card shown
     * within three seconds gets its full time. layout_sp and iv_sp are used without null checks,
     * so they must already be assigned. Card values 1 to 6 pick an image. Any other value hides
     * the layout at once, and the later dismiss just sets GONE again.
     */
    private void showCardCollect(int card) {
        if (cardDismissHandler == null) cardDismissHandler = new CardDismissHandler(this);
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (card) {
            case 1:
                ImageUtil.showImg(this, R.drawable.ic_year_h, iv_sp, false);
                break;
            case 2:
                ImageUtil.showImg(this, R.drawable.ic_year_n, iv_sp, false);
                break;
            case 3:
                ImageUtil.showImg(this, R.drawable.ic_year_s, iv_sp, false);
                break;
            case 4:
                ImageUtil.showImg(this, R.drawable.ic_year_p, iv_sp, false);
                break;
            case 5:
                ImageUtil.showImg(this, R.drawable.ic_year_x, iv_sp, false);
                break;
            case 6:
                ImageUtil.showImg(this, R.drawable.ic_year_q, iv_sp, false);
                break;
            default:
                layout_sp.setVisibility(View.GONE);
                break;

        }


    }

    /**
     * Uses the same start rule as addQrList: only the empty-to-one transition while no entrance is
     * showing sends an immediate message.
     */
    private void addAngelToList(ChatMessage message) {
        if (angelList == null) {
            angelList = new ArrayList<>();

        }
        if (angelList.size() > 0) {
            angelList.add(message);
        } else {
            angelList.add(message);
            if (!angelShowed && angelHandler != null) angelHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The six entrance views are used without null checks, so they must be assigned before the
     * first message arrives. All of them are hidden before the head of the queue is shown.
     */
    private void checkAngelList() {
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
     * Chooses the view in priority order: a non-empty enterId first, then laborLevel above zero,
     * then spoofLevel 1 or 2. The delay before the next check is whatever that view's updateView
     * returns.
     */
    private void showAngel(ChatMessage message) {
        Log.d("XQRoomAngelActivity==", "showAngel: " + message.getNickName() + " and " + message.getEnterId());
        if (FormatUtil.isNotEmpty(message.getEnterId())) {
            switch (message.getEnterId()) {
                case "angel1":
                    if (angelHandler != null)
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(message));
                    break;
                case "angel2":
                    if (angelHandler != null)
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(message));
                    break;
                case "angel3":
                    if (angelHandler != null)
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(message));
                    break;
                // Any enterId other than the three angel ids is treated as a shop item. Its sound
                // plays only when ACTIVE_COUNT is positive and the shop bean for that id has a
                // non-empty music entry.
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(message));
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            JSONObject bean = DataUtil.getShopBean(this, message.getEnterId());
                            if (bean != null && FormatUtil.isNotEmpty(bean.optString("music"))) {
                                playSounds(bean.optString("music"));
                            }
                        }
                    }
                    break;
            }
        } else if (message.getLaborLevel() > 0) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(message));
            }
        } else if (message.getSpoofLevel() == 1 || message.getSpoofLevel() == 2) {
            if (angelHandler != null)
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(message));
        } else {
            // A message that matches no case is dropped and the queue advances at once, so the
            // chain continues.
            if (angelHandler != null) angelHandler.sendEmptyMessage(0);
        }
    }


}
