/*
 * Lets the user compose a post of text plus up to nine pictures and submit it through
 * UserPresenter. mList backs a three-column PublishAdapter grid and keeps an empty string at the
 * end as the add tile. Tapping that tile opens PictureSelector with request code 21.
 * onActivityResult then compresses the chosen file off the main thread and passes the result to
 * uploadPic. In success, an UploadResponse under action 20023 appends the returned name, and a
 * BaseResponse under 20024 closes the screen.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PublishAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class DynamicPublishActivity extends BaseActivity implements UserView {

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DynamicPublishActivity.class));
    }
    /**
     * Ignores the requested state and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean state) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Picture names in grid order, plus at most one empty string serving as the trailing add tile.
     */
    private ArrayList<String> mList;
    private PublishAdapter adapter;
    private EditText ed_content;
    private UserPresenter userPresenter;

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Created and attached before any click can reach startPublish or an upload; detached
        // again in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        TextView tv_location = findViewById(R.id.tv_location);
        TextView tv_publish = findViewById(R.id.tv_publish);
        // Shows the stored province; the same preference value is sent with the post in
        // startPublish.
        tv_location.setText(String.format("%s", Preference.getString(this,"userProvince")));
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPublish();
            }
        });


        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ed_content = findViewById(R.id.ed_content);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        // Seeded with only the placeholder, so a fresh screen shows a single add tile.
        mList.add("");
        adapter = new PublishAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Only the placeholder tile opens the picker; tapping a tile that already holds a
                // picture does nothing. Request code 21 must match the check in onActivityResult.
                if (!FormatUtil.isNotEmpty(mList.get(position))) {
                    PictureSelector.create(DynamicPublishActivity.this, 21)
                            .selectPicture(false, 200, 200, 1, 1);
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // After removing the entry, a placeholder is restored if the list had none.
                // Example: nine pictures with no add tile, delete one to leave eight, then the
                // empty string is added back so another can be picked.
                mList.remove(position);
                if (!mList.contains("")) {
                    mList.add("");
                }
                adapter.setData(mList);
            }
        });
        recyclerView.setAdapter(adapter);

    }
    private TypeRZDialog typeRZDialog;

    private void showRzDialog() {
        // The dialog is built once and reused on later calls.
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

    /**
     * 发布
     */
    private void startPublish(){
        String content = ed_content.getText().toString();
        // Size 1 means only the placeholder is left, so with no text there is nothing to post and
        // no request is sent.
        if (content.length() == 0 && mList.size() == 1) {
            ToastUtil.show(this, "请说点什么吧");
            return;
        }

        // Strips the placeholder so only real picture names reach postTrendPublish.
        mList.remove("");
        userPresenter.postTrendPublish(content, mList,Preference.getString(this,"userProvince"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only for request code 21 with data; the picked path comes from the
        // image_Path extra.
        if (requestCode == 21 && data != null) {
            if (!isDestroyed()) {
                compress(data.getStringExtra("image_Path"));
            }
        }
    }

    private void compress(String path) {
        if (isDestroyed()) {
            return;
        }
        File file = new File(path);
        // Compression runs on the io scheduler and delivers on the main thread, where the
        // compressed file's path goes to uploadPic; errors are only printed.
        new Compressor(this)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        userPresenter.uploadPic(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int action, Object object) {
        switch (action){
            case 20023:
                if (object instanceof UploadResponse) {
                    String data = ((UploadResponse) object).getName();
                    // Swaps the placeholder for the new name and re-adds it only while under nine
                    // entries. Example: [a, ""] becomes [a], then [a, b], then [a, b, ""]; with
                    // eight names plus the placeholder, the ninth name leaves nine entries and no
                    // add tile.
                    mList.remove("");
                    mList.add(data);
                    if (mList.size() < 9) {
                        mList.add("");
                    }
                    adapter.setData(mList);
                }
                break;
            case 20024:
                // A BaseResponse under 20024 confirms the post, so a toast is shown and the screen
                // closes.
                if (object instanceof BaseResponse){
                    ToastUtil.show(this,"成功发布动态");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(this,errorMessage);
    }
}
