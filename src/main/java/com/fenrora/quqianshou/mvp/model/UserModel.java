/*
 * A single UserService is built lazily and reused by every method except postLog. Each public
 * method turns its arguments into JSON keys with params(), serializes them with body(), or wraps a
 * file path with files(), and hands the resulting observable to subscribe(). Keys keep the order
 * they are written in, and many arguments are sent under keys that differ from their parameter
 * names, so the key strings define what the server receives. postLog alone streams its file
 * itself, reports upload progress to a listener, and goes through NoLogUserService instead of the
 * cached service. Results and errors reach the caller only through the Observer it passes in;
 * nothing is returned or stored.
 */
package com.fenrora.quqianshou.mvp.model;

import android.content.Context;
import android.location.Address;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.DressFilterData;
import com.fenrora.commonlibrary.bean.EditPrivacyBean;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.MusicHotBean;
import com.fenrora.commonlibrary.bean.PrivacyData;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.bean.TraceBean;
import com.fenrora.quqianshou.handler.OnProgressRequestListener;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.NoLogUserService;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.AllIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.BlessInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.response.basicResponse.CJListResponse;
import com.fenrora.quqianshou.response.basicResponse.CashBalanceBean;
import com.fenrora.quqianshou.response.basicResponse.CatchDollrecordResponse;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.basicResponse.CheckInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.CommentDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.ConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.ConnectorResponse;
import com.fenrora.quqianshou.response.basicResponse.DayIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.DiamondRecord;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.response.basicResponse.DrawCardBean;
import com.fenrora.quqianshou.response.basicResponse.DriveTrafficRewardBean;
import com.fenrora.quqianshou.response.basicResponse.EditBean;
import com.fenrora.quqianshou.response.basicResponse.EditUserAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.ExclusiveCouponBean;
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.basicResponse.GoldConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupLogResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.response.basicResponse.GroupResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupSeachResponse;
import com.fenrora.quqianshou.response.basicResponse.GuardBean;
import com.fenrora.quqianshou.response.basicResponse.HNInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.HitPumpkinBean;
import com.fenrora.quqianshou.response.basicResponse.IncomeDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteMoneyResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteNumResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.quqianshou.response.basicResponse.KeepResponse;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.LoverRecord;
import com.fenrora.quqianshou.response.basicResponse.MessageResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyBrowseResult;
import com.fenrora.quqianshou.response.basicResponse.MoneyInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyListResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthPointResponse;
import com.fenrora.quqianshou.response.basicResponse.NoBroadResponse;
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.basicResponse.PackageListBean;
import com.fenrora.quqianshou.response.basicResponse.PersonPumpkinListBean;
import com.fenrora.quqianshou.response.basicResponse.PointRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.PunishResponse;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.response.basicResponse.RecommendRankResponse;
import com.fenrora.quqianshou.response.basicResponse.Record;
import com.fenrora.quqianshou.response.basicResponse.RecordActiveResponse;
import com.fenrora.quqianshou.response.basicResponse.RecordBeansResponse;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;
import com.fenrora.quqianshou.response.basicResponse.RegionBean;
import com.fenrora.quqianshou.response.basicResponse.RelationListBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteRecordBean;
import com.fenrora.quqianshou.response.basicResponse.SuperSearchResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamListResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateDetailBean;
import com.fenrora.quqianshou.response.basicResponse.TencentFaceInfo;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.basicResponse.TreeInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.basicResponse.UserAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.WXInfoBean;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawGeneralResponse;
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.AuthResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.CardInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.http.Part;

/**
 * The HTTP calls of UserService for the presenters: each method sends one request, with a JSON
 * body built from its arguments (a map argument is the body itself), subscribes on the io
 * scheduler and reports to the observer on the main thread. getInstance() gives the service itself.
 */
public class UserModel {

    /**
     * Content type of every JSON body built by body(). It is parsed once and shared by all calls;
     * file parts use their own multipart type instead.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Cached service created by the first getInstance() call. It is volatile, so a thread that
     * sees it non-null under the double-checked locking below also sees the fully built object.
     */
    private static volatile UserService service;

    /**
     * Returns the one shared UserService, building it from RetrofitHelper's instance on first use.
     * However many UserModel objects exist, the service is created at most once, since the field
     * is static.
     */
    public static UserService getInstance() {
        // Unlocked fast path: once the field is set, callers return without taking the class lock.
        if (service == null) {
            synchronized (UserModel.class) {
                // Checked again under the lock because two threads can both pass the first test.
                // Without this check, each thread would create its own service and one would
                // overwrite the other.
                if (service == null) {
                    service = RetrofitHelper.getInstance().create(UserService.class);
                }
            }
        }
        return service;
    }

    /**
     * Builds a body map from alternating key and value arguments. For example, params("page", 2,
     * "type", 1) gives {page=2, type=1}. The LinkedHashMap keeps insertion order, so JSON keys
     * come out in the order written; no arguments give an empty map.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Stepping by two while requiring i + 1 to be in range drops an odd trailing key that has
        // no value, instead of reading past the end. A repeated key keeps its first position but
        // takes the later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Every even-indexed argument must be a String, or this cast throws ClassCastException
            // before any request is made.
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Serializes a map or a bean with a new default Gson on each call. Default Gson leaves out
     * null values, so params("phone", null) serializes as {} and the server never sees that key.
     * An empty map also gives {}.
     */
    private static RequestBody body(Object value) {
        return RequestBody.create(JSON, new Gson().toJson(value));
    }

