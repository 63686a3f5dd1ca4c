/*
 * Hosts a page with two tabs, a normal-room list and a guardian-angel-room list, and starts room
 * creation when events arrive. A ViewPager with two child fragments keeps ROOMTYPE in step with
 * the selected page: position 0 maps to type 1 and position 1 maps to type 5. Each switch restyles
 * the tab labels, posts a refresh event and sends a tracking call through UserPresenter. Event
 * 60005 starts room creation, which passes a camera and microphone permission check and then goes
 * to the server either directly (type 5) or after a title dialog (types 1 and 2). The server reply
 * returns through CreateRoomHandler and opens the matching room activity.
 */
package com.fenrora.hongniang.module.part2;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.fragment.Fragment_XQ_3;
import com.fenrora.hongniang.module.part2.fragment.Fragment_XQ_7;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.CreateRoom;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCreateRoomTitleDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so the UserPresenter created in onCreateView can report back, but both
 * callbacks, failed and success, are empty.
 */
public class Fragment_XQ extends Fragment implements UserView {
    private final static String TAG = "Fragment_XQ";
    private MainActivity activity;
    /**
     * Current tab's room type, either 1 or 5: it starts at 1 in onCreateView and changes in
     * changeRoomType. The delayed handler message and event 8000 read it to pick which refresh
     * event or tracking tag to send.
     */
    private int ROOMTYPE;
    private TextView btn_room_normal, btn_room_special;
    private View btn_room_normal2, btn_room_special2;
    /**
     * Lets event 12000 schedule its delayed refresh only once per fragment instance, because it is
     * never reset to false.
     */
    private boolean inited;
    /**
     * Bound to the looper of the thread that constructs the fragment. Message 2 re-posts the
     * refresh event for the current tab: 5000 for type 1 and 6000 for type 5. Any other ROOMTYPE
     * posts nothing.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                switch (ROOMTYPE) {
                    case 1:
                        EventBus.getDefault().post(new CustomEvent(5000));
                        break;
                    case 5:
                        EventBus.getDefault().post(new CustomEvent(6000));
                        break;
                }
            }
        }
    };
    private TypeCreateRoomTitleDialog typeCreateRoomTitleDialog;
    private View layout_header_tag2;
    private TextView header_tag2;
    private UserPresenter userPresenter;
    /**
     * Factory that only attaches the given bundle as arguments; the bundle may be null.
     */
    public static Fragment_XQ NewInstance(Bundle bundle) {
        Fragment_XQ fragment_xq = new Fragment_XQ();
        fragment_xq.setArguments(bundle);
        return fragment_xq;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException. Every later use
        // of activity (toasts, tracking, dialogs, room launches) depends on this reference.
        activity = (MainActivity) context;
    }

    /**
     * Called only from onPageSelected, so the stored type always follows the visible page. The
     * selected tab label is enlarged to 24sp and made bold, and its indicator view becomes
     * visible; the other tab is reset to 14sp and plain with its indicator hidden. Values other
     * than 1 and 5 update the field but change nothing else.
     */
    private void changeRoomType(int ROOMTYPE) {
        this.ROOMTYPE = ROOMTYPE;
        switch (ROOMTYPE) {
            case 1:     //普通房间
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                EventBus.getDefault().post(new CustomEvent(5000));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012100000000","相亲页面","页面加载",null,"lobby"));
                break;
            case 5:      //守护天使房间
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                EventBus.getDefault().post(new CustomEvent(6000));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012100000000","相亲页面","页面加载",null,"personal"));
                break;
        }
    }

