/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface. Each method maps to one POST
 * request, and Retrofit generates the implementation, so nothing here runs on its own. A caller
 * builds a RequestBody, calls the method and subscribes to the returned Observable, which delivers
 * the response converted into the declared type. The paths have no leading slash, so Retrofit
 * resolves them against the path of the configured base URL. Several routes are bound by more than
 * one method, and those methods differ only in the type the reply is parsed into.
 */
package com.fenrora.hongniang.net.service;

import com.google.gson.JsonArray;
import com.fenrora.hongniang.response.shortResponse.AllIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.BannerResponse;
import com.fenrora.hongniang.response.shortResponse.BaseStatusResponse;
import com.fenrora.hongniang.response.shortResponse.BlessInfoResponse;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;
import com.fenrora.hongniang.response.shortResponse.CommentDetailResponse;
import com.fenrora.hongniang.response.shortResponse.ConditionResponse;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.ConnectorResponse;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.FreeOpenResponse;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.shortResponse.GoldConditionResponse;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;
import com.fenrora.hongniang.response.shortResponse.GroupSeachResponse;
import com.fenrora.hongniang.response.shortResponse.HNInviteResponse;
import com.fenrora.hongniang.response.shortResponse.IncomeDetailResponse;
import com.fenrora.hongniang.response.shortResponse.InviteCouponResponse;
import com.fenrora.hongniang.response.shortResponse.InviteMoneyResponse;
import com.fenrora.hongniang.response.shortResponse.InviteNumResponse;
import com.fenrora.hongniang.response.shortResponse.InviteResponse;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;
import com.fenrora.hongniang.response.shortResponse.LocationResponse;
import com.fenrora.hongniang.response.shortResponse.LoginResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.MessageResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyBrowseResult;
import com.fenrora.hongniang.response.shortResponse.MoneyInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyListResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.response.shortResponse.MonthIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.MonthPointResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.SuperSearchResponse;
import com.fenrora.hongniang.response.shortResponse.TeamListResponse;
import com.fenrora.hongniang.response.shortResponse.TeamMainInfoResponse;
import com.fenrora.hongniang.response.shortResponse.TeamRebateDetailBean;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.response.shortResponse.TreeInfoResponse;
import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.shortResponse.WithDrawResponse;
import com.fenrora.hongniang.response.shortResponse.XQRecordResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CardInfoResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Every method returns an RxJava 2 Observable. Retrofit can produce these only when an RxJava 2
 * call adapter is registered on the Retrofit instance that creates this interface, and the typed
 * results need a registered converter. With such an adapter, a non-2xx HTTP status reaches onError
 * as an HttpException instead of being converted. Each RequestBody argument is sent unchanged, so
 * the caller sets its media type and content.
 */
public interface UserService {

    /**
     * 登陆
     */
    @POST("center-api-qqs/user/loginApp")
    Observable<LoginResponse> loginApp(@Body RequestBody body);

    /**
     * 手机验证码登陆
     */
    @POST("center-api-qqs/user/loginAppPhone")
    Observable<LoginResponse> loginAppPhone(@Body RequestBody body);

    /**
     * 获取验证码
     */
    @POST("center-api-qqs/message/phoneCode")
    Observable<BaseResponse> getPhoneCode(@Body RequestBody body);

    /**
     * The reply is converted into LocationResponse. BaseResponse, used by most write calls here,
     * comes from the socketResponse package but is reused as a plain HTTP reply type.
     */
    @POST("center-api-qqs/user/location")
    Observable<LocationResponse> getLocation(@Body RequestBody body);

    /**
     * This is a different route from bindPhoneApp further down, although both return only
     * BaseResponse. Choosing between them is the caller's job, because nothing in the signatures
     * tells them apart.
     */
    @POST("center-api-qqs/user/bindPhone")
    Observable<BaseResponse> bindPhone(@Body RequestBody body);

