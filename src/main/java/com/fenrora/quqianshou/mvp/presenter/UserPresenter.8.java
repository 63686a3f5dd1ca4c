package com.fenrora.quqianshou.mvp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.utils.FileHelper;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.response.basicResponse.CatchDollrecordResponse;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.basicResponse.DiamondRecord;
import com.fenrora.quqianshou.response.basicResponse.HitPumpkinBean;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.response.basicResponse.LoverRecord;
import com.fenrora.quqianshou.response.basicResponse.NoBroadResponse;
import com.fenrora.quqianshou.response.basicResponse.PersonPumpkinListBean;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;
import com.fenrora.quqianshou.response.basicResponse.RegionBean;
import com.fenrora.quqianshou.response.basicResponse.RelationListBean;
import com.fenrora.quqianshou.response.basicResponse.TencentFaceInfo;
import com.fenrora.quqianshou.response.basicResponse.WXInfoBean;
import com.fenrora.quqianshou.response.socketResponse.AuthResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import okhttp3.ResponseBody;

/**
 * Each request reports back through getView().success(code, data) with its own integer code, and
 * the view picks the handler by that code. Reusing a code would send one result to another
 * screen's handler. Every callback checks getView() first, so a result that arrives after the view
 * has detached is dropped.
 */
public class UserPresenter extends BasePresenter<UserView> {
    private UserModel userModel = new UserModel();

