/*
 * Shows a full-width, non-cancelable dialog announcing that a song is starting, with the song
 * name, the singer and the orderer. The song comes from the "song" Serializable argument. The
 * dialog closes itself three seconds after its view is built, or when close or gift is tapped. A
 * check icon toggles one stored preference value, and the gift tap reaches the host through the
 * listener given to setOnButtonClickListener.
 */
package com.fenrora.quqianshou.module.sing.dialog;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.fenrora.commonlibrary.bean.SongBean;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SingBeginDialogFragment extends DialogFragment {

    private static final String TAG = "CommonButtonDialogFragment";
    private OnButtonClickListener onButtonClickListener;
    /**
     * Starts false in every new instance and is never loaded from the preference, so the first tap
     * always stores today's date.
     */
    private boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_sing_begin, container);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setCancelable(false), back presses and outside touches do nothing, so only the
        // timer, close and gift can dismiss the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        setCancelable(false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run while the dialog or context is absent, so window setup is skipped in
        // that case.
        if (getDialog() == null || getContext() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // The layout-fullscreen and layout-stable flags let the window content lay out behind the
        // status bar.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here skips the song binding, the auto-dismiss timer and every click listener,
        // so a dialog without arguments stays open with no working buttons.
        if (getArguments() == null) {
            return;
        }
        SongBean song = (SongBean) getArguments().getSerializable("song");
        TextView songNmae = view.findViewById(R.id.tv_song_name);
        TextView singerName = view.findViewById(R.id.tv_singer_name);
        ImageView songCover = view.findViewById(R.id.iv_song);
        TextView bossName = view.findViewById(R.id.tv_boss_name);
        ImageView bossCover = view.findViewById(R.id.iv_boss);
        ImageView check = view.findViewById(R.id.iv_check);
        ImageView close = view.findViewById(R.id.iv_close);
        View gift = view.findViewById(R.id.view_gift);

        // auto-dismiss after 3 seconds
        ConstraintLayout root = view.findViewById(R.id.root_view);
        // dismissAllowingStateLoss avoids the exception that a plain dismiss would throw if the
        // host's state was saved before the 3000 ms elapse.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 3000);
        if (song != null) {

            // The gradient runs vertically from y=0 to one line height. REPEAT tiles it, so on a
            // 40 px line the second line (40 to 80 px) gets the same white-to-cream fade.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, songNmae.getLineHeight(), getResources().getColor(R.color.color_white),
                    getResources().getColor(R.color.color_FFF5C2), Shader.TileMode.REPEAT);
            songNmae.getPaint().setShader(linearGradient);

            songNmae.setText(song.getMusicName());
            singerName.setText(song.getSpeakerNickName());
            // The singer avatar gets a 2 dp white ring, and the orderer avatar below gets a 1 dp
            // red ring.
            ImageUtil.showCircleBorderImage(getContext(), songCover, song.getSpeakerAvatar(), song.getGender(),
                    getResources().getColor(R.color.color_white), AbScreenUtils.dp2px(getContext(), 2));

            bossName.setText(song.getOrderNickName());
            ImageUtil.showCircleBorderImage(getContext(), bossCover, song.getOrderAvatar(), song.getOrderGender(),
                    getResources().getColor(R.color.color_F53F3F), AbScreenUtils.dp2px(getContext(), 1));
        }

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;

                // checked: store today's date so the reminder is skipped for the day
                Calendar calendar = Calendar.getInstance();
                // Locale.CHINA keeps the yyyyMMdd output as ASCII digits, giving an eight-digit
                // year-month-day string.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                String time = sdf.format(calendar.getTime());
                if (isChecked) {
                    check.setImageResource(R.mipmap.icon_check_on);
                    Preference.saveString(getContext(), "key_sing_begin_remind_check", time);
                } else {
                    check.setImageResource(R.mipmap.icon_check_off);
                    // Unchecking overwrites the stored day string with "show" under the same key.
                    Preference.saveString(getContext(), "key_sing_begin_remind_check", "show");
                }
            }
        });
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing listener is tolerated, and the dialog still dismisses.
                if (onButtonClickListener != null) {
                    onButtonClickListener.onGift();
                }
                dismissAllowingStateLoss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Single callback fired when the gift view is tapped, just before the dialog dismisses itself.
     */
    public interface OnButtonClickListener {
        void onGift();
    }
}