    @POST("center-api-qqs/user/freeOpen")
    Observable<FreeOpenResponse> getFreeOpen(@Body RequestBody body);

    /**
     * chooseGender and chooseAge send whatever the body holds and get BaseResponse back, not an
     * updated profile type.
     */
    @POST("center-api-qqs/user/chooseGender")
    Observable<BaseResponse> chooseGender(@Body RequestBody body);

    @POST("center-api-qqs/user/chooseAge")
    Observable<BaseResponse> chooseAge(@Body RequestBody body);

    /**
     * app 绑定手机
     */
    @POST("center-api-qqs/user/bindPhoneApp")
    Observable<BaseResponse> bindPhoneApp(@Body RequestBody body);

    @POST("center-api-qqs/user/bindWxApp")
    Observable<BaseResponse> bindWxApp(@Body RequestBody body);

    @POST("center-api-qqs/user/connector")
    Observable<ConnectorResponse> getConnector(@Body RequestBody body);

    @POST("center-api-qqs/user/mainPage")
    Observable<MainPageResponse> getMainPage(@Body RequestBody body);

    /**
     * createOrder and createAliOrder hit different charge routes and parse into different order
     * types. The caller must therefore branch on the payment channel before handling the result.
     */
    @POST("center-api-qqs/charge/diamondApp")
    Observable<OrderCreateResponse> createOrder(@Body RequestBody body);

    @POST("center-api-qqs/charge/alipay")
    Observable<OrderCreateAliResponse> createAliOrder(@Body RequestBody body);

    /**
     * The two result queries, charge/query and charge/aliQuery, share OrderPayedResponse, so one
     * handler can process the reply from either route.
     */
    @POST("center-api-qqs/charge/query")
    Observable<OrderPayedResponse> getPayedResult(@Body RequestBody body);

    @POST("center-api-qqs/charge/aliQuery")
    Observable<OrderPayedResponse> getAliPayedResult(@Body RequestBody body);

    /**
     * The reply is parsed into Familiar, the same type getFamiliar returns for room/familiar, so
     * code that reads one result can read the other.
     */
    @POST("center-api-qqs/room/groupMember")
    Observable<Familiar> getRoomGroupMember(@Body RequestBody body);

    @POST("{path}")
    Observable<ResponseBody> getResult(@Path(value = "path", encoded = true) String path);

    /**
     * The parameter named url is the request body, not an address. This batch route returns
     * BaseResponse, while the single friendDel returns BaseStatusResponse.
     */
    @POST("center-api-qqs/friend/delBatch")
    Observable<BaseResponse> postDelBatch(@Body RequestBody url);

    /**
     * 分享视频和图片
     */
    @POST("center-api-qqs/user/wxACode")
    Observable<ResponseBody> getShareCode(@Body RequestBody body);

    /**
     * 获取推送消息
     */
    @POST("center-api-qqs/message/private")
    Observable<MessageResponse> getPrivateMessage();

    /**
     * 获取首页消息
     */
    @POST("center-api-qqs/message/banner")
    Observable<BannerResponse> getBanner(@Body RequestBody body);

    //红娘主页数据接口
    @POST("center-api-qqs/matchmaker/superList")
    Observable<JsonArray> getDD(@Body RequestBody body);

    //条件数据接口
    @POST("center-api-qqs/supervisor/condition")
    Observable<ConditionResponse> getCondition(@Body RequestBody body);