    /**
     * The result of changing the shield status is reported with code 20086. Errors are passed on
     * as the throwable's message only.
     */
    public void setShield(final String target, int status) {
        userModel.setShield(target, status, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse list) {
                if (getView() != null) {
                    getView().success(20086, list);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The caller's observer is passed straight to the model. Nothing from this request is sent to
     * the view, and the view's null check does not apply here.
     */
    public void createCheck(Observer<NoBroadResponse> observer) {
        userModel.createCheck(observer);
    }


    /**
     * 查询娃娃机记录
     */
    public void catchDollrecord() {
        // This method and myCatchDollrecord share the response type. Only the codes 20088 and
        // 20089 tell their results apart.
        userModel.catchDollrecord(new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() != null) {
                    getView().success(20088, catchDollrecordResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 查询娃娃机记录
     *
     * @param page 页数
     */
    public void myCatchDollrecord(int page) {
        userModel.myCatchDollrecord(page,new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() != null) {
                    getView().success(20089, catchDollrecordResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 获取红包记录
     */
    public void getRedPacketRecord(int page) {
        // The three red packet methods all return RedPacketRecord. Only the codes 20090, 20091 and
        // 20092 show which request a result answers.
        userModel.getRedPacketRecord(page,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(20090, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 根据id获取红包信息
     */
    public void getRedPacketInfoById(int redId) {
        userModel.getRedPacketInfoById(redId,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(20091, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 获取发出的红包记录
     *
     * @param page 页数
     */
    public void sendRedPacketRecord(int page) {
        userModel.sendRedPacketRecord(page,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(20092, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 查询钻石记录
     *
     * @param page 页数
     */
    public void queryDiamondRecord(int page, int pageSize) {
        // Both page and pageSize are passed through unchanged. The result is reported with code
        // 20093.
        userModel.queryDiamondRecord(page,pageSize,new BaseObservable<DiamondRecord>() {
            @Override
            public void onNext(DiamondRecord response) {
                if (getView() != null) {
                    getView().success(20093, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void getWxInfo() {
        // The WeChat info is reported with code 20095.
        userModel.getWEChatInfo(new BaseObservable<WXInfoBean>() {
            @Override
            public void onNext(WXInfoBean wxInfoBean) {
                if (getView() != null) {
                    getView().success(20095, wxInfoBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Both local files are deleted only after the upload call reports a result. If it fails,
     * onError does nothing, so both files stay on disk and the view is never told.
     */
    public void uploadPornPic(final File file, final File oldFile) {
        userModel.uploadPornPic( file,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                FileHelper.deleteFile(file);
                FileHelper.deleteFile(oldFile);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    /**
     * 检查手机号码是否被改变过
     */
    public void checkPhoneChange() {
        // The result is reported with code 20096, and the view reads the outcome from the
        // BaseResponse.
        userModel.checkPhoneChange(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    getView().success(20096, baseResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void blockList() {
        // The block list is reported with code 20097.
        userModel.blockList(new BaseObservable<BlockAllBean>() {
            @Override
            public void onNext(BlockAllBean baseResponse) {
                if (getView() != null) {
                    getView().success(20097, baseResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * @Description: 七夕活动 邀请排行榜
     * @Return: void
     */
    public void qixiQueryRank() {
        // The ranking bean is sent to the view unchanged with code 20098.
        userModel.qixiQueryRank(new BaseObservable<InviteRankBean>() {
            @Override
            public void onNext(InviteRankBean baseResponse) {
                if (getView() != null) {
                    getView().success(20098, baseResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * @Description: 七夕活动 我的邀请
     * @Return: void
     */
    public void qixiInviteList() {
        // This request returns a raw body instead of a typed bean, so the JSON array of invite
        // records is parsed here by hand.
        userModel.qixiInviteList(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody baseResponse) {
                if (getView() != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<InviteRankBean.Record>>() {
                    }.getType();
                    ArrayList<InviteRankBean.Record> list = null;
                    try {
                        // The body can be read only once. If reading it throws an IOException, the
                        // list stays null and the view still receives success with code 20099 and
                        // null data. An empty body also ends in null, because Gson returns null
                        // for empty input.
                        list = gson.fromJson(baseResponse.string(), type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    getView().success(20099, list);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

        });
    }

    public void messageConfigAuction() {
        // The configuration is reported with code 20100.
        userModel.messageConfigAuction(new BaseObservable<AuctionConfigBean>() {
            @Override
            public void onNext(AuctionConfigBean beans) {
                if (getView() != null) {
                    if (getView() != null) {
                        getView().success(20100, beans);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void auctionRelationList(int auctionID) {
        // The relation list for the given auction id is reported with code 20101.
        userModel.auctionRelationList(auctionID, new BaseObservable<RelationListBean>() {
            @Override
            public void onNext(RelationListBean beans) {
                if (getView() != null) {
                    if (getView() != null) {
                        getView().success(20101, beans);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    public void getHitPumpkin() {
        // The result is reported with code 20102.
        userModel.getHitPumpkin(new BaseObservable<HitPumpkinBean>() {
            @Override
            public void onNext(HitPumpkinBean hitPumpkinBean) {
                if (getView() != null) {
                    getView().success(20102, hitPumpkinBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void getPersonPumpkinRecord(int page) {
        // Records are reported with code 20103. The page number is passed to the model unchanged.
        userModel.getPersonPumpkinRecord(page,new BaseObservable<PersonPumpkinListBean>() {
            @Override
            public void onNext(PersonPumpkinListBean hitPumpkinBean) {
                if (getView() != null) {
                    getView().success(20103, hitPumpkinBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void tencentFaceInfoData(String Name,String identity){
        // The face info result is reported with code 20105. The caller then passes its bizToken to
        // tencentFaceCheck.
        userModel.tencentFaceInfoData(Name, identity, new BaseObservable<TencentFaceInfo>() {
            @Override
            public void onNext(TencentFaceInfo tencentFaceInfo) {
                if (getView() != null){
                    getView().success(20105,tencentFaceInfo);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void tencentFaceCheck(String bizToken,String Name,String Identity){
        // The check result is reported with code 20106 as an AuthResponse.
        userModel.tencentFaceCheck(bizToken, Name, Identity, new BaseObservable<AuthResponse>() {
            @Override
            public void onNext(AuthResponse baseResponse) {
                if (getView() != null){
                    getView().success(20106,baseResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The sign argument is never sent with the request. It is attached to the server response as
     * the cancel token, so the view gets it back together with code 20107.
     */
    public void cancelRecover(final String sign) {
        userModel.cancelRecover(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // A null response is dropped without any call to the view, so neither success nor
                // failure is reported for it.
                if (getView() != null && baseResponse != null){
                    baseResponse.setCancelToken(sign);
                    getView().success(20107,baseResponse);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 查询开通情侣空间记录
     */
    public void queryLoverRecords(int page, int pageSize){
        // The server receives an offset rather than a page number: page times pageSize, so page 0
        // with pageSize 20 starts at 0 and page 2 starts at 40. Pages are therefore counted from
        // zero here, and both values arrive after the observer in the model call.
        userModel.queryLoverRecords(new BaseObservable<LoverRecord>() {
            @Override
            public void onNext(LoverRecord loverRecord) {
                if (getView() != null){
                    getView().success(20109,loverRecord);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        },page*pageSize,pageSize);
    }

    /**
     * The three sign methods all report code 20116 with the same bean type. The flag set on the
     * bean (yzh, mst or hyg) is the only thing in it that shows which call produced the result.
     */
    public void yzhSign(final boolean isSign){
        userModel.yzhSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    // A null body is replaced by a new bean so that the flag can still be set and
                    // the error check below can run without a null dereference.
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    signBean.setYzhSign(isSign);
                    // Error 0 means success. Any other value is turned into a message by
                    // ParseErrorUtil and sent through failed() instead of success().
                    if (signBean.getError() == 0){
                        getView().success(20116,signBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(signBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void mstSign(final boolean isSign){
        userModel.mstSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    // Same null replacement as in yzhSign, so that setMstSign always has a bean to
                    // write to.
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    signBean.setMstSign(isSign);
                    if (signBean.getError() == 0){
                        getView().success(20116,signBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(signBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void hygSign(final boolean isHygSign){
        userModel.hygSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    // Same null replacement as in the other sign methods, so that setHygSign
                    // always has a bean to write to.
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    signBean.setHygSign(isHygSign);
                    if (signBean.getError() == 0){
                        getView().success(20116,signBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(signBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Only non-empty fields are put into the request map; absent ones are left out rather than
     * sent as blank values. Each value has every space removed, for example "6222 0000 1234"
     * becomes "622200001234". Other whitespace such as tabs is kept.
     */
    public void yzhBindAccount(String alipayAccount, String openid, String bankNumber, String bankPhone){
        Map<String, Object> param = new HashMap<String, Object>();
        if (FormatUtil.isNotEmpty(alipayAccount)) {
            param.put("alipayAccount", alipayAccount.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(openid)) {
            param.put("openid", openid.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(bankNumber)) {
            param.put("bankNumber", bankNumber.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(bankPhone)) {
            param.put("bankPhone", bankPhone.replace(" ",""));
        }
        userModel.yzhBindAccount(param, new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    // A nonzero error is mapped to a message and reported through failed(). Only
                    // error 0 reaches the view as code 20110.
                    if (signBean.getError() == 0){
                        getView().success(20110,signBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(signBean.getError()));
                    }

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    public void getAliChargeReward(){
        // Only onNext and onFaile are overridden. A nonzero error is mapped through
        // ParseErrorUtil, and error 0 is reported with code 20126.
        userModel.getChargeReward(new BaseObservable<ChargeRewardBean>() {
            @Override
            public void onNext(ChargeRewardBean signBean) {
                if (getView() != null){
                    if (signBean.getError() == 0){
                        getView().success(20126,signBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(signBean.getError()));
                    }

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * Every outcome of this lookup reaches the view as success with code 10031, including an error
     * code in the body, a null body and a failed request; in those cases the data is null, and
     * failed() is never called from here. Callers must treat a null region as "no result" instead
     * of waiting for a failure.
     */
    public void cityIpToRegion(double longitude, double latitude){
        userModel.cityIpToRegion(longitude, latitude, new BaseObservable<RegionBean>() {
            @Override
            public void onNext(RegionBean signBean) {
                if (getView() != null){
                    if (signBean != null){
                        if (signBean.getError() == 0){
                            getView().success(10031,signBean);
                        }else {
                            getView().success(10031,null);
                        }
                    }else {
                        getView().success(10031,null);
                    }

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A transport failure is reported the same way as an empty answer, so the view
                    // cannot tell the two apart.
                    getView().success(10031,null);
                }
            }
        });
    }

}
