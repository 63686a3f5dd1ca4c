/*
 * Runs a complaint screen where the user picks one violation category, enters the reported user's
 * ID, optionally describes the violation and attaches up to three evidence pictures. Pictures come
 * from the camera or album, are compressed off the main thread and added to picList, which keeps
 * an empty-string slot that the grid shows for adding another picture. On submit the screen builds
 * a JSON payload, then uploads the pictures one at a time through UserPresenter. Each success
 * callback records the returned key and starts the next upload, and after the last one the report
 * itself is sent. initView reads fields that parseIntent sets, so parseIntent has to run first.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AvatarJBAdapter;
import com.fenrora.quqianshou.adapter.JBAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.DBFlowHelper;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.JBBean;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.popup.PopupPhotoBottomView;
import com.fenrora.quqianshou.util.share.ShareHelper;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: JBActivity
 * @Description: 举报反馈
 */
public class JBActivity extends BaseActivity implements UserView {
    /**
     * Minimum gap in milliseconds between two accepted submit clicks. A click sooner than this
     * shows a ParseErrorUtil toast instead of submitting.
     */
    private static final long REPORT_TIME_DURATION = 1000;
    private static final String PARAMS_ON_LIST = "PARAMS_ON_LIST";
    private static final String PARAMS_CHAT_SPEAKER_LIST = "PARAMS_CHAT_SPEAKER_LIST";
    private static final String PARAMS_REPORT_UID = "PARAMS_REPORT_UID";
    /**
     * Opens the screen with no extras, so the reported-ID field starts empty and no "users" array
     * is sent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JBActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pre-fills the reported-ID field with reportUid, which initView copies into mEtReport.
     */
    public static void startActivity(Context context, String reportUid) {
        Intent intent = new Intent(context, JBActivity.class);
        intent.putExtra(PARAMS_REPORT_UID, reportUid);
        context.startActivity(intent);
    }