    private ArrayList<Share> shareList;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onEvent only runs while pager and
        // the tab views exist.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_part_xq_new, container, false);
        ImageView header_tag1 = view.findViewById(R.id.header_tag1);
        ImageUtil.showImg(activity, R.drawable.ic_room_create_n, header_tag1, false);
        header_tag2 = view.findViewById(R.id.header_tag2);
        layout_header_tag2 = view.findViewById(R.id.layout_header_tag2);
        pager = view.findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(Fragment_XQ_3.NewInstance(null));
        fragments.add(Fragment_XQ_7.NewInstance(null));

        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(fragPagerAdapter);
        // With two pages, a limit of 2 keeps both child fragments alive, so switching tabs does
        // not rebuild either list.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // NoOp
            }
            @Override
            public void onPageSelected(int position) {
                //滑动到的页面
                switch (position) {
                    case 0:       //普通房间
                        changeRoomType(1);
                        break;
                    case 1:     //守护天使房间
                        changeRoomType(5);
                        break;
                }
            }
        });
        ROOMTYPE = 1;
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        btn_room_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCurrentItem only fires onPageSelected when the page actually changes, so
                // tapping the tab that is already selected does nothing.
                pager.setCurrentItem(0);
            }
        });
        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });
        btn_room_normal.getPaint().setFakeBoldText(true);

        // First resets key_free_time to 0, then chooses an event from the two stored times. If
        // both are 0 it posts 60012. If both are at or before now it posts 60001's sibling 60002.
        // Otherwise it posts 60001. For example, three = 0 and seven one hour ahead is not the
        // both-zero case, and seven is still in the future, so 60001 is posted.
        layout_header_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Preference.saveInt(activity, "key_free_time", 0);
                    long three = Preference.getLong(activity, "key_three_time");
                    long seven = Preference.getLong(activity, "key_seven_time");
                    if(three == 0 && seven == 0){
                        EventBus.getDefault().post(new CustomEvent(60012));
                    } else {
                        long now = System.currentTimeMillis();
                        if(three <= now && seven <= now){
                            EventBus.getDefault().post(new CustomEvent(60002));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(60001));
                        }
                    }
            }
        });

        return view;
    }

    /**
     * Both CAMERA and RECORD_AUDIO must already be granted before createRoom runs. If either is
     * missing, the arguments are kept in mName and mType and event 201 is posted instead.
     */
    private void request(String name, String roomType) {
        if (OSUtils.hasPermission(activity, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            // 权限已经申请过,
            createRoom(name, roomType);
        } else {
            mName = name;
            mType = roomType;
            EventBus.getDefault().post(new CustomEvent(201));
        }
    }

    /**
     * Hold the arguments of a request that was waiting on permissions, until event 202 replays
     * them through createRoom.
     */
    private String mName;
    private String mType;

    @Override
    public void onDestroy() {
        // The presenter is detached here, in onDestroy, while EventBus is unregistered earlier, in
        // onDestroyView.
        userPresenter.detachView();
        DeviceUtil.fixInputMethodManagerLeak(getContext());
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            // Replays the request saved in mName and mType, so it relies on an earlier request
            // call that posted 201.
            case 202:
                createRoom(mName, mType);
                break;
            // Sends the page-load tracking call again for whichever tab ROOMTYPE currently marks.
            case 8000:
                switch (ROOMTYPE) {
                    case 1://普通房间
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012100000000","相亲页面","页面加载",null,"lobby"));
                        break;
                    case 5://守护天使房间
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012100000000","相亲页面","页面加载",null,"personal"));
                        break;
                }
                break;
            // The first 12000 schedules message 2 with a 100 ms delay, and the handler then posts
            // the refresh event for the current tab. Later 12000 events are ignored because inited
            // stays true.
            case 12000:
                if (!inited) {
                    inited = true;
                    handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            // Events 40006 and 40007 switch to page 0 or page 1, and the restyling then happens
            // through onPageSelected.
            case 40006:
                pager.setCurrentItem(0);
                break;
            case 40007:
                pager.setCurrentItem(1);
                break;
            case 12001:
                ToastUtil.show(activity, "申请成功");
                break;
            case 15001:
                ToastUtil.show(activity, "登录信息过期，请重新登录");
                XQApplication.exitAndReLogin(activity);
                break;
            // Events 15006 and 15003 take the same route: page 0 posts 5001 and page 1 posts 6000.
            // They go by pager position, not by ROOMTYPE.
            case 15006:
                switch (pager.getCurrentItem()) {
                    case 0:
                        EventBus.getDefault().post(new CustomEvent(5001));
                        break;
                    case 1:
                        EventBus.getDefault().post(new CustomEvent(6000));
                        break;
                }
                break;
            case 15003:
                switch (pager.getCurrentItem()) {
                    case 0:
                        EventBus.getDefault().post(new CustomEvent(5001));
                        break;
                    case 1:
                        EventBus.getDefault().post(new CustomEvent(6000));
                        break;
                }
                break;
            case 15004:
                ToastUtil.show(activity, event.getContent());
                break;
            case 20031:
                ToastUtil.show(activity, event.getContent());
                break;
            // The event's avatar field is passed as the room name and its uid field as the room
            // type string, such as "1", "2" or "5".
            case 60005:
                request(event.getAvatar(),event.getUid());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Static class holding only a WeakReference, so a pending server request does not keep the
     * fragment alive. The constructor parameter named activity is the fragment itself.
     */
    private static class CreateRoomHandler implements OnDataHandler {
        private WeakReference<Fragment_XQ> weakReference;
        private String roomType;

        private CreateRoomHandler(Fragment_XQ activity, String roomType) {
            weakReference = new WeakReference<Fragment_XQ>(activity);
            this.roomType = roomType;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The reply is dropped if the fragment has been collected or is no longer added, so
            // parseCreateRoom never runs without a host activity.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                weakReference.get().parseCreateRoom(message, roomType);
            }
        }
    }
    private ViewPager pager;
    private void parseCreateRoom(PomeloMessage.Message message, String roomType) {
        CreateRoom createRoom = new Gson().fromJson(message.getBodyJson().toString(), CreateRoom.class);
        Log.d(TAG, "onData:createRoom " + message.toString());
        // Success requires both error 0 and code 200. Types "1" and "2" open XQRoomActivity with
        // different tracking tags, and "5" opens XQRoomAngelActivity. Any other type does nothing.
        if (createRoom.getError() == 0 && createRoom.getCode() == 200) {
            switch (roomType) {
                case "1": // 普通房间
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012141100000","相亲页面","创直播间-大厅",null,null));
                    XQRoomActivity.startActivity(activity, createRoom.getRid(), roomType, true, false);
                    break;
                case "2": // 专属房间
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012141000000","相亲页面","创直播间-专属",null,null));
                    XQRoomActivity.startActivity(activity, createRoom.getRid(), roomType, true, false);
                    break;
                case "5": // 守护天使房间
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012141300000","相亲页面","创直播间-七人",null,null));
                    XQRoomAngelActivity.startActivity(activity, createRoom.getRid(), roomType, true);
                    break;
            }
        } else {
            // On failure, event 20031 carries the parsed error text, and this fragment's own
            // onEvent receives it and shows it as a toast.
            EventBus.getDefault().post(new CustomEvent(20031, ParseErrorUtil.parseError(createRoom.getError())));
        }
    }

    private void createRoom(String name, String roomType) {
        // Types "1" and "2" first ask for a title through a dialog, type "5" goes straight to the
        // server, and any other value is ignored.
        switch (roomType) {
            case "1": // 普通房间
            case "2": // 专属房间
                showCreateRoomTitle(name, roomType);
                break;
            case "5": // 守护天使房间
                createRoom2(name, roomType);
                break;
        }
    }

    private void showCreateRoomTitle(String name, String roomType) {
        // The dialog is created once and reused. Each call hands it fresh data and a new confirm
        // callback.
        if (typeCreateRoomTitleDialog == null) {
            typeCreateRoomTitleDialog = new TypeCreateRoomTitleDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeCreateRoomTitleDialog.setDataAndEvent(name, roomType, new TypeCreateRoomTitleDialog.OnClickEvent() {
            @Override
            public void onConfirm(String avatar, String uid, String desc) {
                createRoom3(avatar, uid, desc);
            }
        });
    }

    /**
     * Sends only name and roomType. The reply handler keeps roomType so parseCreateRoom can choose
     * the activity to open.
     */
    private void createRoom2(String name, String roomType) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("name", name);
            msg.put("roomType", roomType);
            CreateRoomHandler handler = new CreateRoomHandler(this, roomType);
            XQApplication.getClient(activity).request("hall.hallHandler.createRoom", msg.toString(), handler);
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Same request as createRoom2, with an extra welcome field taken from the dialog's
     * description.
     */
    private void createRoom3(String name, String roomType, String desc) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("name", name);
            msg.put("roomType", roomType);
            msg.put("welcome", desc);
            CreateRoomHandler handler = new CreateRoomHandler(this, roomType);
            XQApplication.getClient(activity).request("hall.hallHandler.createRoom", msg.toString(), handler);
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Stops with a toast when the chat app is not installed. Otherwise it builds a web-page
     * message with a title, a description and a thumbnail, and sends it.
     */
    public void shareToWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        if(!api.isWXAppInstalled()){
            ToastUtil.show(activity, "请先安装微信客户端");
            return;
        }
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "https://stage.example/activity/index.html?type=xq_hunter";
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题 ";
        msg.description = "网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述";
        // The logo resource is decoded and turned into bytes by FileUtil to serve as the message
        // thumbnail.
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.thumbData = FileUtil.parseBmpToBytes2(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Scene 0 sends the share to a chat conversation, as the inline comment says.
        int WXSceneSession = 0;//聊天界面
        req.scene = WXSceneSession;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }


    /**
     * Reads the raw share resource into a buffer sized by available(), parses it as a JSON array,
     * and converts each element into a Share with Gson to rebuild shareList.
     */
    private void parseShare() {
        int size = 0;
        try {
            InputStream instream = getResources().openRawResource(R.raw.share);
            size = instream.available();
            byte[] buffer = new byte[size];
            instream.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only calls super; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void share(Share share, Bitmap bitmap) {
    }

    /**
     * Both UserView callbacks ignore presenter results, so tracking calls made through traceAll
     * get no response handling here.
     */
    @Override
    public void failed(String error) {

    }

    @Override
    public void success(int flag, Object data) {

    }
}