    /**
     * Returns TeamListResponse for the supervisor list route, which sits next to the condition
     * route above it.
     */
    @POST("center-api-qqs/supervisor/list")
    Observable<TeamListResponse> getTeamList(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/relegation")
    Observable<KeepResponse> getRelegation(@Body RequestBody body);

    /**
     * Declared as a raw JsonArray rather than a response class. The subscriber reads fields by
     * name and must cope with whatever element shape the server sends.
     */
    @POST("center-api-qqs/charge/exchange")
    Observable<JsonArray> getExchange(@Body RequestBody body);

    //舒心条件
    @POST("center-api-qqs/supervisor/conditionGold")
    Observable<GoldConditionResponse> getCSCondition(@Body RequestBody body);

    /**
     * This write call confirms through BaseResponse only. The gold conditions themselves come from
     * getCSCondition.
     */
    @POST("center-api-qqs/supervisor/agreeGold")
    Observable<BaseResponse> postAgreeGold(@Body RequestBody body);

    /**
     * 舒心奖励明细
     */
    @POST("center-api-qqs/supervisor/gold")
    Observable<JsonArray> getJDD(@Body RequestBody body);

    /**
     * 家族收益
     */
    @POST("center-api-qqs/team/mainInfo")
    Observable<TeamMainInfoResponse> getTeamMainInfo(@Body RequestBody body);

    /**
     * Both team list routes return a raw JsonArray, while the detail route below has the typed
     * TeamRebateDetailBean.
     */
    @POST("center-api-qqs/team/rebateInfo")
    Observable<JsonArray> getTeamRebateInfo(@Body RequestBody body);

    @POST("center-api-qqs/team/inviteList")
    Observable<JsonArray> getTeamInviteList(@Body RequestBody body);

    @POST("center-api-qqs/team/rebateDetail")
    Observable<TeamRebateDetailBean> getTeamRebateDetail(@Body RequestBody body);

    @POST("center-api-qqs/record/monthPoint")
    Observable<MonthPointResponse> getMonthPoint(@Body RequestBody body);

    /**
     * 榜单
     */
    @POST("center-api-qqs/rank/invite")
    Observable<ArrayList<Record>> getRankInvite(@Body RequestBody body);

    /**
     * Retrofit passes the full generic type ArrayList<Record> to the converter, so the top-level
     * JSON reply is expected to be an array of records, not an object wrapping one.
     */
    @POST("center-api-qqs/rank/income")
    Observable<ArrayList<Record>> getRankIncome(@Body RequestBody body);

    @POST("center-api-qqs/rank/record")
    Observable<ArrayList<Record>> getRankRecord();

    /**
     * Unlike the three other rank routes, fans parses into a wrapper type, RankFansResponse,
     * instead of a bare list of Record.
     */
    @POST("center-api-qqs/rank/fans")
    Observable<RankFansResponse> getRankFans(@Body RequestBody body);

    /**
     * 朋友圈
     */
    @POST("center-api-qqs/friend/list")
    Observable<FriendsResponse> getFriendList();

    @POST("center-api-qqs/comment/detail")
    Observable<CommentDetailResponse> getCommentDetail(@Body RequestBody body);

    /**
     * friendDel, friendAgree and friendRefuse all report through BaseStatusResponse. friendRefuse
     * posts to the friend/delApply route.
     */
    @POST("center-api-qqs/friend/del")
    Observable<BaseStatusResponse> friendDel(@Body RequestBody body);

    @POST("center-api-qqs/friend/agree")
    Observable<BaseStatusResponse> friendAgree(@Body RequestBody body);

    @POST("center-api-qqs/friend/delApply")
    Observable<BaseStatusResponse> friendRefuse(@Body RequestBody body);

    /**
     * Like and dislike are separate routes, so reversing a like means calling postCommentDislike
     * rather than sending a flag.
     */
    @POST("center-api-qqs/comment/like")
    Observable<BaseResponse> postCommentLike(@Body RequestBody body);

    @POST("center-api-qqs/comment/dislike")
    Observable<BaseResponse> postCommentDislike(@Body RequestBody body);

    /**
     * Deleting a comment and deleting a reply use different routes, comment/delete and
     * reply/delete. The caller must know which kind of item it holds.
     */
    @POST("center-api-qqs/comment/delete")
    Observable<BaseResponse> postCommentDel(@Body RequestBody body);

    @POST("center-api-qqs/reply/delete")
    Observable<BaseResponse> postReplyDel(@Body RequestBody body);

    /**
     * Replies to a trend go to the comment/reply route. Top-level trend comments use trend/comment
     * below.
     */
    @POST("center-api-qqs/comment/reply")
    Observable<BaseResponse> postTrendReply(@Body RequestBody body);

    /**
     * 发布、删除 动态接口
     */
    @POST("center-api-qqs/trend/publish")
    Observable<BaseResponse> postTrendPublish(@Body RequestBody path);

    /**
     * Each trend write method below names its parameter path, but it is the request body, not a
     * URL segment.
     */
    @POST("center-api-qqs/trend/delete")
    Observable<BaseResponse> postTrendDel(@Body RequestBody path);

    @POST("center-api-qqs/trend/dislike")
    Observable<BaseResponse> postTrendDislike(@Body RequestBody path);

    @POST("center-api-qqs/trend/like")
    Observable<BaseResponse> postTrendLike(@Body RequestBody path);

    @POST("center-api-qqs/trend/check")
    Observable<BaseResponse> postTrendCheck(@Body RequestBody path);

    @POST("center-api-qqs/trend/comment")
    Observable<BaseResponse> postTrendComment(@Body RequestBody path);

    /**
     * Retrofit adds each MultipartBody.Part in the list as its own part, and because the part is
     * unnamed here, each element must already carry its form-data name and media type. An empty
     * list yields a multipart request with no parts.
     */
    @Multipart
    @POST("center-api-qqs/upload/avatar")
    Observable<UploadResponse> uploadAvatar(@Part List<MultipartBody.Part> parts);

    /**
     * The report image upload parses into the same UploadResponse as avatar and trend image
     * uploads.
     */
    @Multipart
    @POST("center-api-qqs/report/pic")
    Observable<UploadResponse> postReportPic(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("center-api-qqs/trend/pic")
    Observable<UploadResponse> uploadPic(@Part List<MultipartBody.Part> parts);

    /**
     * The report route posts its details and gets back only BaseResponse.
     */
    @POST("center-api-qqs/report/detail")
    Observable<BaseResponse> getReportResult(@Body RequestBody path);

    @POST("center-api-qqs/trend/list")
    Observable<TrendListResponse> getTrendList(@Body RequestBody path);

    @POST("center-api-qqs/trend/detail")
    Observable<TrendDetailsResponse> getTrendDetail(@Body RequestBody path);

    @POST("center-api-qqs/group/list")
    Observable<GroupResponse> getGroupList(@Body RequestBody path);

    @POST("center-api-qqs/group/details")
    Observable<GroupInfoResponse> getGroupDetail(@Body RequestBody path);

    /**
     * The method keeps its spelling getGruopMembers, and any caller must use that exact name.
     */
    @POST("center-api-qqs/group/members")
    Observable<GroupMembers> getGruopMembers(@Body RequestBody path);

    @POST("center-api-qqs/invite/list")
    Observable<InviteResponse> getInviteList(@Body RequestBody path);

    @POST("center-api-qqs/invite/moneyList")
    Observable<InviteMoneyResponse> getInviteMoneyList(@Body RequestBody path);

    @POST("center-api-qqs/invite/coupon")
    Observable<InviteCouponResponse> getInviteCoupon(@Body RequestBody path);

    /**
     * This method takes no body, so the POST is sent empty.
     */
    @POST("center-api-qqs/invite/moneyNum")
    Observable<InviteNumResponse> getInviteNum();

    /**
     * Member search within a group parses into GroupSeachResponse, not GroupMembers.
     */
    @POST("center-api-qqs/group/queryMember")
    Observable<GroupSeachResponse> queryMember(@Body RequestBody path);

    /**
     * 爱情树
     */
    @POST("center-api-qqs/activity/treeInfo")
    Observable<TreeInfoResponse> getTreeInfo(@Body RequestBody path);

    @POST("center-api-qqs/group/operateLog")
    Observable<GroupLogResponse> getGroupLogs(@Body RequestBody path);


    /**
     * The matchmaker route parses into ConditionResponse, as the supervisor/condition route in
     * getCondition does, so the same display code can read both.
     */
    @POST("center-api-qqs/matchmaker/condition")
    Observable<ConditionResponse> getHNCondition(@Body RequestBody path);

    /**
     * hnLevelUp and levelUp are distinct routes, one under matchmaker and one under supervisor,
     * each returning BaseStatusResponse.
     */
    @POST("center-api-qqs/matchmaker/levelUp")
    Observable<BaseStatusResponse> hnLevelUp(@Body RequestBody path);

    @POST("center-api-qqs/invite/matchmaker")
    Observable<HNInviteResponse> getHNInvite(@Body RequestBody path);

    @POST("center-api-qqs/supervisor/search")
    Observable<SuperSearchResponse> superSearch(@Body RequestBody path);

    @POST("center-api-qqs/supervisor/levelUp")
    Observable<BaseStatusResponse> levelUp(@Body RequestBody path);

    /**
     * unBind, agreeUpgrade and agreeJoin are supervisor actions that report only through
     * BaseStatusResponse.
     */
    @POST("center-api-qqs/supervisor/unbind")
    Observable<BaseStatusResponse> unBind(@Body RequestBody path);

    @POST("center-api-qqs/supervisor/agreeUpgrade")
    Observable<BaseStatusResponse> agreeUpgrade(@Body RequestBody path);

    @POST("center-api-qqs/supervisor/agreeJoin")
    Observable<BaseStatusResponse> agreeJoin(@Body RequestBody path);

    /**
     * Config is fetched with an empty POST body and parsed into ConfigResponse.
     */
    @POST("center-api-qqs/message/config")
    Observable<ConfigResponse> getConfig();

    /**
     * postDot and traceAll use the center-api-traceqqs prefix, not center-api-qqs, but they are
     * still resolved against the same base URL.
     */
    @POST("center-api-traceqqs/trace/dot")
    Observable<BaseResponse> postDot(@Body RequestBody path);

    @POST("center-api-traceqqs/traceAll/dot")
    Observable<BaseResponse> traceAll(@Body RequestBody path);

    /**
     * 签约红娘 老婆奖励/关爱奖励
     */
    @POST("center-api-qqs/record/vipReward")
    Observable<JsonArray> getVipReward(@Body RequestBody path);

    /**
     * 签约红娘 老婆奖励 详情
     */
    @POST("center-api-qqs/invite/vipReward")
    Observable<JsonArray> getVipRewardList(@Body RequestBody path);

    /**
     * 签约红娘 升配奖励
     */
    @POST("center-api-qqs/invite/vipRedpack")
    Observable<BaseResponse> vipRedpack(@Body RequestBody path);

    /**
     * 分享 视频和图片
     */
    @POST("center-api-qqs/share/detail")
    Observable<ShareDetailResponse> getShareDetail(@Body RequestBody path);

    /**
     * The moneyMore and moneyInfo routes both parse into MoneyInfoResponse.
     */
    @POST("center-api-qqs/share/moneyMore")
    Observable<MoneyInfoResponse> getMoneyMore(@Body RequestBody path);

    @POST("center-api-qqs/share/moneyList")
    Observable<MoneyListResponse> getMoneyList(@Body RequestBody path);

    /**
     * These three share routes (moneyReward, moneyBrowseList and moneyRecord) come back as a raw
     * JsonArray and have no typed class.
     */
    @POST("center-api-qqs/share/moneyReward")
    Observable<JsonArray> getMoneyReward(@Body RequestBody path);

    @POST("center-api-qqs/share/moneyInfo")
    Observable<MoneyInfoResponse> getMoneyInfo(@Body RequestBody path);

    /**
     * The single browse result is typed, while the browse list below is a raw JsonArray.
     */
    @POST("center-api-qqs/share/moneyBrowse")
    Observable<MoneyBrowseResult> getMoneyBrowseResult(@Body RequestBody path);

    @POST("center-api-qqs/share/moneyBrowseList")
    Observable<JsonArray> getMoneyBrowse(@Body RequestBody path);

    @POST("center-api-qqs/share/moneyRecord")
    Observable<JsonArray> getShareMoneyRecord(@Body RequestBody path);

    /**
     * Despite its name, this method posts to matchmaker/satisfy, not to any comment route.
     */
    @POST("center-api-qqs/matchmaker/satisfy")
    Observable<BaseResponse> postComment(@Body RequestBody path);

    /**
     * 收益明细
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<AllIncomeResponse> getAllIncome(@Body RequestBody path);

    /**
     * getAllIncome, getMonthIncome, getDayIncome and getMonthDetailIncome all post to
     * supervisor/income. Only the declared type changes how the reply is parsed, so the body a
     * caller sends must produce the shape that matches the method it picked.
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<MonthIncomeResponse> getMonthIncome(@Body RequestBody path);

    @POST("center-api-qqs/supervisor/income")
    Observable<DayIncomeResponse> getDayIncome(@Body RequestBody path);

    /**
     * This method is identical in route and type to getDayIncome, so the two differ only in which
     * caller uses them.
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<DayIncomeResponse> getMonthDetailIncome(@Body RequestBody path);

    /**
     * Per-item income detail has its own route and type, apart from the four income summaries
     * above.
     */
    @POST("center-api-qqs/supervisor/detail")
    Observable<IncomeDetailResponse> getIncomeDetail(@Body RequestBody path);

    /**
     * 搭讪记录
     */
    @POST("center-api-qqs/record/slot")
    Observable<CJListResponse> getCJList(@Body RequestBody path);

    /**
     * The caller's own slot records come as a raw JsonArray, while the general slot list above is
     * typed as CJListResponse.
     */
    @POST("center-api-qqs/record/slotOwn")
    Observable<JsonArray> getCJJL(@Body RequestBody path);

    @POST("center-api-qqs/record/blessInfo")
    Observable<BlessInfoResponse> getBlessInfo(@Body RequestBody path);


    /**
     * 钱包
     */
    @POST("center-api-qqs/invite/nums")
    Observable<WithDrawResponse> getWithDraw(@Body RequestBody path);

    /**
     * The record routes below each parse into their own type: miai, money and point.
     */
    @POST("center-api-qqs/record/miai")
    Observable<XQRecordResponse> getXQRecord(@Body RequestBody path);

    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordResponse> getMoneyRecord(@Body RequestBody path);

    @POST("center-api-qqs/record/point")
    Observable<PointRecordResponse> getPointRecord(@Body RequestBody path);

    /**
     * This posts to message/control and parses into TestConfigResponse. It is separate from
     * getConfig, which uses message/config.
     */
    @POST("center-api-qqs/message/control")
    Observable<TestConfigResponse> getTestControl(@Body RequestBody path);

    /**
     * This method repeats getMoneyRecord exactly, with the same route record/money and the same
     * MoneyRecordResponse.
     */
    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordResponse> getWalletMoneyRecord(@Body RequestBody path);

    /**
     * 随机电话
     */
    @POST("center-api-qqs/room/familiar")
    Observable<Familiar> getFamiliar(@Body RequestBody path);

    /**
     * 惩罚
     */
    @POST("center-api-qqs/supervisor/punish")
    Observable<PunishResponse> getPunish(@Body RequestBody path);

    /**
     * 动态收益详情
     */
    @POST("center-api-qqs/activity/treeTrend")
    Observable<JsonArray> getTreeTrend(@Body RequestBody path);

    /**
     * The reply is parsed into CardInfoResponse, which, like Familiar, comes from the
     * socketResponse package.
     */
    @POST("center-api-qqs/record/cardInfo")
    Observable<CardInfoResponse> getCardInfo(@Body RequestBody path);

}
