/*
 * Bottom sheet that lets the user pick camera or album; the choice goes to OnBottomPhotoListener
 * and the sheet then dismisses. Cancel only dismisses.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.fenrora.quqianshou.R;

//打开照片弹窗
public class PopupPhotoBottomView extends BottomPopupView {



    /**
     * Receives the chosen photo source; each method is called once per tap on its row, just before
     * the sheet closes.
     */
    public interface OnBottomPhotoListener {
        void onCamera();

        void onAlbum();
    }

    private OnBottomPhotoListener mOnBottomPhotoListener;

    public PopupPhotoBottomView(Context context, OnBottomPhotoListener onBottomPhotoListener) {
        super(context);

        mOnBottomPhotoListener = onBottomPhotoListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_photoPopupView_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; a null listener means the tap only closes the
                // sheet.
                if (mOnBottomPhotoListener != null) {
                    mOnBottomPhotoListener.onCamera();
                }
                dismiss();
            }
        });

        findViewById(R.id.tv_photoPopupView_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnBottomPhotoListener != null) {
                    mOnBottomPhotoListener.onAlbum();
                }
                dismiss();
            }
        });

        findViewById(R.id.tv_photoPopupView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_bottom_photo_popup_view;
    }
}
