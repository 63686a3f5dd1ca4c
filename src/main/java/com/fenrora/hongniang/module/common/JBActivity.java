/*
 * Lets the user file a report: pick one violation category, optionally describe it, attach one to
 * three screenshots, then submit. The confirm click checks the input and builds a JSON object
 * holding the category number, any text and an empty "pictures" array. It then uploads the
 * pictures one at a time through UserPresenter. Each upload success appends the returned name to
 * that array and starts the next upload; after the last one the whole JSON is sent, and a success
 * for that request closes the screen. picList drives the screenshot grid and may end with an
 * empty-string placeholder that serves as the "add" cell.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AvatarJBAdapter;
import com.fenrora.hongniang.adapter.JBAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.JBBean;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;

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

public class JBActivity extends BaseActivity implements UserView {
    /**
     * Categories built from R.array.jb; the item click below keeps exactly one of them selected.
     */
    private ArrayList<JBBean> mList;
    private JBAdapter jbAdapter;
    private EditText edit_content;
    private AvatarJBAdapter avatarAdapter;
    /**
     * Real image paths followed by at most one "" placeholder, which is present only while fewer
     * than three paths are held.
     */
    private ArrayList<String> picList;
    private UserPresenter userPresenter;

    /**
     * State for one submission, shared between the confirm click and success(); each confirm click
     * replaces all three.
     */
    private JSONObject jbJsonObject;
    private JSONArray jbPicArray;
    private ArrayList<String> jbPicList;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, JBActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        // Always passes false, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy() so later presenter results are not delivered to a
        // destroyed screen.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_jb;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        edit_content = findViewById(R.id.edit_content);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否选择
                int itemPos = -1;
                for (int i = 0; i < mList.size(); i++) {
                    JBBean jbBean = mList.get(i);
                    if (jbBean.isSelected()) {
                        itemPos = i;
                        break;
                    }
                }
                // itemPos stays -1 only when no category is selected.
                if (itemPos == -1) {
                    ToastUtil.show(JBActivity.this, "请选择违规项");
                    return;
                }

                //判断是否填写内容
                String content = edit_content.getText().toString();
                // A description is required only for the last category; for example, with six
                // categories that is itemPos 5.
                if (itemPos == mList.size() - 1 && FormatUtil.isEmpty(content)) {
                    ToastUtil.show(JBActivity.this, "请描述违规详情");
                    return;
                }

                //判断是否上传截图
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show(JBActivity.this, "请上传违规证据截图");
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    return;
                }

                try {
                    jbJsonObject = new JSONObject();
                    // Categories are sent 1-based: the first item is type 1.
                    jbJsonObject.put("type", itemPos + 1);
                    if (FormatUtil.isNotEmpty(content)) {
                        jbJsonObject.put("content", content);
                    }

                    // jbPicList is a copy of picList. Each successful upload removes its head
                    // without changing the grid's data.
                    jbPicList = new ArrayList<>(picList);
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    jbPicArray = new JSONArray();
                    // JSONObject.put keeps the array itself, so names appended in success() appear
                    // in the JSON that is finally submitted.
                    jbJsonObject.put("pictures", jbPicArray);

                    ///开始上传图片
                    if (jbPicList != null && jbPicList.size() > 0) {
                        //开始上传
                        userPresenter.postReportPic(jbPicList.get(0));
                    }
                } catch (Exception e) {
                }
            }
        });


        //截图列表
        RecyclerView recycler2 = findViewById(R.id.recycler2);
        this.picList = new ArrayList<>();
        picList.add("");

        avatarAdapter = new AvatarJBAdapter(this, picList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Only the empty placeholder cell opens the picker, with request code 21; tapping
                // a real picture does nothing.
                if (position < JBActivity.this.picList.size()) {
                    String itemPos = JBActivity.this.picList.get(position);
                    if (!FormatUtil.isNotEmpty(itemPos)) {
                        PictureSelector.create(JBActivity.this, 21)
                                .selectPicture(false, 200, 200, 1, 1);
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Delete handler: removes the tapped entry and restores the placeholder if fewer
                // than three pictures remain.
                JBActivity.this.picList.remove(position);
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
        mList = new ArrayList<>();
        String[] mArray = getResources().getStringArray(R.array.jb);
        List<String> asList = Arrays.asList(mArray);
        for (String str : asList) {
            JBBean jbBean = new JBBean();
            jbBean.setName(str);
            mList.add(jbBean);
        }

        jbAdapter = new JBAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single choice: the tapped position is selected and every other item is cleared.
                for (int i = 0; i < mList.size(); i++) {
                    JBBean jbBean = mList.get(i);
                    if (i == position) {
                        jbBean.setSelected(true);
                    } else {
                        jbBean.setSelected(false);
                    }
                    mList.set(i, jbBean);
                }
                jbAdapter.setData(mList);
            }
        });
        recycler1.setLayoutManager(new GridLayoutManager(this, 3));
        recycler1.setAdapter(jbAdapter);
        recycler1.setNestedScrollingEnabled(false);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("投诉反馈");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code passed to PictureSelector above; with no result Intent, nothing
        // is added.
        if (requestCode == 21) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("image_Path");
            compress(path);
        }
    }

    /**
     * Compresses on the io scheduler and adds the result on the main thread. A missing path or
     * file is ignored, and a compression error is only printed, so no picture is added.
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
     * Keeps the placeholder last. For example, ["a", ""] becomes ["a", "b", ""], while ["a", "b",
     * ""] becomes ["a", "b", "c"] with no add cell.
     */
    public void setPic(String path) {
        if (this.picList != null) {
            picList.remove("");
            picList.add(path);

            if (picList.size() < 3) {
                picList.add("");
            }

            this.avatarAdapter.setData(picList);

        }
    }

    @Override
    public void success(int what, Object obj) {
        switch (what) {
            case 20043:
                //图片上传成功
                if (obj instanceof UploadResponse) {
                    // Each upload result moves the queue forward: the head path is dropped and its
                    // server name is recorded in the same order.
                    String name = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(name);
                            jbPicList.remove(0);
                        }

                        if (jbPicList.size() > 0) {
                            // With two pictures, the first success uploads the second one, and the
                            // second success submits the report.
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;
            case 20044:
                //举报信息提交成功
                ToastUtil.show(JBActivity.this, "举报信息提交成功");
                finish();
                break;
        }
    }

    @Override
    public void failed(String result) {
        // Every failure is shown as a toast; an upload chain that fails stops there and is not
        // retried.
        ToastUtil.show(JBActivity.this, result);
    }
}
