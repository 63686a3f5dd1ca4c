/*
 * Plays one video, whose path arrives as the "path" intent extra, in a Jzvd standard player using
 * the JZMediaExo engine, and starts playback as soon as the view is set up. The player's own back
 * button is hidden, a separate close image finishes the activity, and all Jzvd players are
 * released when the activity pauses.
 */
package com.fenrora.quqianshou.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.util.player.JZMediaExo;

/**
 * 描述: 简单播放界面
 */

public class MediaPlaySimplyActivity extends BaseActivity {


    private String path;

    /**
     * Stores the path under the same "path" key that parseIntent reads back.
     */
    public static void start(Context context,String path){
        Intent intent = new Intent(context, MediaPlaySimplyActivity.class);
        intent.putExtra("path",path);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_media_play_simply;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();

        findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        JzvdStd jzvdStd = findViewById(R.id.video_player_standard);
        jzvdStd.posterImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Sets up the player with an empty title and JZMediaExo as the playback engine before
        // playback is started.
        jzvdStd.setUp(path, "", 0,JZMediaExo.class);
        jzvdStd.backButton.setVisibility(View.GONE);
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player on pause, so playback does not continue once the activity
        // leaves the foreground.
        JzvdStd.releaseAllVideos();
    }
}