    /**
     * Both lists go in as Serializable extras and are read back with getSerializableExtra, so
     * their elements must be serializable; initView turns them into the "users" array.
     */
    public static void startActivity(Context context, ArrayList<ChatMessage> mOnLineList, ArrayList<ChatSpeaker> mChatSpeakerList) {
        Intent intent = new Intent(context, JBActivity.class);
        intent.putExtra(PARAMS_ON_LIST, mOnLineList);
        intent.putExtra(PARAMS_CHAT_SPEAKER_LIST, mChatSpeakerList);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    private ArrayList<JBBean> mList;
    /**
     * Picture paths shown in the grid, plus at most one "" entry that marks the add-picture slot.
     */
    private ArrayList<String> picList;
    private EditText edit_content;
    private EditText mEtReport;
    private JSONObject jbJsonObject;
    /**
     * Upload queue copied from picList on submit; success() takes pictures from its head.
     */
    private ArrayList<String> jbPicList;
    /**
     * Collects upload keys. It is put into jbJsonObject before any upload finishes, and because
     * the object holds this same array, keys added later appear when the payload is serialized.
     */
    private JSONArray jbPicArray;
    /**
     * "users" array built from the online list, or null when no online list was passed.
     */
    private JSONArray mArray;

    private JBAdapter jbAdapter;
    private AvatarJBAdapter avatarAdapter;

    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    private UserPresenter userPresenter;

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    private String mUid;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mUid = Preference.getString(this, "userId");
        edit_content = findViewById(R.id.edit_content);
        // Each online ChatMessage becomes an object with uid, nickName, avatar and gender. If its
        // uid belongs to a speaker, "type" is set to that speaker's index. For example, speakers
        // [A, B] and online [B, C] give B type 1, and C gets no type. An exception here leaves
        // mArray holding the entries built so far.
        if (mOnLineList != null) {
            mArray = new JSONArray();
            try {
                // Non-empty speaker uids, checked first so the inner index search runs only for
                // users who are speakers.
                List<String> chatSet = new ArrayList<>();
                if (mChatSpeakerList != null) {
                    for (int index = 0; index < mChatSpeakerList.size(); index++) {
                        ChatSpeaker chatSpeaker = mChatSpeakerList.get(index);
                        String uid = chatSpeaker.getUid();
                        if (FormatUtil.isNotEmpty(uid)) {
                            chatSet.add(uid);
                        }
                    }
                }
                for (int index = 0; index < mOnLineList.size(); index++) {
                    ChatMessage chatMessage = mOnLineList.get(index);
                    JSONObject objectChat = new JSONObject();
                    objectChat.put("uid", chatMessage.getUid());
                    objectChat.put("nickName", chatMessage.getNickName());
                    objectChat.put("avatar", chatMessage.getAvatar());
                    objectChat.put("gender", chatMessage.getGender());
                    if (chatSet.contains(chatMessage.getUid())) {
                        if (mChatSpeakerList != null) {
                            for (int index1 = 0; index1 < mChatSpeakerList.size(); index1++) {
                                ChatSpeaker chatSpeaker = mChatSpeakerList.get(index1);
                                String uid = chatSpeaker.getUid();
                                if (FormatUtil.isNotEmpty(uid) && chatSpeaker.getUid().equals(chatMessage.getUid())) {
                                    objectChat.put("type", index1);
                                    break;
                                }
                            }
                        }
                    }
                    mArray.put(objectChat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no category was chosen. The category adapter's handler keeps at most
                // one item selected, and its name is mapped to a numeric type.
                int type = -1;
                for (int index = 0; index < mList.size(); index++) {
                    JBBean bean = mList.get(index);
                    if (bean.isSelected()) {
                        type = CommonHelper.reportTypeByName(bean.getName());
                        break;
                    }
                }
                if (type == -1) {
                    ToastUtil.show("请选择违规项");
                    return;
                }
                //被举报人的
                String reportUid = mEtReport.getText().toString().trim();
                if (FormatUtil.isEmpty(reportUid)) {
                    ToastUtil.show("请输入被投诉人的ID");
                    return;
                }

                String content = edit_content.getText().toString();
                // Only type 9 needs a description, of at least five characters. For other types
                // the content is optional and is left out of the payload when empty.
                if (type == 9) {
                    if (FormatUtil.isEmpty(content)) {
                        ToastUtil.show("请描述违规详情");
                        return;
                    }
                    if (content.length() < 5) {
                        ToastUtil.show("请描述违规详情(至少5字)");
                        return;
                    }
                }
                // Dropping the placeholder makes size() count only real pictures. When there are
                // none, the placeholder is put back so the user can still add one.
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show("请上传违规证据截图");
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    return;
                }
                // Blocks a second submit while an upload chain is running; only failed() clears
                // the flag.
                if (mUploading) {
                    return;
                }
                long curClickTime = System.currentTimeMillis();
                // mCurClickTime starts at 0, so the first click always passes this check.
                if (curClickTime - mCurClickTime < REPORT_TIME_DURATION) {
                    ToastUtil.show(ParseErrorUtil.parseError(85));
                    return;
                }
                mCurClickTime = curClickTime;
                // Payload keys are type, content (if non-empty), users (if any were built) and
                // user holding the typed uid. An exception here is swallowed, and nothing is sent.
                try {
                    jbJsonObject = new JSONObject();
                    jbJsonObject.put("type", type);
                    if (FormatUtil.isNotEmpty(content))
                        jbJsonObject.put("content", content);
                    if (mArray != null && mArray.length() > 0)
                        jbJsonObject.put("users", mArray);
                    if (FormatUtil.isNotEmpty(reportUid)) {
                        JSONObject user = new JSONObject();
                        user.put("uid", reportUid);
                        jbJsonObject.put("user", user);
                    }

                    // jbPicList is a copy of picList. Each upload in success() removes that
                    // copy's head, so the picture grid keeps its paths for a later retry.
                    jbPicList = new ArrayList<>(picList);
                    jbPicArray = new JSONArray();
                    jbJsonObject.put("pictures", jbPicArray);
                    if (jbPicList != null && jbPicList.size() > 0) {
                        // Uploads only the first picture; success() chains the rest.
                        mUploading = true;
                        userPresenter.postReportPic(jbPicList.get(0));
                    }
                } catch (Exception ignored) {
                }
            }
        });
        RecyclerView recycler2 = findViewById(R.id.recycler2);
        picList = new ArrayList<>();
        picList.add("");
        // The first handler responds only to the placeholder slot and opens the camera/album
        // popup; taps on existing pictures do nothing. The second handler deletes the picture at
        // the given position.
        avatarAdapter = new AvatarJBAdapter(this, picList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < picList.size() && !FormatUtil.isNotEmpty(picList.get(position))) {
                    new XPopup.Builder(JBActivity.this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new PopupPhotoBottomView(JBActivity.this, new PopupPhotoBottomView.OnBottomPhotoListener() {

                                @Override
                                public void onCamera() {
                                    ZYPhotoHelper.getInstance().singleCreateCamera(JBActivity.this, REQUEST_CAMERA_CODE);
                                }

                                @Override
                                public void onAlbum() {
                                    ZYPhotoHelper.getInstance().singleCreateAlbum(JBActivity.this, REQUEST_PHOTO_SELECT_CODE);
                                }
                            }))
                            .show();
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // For example, [a, b, c] with b removed becomes [a, c], and then "" is appended,
                // giving [a, c, ""].
                picList.remove(position);
                if (picList.size() < 3 && !picList.contains("")) {
                    picList.add("");
                }
                avatarAdapter.setData(picList);
            }
        });

        recycler2.setLayoutManager(new GridLayoutManager(this, 3));
        recycler2.setAdapter(avatarAdapter);
        recycler2.setNestedScrollingEnabled(false);
        RecyclerView recycler1 = findViewById(R.id.recycler1);
        // Categories come from the R.array.jb string array. Their names are later mapped to report
        // types, so the names and reportTypeByName must match.
        mList = new ArrayList<>();
        List<String> jbList = Arrays.asList(getResources().getStringArray(R.array.jb));
        for (String str : jbList) {
            JBBean bean = new JBBean();
            bean.setName(str);
            mList.add(bean);
        }
        jbAdapter = new JBAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Selects only the tapped category and clears all others, which keeps the
                // selection single.
                for (int i = 0; i < mList.size(); i++) {
                    JBBean bean = mList.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList.set(i, bean);
                }
                jbAdapter.setData(mList);
            }
        });
        recycler1.setLayoutManager(new GridLayoutManager(this, 3));
        recycler1.setAdapter(jbAdapter);
        recycler1.setNestedScrollingEnabled(false);
        View im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header title view's id comes from the com.push R class, not this app's R.
        TextView title = findViewById(com.push.R.id.header_title);
        title.setText("投诉反馈");
        title.setTextColor(Color.parseColor("#333333"));

        TextView tvCustomer = findViewById(R.id.tv_ts_kf);
        // The link text is coloured through an HTML font tag. String.format has no arguments here,
        // so it returns the text unchanged.
        tvCustomer.setText(Html.fromHtml(String.format("如有问题请联系客服：<font color='#0091FF'>立即联系></font>")));
        tvCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToCustomer(JBActivity.this, "mineReport");
            }
        });
        mEtReport = findViewById(R.id.et_report_id);
        // The ID passed by the caller is only a starting value; the user can still edit it before
        // submitting.
        if (FormatUtil.isNotEmpty(mReportUid)) {
            mEtReport.setText(mReportUid);
        }
    }

    private long mCurClickTime = 0;
    private boolean mUploading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handled the same way: the photo list is read from the
        // "keyOfEasyPhotosResult" extra, and only the first photo is used.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE)) {
            try {
                if (data == null) {
                    return;
                }
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (CommonHelper.isEmpty(resultPhotos)) {
                    return;
                }
                Photo photo = resultPhotos.get(0);
                if (photo != null) {
                    compress(photo.path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing or empty paths are skipped silently. Compression runs on the io scheduler, and
     * setPic is called on the main thread because it updates the adapter. A compression error is
     * only printed.
     */
    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                setPic(file.getAbsolutePath());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * Moves the placeholder to the end and drops it once three pictures exist. For example, [""]
     * plus a gives [a, ""], while [a, b, ""] plus c gives [a, b, c] with no add slot.
     */
    public void setPic(String str) {
        if (picList != null) {
            picList.remove("");
            picList.add(str);
            if (picList.size() < 3) {
                picList.add("");
            }
            avatarAdapter.setData(picList);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_jb;
    }

    /**
     * 在线上报
     */
    private ArrayList<ChatMessage> mOnLineList;
    private ArrayList<ChatSpeaker> mChatSpeakerList;
    private String mReportUid;

    @Override
    public void parseIntent() {
        // The casts are unchecked; each field stays null when its extra is absent.
        mOnLineList = (ArrayList<ChatMessage>) getIntent().getSerializableExtra(PARAMS_ON_LIST);
        mChatSpeakerList = (ArrayList<ChatSpeaker>) getIntent().getSerializableExtra(PARAMS_CHAT_SPEAKER_LIST);
        mReportUid = getIntent().getStringExtra(PARAMS_REPORT_UID);
    }

    @Override
    public void success(int code, Object objData) {
        // With pictures [a, b], the click uploads a. The first success adds key1, leaves [b] and
        // uploads b. The second success adds key2, empties the queue and sends the payload with
        // pictures [key1, key2].
        if (code == UserView.UPLOAD_REPORT_PIC) {
            if (objData instanceof UploadResponse) {
                String key = ((UploadResponse) objData).getKey();
                if (jbPicList != null) {
                    if (jbPicList.size() > 0) {
                        jbPicArray.put(key);
                        jbPicList.remove(0);
                    }
                    if (jbPicList.size() > 0) {
                        userPresenter.postReportPic(jbPicList.get(0));
                    } else {
                        // If picList is empty, the add-picture placeholder is put back.
                        if (CommonHelper.isEmpty(picList)) {
                            picList.add("");
                            avatarAdapter.setData(picList);
                        }
                        userPresenter.getReportResult(jbJsonObject.toString());
                    }
                }
            }
        } else if (code == UserView.UPLOAD_REPORT_CONTENT) {
            // The toast shows before the response type is checked. The message is built from the
            // response's avatar, nickname, content and time, with the fixed values passed as they
            // stand.
            ToastUtil.show("举报信息提交成功");
            if (objData instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) objData;
                Message message = DBFlowHelper.getMessageData(mUid, "10000", 1002,
                        baseResponse.getAvatar(), baseResponse.getNickName(), baseResponse.getContent(), 2, baseResponse.getTime());
                MessageDatabaseManager.INSTANCE.insertMessage(message);
                // message.insert() runs on a pool thread, and the screen finishes on the UI thread
                // only after that insert returns.
                ZYThreadPools.getInstance().execute(() -> {
                    message.insert();
                    runOnUiThread(this::finish);
                });
            }
        }
    }

    /**
     * Clearing the flag allows a retry. The next submit copies picList again and uploads every
     * picture from the start into a new keys array.
     */
    @Override
    public void failed(String error) {
        mUploading = false;
        ToastUtil.show(error);
    }

}
