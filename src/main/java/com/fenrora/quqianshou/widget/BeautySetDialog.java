/*
 * Shows a full-screen dialog with seven sliders and a value label beside each. The sliders start
 * from saved settings, and the dialog writes them back when the user confirms. Sliders 1–4 are
 * saved as per-user fractions (progress / 100) under keys prefixed with the stored userId. Sliders
 * 5–7 are saved as raw ints under keys shared by all users. Moving a slider only updates its
 * label, and the preset button moves all seven at once. Nothing is saved until confirm, which also
 * raises a change flag and dismisses. Callers construct the dialog and then call setDataAndEvent,
 * which shows it and builds its content.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;

public class BeautySetDialog extends Dialog {

    /**
     * Labels that show the current progress of the slider with the same number. They are assigned
     * in setDataAndEvent and stay null until that runs.
     */
    private TextView text_seekBar1,text_seekBar2,text_seekBar3,text_seekBar4,text_seekBar5,text_seekBar6,text_seekBar7;

    /**
     * Sliders 1–4 map to per-user float preferences, and sliders 5–7 map to global int
     * preferences.
     */
    private AppCompatSeekBar seekBar1,seekBar2,seekBar3,seekBar4,seekBar5,seekBar6,seekBar7;
    /**
     * Kept for inflating the layout, for every Preference read and write, and for the
     * window-service lookup in setMargin.
     */
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;

    public BeautySetDialog(Context context) {
        super(context);
        init(context);
    }

    public BeautySetDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Builds and shows the dialog. Both cancel flags are cleared first, so touching outside or
     * pressing back does nothing. The user can leave only through the cancel or confirm buttons,
     * and both call dismiss. show() runs before the content view is set and the window is resized.
     * Each call inflates a fresh view and wires new listeners.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_beauty_set, null);
        // A null listener still marks the root clickable, so taps on empty areas of the dialog are
        // consumed with no action.
        view.setOnClickListener(null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.layout_zego);
        view.findViewById(R.id.layout_argo);

        seekBar1=view.findViewById(R.id.seekBar1);
        seekBar2=view.findViewById(R.id.seekBar2);
        seekBar3=view.findViewById(R.id.seekBar3);
        seekBar4=view.findViewById(R.id.seekBar4);
        seekBar5=view.findViewById(R.id.seekBar5);
        seekBar6=view.findViewById(R.id.seekBar6);
        seekBar7=view.findViewById(R.id.seekBar7);

        text_seekBar1=view.findViewById(R.id.text_seekBar1);
        text_seekBar2=view.findViewById(R.id.text_seekBar2);
        text_seekBar3=view.findViewById(R.id.text_seekBar3);
        text_seekBar4=view.findViewById(R.id.text_seekBar4);
        text_seekBar5=view.findViewById(R.id.text_seekBar5);
        text_seekBar6=view.findViewById(R.id.text_seekBar6);
        text_seekBar7=view.findViewById(R.id.text_seekBar7);

        // The first four keys are prefixed with this id so each account keeps its own levels.
        String userId = Preference.getString(mContext, "userId");
        // The stored value is a fraction, so multiplying by 100 and truncating gives slider
        // progress. For example, a stored 0.5 becomes progress 50 and the label "50".
        int mFilterLevel =(int) (Preference.getFloat(mContext,userId+"_mFilterLevel")*100);
        seekBar1.setProgress(mFilterLevel);
        text_seekBar1.setText(String.format("%s",mFilterLevel));


        int mBlurLevel =(int) (Preference.getFloat(mContext,userId+"_mBlurLevel")*100);
        seekBar2.setProgress(mBlurLevel);
        text_seekBar2.setText(String.format("%s",mBlurLevel));

        int mColorLevel =(int) (Preference.getFloat(mContext,userId+"_mColorLevel")*100);
        seekBar3.setProgress(mColorLevel);
        text_seekBar3.setText(String.format("%s",mColorLevel));

        int mRedLevel =(int) (Preference.getFloat(mContext,userId+"_mRedLevel")*100);
        seekBar4.setProgress(mRedLevel);
        text_seekBar4.setText(String.format("%s",mRedLevel));

        // These three keys are not per-user, and their stored ints are used directly as progress
        // without scaling.
        int key_argo_beauty_white = Preference.getInt(mContext,"key_argo_beauty_white");
        seekBar5.setProgress(key_argo_beauty_white);
        text_seekBar5.setText(String.format("%s",key_argo_beauty_white));

        int key_argo_beauty_smooth = Preference.getInt(mContext,"key_argo_beauty_smooth");
        seekBar6.setProgress(key_argo_beauty_smooth);
        text_seekBar6.setText(String.format("%s",key_argo_beauty_smooth));

        int key_argo_beauty_red = Preference.getInt(mContext,"key_argo_beauty_red");
        seekBar7.setProgress(key_argo_beauty_red);
        text_seekBar7.setText(String.format("%s",key_argo_beauty_red));

        // The change listeners are attached after the initial setProgress calls, which is why the
        // labels above are filled explicitly. From here on, any progress change updates the label,
        // including one made by the preset button. Saving happens only on confirm, so cancelling
        // discards slider moves.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar1.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar2.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar3.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar4.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar5.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        seekBar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar6.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        seekBar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                text_seekBar7.setText(String.format("%s",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        // Sets a fixed preset on all seven sliders. The attached listeners refresh each label, but
        // nothing is saved until confirm is pressed.
        view.findViewById(R.id.item_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar1.setProgress(100);
                seekBar2.setProgress(84);
                seekBar3.setProgress(62);
                seekBar4.setProgress(70);
                seekBar5.setProgress(70);
                seekBar6.setProgress(50);
                seekBar7.setProgress(10);
            }
        });

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all seven sliders at the moment confirm is tapped, including any values
                // set by the preset button.
                int progress1 = seekBar1.getProgress();
                int progress2 = seekBar2.getProgress();
                int progress3 = seekBar3.getProgress();
                int progress4 = seekBar4.getProgress();

                // Dividing by 100f keeps the fraction, so progress 62 becomes 0.62. Integer
                // division would truncate every value below 100 to 0.
                float mFilterLevel = progress1/100f;
                float mBlurLevel = progress2/100f;
                float mColorLevel = progress3/100f;
                float mRedLevel = progress4/100f;


                int progress5 = seekBar5.getProgress();
                int progress6 = seekBar6.getProgress();
                int progress7 = seekBar7.getProgress();

                // The user id is read again here, so the values are saved under whatever id is
                // stored at confirm time, which matches the keys read when the dialog opened only
                // if the id has not changed.
                String userId = Preference.getString(mContext, "userId");

                Preference.saveFloat(mContext,userId+"_mFilterLevel",mFilterLevel);
                Preference.saveFloat(mContext,userId+"_mBlurLevel",mBlurLevel);
                Preference.saveFloat(mContext,userId+"_mColorLevel",mColorLevel);
                Preference.saveFloat(mContext,userId+"_mRedLevel",mRedLevel);

                // Same shared keys that the dialog loads from, stored unscaled.
                Preference.saveInt(mContext,"key_argo_beauty_white",progress5);
                Preference.saveInt(mContext,"key_argo_beauty_smooth",progress6);
                Preference.saveInt(mContext,"key_argo_beauty_red",progress7);

                ToastUtil.show("保存成功");
                // Raised only after all seven values are written, marking that the settings have
                // changed.
                Preference.saveBoolean(mContext,"key_beauty_change",true);
                dismiss();
            }
        });

        // Resizes the window before the inflated view is attached as content.
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the dialog window to the default display's full pixel width and height. If the window
     * manager, display, window or its attributes is null, it returns and leaves the size
     * unchanged.
     */
    private void setMargin(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm==null||wm.getDefaultDisplay()==null||getWindow()==null||getWindow().getAttributes()==null)return;
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = metrics.widthPixels ;
        params.height = metrics.heightPixels ;
        getWindow().setAttributes(params);
    }

    public interface OnClickEvent {
        void onConfirm(String  path,String maskPath,String maskName);
    }


}
