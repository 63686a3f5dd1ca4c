/*
 * Shows a bottom sheet for tuning a karaoke performance and applies each change at once to the
 * shared Agora RTC engine and, when one has been set, to the music player. The settings live in
 * one MixerConfigBean. It is loaded from preferences in onViewCreated, edited by the click, seek
 * bar and list handlers, and saved back as JSON in onDestroyView. Each editing handler updates the
 * bean, pushes the matching value to the engine or player, and ends with updateMixerConfigBean,
 * which only redraws the views from the bean; the pitch handlers skip all three at their limits.
 * Accompaniment, pitch and track changes reach the player only once setMediaPlayer has been
 * called.
 */
package com.fenrora.quqianshou.module.sing.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.SingMixerTypeAdapter;

import io.agora.musiccontentcenter.IAgoraMusicPlayer;

import java.util.ArrayList;

/**
 * 调音
 */
public class SingMixerDialogFragment extends DialogFragment {

    private static final String TAG = "SingMixerDialogFragment";
    private TextView tv_reduction;
    private ConstraintLayout cl_ear_back;
    private ConstraintLayout cl_original;
    private SeekBar vocal_progress;
    private SeekBar accompaniment_progress;
    private ImageView iv_close;
    private TextView tv_original_status;
    private TextView tv_ear_back;
    private TextView tv_original;
    private TextView tv_ear_back_status;
    private TextView tv_up_down_tone_status;
    private TextView tv_down_tone;
    private TextView tv_tone;
    private TextView tv_up_tone;
    private TextView tv_vocal_status;
    private TextView tv_accompaniment_status;
    private RecyclerView rv_type;
    /**
     * Current settings. The field is replaced wholesale in onViewCreated and by the restore
     * handler, so the listeners read the field each time instead of holding a reference.
     */
    private MixerConfigBean mixerConfigBean = new MixerConfigBean();
    /**
     * Stays null until setMediaPlayer is called. Every player call below is guarded, so with no
     * player the accompaniment, pitch and track changes only land in the bean.
     */
    private IAgoraMusicPlayer mMusicPlayer;
    private SingMixerTypeAdapter singMixerTypeAdapter;
    /**
     * The six effect entries, in the order that item click positions and type_index refer to.
     * Index 0 is the plain-voice entry used as the default.
     */
    private ArrayList<MixerTypeBean> mixerTypeBeans = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_sing_mixer, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard skips sizing when the fragment has no dialog or no context.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            // Full width, height of the content, pinned to the bottom edge, which gives the sheet
            // shape.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            //布局延伸到系统栏下方
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or empty stored string falls back to the defaults: vocal 60, accompaniment 60,
        // pitch 0, effect 0, both toggles off.
        String mixerConfigString = Preference.getString(getContext(), "key_mixer_config_bean");
        if (TextUtils.isEmpty(mixerConfigString)) {
            mixerConfigBean = mixerConfigBean.getDefaultMixerConfigBean();
        } else {
            // Restores the bean that onDestroyView saved under the same key.
            mixerConfigBean = JsonUtil.fromJson(mixerConfigString, MixerConfigBean.class);
        }
        tv_reduction = view.findViewById(R.id.tv_reduction);
        iv_close = view.findViewById(R.id.iv_close);
        tv_original_status = view.findViewById(R.id.tv_original_status);
        cl_original = view.findViewById(R.id.cl_original);
        cl_ear_back = view.findViewById(R.id.cl_ear_back);
        tv_ear_back_status = view.findViewById(R.id.tv_ear_back_status);
        tv_ear_back = view.findViewById(R.id.tv_ear_back);
        tv_original = view.findViewById(R.id.tv_original);
        tv_up_down_tone_status = view.findViewById(R.id.tv_up_down_tone_status);
        tv_down_tone = view.findViewById(R.id.tv_down_tone);
        tv_tone = view.findViewById(R.id.tv_tone);
        tv_up_tone = view.findViewById(R.id.tv_up_tone);
        tv_vocal_status = view.findViewById(R.id.tv_vocal_status);
        vocal_progress = view.findViewById(R.id.vocal_progress);
        tv_accompaniment_status = view.findViewById(R.id.tv_accompaniment_status);
        accompaniment_progress = view.findViewById(R.id.accompaniment_progress);
        rv_type = view.findViewById(R.id.rv_type);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leads to onDestroyView, which saves the current bean.
                dismiss();
            }
        });

        // Restore-defaults handler. It replaces the bean with defaults and re-applies each setting
        // to the engine and player so they match the redrawn views. For example, vocal 60 gives a
        // recording volume of 60 / 100 * 400 = 240.
        tv_reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复默认
                mixerConfigBean = mixerConfigBean.getDefaultMixerConfigBean();
                //人声
                AgoraRtcEngine.INSTANCE.rtcEngine().adjustRecordingSignalVolume((int) (mixerConfigBean.vocal / 100.0f * 400));
                //耳返
                AgoraRtcEngine.INSTANCE.rtcEngine().enableInEarMonitoring(mixerConfigBean.isEarBack, 2);
                //伴奏
                if (null != mMusicPlayer) {
                    // Local playout gets the raw bar value while the published signal gets it
                    // scaled by 4. With the default 60, playout is 60 and the published volume is
                    // 240.
                    mMusicPlayer.adjustPlayoutVolume(mixerConfigBean.accompaniment);
                    int publishVolume = (int) (mixerConfigBean.accompaniment / 100.0f * 400);
                    mMusicPlayer.adjustPublishSignalVolume(publishVolume);
                    //声调
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                    //原唱还是伴奏
                    mMusicPlayer.setAudioDualMonoMode(1);
                    // The same mode and track pair that the original toggle uses for the
                    // accompaniment state, matching the default isOriginal of false.
                    mMusicPlayer.selectAudioTrack(1);
                }
                //音效类型
                AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(0);
                //声音美颜
                if (UserManager.getGender() == 2) {
                    // For gender 2 the value is set through the parameter call with the extra
                    // arguments 2 and 1; other users get the preset call with the same value. The
                    // same branch appears for effect entry 0 in the item click handler.
                    AgoraRtcEngine.INSTANCE.rtcEngine().setVoiceBeautifierParameters(16908544, 2, 1);
                } else {
                    AgoraRtcEngine.INSTANCE.rtcEngine().setVoiceBeautifierPreset(16908544);
                }
                mixerTypeBeans.get(0).isSelected = true;
                // The loop leaves every flag false; updateMixerConfigBean then marks the entry at
                // type_index, which is 0 after the reset.
                for (MixerTypeBean mixerTypeBean : mixerTypeBeans) {
                    mixerTypeBean.isSelected = false;
                }

                updateMixerConfigBean();
            }
        });

        // This fires for user drags and also for setProgress in updateMixerConfigBean whenever
        // that call moves the bar to a different value. So the first draw in onViewCreated pushes
        // the stored vocal volume to the engine if the bar starts at another value.
        vocal_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mixerConfigBean.vocal = progress;
                //0 - 100 对应 0 - 400 做映射
                AgoraRtcEngine.INSTANCE.rtcEngine().adjustRecordingSignalVolume((int) (progress / 100.0f * 400));
                updateMixerConfigBean();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same flow as the vocal bar but aimed at the music player. With no player the value is
        // still stored and shown.
        accompaniment_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mixerConfigBean.accompaniment = progress;
                if (null != mMusicPlayer) {
                    mMusicPlayer.adjustPlayoutVolume(mixerConfigBean.accompaniment);
                    int publishVolume = (int) (mixerConfigBean.accompaniment / 100.0f * 400);
                    mMusicPlayer.adjustPublishSignalVolume(publishVolume);
                }
                updateMixerConfigBean();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //原唱
        cl_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Original and accompaniment are always switched as a pair: original uses dual
                // mono mode 2 with track 0, accompaniment uses mode 1 with track 1.
                mixerConfigBean.isOriginal = !mixerConfigBean.isOriginal;
                if (null != mMusicPlayer) {
                    if (mixerConfigBean.isOriginal) {
                        mMusicPlayer.setAudioDualMonoMode(2);
                        mMusicPlayer.selectAudioTrack(0);
                    } else {
                        mMusicPlayer.setAudioDualMonoMode(1);
                        mMusicPlayer.selectAudioTrack(1);
                    }
                }
                updateMixerConfigBean();
            }
        });
        //耳返
        cl_ear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument 2 is passed unchanged everywhere in-ear monitoring is
                // switched.
                mixerConfigBean.isEarBack = !mixerConfigBean.isEarBack;
                AgoraRtcEngine.INSTANCE.rtcEngine().enableInEarMonitoring(mixerConfigBean.isEarBack, 2);
                updateMixerConfigBean();
            }
        });
        tv_down_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pitch is kept within -12 to +12. At -12 the press shows a toast and returns
                // before touching the bean or player. From 0, twelve presses reach -12 and the
                // thirteenth is refused.
                if (mixerConfigBean.tone <= -12) {
                    ToastUtil.show("最低声调为-12");
                    return;
                }
                mixerConfigBean.tone--;
                if (null != mMusicPlayer) {
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                }
                updateMixerConfigBean();
            }
        });
        tv_up_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound, mirroring the lower one: from 0, the thirteenth press up is
                // refused.
                if (mixerConfigBean.tone >= 12) {
                    ToastUtil.show("最高声调为+12");
                    return;
                }
                mixerConfigBean.tone++;
                if (null != mMusicPlayer) {
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                }
                updateMixerConfigBean();
            }
        });

        singMixerTypeAdapter = new SingMixerTypeAdapter();
        rv_type.setAdapter(singMixerTypeAdapter);
        // Horizontal and not reversed; item spacing comes from the decoration below.
        rv_type.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv_type.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 12 dp on its left, and only the last item (position itemCount -
                // 1) also gets 12 dp on its right. With six items, the row has a 12 dp margin at
                // both ends and 12 dp gaps between items.
                outRect.left = AbScreenUtils.dp2px(getContext(), 12);
                if (state.getItemCount() - 1 == parent.getChildLayoutPosition(view)) {
                    outRect.right = AbScreenUtils.dp2px(getContext(), 12);
                }
            }
        });

        // Labels and icons for the six entries. The list order must match the position branches in
        // the item click handler and the saved type_index.
        MixerTypeBean mixerType0 = new MixerTypeBean();
        mixerType0.content = "原声";
        mixerType0.resId = R.mipmap.icon_mixer_type_0;
        MixerTypeBean mixerType1 = new MixerTypeBean();
        mixerType1.content = "KTV";
        mixerType1.resId = R.mipmap.icon_mixer_type_1;
        MixerTypeBean mixerType2 = new MixerTypeBean();
        mixerType2.content = "空灵";
        mixerType2.resId = R.mipmap.icon_mixer_type_2;
        MixerTypeBean mixerType3 = new MixerTypeBean();
        mixerType3.content = "流行";
        mixerType3.resId = R.mipmap.icon_mixer_type_3;
        MixerTypeBean mixerType4 = new MixerTypeBean();
        mixerType4.content = "演唱会";
        mixerType4.resId = R.mipmap.icon_mixer_type_4;
        MixerTypeBean mixerType5 = new MixerTypeBean();
        mixerType5.content = "立体";
        mixerType5.resId = R.mipmap.icon_mixer_type_5;
        mixerTypeBeans.add(mixerType0);
        mixerTypeBeans.add(mixerType1);
        mixerTypeBeans.add(mixerType2);
        mixerTypeBeans.add(mixerType3);
        mixerTypeBeans.add(mixerType4);
        mixerTypeBeans.add(mixerType5);

        // The tapped position picks the engine effect. Position 0 sets preset value 0 and
        // re-applies voice beautifying by gender; positions 1 to 5 each set their own preset
        // value.
        singMixerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {//原声
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(0);
                    //声音美颜
                    if (UserManager.getGender() == 2) {
                        AgoraRtcEngine.INSTANCE.rtcEngine().setVoiceBeautifierParameters(16908544, 2, 1);
                    } else {
                        AgoraRtcEngine.INSTANCE.rtcEngine().setVoiceBeautifierPreset(16908544);
                    }
                } else if (position == 1) {//KTV
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(33620224);
                } else if (position == 2) {//空灵
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(33621760);
                } else if (position == 3) {//流行
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(33751552);
                } else if (position == 4) {//演唱会
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(33620480);
                } else if (position == 5) {//立体
                    AgoraRtcEngine.INSTANCE.rtcEngine().setAudioEffectPreset(33621248);
                }
                // All flags are cleared first so that only the tapped entry ends up marked.
                for (MixerTypeBean mixerTypeBean : mixerTypeBeans) {
                    mixerTypeBean.isSelected = false;
                }
                mixerTypeBeans.get(position).isSelected = true;
                // Stored so the choice is saved in the JSON and marked again on the next opening.
                // updateMixerConfigBean only marks it; the preset itself is applied in this
                // handler.
                mixerConfigBean.type_index = position;
                updateMixerConfigBean();
            }
        });


        // First draw from the loaded bean. Moving the seek bars here is what triggers their
        // listeners for the stored volumes.
        updateMixerConfigBean();
    }

    /**
     * Redraws every view from the bean and makes no engine or player call of its own. Toggles get
     * the red background with white text when on, and the white background with grey text when
     * off.
     */
    private void updateMixerConfigBean() {
        //原唱
        if (mixerConfigBean.isOriginal) {
            cl_original.setBackgroundResource(R.drawable.shape_ff2244_8);
            tv_original.setTextColor(getResources().getColor(R.color.color_white_80));
            tv_original_status.setTextColor(getResources().getColor(R.color.color_white));
            tv_original_status.setText("开");
        } else {
            cl_original.setBackgroundResource(R.drawable.shape_ffffff_8dp);
            tv_original.setTextColor(getResources().getColor(R.color.color_86909c));
            tv_original_status.setTextColor(getResources().getColor(R.color.color_1a1b1c));
            tv_original_status.setText("关");
        }
        //耳返
        if (mixerConfigBean.isEarBack) {
            cl_ear_back.setBackgroundResource(R.drawable.shape_ff2244_8);
            tv_ear_back.setTextColor(getResources().getColor(R.color.color_white_80));
            tv_ear_back_status.setTextColor(getResources().getColor(R.color.color_white));
            tv_ear_back_status.setText("开");
        } else {
            cl_ear_back.setBackgroundResource(R.drawable.shape_ffffff_8dp);
            tv_ear_back.setTextColor(getResources().getColor(R.color.color_86909c));
            tv_ear_back_status.setTextColor(getResources().getColor(R.color.color_1a1b1c));
            tv_ear_back_status.setText("关");
        }
        //声调升降
        if (mixerConfigBean.tone > 0) {
            // The word shown is raised above zero, lowered below zero and flat at zero, while
            // tv_tone shows the signed number. For example, tone -3 shows 降 and -3.
            tv_up_down_tone_status.setText("升");
        } else if (mixerConfigBean.tone < 0) {
            tv_up_down_tone_status.setText("降");
        } else {
            tv_up_down_tone_status.setText("平");
        }
        tv_tone.setText("" + mixerConfigBean.tone);
        tv_vocal_status.setText("" + mixerConfigBean.vocal);
        tv_accompaniment_status.setText("" + mixerConfigBean.accompaniment);
        // setProgress runs the seek bar listeners only when the value changes, and each listener
        // calls back into this method. On that second pass the bars already match the bean, so no
        // further call follows.
        vocal_progress.setProgress(mixerConfigBean.vocal);
        accompaniment_progress.setProgress(mixerConfigBean.accompaniment);

        // type_index indexes the six-entry list directly. Only this entry's flag is set here, so
        // callers clear the other flags when the selection changes.
        MixerTypeBean mixerTypeBean = mixerTypeBeans.get(mixerConfigBean.type_index);
        mixerTypeBean.isSelected = true;
        // Passes the same list each time; the adapter redraws the entries from their isSelected
        // flags.
        singMixerTypeAdapter.setNewData(mixerTypeBeans);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the bean as JSON when the view is torn down, under the key that onViewCreated
        // reads, so the settings carry over to the next opening.
        String toJson = JsonUtil.toJson(mixerConfigBean);
        Preference.saveString(getContext(), "key_mixer_config_bean", toJson);
    }

    /**
     * Supplies the player that accompaniment, pitch and track changes go to. Until it is set,
     * those changes only update the stored bean.
     */
    public void setMediaPlayer(IAgoraMusicPlayer mediaPlayer) {
        mMusicPlayer = mediaPlayer;
    }


    /**
     * One effect entry: an icon resource, a label, and whether it is drawn as selected.
     */
    public static class MixerTypeBean {
        public int resId;
        public String content;
        public boolean isSelected;
    }

    /**
     * Persisted through JsonUtil. The volumes hold seek bar progress, which the handlers treat as
     * 0-100; tone stays within -12 to +12, and type_index indexes the six effect entries.
     */
    public static class MixerConfigBean {
        public int type_index;//音效类型索引
        public int tone;//声调
        public int accompaniment;//伴奏
        public int vocal;//人声
        public boolean isOriginal;//原唱 默认伴唱
        public boolean isEarBack;//耳返 默认关闭

        /**
         * An instance method that ignores this and builds a fresh bean, so callers must use the
         * returned object. The fragment calls it on its current bean and assigns the result.
         */
        public MixerConfigBean getDefaultMixerConfigBean() {
            MixerConfigBean mixerConfigBean = new MixerConfigBean();
            mixerConfigBean.isEarBack = false;
            mixerConfigBean.isOriginal = false;
            mixerConfigBean.tone = 0;//声调0
            mixerConfigBean.vocal = 60;//人声60
            mixerConfigBean.accompaniment = 60;//伴奏 60
            mixerConfigBean.type_index = 0;//默认原声
            return mixerConfigBean;
        }
    }


}
