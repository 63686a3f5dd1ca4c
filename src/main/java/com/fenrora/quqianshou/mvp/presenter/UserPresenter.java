/*
 * Bridges the UserView screens to the network layer. Each public method starts one UserModel
 * request, or a few a direct Retrofit call, and hands it an anonymous BaseObservable whose
 * callbacks turn the reply into either success(code, payload) or failed(message) on the view. The
 * integer code, usually a UserView constant, is how a screen that fires several requests tells
 * their answers apart. Server error codes go through ParseErrorUtil.parseError to become display
 * text, and transport failures forward the exception message. Some replies also update local state
 * before or instead of reaching the view: Preference entries, the message database, the
 * MemoryModel cache, or files under FileHelper folders. Every callback re-reads getView() and
 * drops view work when no view is attached.
 */
package com.fenrora.quqianshou.mvp.presenter;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.ConnectorResponse;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.response.basicResponse.DrawCardBean;
import com.fenrora.quqianshou.response.basicResponse.EditBean;
import com.fenrora.quqianshou.response.basicResponse.EditUserAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.ExclusiveCouponBean;
import com.fenrora.quqianshou.response.basicResponse.GuardBean;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.basicResponse.UserAvatarBean;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.basicResponse.MessageResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.share.ShareHelper;
import android.content.Context;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.TraceBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteMoneyResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteNumResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.quqianshou.response.basicResponse.Record;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.google.gson.JsonArray;
import com.fenrora.quqianshou.response.basicResponse.AllIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.ConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.DayIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupLogResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.response.basicResponse.GroupSeachResponse;
import com.fenrora.quqianshou.response.basicResponse.HNInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.IncomeDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthPointResponse;
import com.fenrora.quqianshou.response.basicResponse.PointRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.SuperSearchResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamListResponse;
import android.app.ProgressDialog;
import com.fenrora.quqianshou.response.basicResponse.BlessInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.CashBalanceBean;
import com.fenrora.quqianshou.response.basicResponse.CommentDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.KeepResponse;
import com.fenrora.quqianshou.response.basicResponse.PunishResponse;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawGeneralResponse;
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.CardInfoResponse;
import okhttp3.ResponseBody;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.quqianshou.handler.OnProgressRequestListener;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.response.basicResponse.GoldConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyBrowseResult;
import com.fenrora.quqianshou.response.basicResponse.MoneyInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyListResponse;
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData;
import java.io.File;
import java.util.List;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.response.basicResponse.CJListResponse;
import com.fenrora.quqianshou.response.basicResponse.CheckInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse;
import com.fenrora.quqianshou.response.basicResponse.RecommendRankResponse;
import com.fenrora.quqianshou.response.basicResponse.RecordActiveResponse;
import com.fenrora.quqianshou.response.basicResponse.RecordBeansResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateDetailBean;
import com.fenrora.quqianshou.response.basicResponse.TreeInfoResponse;
import io.reactivex.Observer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.utils.FileHelper;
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
import java.io.IOException;
import java.lang.reflect.Type;
import android.location.Address;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.bean.DressFilterData;
import com.fenrora.commonlibrary.bean.EditPrivacyBean;
import com.fenrora.commonlibrary.bean.MusicHotBean;
import com.fenrora.commonlibrary.bean.PrivacyData;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.handler.OnDownloadListener;
import com.fenrora.quqianshou.helper.GiftBoxHelper;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.DriveTrafficRewardBean;
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean;
import com.fenrora.quqianshou.response.basicResponse.PackageListBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteRecordBean;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.VipEnterRangeList;
import com.fenrora.quqianshou.util.CallBack;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds no per-request state besides the shared model, so any number of these calls can be in
 * flight together and their callbacks arrive in whatever order the network returns them; only the
 * success code separates them. Callers attach a UserView through BasePresenter before calling, or
 * replies are dropped.
 */
public class UserPresenter extends BasePresenter<UserView> {
    private static final String TAG = "UserPresenter";

    /**
     * One model instance serves every request this presenter makes; it is created with the
     * presenter, so no setup call is needed before the first request.
     */
    private UserModel userModel = new UserModel();

