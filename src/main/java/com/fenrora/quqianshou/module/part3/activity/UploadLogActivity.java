/*
 * Screen that zips the app's log files and uploads them through UserPresenter while a horizontal
 * progress dialog shows the percentage sent. Tapping upload first checks the network, then
 * updateLogProgress shows the dialog, which is created once and reused, and asks
 * LogUploadFileUtils to zip the logs. The zip callback uploads the primary file with a progress
 * listener and the dialog, then uploads the second file with neither. progressUpload holds a
 * variant that first uploads an optional extra file if it exists. onDestroy dismisses a showing
 * dialog and detaches the presenter.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LogUploadFileUtils;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.io.File;

public class UploadLogActivity extends BaseActivity implements View.OnClickListener, UserView {
    /**
     * Created lazily on the first upload, reused after that, and set to null in onDestroy only
     * when it was showing.
     */
    private ProgressDialog mProgressDialog;
    private UserPresenter userPresenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UploadLogActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean useSystemWindowsInsets) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_upload_log;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The header ids resolve through the imported com.push.R, while screen-specific ids use
        // the fully qualified app R.
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("上传日志");
        findViewById(com.fenrora.quqianshou.R.id.tv_uploadLog_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.header_back) {
            finish();
        } else if(i == com.fenrora.quqianshou.R.id.tv_uploadLog_up){
            // With no network, a toast is shown and no dialog or zip is started.
            if(!DeviceUtil.isNetworkConnected(this)){
                ToastUtil.show("当前网络不可用");
                return;
            }
            updateLogProgress();
        }
    }
    private void updateLogProgress(){
        // The dialog is built only once, so repeated uploads show the same dialog with its last
        // progress value.
        if(null == mProgressDialog){
            mProgressDialog = new ProgressDialog(UploadLogActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
            mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
            mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
            mProgressDialog.setMax(100);
            mProgressDialog.setTitle("上传中...");
        }
        mProgressDialog.show();
        LogUploadFileUtils.zipLogFile(new LogUploadFileUtils.UpdateLogListener() {
            @Override
            public void onUpdateLog(String primaryPath, String secondPath) {
                // Progress callbacks are posted with runOnUiThread because the dialog may only be
                // touched on the main thread.
                userPresenter.postLog(primaryPath, (byteWritten, contentLength, down) -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(down) {
                                mProgressDialog.setProgress(100);
                            }else{
                                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25, and the
                                // 100L keeps the multiplication in long so large byte counts do
                                // not overflow int.
                                int cur = (int) (byteWritten * 100L / contentLength) ;
                                mProgressDialog.setProgress(cur);
                            }
                        }
                    });
                }, mProgressDialog, true);
                // The second file is sent with no listener and no dialog, and with the final flag
                // false instead of true.
                userPresenter.postLog(secondPath, null, null, false);
            }
        });
    }

    @Override
    public void failed(String tip) {
        // Empty tips are dropped, so no blank toast appears.
        if (FormatUtil.isNotEmpty(tip)) {
            ToastUtil.show(tip);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that its window is not left
        // attached.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
        // The null check covers destruction before initView has created the presenter.
        if (null != userPresenter) {
            userPresenter.detachView();
        }
    }

    /**
     * 上传进度条
     */
    private void progressUpload(String primaryPath, String agoraPath){
        // Any exception from either upload is caught and printed, so a failure here does not crash
        // the screen.
        try{
            // The extra file is uploaded only when its path is non-empty and the file exists, and
            // a missing file is just logged.
            if(FormatUtil.isNotEmpty(agoraPath)){
                if(new File(agoraPath).exists()){
                    userPresenter.postLog(agoraPath, (byteWritten, contentLength, done) -> {}, null, false);
                }else{
                    LogUtils.e("UploadLogActivity","agora file is not exists!");
                }
            }
            // The dialog is shown and the upload started only for a non-empty primary path, using
            // the same 0 to 100 percentage as updateLogProgress.
            if(FormatUtil.isNotEmpty(primaryPath)){
                if (null == mProgressDialog) {
                    mProgressDialog = new ProgressDialog(UploadLogActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
                    mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                    mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                    mProgressDialog.setMax(100);
                    mProgressDialog.setTitle("上传中...");
                }
                mProgressDialog.show();
                userPresenter.postLog(primaryPath, (byteWritten, contentLength, done) -> {
                    if(done) {
                        mProgressDialog.setProgress(100);
                    }else{
                        int cur = (int) (byteWritten * 100L / contentLength) ;
                        mProgressDialog.setProgress(cur);
                    }
                    }, mProgressDialog, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void success(int type, Object response) {
    }
}
