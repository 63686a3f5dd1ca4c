/*
 * Shows the result dialog when an auction ends and dismisses it after five seconds. setCurTime
 * stores the auction duration, and getTime turns it into a short minutes, hours or days label used
 * on the success dialog. bindData picks a success or failure dialog from the error code, and
 * ignores the call while a dialog it showed earlier is still showing.
 */
package com.fenrora.quqianshou.widget;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.dialog.AucFailStatusDialog;
import com.fenrora.quqianshou.dialog.AucSuccessStatusDialog;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.util.helper.DialogHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 竞价结束提示helper
 */
public class AuctionEndHolderHelper {

    private AuctionConfigBean.AuctionTimeBean mCurTime;

    private AppCompatActivity appCompatActivity;
    private BaseDialogFragment currentDialogFragment = null;
    public AuctionEndHolderHelper(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Treats the duration as seconds and uses integer division. For example, 5400 is below 86400
     * but not below 3600, so it gives 1 hour. With no time set, the label is empty.
     */
    public String getTime() {
        if (mCurTime != null) {
            if (mCurTime.getDuration() < 60 * 60) {
                return String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 60 * 60 * 24) {
                return String.format("%d小时", mCurTime.getDuration() / 60 / 60);
            } else {
                return String.format("%d天", mCurTime.getDuration() / 60 / 60 / 24);
            }
        }
        return "";
    }

    public void setCurTime(AuctionConfigBean.AuctionTimeBean timeBean) {
        mCurTime = timeBean;
    }

    public void bindData(int error,ChatSpeaker speakerOwn,ChatSpeaker speakerAnchor,
                         AuctionConfigBean.AuctionRelationBean auctionRelationBean, Gift gift) {
        // A result that arrives while the previous dialog is still shown is dropped, not queued.
        if(currentDialogFragment!=null&&currentDialogFragment.isShow()){
                return;
        }
        BaseDialogFragment baseDialogFragment = null;
        DialogFragment finalDialogFragment = null;
        // Code 0 with relation data gives the success dialog, and -1 or -2 gives the failure
        // dialog with that code. Any other code, or 0 without relation data, shows nothing.
        if (error == 0) {
            if(auctionRelationBean!=null){
                auctionRelationBean.setRelationTime(getTime());
                baseDialogFragment=AucSuccessStatusDialog.newInstance(speakerOwn, speakerAnchor, auctionRelationBean, gift);
                finalDialogFragment = baseDialogFragment;
            }
        } else if (error == -1) {
            baseDialogFragment = AucFailStatusDialog.newInstance(error, speakerOwn);
            finalDialogFragment = baseDialogFragment;
        } else if (error == -2) {
            baseDialogFragment = AucFailStatusDialog.newInstance(error, speakerOwn);
            finalDialogFragment = baseDialogFragment;
        }

        if(baseDialogFragment == null) {
            return;
        }

        DialogHelper.showDialogFrag(appCompatActivity,baseDialogFragment);
        // The dialog is remembered so the guard above can check whether it is still showing.
        currentDialogFragment = baseDialogFragment;
        DialogFragment dialogToDismiss = finalDialogFragment;
        // Dismissal runs on the main thread after five seconds. State loss is allowed, so the
        // dismiss still goes ahead if the activity has already saved its state.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (dialogToDismiss != null) {
                            dialogToDismiss.dismissAllowingStateLoss();
                        }
                    }
                });
    }
}