    /**
     * Wraps the file at the path as one form part named "file", using the file's own name as the
     * filename. The file is read only when the request body is written, so a missing or unreadable
     * file fails then, not here.
     */
    private static List<MultipartBody.Part> files(String path) {
        File file = new File(path);
        return Collections.singletonList(MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file)));
    }

    /**
     * Runs the request on the io scheduler and delivers onNext, onError and onComplete on the
     * Android main thread, where observers may touch views. The observer must not be null.
     * Cancelling is possible only through the Disposable given to the observer's onSubscribe.
     */
    private static <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends {"inviteId": inviteId}. Throughout this class, the literal key string, not the Java
     * parameter name, is what the server reads.
     */
    public void agreeJoin(String inviteId, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().agreeJoin(body(params("inviteId", inviteId))), observer);
    }

    public void agreeUpgrade(String token, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().agreeUpgrade(body(params("token", token))), observer);
    }

    /**
     * The caller's map is serialized as it is, so its keys and values must already match what the
     * endpoint expects. Null values in it are dropped by Gson.
     */
    public void alipayRecord(Map<String, ?> param, Observer<ArrayList<AlipayRecordBean>> observer) {
        subscribe(getInstance().alipayRecord(body(param)), observer);
    }

    public void alipaySign(Map<String, ?> param, Observer<AlipaySignBean> observer) {
        subscribe(getInstance().alipaySign(body(param)), observer);
    }

    /**
     * The auction id goes under the key "uid" as a JSON number. For example, 15 gives {"uid":15}.
     */
    public void auctionRelationList(int auctionID, Observer<RelationListBean> observer) {
        subscribe(getInstance().auctionRelationList(body(params("uid", auctionID))), observer);
    }

    public void bindAlipayAccount(Map<String, ?> params, Observer<AlipaySignBean> observer) {
        subscribe(getInstance().bindAlipayAccount(body(params)), observer);
    }

    /**
     * The form string is sent under the key "bankCard".
     */
    public void bindBank(String form, Observer<BaseResponse> observer) {
        subscribe(getInstance().bindBank(body(params("bankCard", form))), observer);
    }

    /**
     * Sends {"phone": phone, "verifyCode": verifyCode} in that order; a null code drops its key.
     */
    public void bindPhone(String phone, String verifyCode, Observer<BaseResponse> observer) {
        subscribe(getInstance().bindPhone(body(params("phone", phone, "verifyCode", verifyCode))), observer);
    }

    public void bindPhoneApp(String phone, Observer<BaseResponse> observer) {
        subscribe(getInstance().bindPhoneApp(body(params("phone", phone))), observer);
    }

    /**
     * Sends exactly the same request as bindPhoneApp, through the same service method with the
     * same body.
     */
    public void bindPhoneApp2(String phone, Observer<BaseResponse> observer) {
        subscribe(getInstance().bindPhoneApp(body(params("phone", phone))), observer);
    }

    /**
     * Methods that pass params() with no arguments still send a JSON body: the empty object {}.
     */
    public void blockList(Observer<BlockAllBean> observer) {
        subscribe(getInstance().blockList(body(params())), observer);
    }

    public void cancelRecover(Observer<BaseResponse> observer) {
        subscribe(getInstance().cancelRecover(body(params())), observer);
    }

    public void cashBindWxApp(String code, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().cashBindWxApp(body(params("code", code))), observer);
    }

    public void catchDollrecord(Observer<CatchDollrecordResponse> observer) {
        subscribe(getInstance().catchDollrecord(body(params())), observer);
    }

    public void checkInviteBind(String inviteCode, Observer<CheckInviteResponse> observer) {
        subscribe(getInstance().checkInviteBind(body(params("inviteCode", inviteCode))), observer);
    }

    public void checkInviteInfo(Observer<CheckInviteResponse> observer) {
        subscribe(getInstance().checkInviteInfo(body(params())), observer);
    }

    public void checkPhoneChange(Observer<BaseResponse> observer) {
        subscribe(getInstance().checkPhoneChange(body(params())), observer);
    }

    /**
     * Calls a service method that takes no body, so no JSON is built here.
     */
    public void checkUserAvatar(Observer<UserAvatarBean> observer) {
        subscribe(getInstance().checkUserAvatar(), observer);
    }

    public void chooseAge(String age, Observer<BaseResponse> observer) {
        subscribe(getInstance().chooseAge(body(params("age", age))), observer);
    }

    /**
     * The gender int goes as a JSON number, e.g. 2 gives {"gender":2}. chooseGenderOnce below
     * sends the same body shape to a different service method.
     */
    public void chooseGender(int gender, Observer<BaseResponse> observer) {
        subscribe(getInstance().chooseGender(body(params("gender", gender))), observer);
    }

    public void chooseGenderOnce(int gender, Observer<BaseResponse> observer) {
        subscribe(getInstance().chooseGenderOnce(body(params("gender", gender))), observer);
    }

    /**
     * Both coordinates go as JSON numbers, longitude first. For example, (121.47, 31.23) gives
     * {"longitude":121.47,"latitude":31.23}. geoQueryPoint sends the same body to another service
     * method.
     */
    public void cityIpToRegion(double longitude, double latitude, Observer<RegionBean> observer) {
        subscribe(getInstance().cityIpToRegion(body(params("longitude", longitude, "latitude", latitude))), observer);
    }

    public void clearMessageTalk(String sessionId, Observer<BaseResponse> observer) {
        subscribe(getInstance().clearMessageTalk(body(params("sessionId", sessionId))), observer);
    }

    public void convertMoneyOld(Observer<BaseResponse> observer) {
        subscribe(getInstance().convertMoneyOld(body(params())), observer);
    }

    /**
     * The order map is sent unchanged. createOrder below does the same for a different service
     * method and response type.
     */
    public void createAliOrder(Map<String, ?> map, Observer<OrderCreateAliResponse> observer) {
        subscribe(getInstance().createAliOrder(body(map)), observer);
    }

    public void createOrder(Map<String, ?> map, Observer<OrderCreateResponse> observer) {
        subscribe(getInstance().createOrder(body(map)), observer);
    }

    public void dailyTaskInfo(Observer<TaskListBean> observer) {
        subscribe(getInstance().dailyTaskInfo(), observer);
    }

    public void deviceUpdate(Map<String, ?> params, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().deviceUpdate(body(params)), observer);
    }

    /**
     * Here and in downloadLaunch, the observer comes before the type. The raw ResponseBody is
     * handed to the observer without parsing.
     */
    public void downloadFinish(Observer<ResponseBody> observer, int type) {
        subscribe(getInstance().downloadFinish(body(params("type", type))), observer);
    }

    public void downloadLaunch(Observer<ResponseBody> observer, int type) {
        subscribe(getInstance().downloadLaunch(body(params("type", type))), observer);
    }

    /**
     * The caller's map is the whole body; Gson drops any null values in it.
     */
    public void drawCard(Map<String, ?> map, Observer<DrawCardBean> observer) {
        subscribe(getInstance().drawCard(body(map)), observer);
    }

    public void editDeclaration(Map<String, ?> map, Observer<EditBean> observer) {
        subscribe(getInstance().editDeclaration(body(map)), observer);
    }

    public void editNickName(Map<String, ?> map, Observer<EditBean> observer) {
        subscribe(getInstance().editNickName(body(map)), observer);
    }

    /**
     * The privacy bean is serialized field by field by Gson instead of through params(), so the
     * body's keys come from the bean's fields.
     */
    public void editPrivacyList(Observer<ResponseBody> observer, EditPrivacyBean bean) {
        subscribe(getInstance().editPrivacyList(body(bean)), observer);
    }

    public void editUserAvatar(Map<String, ?> map, Observer<EditUserAvatarBean> observer) {
        subscribe(getInstance().editUserAvatar(body(map)), observer);
    }

    public void friendAgree(String friendId, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().friendAgree(body(params("friendId", friendId))), observer);
    }

    public void friendRefuse(String friendId, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().friendRefuse(body(params("friendId", friendId))), observer);
    }

    public void geoQueryPoint(double longitude, double latitude, Observer<RegionBean> observer) {
        subscribe(getInstance().geoQueryPoint(body(params("longitude", longitude, "latitude", latitude))), observer);
    }

    public void getAddressCheck(Observer<BaseResponse> observer) {
        subscribe(getInstance().getAddressCheck(body(params())), observer);
    }

    /**
     * The order number is sent under the key "orderId". getPayedResult builds the same body for a
     * different service method.
     */
    public void getAliPayedResult(String orderNo, Observer<OrderPayedResponse> observer) {
        subscribe(getInstance().getAliPayedResult(body(params("orderId", orderNo))), observer);
    }

    public void getAllIncome(Observer<AllIncomeResponse> observer) {
        subscribe(getInstance().getAllIncome(body(params())), observer);
    }

    /**
     * The result arrives as an untyped Gson JsonArray, so the caller reads the elements itself.
     */
    public void getBank(Observer<JsonArray> observer) {
        subscribe(getInstance().getBank(body(params())), observer);
    }

    public void getBanner(Observer<BannerResponse> observer) {
        subscribe(getInstance().getBanner(body(params())), observer);
    }

    public void getBindCode(String phone, Observer<BaseResponse> observer) {
        subscribe(getInstance().getBindCode(body(params("phone", phone))), observer);
    }

    public void getBlessInfo(Observer<BlessInfoResponse> observer) {
        subscribe(getInstance().getBlessInfo(body(params())), observer);
    }

    /**
     * The long time value is sent as a JSON number under "time".
     */
    public void getCJJL(long time, Observer<JsonArray> observer) {
        subscribe(getInstance().getCJJL(body(params("time", time))), observer);
    }

    public void getCJList(Observer<CJListResponse> observer) {
        subscribe(getInstance().getCJList(body(params())), observer);
    }

    public void getCSCondition(Observer<GoldConditionResponse> observer) {
        subscribe(getInstance().getCSCondition(body(params())), observer);
    }

    public void getCancelCode(String phone, Observer<BaseResponse> observer) {
        subscribe(getInstance().getCancelCode(body(params("phone", phone))), observer);
    }

    public void getCardInfo(Observer<CardInfoResponse> observer) {
        subscribe(getInstance().getCardInfo(body(params())), observer);
    }

    /**
     * Calls the service method named cashBalance, which takes no body.
     */
    public void getCashBalance(Observer<CashBalanceBean> observer) {
        subscribe(getInstance().cashBalance(), observer);
    }

    public void getCashControl(int flag, Observer<WithDrawResponse> observer) {
        subscribe(getInstance().getCashControl(body(params("flag", flag))), observer);
    }

    /**
     * Calls the service method getAlipayChargeReward with an empty body.
     */
    public void getChargeReward(Observer<ChargeRewardBean> observer) {
        subscribe(getInstance().getAlipayChargeReward(body(params())), observer);
    }

    /**
     * Sends the trend id as a string and the comment id as a number. For example, ("7", 12) gives
     * {"trendId":"7","commentId":12}.
     */
    public void getCommentDetail(String trendId, long commentId, Observer<CommentDetailResponse> observer) {
        subscribe(getInstance().getCommentDetail(body(params("trendId", trendId, "commentId", commentId))), observer);
    }

    public void getCondition(Observer<ConditionResponse> observer) {
        subscribe(getInstance().getCondition(body(params())), observer);
    }

    /**
     * The config request body is exactly the caller's map.
     */
    public void getConfig(Map<String, ?> params, Observer<ConfigResponse> observer) {
        subscribe(getInstance().getConfig(body(params)), observer);
    }

    public void getDD(Observer<JsonArray> observer) {
        subscribe(getInstance().getDD(body(params())), observer);
    }

    public void getDayIncome(Observer<DayIncomeResponse> observer) {
        subscribe(getInstance().getDayIncome(body(params())), observer);
    }

    /**
     * Sends the same request as getDayIncome, through the same service method.
     */
    public void getDayIncomeBack(Observer<DayIncomeResponse> observer) {
        subscribe(getInstance().getDayIncome(body(params())), observer);
    }

    public void getDiscountCard(Observer<DiscountCardListBean> observer) {
        subscribe(getInstance().getDiscountCard(), observer);
    }

    public void getDressFilter(Observer<DressFilterData> observer) {
        subscribe(getInstance().getDressFilter(), observer);
    }

    public void getDriveTrafficReward(Observer<DriveTrafficRewardBean> observer) {
        subscribe(getInstance().getDriveTrafficReward(), observer);
    }

    /**
     * The result is a BaseBean wrapped around a list of EnterRoom.Speaker.
     */
    public void getEmceeCandidateList(String roomId, Observer<BaseBean<ArrayList<EnterRoom.Speaker>>> observer) {
        subscribe(getInstance().getEmceeCandidateList(body(params("roomId", roomId))), observer);
    }

    public void getExchange(Observer<JsonArray> observer) {
        subscribe(getInstance().getExchange(body(params())), observer);
    }

    public void getExclusiveCoupon(Observer<ExclusiveCouponBean> observer) {
        subscribe(getInstance().getExclusiveCoupon(), observer);
    }

    public void getFamiliar(int simple, Observer<Familiar> observer) {
        subscribe(getInstance().getFamiliar(body(params("simple", simple))), observer);
    }

    public void getFriendList(Observer<FriendsResponse> observer) {
        subscribe(getInstance().getFriendList(), observer);
    }

    public void getGroupDetail(String groupId, Observer<GroupInfoResponse> observer) {
        subscribe(getInstance().getGroupDetail(body(params("groupId", groupId))), observer);
    }

    public void getGroupList(int page, Observer<GroupResponse> observer) {
        subscribe(getInstance().getGroupList(body(params("page", page))), observer);
    }

    public void getGroupLogs(String group, Observer<GroupLogResponse> observer) {
        subscribe(getInstance().getGroupLogs(body(params("group", group))), observer);
    }

    /**
     * Here group is an int, but in getGroupLogs it is a String, so the JSON value type differs: 3
     * here gives {"group":3,...}, while "3" there gives {"group":"3"}. A null keyword is left out.
     */
    public void getGruopMembers(int group, String keyword, Observer<GroupMembers> observer) {
        subscribe(getInstance().getGruopMembers(body(params("group", group, "keyword", keyword))), observer);
    }

    public void getGuard(Observer<GuardBean> observer) {
        subscribe(getInstance().getGuard(), observer);
    }

    public void getHNCondition(Observer<ConditionResponse> observer) {
        subscribe(getInstance().getHNCondition(body(params())), observer);
    }

    public void getHNDriveTrafficReward(Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().getHNDriveTrafficReward(), observer);
    }

    public void getHNInvite(int page, Observer<HNInviteResponse> observer) {
        subscribe(getInstance().getHNInvite(body(params("page", page))), observer);
    }

    public void getHitPumpkin(Observer<HitPumpkinBean> observer) {
        subscribe(getInstance().getHitPumpkin(body(params())), observer);
    }

    /**
     * The reward comes back wrapped in BaseBean.
     */
    public void getHomeReward(Observer<BaseBean<OldUserPrizeBean>> observer) {
        subscribe(getInstance().getHomeReward(body(params())), observer);
    }

    public void getIncomeDetail(String uid, Observer<IncomeDetailResponse> observer) {
        subscribe(getInstance().getIncomeDetail(body(params("uid", uid))), observer);
    }

    public void getInviteList(int page, Observer<InviteResponse> observer) {
        subscribe(getInstance().getInviteList(body(params("page", page))), observer);
    }

    public void getInviteMoneyList(int page, Observer<InviteMoneyResponse> observer) {
        subscribe(getInstance().getInviteMoneyList(body(params("page", page))), observer);
    }

    public void getInviteNum(Observer<InviteNumResponse> observer) {
        subscribe(getInstance().getInviteNum(), observer);
    }

    public void getJDD(Observer<JsonArray> observer) {
        subscribe(getInstance().getJDD(body(params())), observer);
    }

    public void getMoneyBrowse(Observer<JsonArray> observer) {
        subscribe(getInstance().getMoneyBrowse(body(params())), observer);
    }

    public void getMoneyBrowseResult(Observer<MoneyBrowseResult> observer) {
        subscribe(getInstance().getMoneyBrowseResult(body(params())), observer);
    }

    public void getMoneyInfo(Observer<MoneyInfoResponse> observer) {
        subscribe(getInstance().getMoneyInfo(body(params())), observer);
    }

    public void getMoneyList(Observer<MoneyListResponse> observer) {
        subscribe(getInstance().getMoneyList(body(params())), observer);
    }

    public void getMoneyMore(Observer<MoneyInfoResponse> observer) {
        subscribe(getInstance().getMoneyMore(body(params())), observer);
    }

    /**
     * Sends both page and type. getQubaoRecord and getQubaoRecordSend call the same service method
     * with page only.
     */
    public void getMoneyRecord(int page, int type, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getMoneyRecord(body(params("page", page, "type", type))), observer);
    }

    public void getMoneyReward(Observer<JsonArray> observer) {
        subscribe(getInstance().getMoneyReward(body(params())), observer);
    }

    /**
     * The id is sent under the lowercase key "id" as a JSON number.
     */
    public void getMonthDetailIncome(long Id, Observer<DayIncomeResponse> observer) {
        subscribe(getInstance().getMonthDetailIncome(body(params("id", Id))), observer);
    }

    public void getMonthIncome(Observer<MonthIncomeResponse> observer) {
        subscribe(getInstance().getMonthIncome(body(params())), observer);
    }

    public void getMonthPoint(Observer<MonthPointResponse> observer) {
        subscribe(getInstance().getMonthPoint(body(params())), observer);
    }

    public void getPayedResult(String orderNo, Observer<OrderPayedResponse> observer) {
        subscribe(getInstance().getPayedResult(body(params("orderId", orderNo))), observer);
    }

    public void getPersonPumpkinRecord(int page, Observer<PersonPumpkinListBean> observer) {
        subscribe(getInstance().getPersonPumpkinRecord(body(params("page", page))), observer);
    }

    /**
     * Sends four string keys in order. Any null value, such as a missing ticket, is left out of
     * the JSON entirely.
     */
    public void getPhoneCode(String phone, String countryCode, String type, String ticket, Observer<BaseResponse> observer) {
        subscribe(getInstance().getPhoneCode(body(params("phone", phone, "countryCode", countryCode, "type", type, "ticket", ticket))), observer);
    }

    public void getPointRecord(Observer<PointRecordResponse> observer) {
        subscribe(getInstance().getPointRecord(body(params())), observer);
    }

    public void getPrivacyList(Observer<PrivacyData> observer) {
        subscribe(getInstance().getPrivacyList(), observer);
    }

    public void getPrivateMessage(Observer<MessageResponse> observer) {
        subscribe(getInstance().getPrivateMessage(), observer);
    }

    public void getPunish(Observer<PunishResponse> observer) {
        subscribe(getInstance().getPunish(body(params())), observer);
    }

    /**
     * Sends only {"page": page} to getMoneyRecord, with no type key.
     */
    public void getQubaoRecord(int page, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getMoneyRecord(body(params("page", page))), observer);
    }

    /**
     * Sends the same request as getQubaoRecord.
     */
    public void getQubaoRecordSend(int page, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getMoneyRecord(body(params("page", page))), observer);
    }

    public void getQubaoRecordCash(int type, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getQubaoRecordCash(body(params("type", type))), observer);
    }

    /**
     * Sends the same request as getQubaoRecordCash.
     */
    public void getQubaoRecordCash2(int type, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getQubaoRecordCash(body(params("type", type))), observer);
    }

    /**
     * The user id goes under the key "uid".
     */
    public void getRankFans(String userId, Observer<RankFansResponse> observer) {
        subscribe(getInstance().getRankFans(body(params("uid", userId))), observer);
    }

    /**
     * Parses the response straight into a list of Record. getRankInvite builds the same body shape
     * for another service method.
     */
    public void getRankIncome(int type, Observer<ArrayList<Record>> observer) {
        subscribe(getInstance().getRankIncome(body(params("type", type))), observer);
    }

    public void getRankInvite(int type, Observer<ArrayList<Record>> observer) {
        subscribe(getInstance().getRankInvite(body(params("type", type))), observer);
    }

    public void getRankRecord(Observer<ArrayList<Record>> observer) {
        subscribe(getInstance().getRankRecord(), observer);
    }

    public void getRecommendRank(Observer<RecommendRankResponse> observer) {
        subscribe(getInstance().getRecommendRank(body(params())), observer);
    }

    public void getRecommendRecord(int page, Observer<JsonArray> observer) {
        subscribe(getInstance().getRecommendRecord(body(params("page", page))), observer);
    }

    public void getRecordActive(int taskId, Observer<RecordActiveResponse> observer) {
        subscribe(getInstance().getRecordActive(body(params("taskId", taskId))), observer);
    }

    public void getRecordBeans(int taskId, Observer<RecordBeansResponse> observer) {
        subscribe(getInstance().getRecordBeans(body(params("taskId", taskId))), observer);
    }

    public void getRedPacketInfoById(int redId, Observer<RedPacketRecord> observer) {
        subscribe(getInstance().getRedPacketInfoById(body(params("redId", redId))), observer);
    }

    public void getRedPacketRecord(int page, Observer<RedPacketRecord> observer) {
        subscribe(getInstance().getRedPacketRecord(body(params("page", page))), observer);
    }

    public void getRelegation(Observer<KeepResponse> observer) {
        subscribe(getInstance().getRelegation(body(params())), observer);
    }

    public void getReportResult(String reportId, Observer<BaseResponse> observer) {
        subscribe(getInstance().getReportResult(body(params("reportId", reportId))), observer);
    }

    public void getRoomGroupMember(int type, Observer<Familiar> observer) {
        subscribe(getInstance().getRoomGroupMember(body(params("type", type))), observer);
    }

    public void getShareCode(Observer<ResponseBody> observer) {
        subscribe(getInstance().getShareCode(body(params())), observer);
    }

    public void getShareMoneyRecord(Observer<JsonArray> observer) {
        subscribe(getInstance().getShareMoneyRecord(body(params())), observer);
    }

    public void getTaskResponse(Observer<TaskResponse> observer) {
        subscribe(getInstance().getTaskResponse(body(params())), observer);
    }

    public void getTaskTimeResponse(int taskId, Observer<JsonArray> observer) {
        subscribe(getInstance().getTaskTimeResponse(body(params("taskId", taskId))), observer);
    }

    /**
     * Sends {"page":..., "tag":...} to the getInviteList service method, the endpoint
     * getInviteList uses, with a tag key added.
     */
    public void getTeamInviteList(int page, int tag, Observer<InviteResponse> observer) {
        subscribe(getInstance().getInviteList(body(params("page", page, "tag", tag))), observer);
    }

    /**
     * Same endpoint and keys as getTeamInviteList, but tag is written first because the map keeps
     * insertion order. The arguments are also in the other order, so (1, 2) here means tag 1, page
     * 2.
     */
    public void getTeamInviteList2(int tag, int page, Observer<InviteResponse> observer) {
        subscribe(getInstance().getInviteList(body(params("tag", tag, "page", page))), observer);
    }

    /**
     * Calls the service method getTeamInviteList, not getInviteList, with startIndex and pageSize
     * keys, and returns a raw JsonArray.
     */
    public void getTeamInviteList3(int startIndex, int pageSize, Observer<JsonArray> observer) {
        subscribe(getInstance().getTeamInviteList(body(params("startIndex", startIndex, "pageSize", pageSize))), observer);
    }

    public void getTeamList(int type, Observer<TeamListResponse> observer) {
        subscribe(getInstance().getTeamList(body(params("type", type))), observer);
    }

    public void getTeamMainInfo(Observer<TeamMainInfoResponse> observer) {
        subscribe(getInstance().getTeamMainInfo(body(params())), observer);
    }

    public void getTeamRebateDetail(String date, Observer<TeamRebateDetailBean> observer) {
        subscribe(getInstance().getTeamRebateDetail(body(params("date", date))), observer);
    }

    public void getTeamRebateInfo(int page, int pageSize, Observer<JsonArray> observer) {
        subscribe(getInstance().getTeamRebateInfo(body(params("page", page, "pageSize", pageSize))), observer);
    }

    /**
     * Sends channel, channelId and version as strings in that order; null ones are omitted.
     */
    public void getTestControl(String channel, String channelId, String version, Observer<TestConfigResponse> observer) {
        subscribe(getInstance().getTestControl(body(params("channel", channel, "channelId", channelId, "version", version))), observer);
    }

    public void getTreeInfo(String gameType, Observer<TreeInfoResponse> observer) {
        subscribe(getInstance().getTreeInfo(body(params("gameType", gameType))), observer);
    }

    public void getTreeTrend(long num, Observer<JsonArray> observer) {
        subscribe(getInstance().getTreeTrend(body(params("num", num))), observer);
    }

    public void getTrendDetail(String trendId, Observer<TrendListResponse.TrendBean> observer) {
        subscribe(getInstance().getTrendDetail(body(params("trendId", trendId))), observer);
    }

    /**
     * Arguments go under keys that differ from their names: page as "time", content as "uid", flag
     * as "friend" and gift as "superAdmin". For example, (0, "42", false, true) gives
     * {"time":0,"uid":"42","friend":false,"superAdmin":true}.
     */
    public void getTrendList(long page, String content, boolean flag, boolean gift, Observer<TrendListResponse> observer) {
        subscribe(getInstance().getTrendList(body(params("time", page, "uid", content, "friend", flag, "superAdmin", gift))), observer);
    }

    /**
     * Calls the service method getConnector with the uid.
     */
    public void getUserConnector(String uid, Observer<ConnectorResponse> observer) {
        subscribe(getInstance().getConnector(body(params("uid", uid))), observer);
    }

    public void getVipReward(Observer<JsonArray> observer) {
        subscribe(getInstance().getVipReward(body(params())), observer);
    }

    public void getVipRewardList(Observer<JsonArray> observer) {
        subscribe(getInstance().getVipRewardList(body(params())), observer);
    }

    /**
     * Calls the service method queryGetWXInfo with an empty body.
     */
    public void getWEChatInfo(Observer<WXInfoBean> observer) {
        subscribe(getInstance().queryGetWXInfo(body(params())), observer);
    }

    public void getWalletMoneyRecord(int type, Observer<MoneyRecordResponse> observer) {
        subscribe(getInstance().getWalletMoneyRecord(body(params("type", type))), observer);
    }

    public void getWithDraw2(Observer<WithDrawResponse> observer) {
        subscribe(getInstance().getWithDraw2(body(params())), observer);
    }

    public void getXQRecord(int page, Observer<XQRecordResponse> observer) {
        subscribe(getInstance().getXQRecord(body(params("page", page))), observer);
    }

    public void hnLevelUp(String token, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().hnLevelUp(body(params("token", token))), observer);
    }

    /**
     * Sends {} and parses an AlipaySignBean, as do mstSign and yzhSign.
     */
    public void hygSign(Observer<AlipaySignBean> observer) {
        subscribe(getInstance().hygSign(body(params())), observer);
    }

    public void levelUp(String token, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().levelUp(body(params("token", token))), observer);
    }

    /**
     * All three login methods send the caller's map as the body and parse a LoginResponse.
     */
    public void loginApp(Map<String, ?> params, Observer<LoginResponse> observer) {
        subscribe(getInstance().loginApp(body(params)), observer);
    }

    public void loginAppNew(Map<String, ?> map, Observer<LoginResponse> observer) {
        subscribe(getInstance().loginAppNew(body(map)), observer);
    }

    public void loginAppPhone(Map<String, ?> params, Observer<LoginResponse> observer) {
        subscribe(getInstance().loginAppPhone(body(params)), observer);
    }

    public void messageConfigAuction(Observer<AuctionConfigBean> observer) {
        subscribe(getInstance().messageConfigAuction(body(params())), observer);
    }

    public void mstSign(Observer<AlipaySignBean> observer) {
        subscribe(getInstance().mstSign(body(params())), observer);
    }

    public void myCatchDollrecord(int page, Observer<CatchDollrecordResponse> observer) {
        subscribe(getInstance().myCatchDollrecord(body(params("page", page))), observer);
    }

    public void postAgreeGold(String desUid, Observer<BaseResponse> observer) {
        subscribe(getInstance().postAgreeGold(body(params("desUid", desUid))), observer);
    }

    /**
     * The String parameter named body does not hide the body() method, because Java looks up
     * method names apart from variable names. Its text is sent under "content", and trendId is
     * sent as a number.
     */
    public void postComment(String body, int trendId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postComment(body(params("content", body, "trendId", trendId))), observer);
    }

    public void postCommentDel(String commentId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postCommentDel(body(params("commentId", commentId))), observer);
    }

    public void postCommentDislike(String commentId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postCommentDislike(body(params("commentId", commentId))), observer);
    }

    public void postCommentLike(String commentId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postCommentLike(body(params("commentId", commentId))), observer);
    }

    /**
     * The list becomes a JSON array, so ["a","b"] gives {"uidList":["a","b"]}. An empty list sends
     * an empty array, and a null list sends {}.
     */
    public void postDelBatch(ArrayList<String> uidList, Observer<BaseResponse> observer) {
        subscribe(getInstance().postDelBatch(body(params("uidList", uidList))), observer);
    }

    /**
     * The caller's map is the whole body.
     */
    public void postDot(Map<String, ?> params, Observer<BaseResponse> observer) {
        subscribe(getInstance().postDot(body(params)), observer);
    }

    public void postReplyDel(String cid, Observer<BaseResponse> observer) {
        subscribe(getInstance().postReplyDel(body(params("cid", cid))), observer);
    }

    /**
     * Uploads the file at the given path as the single "file" part built by files().
     */
    public void postReportPic(String path, Observer<UploadResponse> observer) {
        subscribe(getInstance().postReportPic(files(path)), observer);
    }

    public void postTrendCheck(String trendId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postTrendCheck(body(params("trendId", trendId))), observer);
    }

    /**
     * noticeUser becomes a JSON array, and any null value, such as a missing location, is left
     * out. The created comment comes back inside BaseBean.
     */
    public void postTrendComment(String trendId, String content, ArrayList<String> noticeUser, String location, Observer<BaseBean<TrendListResponse.Comment>> observer) {
        subscribe(getInstance().postTrendComment(body(params("trendId", trendId, "content", content, "noticeUser", noticeUser, "location", location))), observer);
    }

    public void postTrendDel(String trendId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postTrendDel(body(params("trendId", trendId))), observer);
    }

    public void postTrendDislike(String trendId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postTrendDislike(body(params("trendId", trendId))), observer);
    }

    public void postTrendLike(String trendId, Observer<BaseResponse> observer) {
        subscribe(getInstance().postTrendLike(body(params("trendId", trendId))), observer);
    }

    /**
     * Sends five keys in order: imageUrls becomes a JSON array and topicId a number. A null
     * content, location or videoUrl is dropped from the JSON.
     */
    public void postTrendPublish(String content, List<String> imageUrls, String location, int topicId, String videoUrl, Observer<BaseResponse> observer) {
        subscribe(getInstance().postTrendPublish(body(params("content", content, "imageUrls", imageUrls, "location", location, "topicId", topicId, "videoUrl", videoUrl))), observer);
    }

    /**
     * refReplyUid is sent as a JSON array between cid and content. The new reply comes back inside
     * BaseBean.
     */
    public void postTrendReply(String trendId, String cid, ArrayList<String> refReplyUid, String content, String rid, Observer<BaseBean<TrendListResponse.Reply>> observer) {
        subscribe(getInstance().postTrendReply(body(params("trendId", trendId, "cid", cid, "refReplyUid", refReplyUid, "content", content, "rid", rid))), observer);
    }

    public void propBagList(Observer<PackageListBean> observer) {
        subscribe(getInstance().propBagList(), observer);
    }

    public void qixiInviteList(Observer<ResponseBody> observer) {
        subscribe(getInstance().qixiInviteList(body(params())), observer);
    }

    /**
     * Calls the service method qixiInviteRank.
     */
    public void qixiQueryRank(Observer<InviteRankBean> observer) {
        subscribe(getInstance().qixiInviteRank(body(params())), observer);
    }

    /**
     * Calls the service method queryDiamond with page and pageSize. For example, (1, 20) gives
     * {"page":1,"pageSize":20}.
     */
    public void queryDiamondRecord(int page, int pageSize, Observer<DiamondRecord> observer) {
        subscribe(getInstance().queryDiamond(body(params("page", page, "pageSize", pageSize))), observer);
    }

    public void queryIsShield(String phone, Observer<BaseResponse> observer) {
        subscribe(getInstance().queryIsShield(body(params("phone", phone))), observer);
    }

    /**
     * The observer comes first. skip and limit go as numbers, e.g. skip 20, limit 10 gives
     * {"skip":20,"limit":10}. querySaluteRecords sends the same shape to saluteRecord.
     */
    public void queryLoverRecords(Observer<LoverRecord> observer, int skip, int limit) {
        subscribe(getInstance().queryLoverRecords(body(params("skip", skip, "limit", limit))), observer);
    }

    public void queryMember(String id, String key, Observer<GroupSeachResponse> observer) {
        subscribe(getInstance().queryMember(body(params("id", id, "key", key))), observer);
    }

    /**
     * Calls musicHistorySing, which takes no body. queryMusicHot likewise calls musicHot.
     */
    public void queryMusicHistorySing(Observer<MusicHotBean> observer) {
        subscribe(getInstance().musicHistorySing(), observer);
    }

    public void queryMusicHot(Observer<MusicHotBean> observer) {
        subscribe(getInstance().musicHot(), observer);
    }

    public void querySaluteRecords(Observer<SaluteRecordBean> observer, int skip, int limit) {
        subscribe(getInstance().saluteRecord(body(params("skip", skip, "limit", limit))), observer);
    }

    public void querySingleLoveRank(String userId, Observer<SingleLoveRankBean> observer) {
        subscribe(getInstance().querySingleLoveRank(body(params("uid", userId))), observer);
    }

    public void saluteInfo(Observer<SaluteInfoBean> observer) {
        subscribe(getInstance().saluteInfo(), observer);
    }

    /**
     * Calls musicSearch with the search text under "key".
     */
    public void searchMusic(String key, Observer<MusicHotBean> observer) {
        subscribe(getInstance().musicSearch(body(params("key", key))), observer);
    }

    public void sendRedPacketRecord(int page, Observer<RedPacketRecord> observer) {
        subscribe(getInstance().sendRedPacketRecord(body(params("page", page))), observer);
    }

    /**
     * Calls activityTailWear with the three ids in the order whatId, wearTailId, wearId.
     */
    public void setActivityTailWear(String whatId, String wearTailId, String wearId, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().activityTailWear(body(params("whatId", whatId, "wearTailId", wearTailId, "wearId", wearId))), observer);
    }

    public void setGuard(Map<String, ?> map, Observer<GuardBean> observer) {
        subscribe(getInstance().setGuard(body(map)), observer);
    }

    public void setQixiLover(Observer<GuardBean> observer) {
        subscribe(getInstance().setQixiLover(), observer);
    }

    /**
     * Sends the target as a string and the status as a number.
     */
    public void setShield(String target, int status, Observer<BaseResponse> observer) {
        subscribe(getInstance().setShield(body(params("target", target, "status", status))), observer);
    }

    public void setSingleLoverWear(String wearSingleOneId, Observer<GuardBean> observer) {
        subscribe(getInstance().setSingleLoverWear(body(params("wearSingleOneId", wearSingleOneId))), observer);
    }

    public void superSearch(String token, Observer<SuperSearchResponse> observer) {
        subscribe(getInstance().superSearch(body(params("token", token))), observer);
    }

    /**
     * The capitalized Name and Identity parameters go under the lowercase keys "name" and
     * "identity", after bizToken.
     */
    public void tencentFaceCheck(String bizToken, String Name, String Identity, Observer<AuthResponse> observer) {
        subscribe(getInstance().tencentFaceCheck(body(params("bizToken", bizToken, "name", Name, "identity", Identity))), observer);
    }

    public void tencentFaceInfoData(String Name, String identity, Observer<TencentFaceInfo> observer) {
        subscribe(getInstance().tencentFaceInfoData(body(params("name", Name, "identity", identity))), observer);
    }

    public void traceAll(Map<String, ?> params, Observer<BaseResponse> observer) {
        subscribe(getInstance().traceAll(body(params)), observer);
    }

    /**
     * Serializes the TraceBean's fields directly instead of a params() map.
     */
    public void traceAllErr(TraceBean traceBean, Observer<BaseResponse> observer) {
        subscribe(getInstance().traceAllErr(body(traceBean)), observer);
    }

    /**
     * trendId is a long here and goes as a JSON number, while most trend methods above send it as
     * a string.
     */
    public void trendVideo(long trendId, Observer<TrendUploadData> observer) {
        subscribe(getInstance().trendVideo(body(params("trendId", trendId))), observer);
    }

    /**
     * Calls the service method activityTailUnwear.
     */
    public void unActivityTail(String wearTailId, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().activityTailUnwear(body(params("wearTailId", wearTailId))), observer);
    }

    public void unBind(String uid, Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().unBind(body(params("uid", uid))), observer);
    }

    public void unSetQixiLover(Observer<GuardBean> observer) {
        subscribe(getInstance().unSetQixiLover(), observer);
    }

    /**
     * Calls unSingleLoverWear with the same key that setSingleLoverWear sends.
     */
    public void unSetSingleLover(String wearSingleOneId, Observer<GuardBean> observer) {
        subscribe(getInstance().unSingleLoverWear(body(params("wearSingleOneId", wearSingleOneId))), observer);
    }

    /**
     * The parameter named toString is the file path passed to files().
     */
    public void uploadAuthAvatar(String toString, Observer<UploadResponse> observer) {
        subscribe(getInstance().uploadAuthAvatar(files(toString)), observer);
    }

    public void uploadAvatar(String photoUrl, Observer<UploadResponse> observer) {
        subscribe(getInstance().uploadAvatar(files(photoUrl)), observer);
    }

    public void uploadPic(String photoUrl, Observer<UploadResponse> observer) {
        subscribe(getInstance().uploadPic(files(photoUrl)), observer);
    }

    public void uploadVoice(String voiceUrl, Observer<UploadResponse> observer) {
        subscribe(getInstance().uploadVoice(files(voiceUrl)), observer);
    }

    public void userCancel(Observer<BaseResponse> observer) {
        subscribe(getInstance().userCancel(body(params())), observer);
    }

    /**
     * With a null reason, Gson drops the key, so the body is {} and matches the no-argument
     * userCancel.
     */
    public void userCancel(String cancelReason, Observer<BaseResponse> observer) {
        subscribe(getInstance().userCancel(body(params("cancelReason", cancelReason))), observer);
    }

    public void vipRedpack(Observer<BaseResponse> observer) {
        subscribe(getInstance().vipRedpack(body(params())), observer);
    }

    /**
     * Sends channel and cash as numbers and the password under "cash_pwd". cash is an int, so a
     * fractional amount cannot be passed here.
     */
    public void withdrawGeneral(int channel, int cash, String cash_pwd, Observer<WithdrawGeneralResponse> observer) {
        subscribe(getInstance().withdrawGeneral(body(params("channel", channel, "cash", cash, "cash_pwd", cash_pwd))), observer);
    }

    public void yzhBindAccount(Map<String, ?> param, Observer<AlipaySignBean> observer) {
        subscribe(getInstance().yzhBindAccount(body(param)), observer);
    }

    public void yzhSign(Observer<AlipaySignBean> observer) {
        subscribe(getInstance().yzhSign(body(params())), observer);
    }

    /**
     * Each of the three overloads sends uid, simple and isDetail. This one adds nothing more, the
     * next adds isStamp, and the last adds isDynamic and then isStamp.
     */
    public void getMainPage(String userId, int simple, boolean isDetail, Observer<MainPageResponse> observer) {
        subscribe(getInstance().getMainPage(body(params("uid", userId, "simple", simple, "isDetail", isDetail))), observer);
    }

    public void getMainPage(String userId, int simple, boolean isDetail, boolean isStamp, Observer<MainPageResponse> observer) {
        subscribe(getInstance().getMainPage(body(params("uid", userId, "simple", simple, "isDetail", isDetail, "isStamp", isStamp))), observer);
    }

    public void getMainPage(String userId, int simple, boolean isDetail, boolean isDynamic, boolean isStamp, Observer<MainPageResponse> observer) {
        subscribe(getInstance().getMainPage(body(params("uid", userId, "simple", simple, "isDetail", isDetail, "isDynamic", isDynamic, "isStamp", isStamp))), observer);
    }

    /**
     * Passes the url straight to the service method with no JSON body. The observer receives the
     * ResponseBody unread.
     */
    public void dynamicDownLoadFile(Observer<ResponseBody> observer, String url) {
        subscribe(getInstance().dynamicDownLoadFile(url), observer);
    }

    /**
     * Reads the installed app's versionName and sends it as {"version": ...}.
     */
    public void checkForUpdate(Context context, Observer<UpdateAppBean> observer) {
        // Starts as the empty string, so the request is still sent if the lookup below throws.
        String version = "";
        try {
            // Looks up the app's own package. Any exception is swallowed and the initial value
            // kept. A null versionName makes Gson omit the version key.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        subscribe(getInstance().checkForUpdate(body(params("version", version))), observer);
    }

    /**
     * address must not be null. Province, city and district may be null, and then their keys are
     * omitted. getLongitude and getLatitude throw IllegalStateException when the Address has no
     * coordinates, before any request is sent.
     */
    public void reportCity(Address address, Observer<BaseResponse> observer) {
        subscribe(getInstance().reportCity(body(params("province", address.getAdminArea(), "city", address.getLocality(),
                "district", address.getSubLocality(), "longitude", address.getLongitude(), "latitude", address.getLatitude()))), observer);
    }

    /**
     * Uploads a file and reports upload progress to listener. The request goes through a
     * NoLogUserService created on each call, not the cached UserService.
     */
    public void postLog(String path, Observer<UploadResponse> observer, OnProgressRequestListener listener) {
        File file = new File(path);
        // A custom body is used instead of files() so that bytes can be counted while OkHttp
        // writes them.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("multipart/form-data");
            }

            @Override
            public long contentLength() {
                // Declares the file size up front. File.length() returns 0 for a missing file.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Counts bytes copied during this writeTo call. It starts at zero each time, so a
                // body written twice reports progress twice from the start.
                long written = 0;
                try (Source source = Okio.source(file)) {
                    // Reads at most 8192 bytes at a time straight into the sink's buffer until
                    // read returns -1. If each read fills 8192 bytes, a 20000-byte file reports
                    // 8192, 16384 and 20000, with done true only on the last. An empty file never
                    // calls the listener.
                    for (long n; (n = source.read(sink.getBuffer(), 8192)) != -1; ) {
                        written += n;
                        // Flushing after each chunk pushes it out before progress is reported, so
                        // the count follows bytes passed on to the connection, not bytes still
                        // waiting in the buffer.
                        sink.flush();
                        // The listener is optional and runs on the thread writing the request,
                        // outside observeOn, so it is not guaranteed to run on the main thread.
                        // done is true only when written equals the file length.
                        if (listener != null) listener.onRequestProgress(written, file.length(), written == file.length());
                    }
                }
            }
        };
        // The part is named "file" and uses the file's own name, as in files().
        subscribe(RetrofitHelper.getInstance().create(NoLogUserService.class).postLog(
                MultipartBody.Part.createFormData("file", file.getName(), body)), observer);
    }

    /**
     * Builds the same single "file" part from the file's path and calls postPornPic.
     */
    public void uploadPornPic(File file, Observer<BaseResponse> observer) {
        subscribe(getInstance().postPornPic(files(file.getPath())), observer);
    }

    public void getFreeOpen(Observer<FreeOpenResponse> observer) {
        subscribe(getInstance().getFreeOpen(body(params())), observer);
    }

    /**
     * Sends {} and parses a NoBroadResponse.
     */
    public void createCheck(Observer<NoBroadResponse> observer) {
        subscribe(getInstance().createCheck(body(params())), observer);
    }

    public void getNiceAccount(Observer<BaseStatusResponse> observer) {
        subscribe(getInstance().getNiceAccount(body(params())), observer);
    }

    /**
     * Sends the caller's map as the body, like traceAll, but to the tracePublicityDot service
     * method.
     */
    public void tracePublicityDot(Map<String, ?> params, Observer<BaseResponse> observer) {
        subscribe(getInstance().tracePublicityDot(body(params)), observer);
    }
}