    /**
     * Unlike most methods here, every outcome goes through success(GET_CONNECTOR, …) and failed()
     * is never called. Error 0 and error 72 pass the server object through unchanged. Any other
     * error code passes a fresh ConnectorResponse carrying only that code. A transport failure
     * passes an empty ConnectorResponse. The view therefore has to read the error field of
     * whatever object it gets rather than wait for a failure callback.
     */
    public void getUserConnector(String uid) {
        userModel.getUserConnector(uid,new BaseObservable<ConnectorResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ConnectorResponse connectorResponse) {
                // The view is looked up at callback time, not at call time, because the reply may
                // arrive after the screen has detached; in that case nothing is delivered.
                if (getView() != null) {
                    if(connectorResponse.getError()==0){
                        getView().success(UserView.GET_CONNECTOR, connectorResponse);
                    }else if (connectorResponse.getError()==72){
                        getView().success(UserView.GET_CONNECTOR, connectorResponse);
                    }else {
                        // A new object is built for unexpected codes so the view receives the
                        // error number without any other fields the server may have filled in.
                        ConnectorResponse connectorResponse1 = new ConnectorResponse();
                        connectorResponse1.setError(connectorResponse.getError());
                        getView().success(UserView.GET_CONNECTOR, connectorResponse1);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A default-constructed response stands in for a failed request, so the view's
                    // GET_CONNECTOR handler sees a response object in every case.
                    getView().success(UserView.GET_CONNECTOR, new ConnectorResponse());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 抽奖
     */
    public void drawCard(Map<String,Integer> map){
        // Sends the caller's map of integer parameters as the draw request. This sets the pattern
        // most methods below follow: error 0 means success and the whole bean goes to the view
        // under a UserView code, while any other error is mapped to text by ParseErrorUtil.
        userModel.drawCard(map,new BaseObservable<DrawCardBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DrawCardBean drawCardBean) {
                // Both the null check and the error branch are evaluated inside the callback, so a
                // detached view causes the reply to be discarded rather than throwing.
                if (getView() != null){
                    if(drawCardBean.getError() == 0){
                        getView().success(UserView.DRAW_CARD, drawCardBean);
                    }else{
                        // ParseErrorUtil turns the numeric server error into the message the view
                        // shows; the number itself is not passed on.
                        getView().failed(ParseErrorUtil.parseError(drawCardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() != null){
                    // A transport or parsing failure reaches the view as the exception's message,
                    // which Java allows to be null for some exception types, so the view must
                    // tolerate a null string.
                    getView().failed(e.getMessage());
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取卫士列表
     */
    public void getGuard(){
        // Fetches the guard list; only success code GET_GUARD is used. setGuard below receives the
        // same GuardBean type but reports under SET_GUARD, so the two never collide in one view.
        userModel.getGuard(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if(getView() != null){
                    if(guardBean.getError() == 0){
                        getView().success(UserView.GET_GUARD,guardBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 检测用户头像
     */
    public void checkUserAvatar(){
        // Overrides only onNext and onFaile; subscription and completion fall back to whatever
        // BaseObservable does. Error 0 delivers the bean under CHECK_USER_AVATAR.
        userModel.checkUserAvatar(new BaseObservable<UserAvatarBean>() {
            @Override
            public void onNext(UserAvatarBean userAvatarBean) {
                if(getView() != null){
                    if(userAvatarBean.getError() == 0){
                        getView().success(UserView.CHECK_USER_AVATAR,userAvatarBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(userAvatarBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * 修改头像
     * @param map
     */
    public void editUserAvatar(Map<String,String> map){
        // Submits the avatar change map. A zero error delivers the EditUserAvatarBean under
        // EDIT_USER_AVATAR; the view, not this method, decides what to refresh afterwards.
        userModel.editUserAvatar(map,new BaseObservable<EditUserAvatarBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditUserAvatarBean editUserAvatarBean) {
                if (getView() != null) {
                    if(editUserAvatarBean.getError() == 0){
                        getView().success(UserView.EDIT_USER_AVATAR, editUserAvatarBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editUserAvatarBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 修改昵称
     * @param map
     */
    public void editNickName(Map<String,String> map){
        // Sends the nickname map. Shares the EditBean reply type with editDeclaration, so the
        // distinct codes EDIT_NICKNAME and EDIT_DECLARATION are the only way the view can tell
        // which edit finished.
        userModel.editNickName(map,new BaseObservable<EditBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditBean editBean) {
                if (getView() != null) {
                    if(editBean.getError() == 0){
                        getView().success(UserView.EDIT_NICKNAME, editBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 修改宣言
     * @param map
     */
    public void editDeclaration(Map<String,String> map){
        // Same flow as editNickName but for the declaration text; success goes out as
        // EDIT_DECLARATION with the EditBean.
        userModel.editDeclaration(map,new BaseObservable<EditBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditBean editBean) {
                if (getView() != null) {
                    if(editBean.getError() == 0){
                        getView().success(UserView.EDIT_DECLARATION, editBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 守护设置
     * @param map
     */
    public void setGuard(Map<String,String> map){
        // Submits guard settings from the caller's string map; error 0 reports SET_GUARD with the
        // returned GuardBean, other codes are turned into text.
        userModel.setGuard(map,new BaseObservable<GuardBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null) {
                    if(guardBean.getError() == 0){
                        getView().success(UserView.SET_GUARD, guardBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Takes no arguments. Only failures are reported: a non-zero error goes to failed() as text, a
     * transport error as its message, and a successful reply produces no view callback at all.
     */
    public void setQixiLover() {
        userModel.setQixiLover(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                // The combined condition means a successful reply and a missing view behave the
                // same way: nothing happens.
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Mirror of setQixiLover through unSetQixiLover; again a success is silent and only errors
     * reach the view.
     */
    public void unSetQixiLover() {
        userModel.unSetQixiLover(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Forwards the given id to setSingleLoverWear. Like the other wear toggles here, a success
     * produces no callback, so any UI change on success has to come from the caller itself.
     */
    public void setSingleLover(String wearSingleOneId) {
        userModel.setSingleLoverWear(wearSingleOneId,new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Undo counterpart of setSingleLover via unSetSingleLover with the same id; only a non-zero
     * error or a transport failure is reported.
     */
    public void unSingleLover(String wearSingleOneId){
        userModel.unSetSingleLover(wearSingleOneId,new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Passes the three ids straight to the model. The reply is a BaseStatusResponse, and only a
     * non-zero error reaches the view; success is silent.
     */
    public void setActivityTailWear(String whatId,String wearTailId,String wearId) {
        userModel.setActivityTailWear(whatId,wearTailId,wearId,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null&&baseStatusResponse.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Removes the wear identified by wearTailId through unActivityTail; same silent-on-success
     * rule as setActivityTailWear.
     */
    public void unActivityWear(String wearTailId){
        userModel.unActivityTail(wearTailId,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null&&baseStatusResponse.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取每日任务列表
     */
    public void dailyTaskInfo(){
        // Loads the daily task list and reports it under REFRESH_DAILY_TASK, so a view can treat
        // the reply as a refresh of an existing list.
        userModel.dailyTaskInfo(new BaseObservable<TaskListBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TaskListBean taskListBean) {
                if(getView() != null){
                    if(taskListBean.getError() == 0){
                        getView().success(UserView.REFRESH_DAILY_TASK, taskListBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(taskListBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requests the exclusive coupon data; error 0 sends the ExclusiveCouponBean under
     * EXCLUSIVE_COUPON, otherwise the mapped error text.
     */
    public void getExclusiveCoupon() {
        userModel.getExclusiveCoupon(new BaseObservable<ExclusiveCouponBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ExclusiveCouponBean exclusiveCouponBean) {
                if(getView() != null){
                    if(exclusiveCouponBean.getError() == 0){
                        getView().success(UserView.EXCLUSIVE_COUPON, exclusiveCouponBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(exclusiveCouponBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requests the discount card list with no parameters; a zero error reports DISCOUNT_CARD with
     * the list bean.
     */
    public void getDiscountCard() {
        userModel.getDiscountCard(new BaseObservable<DiscountCardListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiscountCardListBean discountCardListBean) {
                if (getView() != null) {
                    if (discountCardListBean.getError() == 0) {
                        getView().success(UserView.DISCOUNT_CARD, discountCardListBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(discountCardListBean.getError()));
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
        });
    }

    /**
     * isYzh is captured final because the anonymous observer reads it later, when the reply
     * arrives, to tag the result.
     */
    public void alipaySign(Map<String, Long> param, final boolean isYzh) {
        userModel.alipaySign(param,new BaseObservable<AlipaySignBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AlipaySignBean alipaySignBean) {
                if(getView() != null){
                    // A null reply is swapped for an empty bean so the flag can still be attached;
                    // the new bean's own error value then picks the branch below.
                    if(alipaySignBean == null){
                        alipaySignBean =new AlipaySignBean();
                    }
                   // The flag is set before the error check, so it is also present on a bean that
                   // ends up in the failure branch. yzhSign, mstSign and hygSign deliver to the
                   // same ALIPAY_SIGN code, and these flags are how the view tells the flows
                   // apart.
                   alipaySignBean.setYzhSign(isYzh);
                    if(alipaySignBean.getError() == 0){
                        getView().success(UserView.ALIPAY_SIGN, alipaySignBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(alipaySignBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Binds the account given in the string map. Success reports BIND_ALIPAY_ACCOUNT, the same
     * code yzhBindAccount uses, so one handler serves both binding paths.
     */
    public void bindAlipayAccount(Map<String, String> params) {
        userModel.bindAlipayAccount(params,new BaseObservable<AlipaySignBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AlipaySignBean alipaySignBean) {
                if(getView() != null){
                    if(alipaySignBean.getError() == 0){
                        getView().success(UserView.BIND_ALIPAY_ACCOUNT, alipaySignBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(alipaySignBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void alipayRecord(int withType) {
        // The record query takes one parameter, withType, boxed into an Object map; for example
        // withType 2 is sent as the map {withType=2}.
        Map<String,Object> param =new HashMap<>();
        param.put("withType",withType);
        userModel.alipayRecord(param,new BaseObservable<ArrayList<AlipayRecordBean>>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<AlipayRecordBean> alipayRecordBeans) {
                if(getView() != null){
                    // A list reply carries no error field, so only null counts as failure; an
                    // empty list is still delivered as success under ALIPAY_RECORD.
                    if(alipayRecordBeans != null){
                        getView().success(UserView.ALIPAY_RECORD, alipayRecordBeans);
                    }else{
                        getView().failed("获取支付记录失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The parameter named toString is simply the value handed to uploadAuthAvatar. A zero error
     * reports BIND_AUTH_AVATAR with the UploadResponse.
     */
    public void uploadAuthAvatar(String toString) {
        userModel.uploadAuthAvatar(toString,new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UploadResponse userResponse) {
                if(getView() != null){
                    if(userResponse.getError() == 0){
                        getView().success(UserView.BIND_AUTH_AVATAR, userResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(userResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }




    /**
     * 登录
     * @param params
     */
    public void loginApp(Map<String,String> params){
        // Sends the login parameters; only error 0 counts as success and reports APP_LOGIN.
        userModel.loginApp(params,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0){
                        getView().success(UserView.APP_LOGIN, loginResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 新登录
     * @param map
     * @param isOneKeyLogin
     */
    public void loginAppNew(Map<String,String> map, final boolean isOneKeyLogin){
        // Error 72 is accepted as success along with 0, so the view's APP_LOGIN_NEW handler must
        // check the error field itself to tell the two apart.
        userModel.loginAppNew(map,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0||loginResponse.getError() == 72){
                        getView().success(UserView.APP_LOGIN_NEW, loginResponse);
                    }else{
                        // For one-key login the view gets fail(code, text) carrying the numeric
                        // error as well, so it can branch on the code; other logins only get text
                        // through failed().
                        if(isOneKeyLogin) {  // 一键登录单独判断
                            getView().fail(loginResponse.getError(), ParseErrorUtil.parseError(loginResponse.getError()));
                        }else{
                            getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                        }
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Convenience overload; equivalent to loginAppNew(params, false), so errors arrive through
     * failed() with text only.
     */
    public void loginAppNew(Map<String,String> params){
        loginAppNew(params,false);
    }

    /**
     * 新登录
     * @param map
     * @param isOneKeyLogin
     */
    public void loginAppNew2(Map<String,String> map, final boolean isOneKeyLogin){
        // Same request and same 0/72 success rule as loginAppNew, but reports APP_LOGIN_NEW2 so a
        // view can run two login flows without confusing their replies.
        userModel.loginAppNew(map,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0||loginResponse.getError() == 72){
                        getView().success(UserView.APP_LOGIN_NEW2, loginResponse);
                    }else{
                        if(isOneKeyLogin) {  // 一键登录单独判断
                            getView().fail(loginResponse.getError(), ParseErrorUtil.parseError(loginResponse.getError()));
                        }else{
                            getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                        }
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Overload that fixes isOneKeyLogin to false.
     */
    public void loginAppNew2(Map<String,String> params){
        loginAppNew2(params,false);
    }

    /**
     * 手机号登录
     * @param params
     */
    public void loginAppPhone(Map<String,String> params){
        // Phone login variant; unlike loginAppNew it treats only error 0 as success and reports
        // APP_LOGIN_PHONE.
        userModel.loginAppPhone(params,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0){
                        getView().success(UserView.APP_LOGIN_PHONE, loginResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The simple argument is both sent to the model and used as the success code, so the caller's
     * chosen value, not a UserView constant, identifies this reply. The third model argument is
     * false here and true in getUserDetailPage.
     */
    public void getMainPage(String userId, int simple) {
        userModel.getMainPage(userId, simple, false, new BaseObservable<MainPageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                if (getView() != null) {
                    if (mainPageResponse.getError() == 0) {
                        // Passing simple as the code means two calls with different simple values
                        // can be told apart, and two calls with the same value cannot.
                        getView().success(simple, mainPageResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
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
        });
    }

    /**
     * Overload that also forwards isDynamic and isStamp to the model; result handling is the same,
     * with simple again used as the success code.
     */
    public void getMainPage(String userId, int simple, boolean isDynamic, boolean isStamp) {
        userModel.getMainPage(userId, simple, false, isDynamic, isStamp, new BaseObservable<MainPageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                if (getView() != null) {
                    if (mainPageResponse.getError() == 0) {
                        getView().success(simple, mainPageResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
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
        });
    }

    /**
     * Overload forwarding only isStamp; otherwise identical to the other getMainPage variants.
     */
    public void getMainPage(String userId, int simple, boolean isStamp) {
        userModel.getMainPage(userId, simple, false, isStamp, new BaseObservable<MainPageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                if (getView() != null) {
                    if (mainPageResponse.getError() == 0) {
                        getView().success(simple, mainPageResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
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
        });
    }

    /**
     * 获取用户详情页面信息
     */
    public void getUserDetailPage(String userId, int simple) {
        // Same model call as getMainPage but with true as its third argument; the reply is still
        // reported under the caller's simple value.
        userModel.getMainPage(userId, simple, true, new BaseObservable<MainPageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                if (getView() != null) {
                    if (mainPageResponse.getError() == 0) {
                        getView().success(simple, mainPageResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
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
        });
    }

    public void getFamiliar(int simple) {
        // Like getMainPage, the simple value is both request input and success code for the
        // Familiar reply.
        userModel.getFamiliar(simple, new BaseObservable<Familiar>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Familiar familiarResponse) {
                if (getView() != null) {
                    if (familiarResponse.getError() == 0) {
                        getView().success(simple, familiarResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(familiarResponse.getError()));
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
        });
    }

    /**
     * Fetches the fans ranking for the given user; error 0 reports GET_RANK_FANS.
     */
    public void getRankFans(String userId) {
        userModel.getRankFans(userId, new BaseObservable<RankFansResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(RankFansResponse rankFansResponse) {
                if (getView() != null) {
                    if (rankFansResponse.getError() == 0) {
                        getView().success(UserView.GET_RANK_FANS, rankFansResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(rankFansResponse.getError()));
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
        });
    }

    /**
     * Success needs two checks: error 0 and a status equal to "success". A zero error with another
     * status gives a fixed upload-failed message.
     */
    public void uploadVoice(String voiceUrl) {
        userModel.uploadVoice(voiceUrl, new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null) {
                    if (uploadResponse.getError() == 0) {
                        // getStatus() is dereferenced directly, so a reply with error 0 is
                        // expected to carry a status; a null status would throw inside onNext.
                        if (uploadResponse.getStatus().equals("success")) {
                            getView().success(UserView.UPLOAD_VOICE, uploadResponse);
                        } else {
                            getView().failed("上传失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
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
        });
    }

    /**
     * Same two-stage check as uploadVoice: error 0 and status "success" report UPLOAD_AVATAR with
     * the response.
     */
    public void uploadAvatar(String photoUrl) {
        userModel.uploadAvatar(photoUrl, new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null) {
                    if (uploadResponse.getError() == 0) {
                        if (uploadResponse.getStatus().equals("success")) {
                            getView().success(UserView.UPLOAD_AVATAR, uploadResponse);
                        } else {
                            if (uploadResponse.getError() == 49) {
                                getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
                            } else {
                                getView().failed("上传失败");
                            }
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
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
        });
    }

    /**
     * Picture upload with the same error-then-status checks as uploadVoice; success reports
     * UPLOAD_PIC.
     */
    public void uploadPic(String photoUrl) {
        userModel.uploadPic(photoUrl, new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null) {
                    if (uploadResponse.getError() == 0) {
                        if (uploadResponse.getStatus().equals("success")) {
                            getView().success(UserView.UPLOAD_PIC, uploadResponse);
                        } else {
                            getView().failed("上传失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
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
        });
    }

    /**
     * Pages through money records for the given type; error 0 reports GET_MONEY_RECORD.
     */
    public void getMoneyRecord(int page, int type) {
        userModel.getMoneyRecord(page, type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_MONEY_RECORD, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
        });
    }

    public void getQubaoRecord(int page) {
        // Uses the shared observer factory so received and sent records differ only by their
        // success code.
        userModel.getQubaoRecord(page, moneyRecordObserver(UserView.GET_QUBAO_RECORD));
    }

    public void getQubaoRecordSend(int page) {
        // Same observer as getQubaoRecord but tagged GET_QUBAO_RECORD_SEND, which lets one screen
        // show both lists from replies of the same type.
        userModel.getQubaoRecordSend(page, moneyRecordObserver(UserView.GET_QUBAO_RECORD_SEND));
    }

    /**
     * Builds a MoneyRecordResponse observer that reports the given code on error 0 and mapped text
     * otherwise. Each call returns a new observer, so one instance is never reused across
     * requests.
     */
    private BaseObservable<MoneyRecordResponse> moneyRecordObserver(int code) {
        // Only onNext and onFaile are overridden; subscription and completion keep
        // BaseObservable's behaviour.
        return new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(code, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        };
    }

    /**
     * Reports under GET_QUBAO_RECORD_CASH; getQubaoRecordCash2 uses the same code, so a view must
     * not run both at once if it needs to tell them apart.
     */
    public void getQubaoRecordCash(int type) {
        userModel.getQubaoRecordCash(type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_QUBAO_RECORD_CASH, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
        });
    }

    /**
     * Calls getQubaoRecordCash2 on the model but reports the same GET_QUBAO_RECORD_CASH code as
     * getQubaoRecordCash.
     */
    public void getQubaoRecordCash2(int type) {
        userModel.getQubaoRecordCash2(type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_QUBAO_RECORD_CASH, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
        });
    }

    /**
     * Fetches private messages; error 0 reports GET_PRIVATE_MESSAGE with the MessageResponse.
     */
    public void getPrivateMessage() {
        userModel.getPrivateMessage(new BaseObservable<MessageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MessageResponse castResponse) {
                if (getView() != null) {
                    if (castResponse.getError() == 0) {
                        getView().success(UserView.GET_PRIVATE_MESSAGE, castResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(castResponse.getError()));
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
        });
    }

    public void clearMessageTalk(String sessionId) {
        // Only a transport failure reaches the view; a server reply, whatever its content,
        // produces no callback.
        userModel.clearMessageTalk(sessionId, new BaseObservable<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                getView();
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
        });
    }

    /**
     * Creates an order from the caller's map. When the reply asks for a mini-program jump the
     * payment is handed to ShareHelper and the view receives no success callback; otherwise
     * APP_PAY_ORDER carries the response.
     */
    public void createOrder(Map<String, Object> map) {
        userModel.createOrder(map, new BaseObservable<OrderCreateResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderCreateResponse orderCreateResponse) {
                if (getView() != null) {
                    if (orderCreateResponse.getError() == 0) {
                        // jumpMini equal to 1 selects the mini-program route; any other value,
                        // including 0, falls through to the normal success callback.
                        if (orderCreateResponse.getJumpMini() == 1) {
                            try {
                                // The map is read back with getPayParamStr so that Integer and
                                // String values become strings and missing keys become "". The
                                // application context is used because no activity is available
                                // inside this callback.
                                ShareHelper.jumpToMiniWxPay(QQSApplication.getInstance().getBaseContext(), null, getPayParamStr(map.get("goodsId")), getPayParamStr(map.get("goodsType")),
                                        getPayParamStr(map.get("source")), getPayParamStr(map.get("receiveId")), getPayParamStr(map.get("disCardId")), orderCreateResponse.getPrice());
                            } catch (Exception e) {
                                // Any exception from the jump is printed and swallowed, so the
                                // view sees neither success nor failure in that case.
                                e.printStackTrace();
                            }
                        } else {
                            getView().success(UserView.APP_PAY_ORDER, orderCreateResponse);
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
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
        });
    }

    /**
     * Turns an order parameter into text: Integer 12 gives "12", String "abc" is returned as is,
     * and null or any other type, such as Long 5, gives "".
     */
    private String getPayParamStr(Object obj) {
        if (obj != null) {
            if (obj instanceof Integer) {
                // The cast unboxes the Integer before formatting; the instanceof check above keeps
                // the cast from failing.
                return String.valueOf((int) obj);
            } else if (obj instanceof String) {
                return (String) obj;
            }
        }
        return "";
    }

    /**
     * Same request as createOrder but without the mini-program branch: any error-0 reply reports
     * APP_PAY_ORDER2.
     */
    public void createOrder2(Map<String, Object> map) {
        userModel.createOrder(map, new BaseObservable<OrderCreateResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderCreateResponse orderCreateResponse) {
                if (getView() != null) {
                    if (orderCreateResponse.getError() == 0) {
                        getView().success(UserView.APP_PAY_ORDER2, orderCreateResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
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
        });
    }

    /**
     * Creates the order through createAliOrder; error 0 reports APP_PAY_ORDER_ALI with the
     * OrderCreateAliResponse.
     */
    public void createAliOrder(Map<String, Object> map) {
        userModel.createAliOrder(map, new BaseObservable<OrderCreateAliResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderCreateAliResponse orderCreateResponse) {
                if (getView() != null) {
                    if (orderCreateResponse.getError() == 0) {
                        getView().success(UserView.APP_PAY_ORDER_ALI, orderCreateResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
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
        });
    }

    /**
     * Same Ali order request, reported as APP_PAY_ORDER_ALI2 so a second flow on the same view
     * gets its own code.
     */
    public void createAliOrder2(Map<String, Object> map) {
        userModel.createAliOrder(map, new BaseObservable<OrderCreateAliResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderCreateAliResponse orderCreateResponse) {
                if (getView() != null) {
                    if (orderCreateResponse.getError() == 0) {
                        getView().success(UserView.APP_PAY_ORDER_ALI2, orderCreateResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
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
        });
    }

    /**
     * Queries a payment by order number. Error 0 plus status "success" reports APP_PAY_RESULT;
     * error 0 with any other status gives a fixed payment-abnormal message.
     */
    public void getPayedResult(String orderNo) {
        userModel.getPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null) {
                    if (orderPayedResponse.getError() == 0) {
                        // The status is read with getStatus().equals, so a reply with error 0 must
                        // carry a non-null status.
                        if (orderPayedResponse.getStatus().equals("success")) {
                            getView().success(UserView.APP_PAY_RESULT, orderPayedResponse);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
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
        });
    }

    /**
     * Same checks as getPayedResult but reports APP_PAY_RESULT2.
     */
    public void getPayedResult2(String orderNo) {
        userModel.getPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null) {
                    if (orderPayedResponse.getError() == 0) {
                        if (orderPayedResponse.getStatus().equals("success")) {
                            getView().success(UserView.APP_PAY_RESULT2, orderPayedResponse);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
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
        });
    }

    /**
     * Queries through getAliPayedResult, yet reports APP_PAY_RESULT, the same code getPayedResult
     * uses, so one handler can serve either payment route.
     */
    public void getAliPayedResult(String orderNo) {
        userModel.getAliPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null) {
                    if (orderPayedResponse.getError() == 0) {
                        if (orderPayedResponse.getStatus().equals("success")) {
                            getView().success(UserView.APP_PAY_RESULT, orderPayedResponse);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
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
        });
    }

    /**
     * Ali result query reporting APP_PAY_RESULT_ALI instead of APP_PAY_RESULT.
     */
    public void getAliPayedResult2(String orderNo) {
        userModel.getAliPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null) {
                    if (orderPayedResponse.getError() == 0) {
                        if (orderPayedResponse.getStatus().equals("success")) {
                            getView().success(UserView.APP_PAY_RESULT_ALI, orderPayedResponse);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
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
        });
    }


    /**
     * Third variant of the Ali result query; it reports APP_PAY_RESULT2, the code getPayedResult2
     * also uses.
     */
    public void getAliPayedResult3(String orderId) {
        userModel.getAliPayedResult(orderId, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse orderPayedResponses) {
                if (getView() != null) {
                    if (orderPayedResponses.getError() == 0) {
                        // Comparing from the literal makes a null status land in the
                        // payment-abnormal branch instead of throwing.
                        if ("success".equals(orderPayedResponses.getStatus())) {
                            getView().success(UserView.APP_PAY_RESULT2, orderPayedResponses);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponses.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //获取好友列表
    public void getFriendList() {

        // Loads the friend list and, when the local message flag is on, mirrors it into the
        // message database before telling the view.
        userModel.getFriendList(new BaseObservable<FriendsResponse>() {
            @Override
            public void onNext(FriendsResponse friendsResponse) {
                if (getView() != null) {
                    if (friendsResponse.getError() == 0) {
                        // The KEY_IS_MESSAGE_NEW preference gates the local database sync; when
                        // false the list only goes to the view.
                        boolean state = Preference.getBoolean(BaseApplication.getInstance(), "KEY_IS_MESSAGE_NEW");
                        if (state) {
                            // The ids are collected while inserting, so the check below receives
                            // exactly the uids in this reply; for a list of three friends it gets
                            // three ids.
                            ArrayList<String> userIds = new ArrayList<>();
                            for (User user : friendsResponse.getFriendList()) {
                                userIds.add(user.getUid());
                                MessageDatabaseManager.INSTANCE.insertFriendUser(user);
                            }
                            // Runs after every insert so the database already holds the current
                            // friends when checkNoFriendList compares against the full id list.
                            MessageDatabaseManager.INSTANCE.checkNoFriendList(userIds);
                        }
                        // The view is told after the database work, so a handler that reads the
                        // database sees the new rows. An empty friend list still reaches success.
                        getView().success(UserView.GET_FRIEND_LIST, friendsResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(friendsResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //同意好友申请
    public void friendAgree(String friendId, User user) {
        // Accepts a friend request. On error 0 with status "success" it appends the id to a
        // comma-separated friend list in Preference, stores the User in the message database, then
        // reports FRIEND_AGREE.
        userModel.friendAgree(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            // The preference key is itself the stored userId, so each account on
                            // the device keeps its own friend list string.
                            String friends = Preference.getString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"));
                            // With no stored list the new id starts it; otherwise it is appended:
                            // list "a,b" plus id "c" gives "a,b,c". An id already present is
                            // appended again.
                            if (FormatUtil.isEmpty(friends)) {
                                friends = friendId;
                            } else {
                                friends = friends + "," + friendId;
                            }
                            // The User passed by the caller is written locally only after the
                            // server has confirmed, so a rejected request leaves the database
                            // unchanged.
                            MessageDatabaseManager.INSTANCE.insertFriendUser(user);
                            // The key is looked up again with the same expression, so the list is
                            // written back under the same per-account key it was read from.
                            Preference.saveString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"),
                                    friends);
                            getView().success(UserView.FRIEND_AGREE, baseResponse);
                        } else {
                            getView().failed("同意好友申请失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //同意好友申请
    public void friendAgree(String friendId, ActionApplyFriend actionApplyFriend) {
        // Same acceptance flow as the User overload, but the local record is built from the
        // ActionApplyFriend event through insertApplyFriendUser.
        userModel.friendAgree(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            String friends = Preference.getString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"));
                            if (FormatUtil.isEmpty(friends)) {
                                friends = friendId;
                            } else {
                                friends = friends + "," + friendId;
                            }
                            // Only this step differs from the other overload; the preference list
                            // update and the FRIEND_AGREE code are the same.
                            MessageDatabaseManager.INSTANCE.insertApplyFriendUser(actionApplyFriend);
                            Preference.saveString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"),
                                    friends);
                            getView().success(UserView.FRIEND_AGREE, baseResponse);
                        } else {
                            getView().failed("同意好友申请失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //拒绝好友申请
    public void friendRefuse(String friendId) {

        // Declines a request; only error 0 with status "success" reports FRIEND_REFUSE. No local
        // state changes here.
        userModel.friendRefuse(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            getView().success(UserView.FRIEND_REFUSE, baseResponse);
                        } else {
                            getView().failed("拒绝好友申请失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //选择性别
    public void chooseGender(int gender) {

        // Success is judged by code 200 rather than by the error field used elsewhere; any other
        // code gives a fixed update-failed message.
        userModel.chooseGender(gender, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

                if (getView() != null) {
                    if (baseResponse.getCode() == 200) {
                        getView().success(UserView.CHOOSE_GENDER, baseResponse);
                    } else {
                        getView().failed("信息更新失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //选择性别（一次性）
    public void chooseGenderOnce(int gender) {

        // Same 200 check as chooseGender but reports CHOOSE_GENDER2, so a view can distinguish the
        // one-time choice from a normal change.
        userModel.chooseGenderOnce(gender, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

                if (getView() != null) {
                    if (baseResponse.getCode() == 200) {
                        getView().success(UserView.CHOOSE_GENDER2, baseResponse);
                    } else {
                        getView().failed("信息更新失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    public void postDot(Context context, String type) {

        // Every event carries the current uid, the channel and version name read from the context,
        // and the caller's type string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getUid());
        params.put("channel", DeviceUtil.getChannel(context));
        params.put("version", DeviceUtil.getAppVersionName(context));
        params.put("type", type);
        // Fire and forget: both reply and failure are ignored.
        userModel.postDot(params, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onFaile(Throwable t) {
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
     * Sends the caller's trace map. Replies are ignored; failures are only logged.
     */
    public void traceAll(Map<String, Object> params) {
        userModel.traceAll(params, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onFaile(Throwable t) {
                // The log line includes the whole parameter map as JSON next to the failure
                // message, so a failed upload can be matched to its content.
                LogUtils.log("OaidUpServiceHelper", "traceAll upload params ->" + JsonUtil.toJson(params) + "  onFaile : " + t.getMessage());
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
     * Sends the TraceBean and ignores both reply and failure.
     */
    public void traceAllErr(TraceBean traceBean) {
        userModel.traceAllErr(traceBean, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onFaile(Throwable t) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    //获取app配置信息
    public void getConfig(HashMap<String, String> params) {

        // Fetches app configuration with the caller's string map; error 0 reports GET_CONFIG with
        // the ConfigResponse.
        userModel.getConfig(params, new BaseObservable<ConfigResponse>() {
            @Override
            public void onNext(ConfigResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_CONFIG, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //排行榜记录
    public void getRankRecord() {

        // The list reply has no error field; null gives a fixed record-fetch-failed message and
        // any non-null list, even an empty one, reports GET_RANK_RECORD.
        userModel.getRankRecord(new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(UserView.GET_RANK_RECORD, records);
                    } else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //邀请排行榜
    public void getRankInvite(int type) {

        // Same null-only failure rule as getRankRecord, keyed by type, reporting GET_RANK_INVITE.
        userModel.getRankInvite(type, new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(UserView.GET_RANK_INVITE, records);
                    } else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //收入排行榜
    public void getRankIncome(int type) {

        // Income ranking for the given type with the same null-only failure rule; success reports
        // GET_RANK_INCOME.
        userModel.getRankIncome(type, new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(UserView.GET_RANK_INCOME, records);
                    } else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //邀请列表
    public void getInviteList(int page) {

        // Pages through invites; error 0 reports GET_INVITE with the InviteResponse.
        userModel.getInviteList(page, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_INVITE, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //获取邀请人数信息
    public void getInviteNum() {

        // Fetches invite counts; error 0 reports GET_INVITE_NUM.
        userModel.getInviteNum(new BaseObservable<InviteNumResponse>() {
            @Override
            public void onNext(InviteNumResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_INVITE_NUM, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //邀请奖励列表
    public void getInviteMoneyList(int page) {

        // Pages through invite rewards and reports them as GET_INVITE_LIST.
        userModel.getInviteMoneyList(page, new BaseObservable<InviteMoneyResponse>() {
            @Override
            public void onNext(InviteMoneyResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_INVITE_LIST, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    //获取测试控制信息
    public void getTestControlUpdate(String channel, String channelId, String version) {
        // Variant of getTestControl without the activation upload and without error reporting: a
        // non-zero error or a failure produces no view callback.
        userModel.getTestControl(channel, channelId, version, new BaseObservable<TestConfigResponse>() {
            @Override
            public void onNext(TestConfigResponse testConfigResponse) {
                if (getView() != null) {
                    if (testConfigResponse.getError() == 0) {
                        getView().success(UserView.GET_TEST_CONFIT, testConfigResponse);
                    }
                }
                // The config is cached in MemoryModel on every reply, whatever its error value and
                // whether or not a view is attached, so later readers see the latest answer.
                MemoryModel.getInstance().setConfigResponse(testConfigResponse);
            }

            // Overrides onError directly, so BaseObservable's own error handling is replaced by
            // this empty body and failures are silent.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    //获取测试控制信息
    public void getTestControl(String channel, String channelId, String version) {
        // Startup-style config fetch: it triggers the OAID upload, reports GET_TEST_CONFIT or a
        // network-error message, and always caches the reply in MemoryModel.
        userModel.getTestControl(channel, channelId, version, new BaseObservable<TestConfigResponse>() {
            @Override
            public void onNext(TestConfigResponse testConfigResponse) {
                if (getView() != null) {
                    // The upload runs on every reply received while a view is attached, before and
                    // regardless of the error check, and is given this presenter and the
                    // "activation" type.
                    OaidUpServiceHelper.getOaidAndUpService(UserPresenter.this, "activation");
                    if (testConfigResponse.getError() == 0) {

                        getView().success(UserView.GET_TEST_CONFIT, testConfigResponse);
                    } else {
                        // A server error is shown as a fixed network-error text instead of the
                        // mapped error, so the view cannot tell server errors from connection
                        // problems.
                        getView().failed("网络异常");
                    }
                }
                // Cached outside the view check, so the config is stored even if the screen has
                // already gone.
                MemoryModel.getInstance().setConfigResponse(testConfigResponse);
            }

            // Overrides onError rather than onFaile, replacing the base class's handling with a
            // fixed network-error message.
            @Override
            public void onError(Throwable t) {
                if (getView() != null) {
                    getView().failed("网络异常");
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


    public void agreeJoin(String inviteId) {
        // Accepts the invite with the given id; error 0 and status "success" report JOIN_TEAM,
        // error 0 with another status gives a fixed join-failed message.
        userModel.agreeJoin(inviteId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse s) {
                if (getView() != null) {
                    if (s.getError() == 0) {
                        if ("success".equals(s.getStatus())) {
                            getView().success(UserView.JOIN_TEAM, s);
                        } else {
                            getView().failed("加入团队失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(s.getError()));
                    }

                }

            }

            @Override
            public void onFaile(Throwable t) {
                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    public void getGroupList(int page) {
        // Pages through groups; error 0 reports GET_GROUP_LIST.
        userModel.getGroupList(page, new BaseObservable<GroupResponse>() {
            @Override
            public void onNext(GroupResponse groupResponse) {
                if (getView() != null) {
                    if (groupResponse.getError() == 0) {
                        getView().success(UserView.GET_GROUP_LIST, groupResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(groupResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {

                if (getView() != null) {
                    getView().failed(t.getMessage());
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

    public void getGroupDetail(String groupId) {
        // Fetches one group's details; error 0 reports GET_GROUP_DETAIL.
        userModel.getGroupDetail(groupId, new BaseObservable<GroupInfoResponse>() {
            @Override
            public void onNext(GroupInfoResponse groupInfoResponse) {
                if (getView() != null) {
                    if (groupInfoResponse.getError() == 0) {
                        getView().success(UserView.GET_GROUP_DETAIL, groupInfoResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(groupInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable t) {

                if (getView() != null) {
                    getView().failed(t.getMessage());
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
     * 存储礼物Banner信息
     */
    private void storeGiftBanner(BannerResponse response) {
        // Copies the gift banner list from the reply into the MemoryModel cache for other screens
        // to read.
        MemoryModel.getInstance().setGiftBannerList(response.getGiftBannerList());
    }

    public void getBanner() {
        // Loads banners; on error 0 the view is told first, then the gift banners are cached.
        userModel.getBanner(new BaseObservable<BannerResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BannerResponse bannerResponse) {
                if (getView() != null){
                    if (bannerResponse.getError() == 0){
                        getView().success(UserView.GET_BANNER,bannerResponse);
                        // Runs inside the view check, so when no view is attached the gift banner
                        // cache is not updated either.
                        storeGiftBanner(bannerResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(bannerResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }



    public void getGroupMembers(int group, String keyword) {
        // Passes the group number and keyword to the model's getGruopMembers; error 0 reports
        // GET_GROUP_MEMBERS.
        userModel.getGruopMembers(group, keyword, new BaseObservable<GroupMembers>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupMembers groupResponse) {
                if (getView() != null){
                    if (groupResponse.getError() == 0){
                        getView().success(UserView.GET_GROUP_MEMBERS,groupResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getGroupLogs(String group) {
        // Fetches the log entries for a group; error 0 reports GET_GROUP_LOGS.
        userModel.getGroupLogs(group, new BaseObservable<GroupLogResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupLogResponse logResponse) {
                if (getView() != null){
                    if (logResponse.getError() == 0){
                        getView().success(UserView.GET_GROUP_LOGS,logResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(logResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void queryMember(String id, String key) {
        // Searches group members by id and key. Both outcomes are reported through success under
        // GET_GROUP_QUERY.
        userModel.queryMember(id, key, new BaseObservable<GroupSeachResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupSeachResponse searchResponse) {
                if (getView() != null){
                    if (searchResponse.getError() == 0){
                        getView().success(UserView.GET_GROUP_QUERY,searchResponse);
                    }else {
                        // On a server error the view receives the error text, a String, under the
                        // same code as a successful GroupSeachResponse, so its handler has to
                        // check the payload type.
                        getView().success(UserView.GET_GROUP_QUERY,ParseErrorUtil.parseError(searchResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getRoomGroupMember(int type, int toKen) {
        // Only type goes to the model; toKen never leaves this presenter and is used purely as the
        // success code.
        userModel.getRoomGroupMember(type, new BaseObservable<Familiar>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Familiar groupResponse) {
                if (getView() != null){
                    if (groupResponse.getError() == 0){
                        // Reporting under the caller's toKen lets the same screen request several
                        // member lists and route each reply by its own token.
                        getView().success(toKen,groupResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void getMonthPoint() {
        // Fetches monthly points; error 0 reports GET_MONTH_POINT.
        userModel.getMonthPoint(new BaseObservable<MonthPointResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MonthPointResponse pointRecordResponse) {
                if (getView() != null){
                    if (pointRecordResponse.getError() == 0){
                        getView().success(UserView.GET_MONTH_POINT, pointRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(pointRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getPointRecord() {
        // Fetches the point record list; error 0 reports GET_POINT_RECORD.
        userModel.getPointRecord(new BaseObservable<PointRecordResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PointRecordResponse pointRecordResponse) {
                if (getView() != null){
                    if (pointRecordResponse.getError() == 0){
                        getView().success(UserView.GET_POINT_RECORD, pointRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(pointRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getHNInvite(int page) {
        // Pages through the HN invite list; error 0 reports GET_HN_INVITE.
        userModel.getHNInvite(page,new BaseObservable<HNInviteResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HNInviteResponse hnInviteResponse) {
                if (getView() != null){
                    if (hnInviteResponse.getError() == 0){
                        getView().success(UserView.GET_HN_INVITE, hnInviteResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(hnInviteResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getCondition() {
        // Fetches level-up conditions and reports them as GET_HN_LEVEL_UP; getHNCondition below
        // reports GET_LEVEL_UP instead.
        userModel.getCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ConditionResponse conditionResponse) {
                if (getView() != null){
                    if (conditionResponse.getError() == 0){
                        getView().success(UserView.GET_HN_LEVEL_UP, conditionResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(conditionResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void levelUp(String token) {
        // Confirms the level-up with the token. Error 0 and status "success" report
        // CONFIRM_HN_LEVEL_UP; error 0 with another status gives a fixed upgrade-failed message.
        userModel.levelUp(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(UserView.CONFIRM_HN_LEVEL_UP, statusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(statusResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void hnLevelUp(String token) {
        // Same two-step check as levelUp but through hnLevelUp, reporting CONFIRM_LEVEL_UP.
        userModel.hnLevelUp(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(UserView.CONFIRM_LEVEL_UP, statusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(statusResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getTeamList(int type) {
        // Fetches the team list for a type; error 0 reports GET_TEAM_LIST.
        userModel.getTeamList(type, new BaseObservable<TeamListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TeamListResponse teamListResponse) {
                if (getView() != null){
                    if (teamListResponse.getError() == 0){
                        getView().success(UserView.GET_TEAM_LIST, teamListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(teamListResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getDayIncome() {
        // Fetches day income; error 0 reports GET_INCOME_DAY.
        userModel.getDayIncome(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_DAY, dayIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(dayIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getDayIncomeBack() {
        // Same reply type as getDayIncome, reported as GET_INCOME_DAY_BACK so both can be shown at
        // once.
        userModel.getDayIncomeBack(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_DAY_BACK, dayIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(dayIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getMonthIncome() {
        // Fetches monthly income; error 0 reports GET_INCOME_MONTH.
        userModel.getMonthIncome(new BaseObservable<MonthIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MonthIncomeResponse monthIncomeResponse) {
                if (getView() != null){
                    if (monthIncomeResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_MONTH, monthIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(monthIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getMonthDetailIncome(long Id) {
        // Requests the days of the month given by Id; the reply is a DayIncomeResponse reported as
        // GET_INCOME_DAY_FROM_MONTH.
        userModel.getMonthDetailIncome(Id, new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse monthIncomeResponse) {
                if (getView() != null){
                    if (monthIncomeResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_DAY_FROM_MONTH, monthIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(monthIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getAllIncome() {
        // Fetches total income; error 0 reports GET_INCOME_ALL.
        userModel.getAllIncome(new BaseObservable<AllIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AllIncomeResponse allIncomeResponse) {
                if (getView() != null){
                    if (allIncomeResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_ALL, allIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(allIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getIncomeDetail(String uid) {
        // Fetches income detail for a uid; error 0 reports GET_INCOME_DETAIL.
        userModel.getIncomeDetail(uid, new BaseObservable<IncomeDetailResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IncomeDetailResponse incomeDetailResponse) {
                if (getView() != null){
                    if (incomeDetailResponse.getError() == 0){
                        getView().success(UserView.GET_INCOME_DETAIL, incomeDetailResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(incomeDetailResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void unBind(String uid) {
        // Unbinds the given uid; error 0 with status "success" reports HN_UNBIND, error 0 with
        // another status gives a fixed unbind-failed message.
        userModel.unBind(uid, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse unBindResponse) {
                if (getView() != null){
                    if (unBindResponse.getError() == 0){
                        if ("success".equals(unBindResponse.getStatus())){
                            getView().success(UserView.HN_UNBIND, unBindResponse);
                        }else {
                            getView().failed("解绑失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(unBindResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void agreeUpgrade(String token) {
        // Agrees to an upgrade by token. Same error-then-status checks as levelUp, reporting
        // AGREE_UPGRADE.
        userModel.agreeUpgrade(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(UserView.AGREE_UPGRADE, statusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(statusResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void superSearch(String token) {
        // Runs a search with the token; error 0 reports SUPER_SEARCH.
        userModel.superSearch(token, new BaseObservable<SuperSearchResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SuperSearchResponse searchResponse) {
                if (getView() != null){
                    if (searchResponse.getError() == 0){
                        getView().success(UserView.SUPER_SEARCH, searchResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(searchResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getVipReward() {
        // The reply is a raw JsonArray with no error field, so no server error check exists; the
        // view receives the array as a JSON string and must parse it.
        userModel.getVipReward(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {
                if (getView() != null){
                    getView().success(UserView.GET_VIP_REWARD, conditionResponse.toString());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getVipRewardList() {
        // Same shape as getVipReward: the JsonArray goes to the view as a string under
        // GET_VIP_REWARD_LIST.
        userModel.getVipRewardList(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {
                if (getView() != null){
                    getView().success(UserView.GET_VIP_REWARD_LIST, conditionResponse.toString());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getWalletMoneyRecord(int type) {
        // Wallet record query for a type; error 0 reports GET_VIP_MONEY_RECORD.
        userModel.getWalletMoneyRecord(type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MoneyRecordResponse wallet) {
                if (getView() != null){
                    if (wallet.getError() == 0){
                        getView().success(UserView.GET_VIP_MONEY_RECORD, wallet);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(wallet.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void vipRedpack() {
        // Neither reply nor failure reaches the view.
        userModel.vipRedpack(new BaseObservable<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse conditionResponse) {
                getView();
            }

            @Override
            public void onFaile(Throwable e) {
                getView();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getJDD() {
        // Sends the JsonArray to the view as a string under GET_JDD; no error field is checked.
        userModel.getJDD(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {

                if (getView() != null){
                    getView().success(UserView.GET_JDD, conditionResponse.toString());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getDD() {
        // Same as getJDD but for getDD, delivered as a string under GET_DD.
        userModel.getDD(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    getView().success(UserView.GET_DD, value.toString());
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
        });
    }

    public void getHNCondition() {
        // Fetches HN conditions and reports them as GET_LEVEL_UP when error is 0.
        userModel.getHNCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onNext(ConditionResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_LEVEL_UP, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getCashBalance() {
        // Fetches the cash balance; error 0 reports GET_CASH_BALANCE.
        userModel.getCashBalance(new BaseObservable<CashBalanceBean>() {
            @Override
            public void onNext(CashBalanceBean t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(UserView.GET_CASH_BALANCE, t);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void getWithDraw(ProgressDialog dialog, int flag) {
        // The optional dialog is shown when the request subscribes and dismissed on failure or
        // completion. The flag goes to getCashControl; error 0 reports GET_WITH_DRAW.
        userModel.getCashControl(flag, new BaseObservable<WithDrawResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Shown in onSubscribe so it covers the whole request; a null dialog skips all
                // dialog handling.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onNext(WithDrawResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_WITH_DRAW, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Checked for isShowing before dismissing, because the dialog may already be
                // closed by the time the request fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Completion follows a successful onNext, so on success the dialog closes here
                // after the view has been told.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void withdrawGeneral(int channel, int cash, String cash_pwd, ProgressDialog dialog) {
        // Submits a withdrawal with channel, amount and password, wrapped in the same optional
        // dialog handling as getWithDraw.
        userModel.withdrawGeneral(channel, cash, cash_pwd, new BaseObservable<WithdrawGeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onNext(WithdrawGeneralResponse value) {
                if (getView() != null) {
                    // Unlike most methods, no error check happens here: every reply goes to the
                    // view as WITHDRAW_GENERAL, and the handler must read the response to find out
                    // whether the withdrawal worked.
                    getView().success(UserView.WITHDRAW_GENERAL, value);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void getWithDraw2() {
        // Fetches withdraw information through getWithDraw2; error 0 reports GET_WITH_DRAW2.
        userModel.getWithDraw2(new BaseObservable<WithDrawResponse>() {
            @Override
            public void onNext(WithDrawResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(UserView.GET_WITH_DRAW2, t);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void getPunish() {
        // Fetches punishment information; error 0 reports GET_PUNISH.
        userModel.getPunish(new BaseObservable<PunishResponse>() {
            @Override
            public void onNext(PunishResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_PUNISH, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getRelegation() {
        // Fetches relegation data into a KeepResponse, reported as GET_DD_KEEP on error 0.
        userModel.getRelegation(new BaseObservable<KeepResponse>() {
            @Override
            public void onNext(KeepResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_DD_KEEP, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getCardInfo() {
        // Fetches card information; error 0 reports GET_CARD_INFO.
        userModel.getCardInfo(new BaseObservable<CardInfoResponse>() {
            @Override
            public void onNext(CardInfoResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_CARD_INFO, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getBlessInfo() {
        // Fetches blessing information; error 0 reports GET_BLESS_INFO.
        userModel.getBlessInfo(new BaseObservable<BlessInfoResponse>() {
            @Override
            public void onNext(BlessInfoResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_BLESS_INFO, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getShareCode() {
        // The raw OkHttp ResponseBody is passed through unread under GET_SHARE_CODE, so the view
        // must consume and close it; no error check is made.
        userModel.getShareCode(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody t) {
                if (getView() != null) {
                    getView().success(UserView.GET_SHARE_CODE, t);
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

    public void getXQRecord(int page) {
        // Pages through XQ records; error 0 reports GET_XQ_RECORD.
        userModel.getXQRecord(page, new BaseObservable<XQRecordResponse>() {
            @Override
            public void onNext(XQRecordResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.GET_XQ_RECORD, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void postComment(String body, int trendId) {
        // Posts a comment body on the given trend; error 0 reports POST_COMMENT.
        userModel.postComment(body, trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(UserView.POST_COMMENT, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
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

    public void getTrendList(long page, String content, boolean flag, boolean gift) {
        // Forwards paging and filter arguments to the trend list query; error 0 reports
        // GET_TREND_LIST.
        userModel.getTrendList(page, content, flag, gift, new BaseObservable<TrendListResponse>() {
            @Override
            public void onNext(TrendListResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(UserView.GET_TREND_LIST, t);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void getTrendDetail(String trendId) {
        // Fetches one trend as a TrendBean, whose own error field decides between GET_TREND_DETAIL
        // and the mapped error text.
        userModel.getTrendDetail(trendId, new BaseObservable<TrendListResponse.TrendBean>() {
            @Override
            public void onNext(TrendListResponse.TrendBean t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(UserView.GET_TREND_DETAIL, t);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void getCommentDetail(String trendId, long commentId) {
        // Fetches a comment's detail by trend and comment id; error 0 reports GET_COMMENT_DETAIL.
        userModel.getCommentDetail(trendId, commentId, new BaseObservable<CommentDetailResponse>() {
            @Override
            public void onNext(CommentDetailResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(UserView.GET_COMMENT_DETAIL, t);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postTrendLike(String trendId) {
        // Likes a trend; error 0 with status "success" reports POST_TREND_LIKE, error 0 otherwise
        // gives a fixed like-failed message.
        userModel.postTrendLike(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_TREND_LIKE, t);
                        } else {
                            getView().failed("点赞失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postTrendDislike(String trendId) {
        // Removes a like; same error-then-status checks, reporting POST_TREND_DISLIKE or a fixed
        // cancel-failed message.
        userModel.postTrendDislike(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_TREND_DISLIKE, t);
                        } else {
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postCommentLike(String commentId) {
        // Likes a comment; error 0 with status "success" reports POST_COMMENT_LIKE.
        userModel.postCommentLike(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_COMMENT_LIKE, t);
                        } else {
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postCommentDislike(String commentId) {
        // Removes a comment like; error 0 with status "success" reports POST_COMMENT_DISLIKE.
        userModel.postCommentDislike(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_COMMENT_DISLIKE, t);
                        } else {
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postTrendDel(String trendId) {
        // Deletes a trend; error 0 with status "success" reports POST_TREND_DELETE, error 0
        // otherwise gives a fixed delete-failed message.
        userModel.postTrendDel(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_TREND_DELETE, t);
                        } else {
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postTrendCheck(String trendId) {
        // Submits a trend check; error 0 with status "success" reports POST_TREND_CHECK, otherwise
        // a fixed check-failed message.
        userModel.postTrendCheck(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_TREND_CHECK, t);
                        } else {
                            getView().failed("审核失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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

    public void postCommentDel(String commentId) {
        // Deletes a comment; error 0 with status "success" reports POST_COMMENT_DELETE.
        userModel.postCommentDel(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(UserView.POST_COMMENT_DELETE, t);
                        } else {
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(t.getError()));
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


    public void postDelBatch(ArrayList<String> uidList) {
        // Deletes several friends at once and, on confirmed success, clears each one's local data
        // before reporting POST_FRIENDS_DEL.
        userModel.postDelBatch(uidList, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            // Remove local user, message and bubble data for each deleted uid
                            for (String uid : uidList) {
                                // The bubble count is cleared directly; the three deletions below
                                // are database operations that subscribeDbResult runs.
                                MessageDatabaseManager.INSTANCE.clearBubbleCount(uid);
                                // Each uid gets three separate deletions, from users, messages and
                                // bubbles, so a list of two uids starts six database operations.
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().deleteUserByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().deleteAllMessageByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().deleteBubbleByUid(uid));

                            }
                            // Reported after the deletions are started, not after they finish, so
                            // the view may be told before every row is gone.
                            getView().success(UserView.POST_FRIENDS_DEL, response);
                        } else {
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void postReplyDel(String  cid) {
        // Deletes a reply by its id; error 0 with status "success" reports POST_REPLY_DELETE.
        userModel.postReplyDel(cid, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(UserView.POST_REPLY_DELETE, response);
                        } else {
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void trendVideo(long  trendId) {
        // Fetches the upload configuration for a trend video; error 0 reports GET_DY_UPLOAD_CONFIG
        // with the TrendUploadData.
        userModel.trendVideo(trendId, new BaseObservable<TrendUploadData>() {
            @Override
            public void onNext(TrendUploadData response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                            getView().success(UserView.GET_DY_UPLOAD_CONFIG, response);

                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
    public void postTrendPublish(String  content, List<String>  imageUrls, String  label, int  videoTime, String  videoUrl) {
        // Publishes a trend with text, image URLs, label and optional video; error 0 with status
        // "success" reports DYNAMIC_PUBLISH, otherwise a fixed publish-failed message.
        userModel.postTrendPublish(content, imageUrls, label, videoTime, videoUrl, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(UserView.DYNAMIC_PUBLISH, response);
                        } else {
                            getView().failed("发表失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void postTrendComment(String  trendId, String  uuid, ArrayList<String> noticeUser, String  content) {
        // Posts a comment that may mention users; the BaseBean wraps the created Comment and is
        // reported as DYNAMIC_COMMENT once error 0 and status "success" hold.
        userModel.postTrendComment(trendId, uuid, noticeUser, content, new BaseObservable<BaseBean<TrendListResponse.Comment>>() {
            @Override
            public void onNext(BaseBean<TrendListResponse.Comment> response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(UserView.DYNAMIC_COMMENT, response);
                        } else {
                            getView().failed("回复失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public void postTrendReply(String  trendId, String  cid, ArrayList<String> refReplyUid, String  content, String  rid) {
        // Posts a reply to a comment with optional mentioned uids and a referenced reply id;
        // success reports DYNAMIC_REPLY with the wrapped Reply.
        userModel.postTrendReply(trendId, cid, refReplyUid, content, rid, new BaseObservable<BaseBean<TrendListResponse.Reply>>() {
            @Override
            public void onNext(BaseBean<TrendListResponse.Reply> response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(UserView.DYNAMIC_REPLY, response);
                        } else {
                            getView().failed("回复失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getCSCondition() {
        // Fetches the CS conditions as a GoldConditionResponse; error 0 reports
        // GET_GOLD_CONDITION.
        userModel.getCSCondition(new BaseObservable<GoldConditionResponse>() {
            @Override
            public void onNext(GoldConditionResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_GOLD_CONDITION, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void postAgreeGold(String  desUid) {
        // Agrees for the given user; error 0 with status "success" reports POST_GOLD_AGREE, error
        // 0 otherwise gives a fixed operation-failed message.
        userModel.postAgreeGold(desUid, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(UserView.POST_GOLD_AGREE, response);
                        } else {
                            getView().failed("操作失败");
                        }
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getExchange() {
        // The JsonArray is passed to the view as an object, unlike getVipReward, which converts it
        // to a string first.
        userModel.getExchange(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(UserView.GET_EXCHANGE, response);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyList() {
        // Fetches the money list; error 0 reports GET_MONEY_LIST.
        userModel.getMoneyList(new BaseObservable<MoneyListResponse>() {
            @Override
            public void onNext(MoneyListResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_MONEY_LIST, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }

                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyInfo() {
        // Fetches money info; error 0 reports GET_MONEY_INFO.
        userModel.getMoneyInfo(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_MONEY_INFO, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyMore() {
        // Same reply type as getMoneyInfo but from getMoneyMore, reported as GET_MONEY_MORE.
        userModel.getMoneyMore(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_MONEY_MORE, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyBrowse() {
        // Passes the raw JsonArray as GET_MONEY_BROWSE without an error check.
        userModel.getMoneyBrowse(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(UserView.GET_MONEY_BROWSE, response);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyBrowseResult() {
        // Fetches the browse result; error 0 reports GET_MONEY_BROWSE_RESULT.
        userModel.getMoneyBrowseResult(new BaseObservable<MoneyBrowseResult>() {
            @Override
            public void onNext(MoneyBrowseResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_MONEY_BROWSE_RESULT, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getMoneyReward() {
        // Passes the raw JsonArray as GET_MONEY_REWARD without an error check.
        userModel.getMoneyReward(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(UserView.GET_MONEY_REWARD, response);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getShareMoneyRecord() {
        // Passes the raw JsonArray as GET_SHARE_MONEY_RECORD without an error check.
        userModel.getShareMoneyRecord(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(UserView.GET_SHARE_MONEY_RECORD, response);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void postLog(String  path, OnProgressRequestListener listener, ProgressDialog dialog, boolean  isHasTip) {
        // Uploads the log file at path with progress going to listener. It never calls success():
        // with isHasTip set, a submitted message or the error text is sent through failed(), and
        // the file is deleted whatever the outcome.
        userModel.postLog(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                // isHasTip decides whether the user hears anything; with it false the upload is
                // silent apart from the dialog.
                if (isHasTip && getView() != null) {
                    if (response.getError() == 0) {
                        // The submitted text goes out through failed() so the view shows it the
                        // same way as any other message.
                        getView().failed("提交成功！");
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
                // The dialog is closed here rather than in onComplete, because this observer does
                // not override completion.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The uploaded log file is removed once the request finishes
                new File(path).delete();
            }

            // Overrides onError directly. Both the tip and the dismissal sit inside the dialog
            // check, so with no dialog a failure only deletes the file.
            @Override
            public void onError(Throwable throwable) {
                if (dialog != null) {
                    if (getView() != null && isHasTip) {
                        getView().failed("网络异常");
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // The file is removed on failure too, so a failed upload cannot be retried from
                // the same path.
                new File(path).delete();
            }
        }, listener);
    }

    public void postReportPic(String  path) {
        // Uploads a report picture; error 0 reports UPLOAD_REPORT_PIC with the UploadResponse.
        userModel.postReportPic(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.UPLOAD_REPORT_PIC, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getReportResult(String  reportId) {
        // Here success is judged by status "success" alone; any other status is reported through
        // the mapped error code.
        userModel.getReportResult(reportId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(UserView.UPLOAD_REPORT_CONTENT, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void userCancel() {
        // Cancels the account; status "success" reports USER_CANCEL, anything else the mapped
        // error text.
        userModel.userCancel(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(UserView.USER_CANCEL, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void userCancel(String cancelReason) {
        // Same as userCancel but sends the caller's reason; both report USER_CANCEL.
        userModel.userCancel(cancelReason, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(UserView.USER_CANCEL, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getPhoneCode(String  phone, String  countryCode, String  type, String  ticket) {
        // Requests a verification code with phone, country code, type and ticket; error 0 reports
        // GET_PHONE_CODE.
        userModel.getPhoneCode(phone, countryCode, type, ticket, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.GET_PHONE_CODE, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }



    public void getBindCode(String  phone) {
        // Requests a bind code for the phone; error 0 reports BIND_PHONE_CODE.
        userModel.getBindCode(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.BIND_PHONE_CODE, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getCancelCode(String  phone) {
        // Requests an account-cancel code for the phone; error 0 reports USER_CANCEL_CODE.
        userModel.getCancelCode(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.USER_CANCEL_CODE, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void bindPhone(String phone, String verifyCode) {
        // Binds the phone using the verification code; error 0 reports BIND_PHONE.
        userModel.bindPhone(phone, verifyCode, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.BIND_PHONE, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void bindPhoneApp(String phone) {
        // Binds the phone without a code. On error 0 it shows a toast, records the bind in
        // Preference for the current uid, then reports BIND_PHONE_MOBILE.
        userModel.bindPhoneApp(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        // The toast is raised inside the view check, so a reply that arrives after
                        // the view is gone shows no toast and writes no preference.
                        ToastUtil.show("手机号码绑定成功");
                        String uid = UserManager.getUid();
                        // The flag key is "key_phone_bind" followed by the uid, for example
                        // "key_phone_bind123"; with an empty uid no flag is written, but the view
                        // is still told.
                        if(FormatUtil.isNotEmpty(uid)) {
                            Preference.saveBoolean(BaseApplication.getInstance(), "key_phone_bind" + uid, true);
                        }
                        getView().success(UserView.BIND_PHONE_MOBILE, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void bindPhoneApp2(String phone) {
        // Binds through bindPhoneApp2 without the toast or preference write; error 0 reports
        // BIND_PHONE_MOBILE2.
        userModel.bindPhoneApp2(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.BIND_PHONE_MOBILE2, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getCJList() {
        // Fetches the CJ list; error 0 reports GET_CJ_LIST.
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_CJ_LIST, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getCJList2() {
        // Same request as getCJList, reported as GET_CJ_LIST2 so two consumers on one view stay
        // separate.
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_CJ_LIST2, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTreeInfo(String gameType) {
        // Fetches tree info for a game type; error 0 reports GET_TREE_INFO.
        userModel.getTreeInfo(gameType, new BaseObservable<TreeInfoResponse>() {
            @Override
            public void onNext(TreeInfoResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_TREE_INFO, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTreeTrend(long num) {
        // Passes the raw JsonArray for the given count as GET_TREE_TREND without an error check.
        userModel.getTreeTrend(num, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(UserView.GET_TREE_TREND, jsonArray);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getCJJL(long time) {
        // Passes the raw JsonArray for the given time as CJJL without an error check.
        userModel.getCJJL(time, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(UserView.CJJL, jsonArray);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTeamMainInfo() {
        // Fetches the main team info; error 0 reports GET_TEAM_MAIN_INFO.
        userModel.getTeamMainInfo(new BaseObservable<TeamMainInfoResponse>() {
            @Override
            public void onNext(TeamMainInfoResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_TEAM_MAIN_INFO, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTeamRebateInfo(int page, int pageSize) {
        // Pages with page and pageSize and passes the raw JsonArray as GET_TEAM_REBATE_INFO.
        userModel.getTeamRebateInfo(page, pageSize, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray array) {
                if (getView() != null) {
                    getView().success(UserView.GET_TEAM_REBATE_INFO, array);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTeamRebateDetail(String date) {
        // Fetches rebate detail for a date string; error 0 reports GET_TEAM_REBATE_DETAIL.
        userModel.getTeamRebateDetail(date, new BaseObservable<TeamRebateDetailBean>() {
            @Override
            public void onNext(TeamRebateDetailBean baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_TEAM_REBATE_DETAIL, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getFreeOpen(Observer<FreeOpenResponse> observer) {
        // The caller's observer is handed straight to the model, so this presenter adds no view
        // check or error mapping.
        userModel.getFreeOpen(observer);
    }

    public void getTeamInviteList(int page, int tag) {
        // Reports the InviteResponse as GET_TEAM_INVITE_LIST without checking its error field.
        // getTeamInviteList2 and getTeamInviteList3 use the same code, 3 with a JsonArray, so the
        // handler must check the payload type.
        userModel.getTeamInviteList(page, tag, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse baseResponse) {
                if (getView() != null) {
                    getView().success(UserView.GET_TEAM_INVITE_LIST, baseResponse);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTeamInviteList3(int startIndex, int pageSize) {
        // Offset-based paging with startIndex and pageSize; the JsonArray goes out under
        // GET_TEAM_INVITE_LIST, the same code that carries InviteResponse from the other two
        // variants.
        userModel.getTeamInviteList3(startIndex, pageSize, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray array) {
                if (getView() != null) {
                    getView().success(UserView.GET_TEAM_INVITE_LIST, array);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTeamInviteList2(int tag, int page) {
        // Note the argument order tag, page, the reverse of getTeamInviteList; the reply is
        // reported unchecked under GET_TEAM_INVITE_LIST.
        userModel.getTeamInviteList2(tag, page, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse baseResponse) {
                if (getView() != null) {
                    getView().success(UserView.GET_TEAM_INVITE_LIST, baseResponse);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void chooseAge(String age) {
        // Sends the age string; error 0 reports POST_AGE.
        userModel.chooseAge(age, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(UserView.POST_AGE, baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void checkInviteInfo() {
        // Fetches invite info; error 0 reports CHECK_INVITE_INFO.
        userModel.checkInviteInfo(new BaseObservable<CheckInviteResponse>() {
            @Override
            public void onNext(CheckInviteResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(UserView.CHECK_INVITE_INFO, baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void checkInviteBind(String inviteCode) {
        // Checks an invite code and reports under CHECK_INVITE_INFO, the same code as
        // checkInviteInfo, so one handler receives both.
        userModel.checkInviteBind(inviteCode, new BaseObservable<CheckInviteResponse>() {
            @Override
            public void onNext(CheckInviteResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(UserView.CHECK_INVITE_INFO, baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTaskResponse() {
        // Fetches the task list; error 0 reports GET_TASK_LIST.
        userModel.getTaskResponse(new BaseObservable<TaskResponse>() {
            @Override
            public void onNext(TaskResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_TASK_LIST, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getRecordBeans(int taskId) {
        // Fetches bean records for a task id; error 0 reports GET_RECORD_BEANS.
        userModel.getRecordBeans(taskId, new BaseObservable<RecordBeansResponse>() {
            @Override
            public void onNext(RecordBeansResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(UserView.GET_RECORD_BEANS, baseResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getRecordActive(int taskId) {
        // Fetches activity records for a task id; error 0 reports GET_RECORD_ACTIVE.
        userModel.getRecordActive(taskId, new BaseObservable<RecordActiveResponse>() {
            @Override
            public void onNext(RecordActiveResponse recordActiveResponse) {
                if (getView() != null) {
                    if (recordActiveResponse.getError() == 0) {
                        getView().success(UserView.GET_RECORD_ACTIVE, recordActiveResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(recordActiveResponse.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getTaskTimeResponse(int taskId) {
        // Passes the task's time list as a raw JsonArray under GET_TASK_TIME_LIST.
        userModel.getTaskTimeResponse(taskId, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(UserView.GET_TASK_TIME_LIST, jsonArray);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getBank() {
        // Passes the bank list as a raw JsonArray under GET_BANK.
        userModel.getBank(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(UserView.GET_BANK, jsonArray);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getRecommendRank() {
        // Fetches the recommend ranking; error 0 reports ZM_RANK.
        userModel.getRecommendRank(new BaseObservable<RecommendRankResponse>() {
            @Override
            public void onNext(RecommendRankResponse response) {
                if (getView() != null) {
                    if(response.getError() == 0) {
                        getView().success(UserView.ZM_RANK, response);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getRecommendRecord(int page) {
        // Pages through recommend records and passes the raw JsonArray as ZM_RECORD.
        userModel.getRecommendRecord(page, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(UserView.ZM_RECORD, jsonArray);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void bindBank(String form) {
        // Binds a bank account from the form string; status "success" alone decides success,
        // reported as BIND_BANK.
        userModel.bindBank(form, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if("success".equals(response.getStatus())) {
                        getView().success(UserView.BIND_BANK, response);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void getAddressCheck() {
        // Runs the address check; error 0 reports GET_ADDRESS_CHECK.
        userModel.getAddressCheck(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if(response.getError() == 0) {
                        getView().success(UserView.GET_ADDRESS_CHECK, response);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void queryIsShield(String phone) {
        // Every reply goes out as QUERY_IS_SHIELD without any check, so the view decides from the
        // response what the result was.
        userModel.queryIsShield(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    getView().success(UserView.QUERY_IS_SHIELD, response);
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    public void setShield(final String target, int status) {
        // Sets the shield status for the target; the reply goes out unchecked as
        // SET_SHIELD_RESULT.
        userModel.setShield(target, status, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse list) {
                if (getView() != null) {
                    getView().success(UserView.SET_SHIELD_RESULT, list);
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

    public void createCheck(Observer<NoBroadResponse> observer) {
        // Passes the caller's observer directly to the model; no view handling happens here.
        userModel.createCheck(observer);
    }


    /**
     * 查询娃娃机记录
     */
    public void catchDollrecord() {
        // Reports every CatchDollrecordResponse unchecked under CATCH_DOLL_RECORD.
        userModel.catchDollrecord(new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() != null) {
                    getView().success(UserView.CATCH_DOLL_RECORD, catchDollrecordResponse);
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
        // Pages through the user's own records and reports them unchecked under
        // MY_CATCH_DOLL_RECORD.
        userModel.myCatchDollrecord(page,new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() != null) {
                    getView().success(UserView.MY_CATCH_DOLL_RECORD, catchDollrecordResponse);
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
        // Pages through red packet records, reported unchecked under GET_RED_PACKET_RECORD.
        userModel.getRedPacketRecord(page,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(UserView.GET_RED_PACKET_RECORD, response);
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
        // Same reply type as the record list but for one packet id, reported under
        // GET_RED_PACKET_RECORD_MINE.
        userModel.getRedPacketInfoById(redId,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(UserView.GET_RED_PACKET_RECORD_MINE, response);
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
        // Pages through sent red packets, reported unchecked under SEND_RED_PACKET_RECORD.
        userModel.sendRedPacketRecord(page,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord response) {
                if (getView() != null) {
                    getView().success(UserView.SEND_RED_PACKET_RECORD, response);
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
        // Passes both page and pageSize to the model and reports the DiamondRecord unchecked under
        // DIAMOND_RECORD.
        userModel.queryDiamondRecord(page,pageSize,new BaseObservable<DiamondRecord>() {
            @Override
            public void onNext(DiamondRecord response) {
                if (getView() != null) {
                    getView().success(UserView.DIAMOND_RECORD, response);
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
        // Calls the model's getWEChatInfo and reports the WXInfoBean unchecked under
        // GET_BIND_WECHAT_INFO.
        userModel.getWEChatInfo(new BaseObservable<WXInfoBean>() {
            @Override
            public void onNext(WXInfoBean wxInfoBean) {
                if (getView() != null) {
                    getView().success(UserView.GET_BIND_WECHAT_INFO, wxInfoBean);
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

    public void uploadPornPic(final File file, final File oldFile) {
        // Uploads file and, once any reply arrives, deletes both it and oldFile; nothing reaches
        // the view.
        userModel.uploadPornPic( file,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // The deletions happen only in onNext; the empty onError leaves both files in
                // place when the upload fails.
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
        // Reports the reply unchecked under PHONE_IS_CHANGE; the view reads the response to learn
        // the result.
        userModel.checkPhoneChange(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    getView().success(UserView.PHONE_IS_CHANGE, baseResponse);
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
        // Reports the BlockAllBean unchecked under BLOCK_LIST.
        userModel.blockList(new BaseObservable<BlockAllBean>() {
            @Override
            public void onNext(BlockAllBean baseResponse) {
                if (getView() != null) {
                    getView().success(UserView.BLOCK_LIST, baseResponse);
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
        // Reports the InviteRankBean unchecked under QIXI_INVITE_FRIEND_DATA.
        userModel.qixiQueryRank(new BaseObservable<InviteRankBean>() {
            @Override
            public void onNext(InviteRankBean baseResponse) {
                if (getView() != null) {
                    getView().success(UserView.QIXI_INVITE_FRIEND_DATA, baseResponse);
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
        // The reply is a raw ResponseBody that is parsed here into a list of
        // InviteRankBean.Record, then sent under QIXI_INVITE_LIST.
        userModel.qixiInviteList(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody baseResponse) {
                if (getView() != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic list type at runtime,
                    // which Gson needs to build Record elements instead of untyped maps.
                    Type type = new TypeToken<ArrayList<InviteRankBean.Record>>() {
                    }.getType();
                    ArrayList<InviteRankBean.Record> list = null;
                    try {
                        // Reading the body can throw IOException; in that case list stays null.
                        list = gson.fromJson(baseResponse.string(), type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Delivered even when parsing failed, so the view's handler must accept a null
                    // list.
                    getView().success(UserView.QIXI_INVITE_LIST, list);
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
        // Reports the AuctionConfigBean unchecked under AUCTION_CONFIG_STATE.
        userModel.messageConfigAuction(new BaseObservable<AuctionConfigBean>() {
            @Override
            public void onNext(AuctionConfigBean beans) {
                if (getView() != null) {
                    if (getView() != null) {
                        getView().success(UserView.AUCTION_CONFIG_STATE, beans);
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
        // Fetches relations for the auction id and reports them unchecked under
        // AUCTION_RELATION_LIST_STATE.
        userModel.auctionRelationList(auctionID, new BaseObservable<RelationListBean>() {
            @Override
            public void onNext(RelationListBean beans) {
                if (getView() != null) {
                    if (getView() != null) {
                        getView().success(UserView.AUCTION_RELATION_LIST_STATE, beans);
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
        // Reports the HitPumpkinBean unchecked under PLAY_PUMPKIN_ALL_RECORD.
        userModel.getHitPumpkin(new BaseObservable<HitPumpkinBean>() {
            @Override
            public void onNext(HitPumpkinBean hitPumpkinBean) {
                if (getView() != null) {
                    getView().success(UserView.PLAY_PUMPKIN_ALL_RECORD, hitPumpkinBean);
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
        // Pages through the user's own records and reports them unchecked under
        // PLAY_PUMPKIN_PERSON_RECORD.
        userModel.getPersonPumpkinRecord(page,new BaseObservable<PersonPumpkinListBean>() {
            @Override
            public void onNext(PersonPumpkinListBean hitPumpkinBean) {
                if (getView() != null) {
                    getView().success(UserView.PLAY_PUMPKIN_PERSON_RECORD, hitPumpkinBean);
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
        // Sends name and identity and reports the TencentFaceInfo unchecked under
        // TENCENT_FACE_INFO.
        userModel.tencentFaceInfoData(Name, identity, new BaseObservable<TencentFaceInfo>() {
            @Override
            public void onNext(TencentFaceInfo tencentFaceInfo) {
                if (getView() != null){
                    getView().success(UserView.TENCENT_FACE_INFO,tencentFaceInfo);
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
        // Sends the bizToken with name and identity and reports the AuthResponse unchecked under
        // TENCENT_FACE_CHECK.
        userModel.tencentFaceCheck(bizToken, Name, Identity, new BaseObservable<AuthResponse>() {
            @Override
            public void onNext(AuthResponse baseResponse) {
                if (getView() != null){
                    getView().success(UserView.TENCENT_FACE_CHECK,baseResponse);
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

    public void cancelRecover(final String sign) {
        // Asks the model to recover a cancelled account; sign is not sent with the request but
        // attached to the reply.
        userModel.cancelRecover(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null && baseResponse != null){
                    // The caller's sign is stored on the response as its cancel token before
                    // delivery, so the CANCEL_LOGINOUT handler can read it from the payload.
                    baseResponse.setCancelToken(sign);
                    getView().success(UserView.CANCEL_LOGINOUT,baseResponse);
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
        // The model receives an offset, not a page number: page times pageSize, then pageSize.
        // With page 2 and pageSize 20 it asks for 20 rows starting at 40.
        userModel.queryLoverRecords(new BaseObservable<LoverRecord>() {
            @Override
            public void onNext(LoverRecord loverRecord) {
                if (getView() != null){
                    getView().success(UserView.LOVER_RECORD_STATE,loverRecord);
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

    public void yzhSign(final boolean isSign){
        // Same null-reply handling as alipaySign; the caller's isSign flag is attached with
        // setYzhSign before the bean goes to ALIPAY_SIGN.
        userModel.yzhSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    // Because three signing methods share ALIPAY_SIGN, this flag is what marks the
                    // bean as coming from yzhSign.
                    signBean.setYzhSign(isSign);
                    if (signBean.getError() == 0){
                        getView().success(UserView.ALIPAY_SIGN,signBean);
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
        // Like yzhSign, but the flag goes into setMstSign, so the ALIPAY_SIGN handler can tell
        // this flow apart.
        userModel.mstSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    // A null reply was replaced above, so this setter always has an object to
                    // write to.
                    signBean.setMstSign(isSign);
                    if (signBean.getError() == 0){
                        getView().success(UserView.ALIPAY_SIGN,signBean);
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
        // Third signing variant; isHygSign is stored with setHygSign before the usual error check.
        userModel.hygSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    if (signBean == null){
                        signBean  = new AlipaySignBean();
                    }
                    signBean.setHygSign(isHygSign);
                    if (signBean.getError() == 0){
                        getView().success(UserView.ALIPAY_SIGN,signBean);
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

    public void yzhBindAccount(String alipayAccount, String openid, String bankNumber, String bankPhone){
        // Only non-empty fields are sent, each with every space removed, so omitted details never
        // appear as empty keys.
        Map<String, Object> param = new HashMap<String, Object>();
        // For example "1234 5678" is sent as "12345678"; replace removes every space, not just
        // leading and trailing ones.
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
        // Reports BIND_ALIPAY_ACCOUNT, the same code bindAlipayAccount uses, on error 0.
        userModel.yzhBindAccount(param, new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean signBean) {
                if (getView() != null){
                    if (signBean.getError() == 0){
                        getView().success(UserView.BIND_ALIPAY_ACCOUNT,signBean);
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
        // Calls getChargeReward on the model; error 0 reports ALI_CHARGE_REWARD_STATE.
        userModel.getChargeReward(new BaseObservable<ChargeRewardBean>() {
            @Override
            public void onNext(ChargeRewardBean signBean) {
                if (getView() != null){
                    if (signBean.getError() == 0){
                        getView().success(UserView.ALI_CHARGE_REWARD_STATE,signBean);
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

    public void cityIpToRegion(double longitude, double latitude){
        // Every outcome, success, server error, null reply or failure, goes through
        // success(GET_LOCATION); a region bean means found and null means unavailable.
        userModel.cityIpToRegion(longitude, latitude, new BaseObservable<RegionBean>() {
            @Override
            public void onNext(RegionBean signBean) {
                if (getView() != null){
                    if (signBean != null){
                        if (signBean.getError() == 0){
                            getView().success(UserView.GET_LOCATION,signBean);
                        }else {
                            // A server error is flattened to a null payload, so the view cannot
                            // see the error code.
                            getView().success(UserView.GET_LOCATION,null);
                        }
                    }else {
                        getView().success(UserView.GET_LOCATION,null);
                    }

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(UserView.GET_LOCATION,null);
                }
            }
        });
    }

    /**
     * 根据坐标获取地区
     */
    public void geoQueryPoint(double longitude, double latitude) {
        // Same single-channel GET_LOCATION contract as cityIpToRegion, using geoQueryPoint on the
        // model.
        userModel.geoQueryPoint(longitude, latitude, new BaseObservable<RegionBean>() {
            @Override
            public void onNext(RegionBean regionBean) {
                if (getView() != null) {
                    if (regionBean != null) {
                        if (regionBean.getError() == 0) {
                            getView().success(UserView.GET_LOCATION, regionBean);
                        } else {
                            getView().success(UserView.GET_LOCATION, null);
                        }
                    } else {
                        getView().success(UserView.GET_LOCATION, null);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(UserView.GET_LOCATION, null);
                }
            }
        });
    }

    /**
     * 用户地区上报
     */
    public void reportCity(Address address) {
        // Reports the Address and ignores both reply and failure.
        userModel.reportCity(address, new BaseObservable<BaseResponse>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }

    /**
     * 查询背包
     */
    public void propBagList(final Context context) {
        // Needs no view. On error 0 it records the query time, saves the bag as JSON through
        // GiftBoxHelper and caches the bean in MemoryModel.
        userModel.propBagList(new BaseObservable<PackageListBean>() {
            @Override
            public void onNext(PackageListBean packageListBean) {
                if (packageListBean.getError() == 0) {
                    // The timestamp is saved first, under KEY_MY_QUERY_PACKAGE_TIME, so other code
                    // can tell how old the stored bag is.
                    Preference.saveLong(context, "KEY_MY_QUERY_PACKAGE_TIME", System.currentTimeMillis());
                    String parString = new Gson().toJson(packageListBean);
                    LogUtils.e("UserPresenter", "propBag---->" + parString);
                    // The saved form is the whole bean serialized by Gson, the same string logged
                    // just above.
                    GiftBoxHelper.savePackageInfo(context, parString);
                    // The memory copy is the same object that was serialized, so disk and memory
                    // agree after a successful query.
                    MemoryModel.getInstance().setPackageListBean(packageListBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    /**
     * 敬礼信息
     */
    public void saluteInfo(final boolean isErrorQuery) {
        // On error 0 the caller's isErrorQuery flag is stored on the bean before SALUTE_STATE is
        // reported, so the handler knows why the query was made.
        userModel.saluteInfo(new BaseObservable<SaluteInfoBean>() {
            @Override
            public void onNext(SaluteInfoBean saluteInfoBean) {
                if (getView() != null) {
                    if (saluteInfoBean.getError() == 0) {
                        saluteInfoBean.setErrorQuery(isErrorQuery);
                        getView().success(UserView.SALUTE_STATE, saluteInfoBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(saluteInfoBean.getError()));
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
     * 查询敬礼的记录
     */
    public void querySaluteRecords(int page, int pageSize) {
        // Uses the same offset conversion as queryLoverRecords: page 3 with pageSize 10 asks for
        // rows from 30.
        userModel.querySaluteRecords(new BaseObservable<SaluteRecordBean>() {
            @Override
            public void onNext(SaluteRecordBean saluteRecordBean) {
                if (getView() != null) {
                    if (saluteRecordBean.getError() == 0) {
                        getView().success(UserView.SALUTE_RECORD_STATE, saluteRecordBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(saluteRecordBean.getError()));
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
        }, page * pageSize, pageSize);
    }

    /**
     * 检测App 更新
     */
    public void checkUpdateApp(final Context context) {
        // Reports the UpdateAppBean unchecked under APP_VERSION_UPDATE_STATE; the context is
        // passed to the model's checkForUpdate.
        userModel.checkForUpdate(context, new BaseObservable<UpdateAppBean>() {
            @Override
            public void onNext(UpdateAppBean updateAppBean) {
                if (getView() != null) {
                    getView().success(UserView.APP_VERSION_UPDATE_STATE, updateAppBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Failures are only logged, and only while a view is attached; the view hears
                // nothing.
                if (getView() != null) {
                    LogUtils.log("UserPresenter", e.getMessage());
                }
            }
        });
    }

    /**
     * 上报下载开始
     */
    public void downloadLaunch(int type) {
        // Fire-and-forget report; the type argument follows the observer in the model call, and
        // both reply and failure are ignored.
        userModel.downloadLaunch(new BaseObservable<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, type);
    }

    /**
     * 上报下载完成
     */
    public void downloadFinish(int type) {
        // Fire-and-forget report of a finished download, mirroring downloadLaunch.
        userModel.downloadFinish(new BaseObservable<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, type);
    }

    /**
     * 领取奖励
     */
    public void driveTrafficReward() {
        // Reports the reward bean unchecked under REGISTER_QQS_REWARD_STATE; failures are silent.
        userModel.getDriveTrafficReward(new BaseObservable<DriveTrafficRewardBean>() {
            @Override
            public void onNext(DriveTrafficRewardBean driveTrafficRewardBean) {
                if (getView() != null) {
                    getView().success(UserView.REGISTER_QQS_REWARD_STATE, driveTrafficRewardBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {

            }
        });
    }

    /**
     * 领取奖励，并提示结果
     */
    public void getHNDriveTrafficReward(final Context context) {
        // Talks to the user through toasts instead of the view, so it works without an attached
        // view: a success toast on error 0, the mapped error text otherwise.
        userModel.getHNDriveTrafficReward(new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (response.getError() == 0) {
                    ToastUtil.show("领取成功！");
                } else {
                    ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                }
            }
        });
    }

    /**
     * 提现绑定微信
     */
    public void bindCashWxApp(String code) {
        // Binds a WeChat code for cash-out. Error 0 reports CASH_BIND_WX; other codes are shown as
        // a toast rather than through failed().
        userModel.cashBindWxApp(code, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() != null && response != null) {
                    if (response.getError() == 0) {
                        getView().success(UserView.CASH_BIND_WX, response);
                    } else {
                        // The toast fires only while a view is attached, because it sits inside
                        // the view check.
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    }
                }

            }

            @Override
            public void onFaile(Throwable e) {
                // The base class handles the failure first, then the exception is logged here.
                super.onFaile(e);
                LogUtils.log("UserPresenter", "---E-->" + e);
            }
        });
    }

    /**
     * 独唱皇榜排名
     */
    public void querySingleLoveRank(String userId, MainPageResponse mainPageResponse) {
        // On error 0 the caller's MainPageResponse is attached to the ranking reply so the
        // SINGLE_LOVE_RANK_STATE handler gets both in one object.
        userModel.querySingleLoveRank(userId, new BaseObservable<SingleLoveRankBean>() {
            @Override
            public void onNext(SingleLoveRankBean response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The page data comes from the caller, not from this request, so it must
                        // already be loaded when this method is called.
                        response.setMainPage(mainPageResponse);
                        getView().success(UserView.SINGLE_LOVE_RANK_STATE, response);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    }
                }

            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);

            }
        });
    }

    /**
     * 歌曲库,热歌
     */
    public void queryMusicHot() {
        // Server errors are shown as toasts, while transport failures reach the view as
        // success(MUSIC_HOT_STATE, null), so a null payload means the request failed.
        userModel.queryMusicHot(new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(UserView.MUSIC_HOT_STATE, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // Sending null under the normal code lets the view clear its loading state
                    // through the same handler.
                    getView().success(UserView.MUSIC_HOT_STATE, null);
                }
            }
        });
    }


    /**
     * 点歌记录
     */
    public void queryMusicHistory() {
        // Calls queryMusicHistorySing; same toast and null-on-failure handling as queryMusicHot,
        // reported under MUSIC_HISTORY_STATE.
        userModel.queryMusicHistorySing(new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(UserView.MUSIC_HISTORY_STATE, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(UserView.MUSIC_HISTORY_STATE, null);
                }
            }
        });
    }

    /**
     * 歌曲库,搜索
     */
    public void searchMusic(String key) {
        // Searches by key with the same toast and null-on-failure handling, reported under
        // MUSIC_SEARCH_STATE.
        userModel.searchMusic(key, new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(UserView.MUSIC_SEARCH_STATE, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(UserView.MUSIC_SEARCH_STATE, null);
                }
            }
        });
    }

    /**
     * 上传设备信息
     */
    public void deviceUpdate(HashMap<String, Object> params) {
        // Sends device parameters; replies are ignored and failures go to BaseObservable.
        userModel.deviceUpdate(params, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {

            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    /**
     * 下载动态面具文件
     */
    public void dynamicFile(boolean check, final String url, final String fileName) {
        // With check true an existing file of that name in FACE_BUNDLE_FILE ends the call early;
        // with check false the file is downloaded and saved again.
        if (check) {
            // 查询文件是否存在
            if (FileHelper.isExists(FileHelper.FACE_BUNDLE_FILE, fileName)) {
                LogUtils.d("UserPresenter", "dynamicFile 文件已存在!");
                return;
            }
        }
        // Uses a plain RxJava Observer, so none of BaseObservable's handling applies; errors are
        // only printed.
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Saving runs on ZYThreadPools so the body is written off the thread that
                // delivered it; no listener is passed, so completion is not reported.
                ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.FACE_BUNDLE_FILE, fileName, null));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 文件服务器下载 pag 文件到本地
     */
    public void downloadPagFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        // Downloads a pag file and saves it under PAG_ANIM_FILE. The listener hears onFinish with
        // the saved path, or onError when the download fails; save problems go only to
        // CrashReport.
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The outer try covers handing the task to the pool; the inner try runs later
                    // on the pool thread and covers the save call itself.
                    ZYThreadPools.getInstance().execute(() -> {
                        try {
                            // The listener is reached from the pool thread inside onSaveFinish, so
                            // a listener that touches views must switch threads itself.
                            FileHelper.saveNetFile(responseBody, FileHelper.PAG_ANIM_FILE, fileName, new FileHelper.OnFileSaveListener() {
                                @Override
                                public void onSaveFinish(String path) {
                                    if (onDownloadListener != null) onDownloadListener.onFinish(path);
                                }

                                @Override
                                public void onSaveError(Exception e) {
                                    // A save error is reported to CrashReport with the URL but not
                                    // to onDownloadListener, so the caller gets neither onFinish
                                    // nor onError in this case.
                                    CrashReport.postCatchedException(new Throwable("下载pag成功，保存过程异常 ："+e.getMessage()+" Url :"+url));
                                }
                            });
                        }catch (Exception e){
                            CrashReport.postCatchedException(new Throwable("下载pag成功，保存文件异常 ："+e.getMessage()+" Url :"+url));
                        }
                    });
                }catch (Exception e){
                    CrashReport.postCatchedException(new Throwable("下载pag成功，处理过程异常 ： "+e.getMessage()+" Url :"+url));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The listener is told before the crash report is posted; a null listener skips
                // only the notification.
                if (onDownloadListener != null) onDownloadListener.onError();
                CrashReport.postCatchedException(new Throwable("下载pag异常 ： "+e.getMessage()+" Url :"+url));
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }


    /**
     * 文件服务器下载 歌词 文件到本地
     */
    public void downloadAgoraMusicFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        // Saves the downloaded body under AGORA_MUSIC_FILE with ".zip" appended to the name, so
        // "song1" is stored as "song1.zip".
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // onSaveError is empty, so a failed save ends without calling the listener.
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.AGORA_MUSIC_FILE, fileName+".zip", new FileHelper.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String path) {
                            if (onDownloadListener != null) onDownloadListener.onFinish(path);
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                }catch (Exception e){
                    // Only failures to submit the save task are caught here; exceptions during the
                    // save happen later on the pool thread.
                    CrashReport.postCatchedException(new Throwable("下载歌词异常" +e.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onDownloadListener != null) onDownloadListener.onError();
                CrashReport.postCatchedException(new Throwable("下载歌词异常" +e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 文件服务器下载音乐到本地
     */
    public void downloadMusicFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        // Saves the body under MUSIC_FILE with the name as given; the listener gets onFinish with
        // the path, or onError if the download fails.
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.MUSIC_FILE, fileName, new FileHelper.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String path) {
                            if (onDownloadListener != null) onDownloadListener.onFinish(path);
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The stack trace is printed before the listener is told; a failed save, unlike a
                // failed download, reaches neither callback.
                e.printStackTrace();
                if (onDownloadListener != null) onDownloadListener.onError();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 通用下载文件
     */
    public void downloadNormalFile(String url, String fileName) {
        // Skips the download when the file already exists in NORMAL_CACHE_FILE, so the cache is
        // filled at most once per name unless the file is removed.
        if (FileHelper.isExists(FileHelper.NORMAL_CACHE_FILE, fileName)) {
            return;
        }
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // No save listener is passed; the caller learns nothing about completion and
                    // finds the file only by checking the cache folder.
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.NORMAL_CACHE_FILE, fileName, null));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 获取隐私权限列表信息
     */
    public void getPrivacyList() {
        // On error 0 the view receives the bean's data, not the bean, under GET_PRIVACY_LIST;
        // failures fall to BaseObservable.
        userModel.getPrivacyList(new BaseObservable<PrivacyData>() {
            @Override
            public void onNext(PrivacyData privacyData) {
                if (getView() != null) {
                    if (privacyData.getError() == 0) {
                        getView().success(UserView.GET_PRIVACY_LIST, privacyData.getData());
                    } else {
                        getView().failed(ParseErrorUtil.parseError(privacyData.getError()));
                    }
                }
            }
        });
    }

    /**
     * 编辑隐私权限列表信息
     */
    public void editPrivacyList(EditPrivacyBean editPrivacyBean) {
        // Sends the edited privacy settings and ignores the reply, so the view is never told
        // whether the edit was saved.
        userModel.editPrivacyList(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, editPrivacyBean);
    }

    /**
     * 获取装扮筛选列表
     */
    public void getDressFilter() {
        // Fetches the dress filter; error 0 reports GET_DRESS_FILTER with the whole bean.
        userModel.getDressFilter(new BaseObservable<DressFilterData>() {
            @Override
            public void onNext(DressFilterData dressFilterData) {
                if (getView() != null) {
                    if (dressFilterData.getError() == 0) {
                        getView().success(UserView.GET_DRESS_FILTER, dressFilterData);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(dressFilterData.getError()));
                    }
                }
            }
        });
    }

    /**
     * 排麦列表
     */
    public void getEmceeCandidateList(String roomId, final CallBack<ArrayList<EnterRoom.Speaker>> callBack) {
        // Answers through the caller's CallBack instead of the view. The callback gets the speaker
        // list from the BaseBean; on failure it is never called.
        userModel.getEmceeCandidateList(roomId, new Observer<BaseBean<ArrayList<EnterRoom.Speaker>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<ArrayList<EnterRoom.Speaker>> o) {
                // No error check is made; the callback receives whatever getData returns, which
                // the caller should be ready to find null.
                if (callBack != null)
                    callBack.onCall(o.getData());
            }

            // Errors are swallowed, so a caller waiting on the callback gets no signal when the
            // request fails.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 兑换（旧接口）
     */
    public void convertMoneyOld() {
        // Success is judged by code 200, not by the error field; otherwise the mapped error text
        // goes to the view.
        userModel.convertMoneyOld(new BaseObservable<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // A reply without code 200 is mapped from getError, so the message shown
                    // depends on the error field even though the code decided the branch.
                    if (response.getCode() == 200) {
                        getView().success(UserView.OLD_MONEY_SWITCH_TO_NEW_MONEY, response);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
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

    public void getHomeReward(final CallBack<OldUserPrizeBean> callBack) {
        // Same callback shape as getEmceeCandidateList: the OldUserPrizeBean from getData goes to
        // the callback, and errors are ignored.
        userModel.getHomeReward(new Observer<BaseBean<OldUserPrizeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<OldUserPrizeBean> listBaseBean) {
                // Called for every reply without an error check; a failed request never invokes
                // the callback.
                if (callBack != null)
                    callBack.onCall(listBaseBean.getData());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getVipEnters() {
        // Builds an empty JSON object body, "{}", because the endpoint takes a JSON body but this
        // query needs no fields.
        HashMap<String, Object> params = new HashMap<>(1);
        // The media type marks the body as UTF-8 JSON, matching the Gson string it carries.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        // Bypasses UserModel and calls the service directly: the request runs on the io scheduler
        // and results are observed on the Android main thread.
        RetrofitHelper.getInstance().create(UserService.class)
                .getVipEnterRange(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipEnterRangeList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VipEnterRangeList response) {
                        // Only an error-0 reply updates MemoryModel's own VIP enter list; failures
                        // and other codes leave the cached value unchanged and reach no view.
                        if (response != null && response.getError() == 0) {
                            MemoryModel.getInstance().setOwnVipEnters(response.vipEnterRange);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
