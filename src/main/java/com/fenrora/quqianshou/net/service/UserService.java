/*
 * Declares the app's server API for Retrofit. Each method maps one relative path to an HTTP
 * request and delivers the reply, converted to the declared type, through an RxJava Observable.
 * None of the paths starts with a slash, so Retrofit resolves each one against the base URL of the
 * Retrofit instance that builds the proxy, and keeps that base URL's own path when it ends with a
 * slash. Every method except one is a POST that takes a RequestBody the caller has already built,
 * so the encoding and field names are chosen outside this interface. Methods with no parameter
 * still send a POST, with an empty body. Nothing is sent until the returned Observable is
 * subscribed, and each subscription makes its own call; an HTTP error status, a network failure or
 * a reply that does not fit the declared type reaches the subscriber as onError.
 */
package com.fenrora.quqianshou.net.service;

import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.DressFilterData;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.MusicHotBean;
import com.fenrora.commonlibrary.bean.PrivacyData;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.bean.SkillItemBean;
import com.fenrora.quqianshou.response.ActiviteAllData;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.AliPayListBean;
import com.fenrora.quqianshou.response.basicResponse.AlipayQueryBean;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.AlipayWithdrawBean;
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
import com.fenrora.quqianshou.response.basicResponse.ShareDetailResponse;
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
import com.fenrora.quqianshou.response.basicResponse.WordMsgBean;
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.AuthResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.CardInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean;
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData;
import com.fenrora.quqianshou.response.socketResponse.VipEnterRangeList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Retrofit checks each method's annotations and parameter types when that method is first called.
 * Each method therefore needs exactly one HTTP-method annotation and parameters Retrofit can bind,
 * or its first call throws instead of returning an Observable. The generic return types are read
 * from these signatures at runtime, which is how nested types such as
 * BaseBean<List<SkillItemBean>> keep their element type for the converter despite erasure.
 */
public interface UserService {

    /**
     * The path value is URL-encoded before it is substituted, because encoded is not set. A value
     * such as "user/list" is therefore sent as one segment, "user%2Flist", not as two path
     * segments. The reply body is passed on unparsed.
     */
    @POST("{path}")
    Observable<ResponseBody> getResult(@Path("path") String path);

    /**
     * Returns the socketResponse BaseResponse, not the common BaseStatusResponse, so callers read
     * the outcome from that type's fields. A non-2xx status never becomes a BaseResponse; it
     * arrives as an error instead.
     */
    @POST("center-api-qqs/user/cancel")
    Observable<BaseResponse> userCancel(@Body RequestBody body);

    /**
     * Takes no parameter, so Retrofit sends an empty POST body. No request field can narrow or
     * page this list from here.
     */
    @POST("center-api-qqs/friend/list")
    Observable<FriendsResponse> getFriendList();

    /**
     * Accepting goes to friend/agree and refusing goes to friend/delApply. The two calls share the
     * BaseStatusResponse reply type, so one result handler can read either outcome.
     */
    @POST("center-api-qqs/friend/agree")
    Observable<BaseStatusResponse> friendAgree(@Body RequestBody body);

    /**
     * Sends to the delApply path. Going by that path, refusing an application removes the pending
     * request on the server; the method name has no effect on what is sent.
     */
    @POST("center-api-qqs/friend/delApply")
    Observable<BaseStatusResponse> friendRefuse(@Body RequestBody body);

    /**
     * Reply is parsed into DressFilterData from the common library. With no parameter, the POST
     * goes out with an empty body.
     */
    @POST("center-api-qqs/message/dressFilter")
    Observable<DressFilterData> getDressFilter();

    /**
     * Shares CheckInviteResponse with checkInviteBind. Looking up invite details and binding an
     * invite therefore parse the same reply shape; only the path differs.
     */
    @POST("center-api-qqs/user/inviteInfo")
    Observable<CheckInviteResponse> checkInviteInfo(@Body RequestBody body);

    /**
     * Same reply type as checkInviteInfo, but this call posts to user/inviteBind. Callers must
     * read the response fields to learn whether the bind took effect, because an application-level
     * refusal inside a 2xx reply does not raise onError.
     */
    @POST("center-api-qqs/user/inviteBind")
    Observable<CheckInviteResponse> checkInviteBind(@Body RequestBody body);
    /**
     * 获取房间人员列表
     */
    @POST("center-api-qqs/room/groupMember")
    Observable<Familiar> getRoomGroupMember(@Body RequestBody body);

    /**
     * 绑定手机号
     */
    @POST("center-api-qqs/user/bindPhone")
    Observable<BaseResponse> bindPhone(@Body RequestBody body);

    /**
     * 遇见的人
     */
    @POST("center-api-qqs/room/familiar")
    Observable<Familiar> getFamiliar(@Body RequestBody body);

    /**
     * 绑定手机号获取验证码
     */
    @POST("center-api-qqs/message/bindCode")
    Observable<BaseResponse> getBindCode(@Body RequestBody body);

    /**
     * 注销获取验证码
     */
    @POST("center-api-qqs/message/cancelCode")
    Observable<BaseResponse> getCancelCode(@Body RequestBody body);

    /**
     * 未成年认证获取验证码
     */
    @POST("center-api-qqs/message/nonageCode")
    Observable<BaseResponse> nonageCode(@Body RequestBody body);

    /**
     * 登录获取验证码
     */
    @POST("center-api-qqs/message/loginCode")
    Observable<BaseResponse> getPhoneCode(@Body RequestBody body);

    /**
     * 个人信息
     */
    @POST("center-api-qqs/user/mainPage")
    Observable<MainPageResponse> getMainPage(@Body RequestBody body);

    /**
     * 用户举报
     */
    @POST("center-api-qqs/report/detail")
    Observable<BaseResponse> getReportResult(@Body RequestBody body);

    /**
     * 获取私信消息
     */
    @POST("center-api-qqs/message/private")
    Observable<MessageResponse> getPrivateMessage();

    /**
     * 广告banner
     */
    @POST("center-api-qqs/message/banner")
    Observable<BannerResponse> getBanner(@Body RequestBody body);

    /**
     * 修改昵称
     */
    @POST("center-api-qqs/profile/nickName")
    Observable<EditBean> editNickName(@Body RequestBody body);

    /**
     * 修改头像
     */
    @POST("center-api-qqs/profile/avatar")
    Observable<EditUserAvatarBean> editUserAvatar(@Body RequestBody body);

    /**
     * 修改个性签名
     */
    @POST("center-api-qqs/profile/declaration")
    Observable<EditBean> editDeclaration(@Body RequestBody body);

    /**
     * 获取团队列表
     */
    @POST("center-api-qqs/supervisor/list")
    Observable<TeamListResponse> getTeamList(@Body RequestBody body);

    /**
     * 获取金币列表
     */
    @POST("center-api-qqs/supervisor/gold")
    Observable<JsonArray> getJDD(@Body RequestBody body);

    /**
     * 团队邀请列表
     */
    @POST("center-api-qqs/team/inviteList")
    Observable<JsonArray> getTeamInviteList(@Body RequestBody body);

    /**
     * 团队返利信息
     */
    @POST("center-api-qqs/team/rebateInfo")
    Observable<JsonArray> getTeamRebateInfo(@Body RequestBody body);

    /**
     * 团队返利明细
     */
    @POST("center-api-qqs/team/rebateDetail")
    Observable<TeamRebateDetailBean> getTeamRebateDetail(@Body RequestBody body);


    /**
     * 厅主/人事月业绩详情
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<MonthIncomeResponse> getMonthIncome(@Body RequestBody body);

    /**
     * 厅主/人事日业绩详情
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<DayIncomeResponse> getDayIncome(@Body RequestBody body);

    /**
     * 厅主/人事月业绩详情
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<DayIncomeResponse> getMonthDetailIncome(@Body RequestBody body);

    /**
     * 触发政策
     */
    @POST("center-api-qqs/supervisor/agreeGold")
    Observable<BaseResponse> postAgreeGold(@Body RequestBody body);


    /**
     * 离职
     */
    @POST("center-api-qqs/supervisor/unbind")
    Observable<BaseStatusResponse> unBind(@Body RequestBody body);

    /**
     * 离职条件
     */
    @POST("center-api-qqs/supervisor/conditionGold")
    Observable<GoldConditionResponse> getCSCondition(@Body RequestBody body);

    /**
     * 厅主/人事业绩
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<AllIncomeResponse> getAllIncome(@Body RequestBody body);


    /**
     * 同意加入
     */
    @POST("center-api-qqs/supervisor/agreeJoin")
    Observable<BaseStatusResponse> agreeJoin(@Body RequestBody body);

    /**
     * 晋升厅主
     */
    @POST("center-api-qqs/supervisor/levelUp")
    Observable<BaseStatusResponse> levelUp(@Body RequestBody body);

    /**
     * 晋升厅主条件
     */
    @POST("center-api-qqs/supervisor/condition")
    Observable<ConditionResponse> getCondition(@Body RequestBody body);


    /**
     * 同意升级
     */
    @POST("center-api-qqs/supervisor/agreeUpgrade")
    Observable<BaseStatusResponse> agreeUpgrade(@Body RequestBody body);


    /**
     * 业绩明细
     */
    @POST("center-api-qqs/supervisor/detail")
    Observable<IncomeDetailResponse> getIncomeDetail(@Body RequestBody body);

    /**
     *保级信息
     */
    @POST("center-api-qqs/supervisor/relegation")
    Observable<KeepResponse> getRelegation(@Body RequestBody body);

    /**
     *业绩处罚
     */
    @POST("center-api-qqs/supervisor/punish")
    Observable<PunishResponse> getPunish(@Body RequestBody body);

    /**
     *搜索
     */
    @POST("center-api-qqs/supervisor/search")
    Observable<SuperSearchResponse> superSearch(@Body RequestBody body);

    /**
     * 匹配员列表
     */
    @POST("center-api-qqs/matchmaker/superList")
    Observable<JsonArray> getDD(@Body RequestBody body);

    /**
     * 匹配员满意度评价
     */
    @POST("center-api-qqs/matchmaker/satisfy")
    Observable<BaseResponse> postComment(@Body RequestBody body);


    /**
     * 匹配员晋升条件
     */
    @POST("center-api-qqs/matchmaker/condition")
    Observable<ConditionResponse> getHNCondition(@Body RequestBody body);

    /**
     * 匹配员晋升
     */
    @POST("center-api-qqs/matchmaker/levelUp")
    Observable<BaseStatusResponse> hnLevelUp(@Body RequestBody body);

    /**
     * 匹配员邀请
     */
    @POST("center-api-qqs/invite/matchmaker")
    Observable<HNInviteResponse> getHNInvite(@Body RequestBody body);

    /**
     * 匹配员领取引流奖励
     */
    @POST("center-api-qqs/record/getHNDriveTrafficReward")
    Observable<BaseStatusResponse> getHNDriveTrafficReward();

    /**
     * 邀请列表
     */
    @POST("center-api-qqs/invite/list")
    Observable<InviteResponse> getInviteList(@Body RequestBody body);

    /**
     * 邀请人数
     */
    @POST("center-api-qqs/invite/moneyNum")
    Observable<InviteNumResponse> getInviteNum();

    /**
     * 小程序分享码
     */
    @POST("center-api-qqs/user/wxACode")
    Observable<ResponseBody> getShareCode(@Body RequestBody body);

    /**
     * 领取引流奖励
     */
    @POST("center-api-qqs/message/getDriveTrafficReward")
    Observable<DriveTrafficRewardBean> getDriveTrafficReward();

    /**
     * 获取团队主页信息
     */
    @POST("center-api-qqs/team/mainInfo")
    Observable<TeamMainInfoResponse> getTeamMainInfo(@Body RequestBody body);

    /**
     * 收益排行榜
     */
    @POST("center-api-qqs/rank/income")
    Observable<ArrayList<Record>> getRankIncome(@Body RequestBody body);

    /**
     * 邀请排行榜
     */
    @POST("center-api-qqs/rank/invite")
    Observable<ArrayList<Record>> getRankInvite(@Body RequestBody body);

    /**
     * 排行记录
     */
    @POST("center-api-qqs/rank/record")
    Observable<ArrayList<Record>> getRankRecord();

    /**
     * 粉丝排行榜
     */
    @POST("center-api-qqs/rank/fans")
    Observable<RankFansResponse> getRankFans(@Body RequestBody body);

    /**
     * 金额记录明细
     */
    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordResponse> getMoneyRecord(@Body RequestBody body);

    /**
     * 提现记录
     */
    @POST("center-api-qqs/record/cash")
    Observable<MoneyRecordResponse> getQubaoRecordCash(@Body RequestBody body);

    /**
     * 钱包金额记录
     */
    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordResponse> getWalletMoneyRecord(@Body RequestBody body);

    /**
     * 邀请提现
     */
    @POST("center-api-qqs/invite/numsCash")
    Observable<WithDrawResponse> getWithDraw2(@Body RequestBody body);

    /**
     * 活跃记录
     */
    @POST("center-api-qqs/record/active")
    Observable<RecordActiveResponse> getRecordActive(@Body RequestBody body);

    /**
     * 提现控制项
     */
    @POST("center-api-qqs/cash/control")
    Observable<WithDrawResponse> getCashControl(@Body RequestBody body);

    /**
     * 豆记录
     */
    @POST("center-api-qqs/record/beans")
    Observable<RecordBeansResponse> getRecordBeans(@Body RequestBody body);

    /**
     * 积分记录
     */
    @POST("center-api-qqs/record/point")
    Observable<PointRecordResponse> getPointRecord(@Body RequestBody body);

    /**
     * 月积分
     */
    @POST("center-api-qqs/record/monthPoint")
    Observable<MonthPointResponse> getMonthPoint(@Body RequestBody body);

    /**
     * 钻石记录
     */
    @POST("center-api-qqs/record/diamond")
    Observable<DiamondRecord> queryDiamond(@Body RequestBody body);

    /**
     * 红包记录列表
     */
    @POST("center-api-qqs/record/getRedPacket")
    Observable<RedPacketRecord> getRedPacketRecord(@Body RequestBody body);

    /**
     * 红包详情
     */
    @POST("center-api-qqs/record/getRedPacketInfoById")
    Observable<RedPacketRecord> getRedPacketInfoById(@Body RequestBody body);

    /**
     * 送出红包记录列表
     */
    @POST("center-api-qqs/record/sendRedPacket")
    Observable<RedPacketRecord> sendRedPacketRecord(@Body RequestBody body);


    //上传

    /**
     * 图片鉴定
     */
    @Multipart
    @POST("center-api-qqs/porn/pic")
    Observable<BaseResponse> postPornPic(@Part List<MultipartBody.Part> files);

    @Multipart
    @POST("center-api-qqs/upload/voice")
    Observable<UploadResponse> uploadVoice(@Part List<MultipartBody.Part> file);

    /**
     * Handles parts the same way as uploadVoice. Voice, picture, report and avatar uploads all
     * parse into UploadResponse, so one handler can read the result of any of them.
     */
    @Multipart
    @POST("center-api-qqs/trend/pic")
    Observable<UploadResponse> uploadPic(@Part List<MultipartBody.Part> file);

    /**
     * Posts to porn/uploadPrivate and returns UploadResponse. postPornPic, under the same porn
     * group, returns only BaseResponse, so the two replies must be read differently.
     */
    @Multipart
    @POST("center-api-qqs/porn/uploadPrivate")
    Observable<UploadResponse> postReportPic(@Part List<MultipartBody.Part> file);

    /**
     * Uploading the file here and changing the profile avatar are separate requests.
     * editUserAvatar posts a plain body to profile/avatar, while this method sends multipart parts
     * to upload/avatar.
     */
    @Multipart
    @POST("center-api-qqs/upload/avatar")
    Observable<UploadResponse> uploadAvatar(@Part List<MultipartBody.Part> file);

    /**
     * Posts its parts to cash/picAlipay, under the cash endpoints rather than the upload group.
     * Part rules are the same as for uploadVoice, including the failure on an empty list.
     */
    @Multipart
    @POST("center-api-qqs/cash/picAlipay")
    Observable<UploadResponse> uploadAuthAvatar(@Part List<MultipartBody.Part> file);

    /**
     * 屏蔽附近的人
     */
    @POST("center-api-qqs/message/shield")
    Observable<BaseResponse> setShield(@Body RequestBody body);

    /**
     * 绑定手机
     */
    @POST("center-api-qqs/user/bindPhoneApp")
    Observable<BaseResponse> bindPhoneApp(@Body RequestBody body);

    /**
     * 绑定微信
     */
    @POST("center-api-qqs/user/bindWxApp")
    Observable<BaseResponse> bindWxApp(@Body RequestBody body);

    /**
     * 是否屏蔽附近的人
     */
    @POST("center-api-qqs/message/isShield")
    Observable<BaseResponse> queryIsShield(@Body RequestBody body);

    /**
     * 任务列表
     */
    @POST("center-api-qqs/task/list")
    Observable<TaskResponse> getTaskResponse(@Body RequestBody body);

    /**
     * 转换金额
     */
    @POST("center-api-qqs/cash/convertMoneyOld")
    Observable<BaseResponse> convertMoneyOld(@Body RequestBody body);

    /**
     * 邀请金额列表
     */
    @POST("center-api-qqs/invite/moneyList")
    Observable<InviteMoneyResponse> getInviteMoneyList(@Body RequestBody body);

    /**
     * 每日任务时间
     */
    @POST("center-api-qqs/task/dayTime")
    Observable<JsonArray> getTaskTimeResponse(@Body RequestBody body);

    /**
     * 领钱信息
     */
    @POST("center-api-qqs/share/moneyInfo")
    Observable<MoneyInfoResponse> getMoneyInfo(@Body RequestBody body);

    /**
     * Sits among the share money calls but posts under the invite group. Only the generic
     * BaseResponse comes back, so any reward details must be read from that type's fields.
     */
    @POST("center-api-qqs/invite/vipRedpack")
    Observable<BaseResponse> vipRedpack(@Body RequestBody body);

    /**
     * 领钱奖励
     */
    @POST("center-api-qqs/share/moneyReward")
    Observable<JsonArray> getMoneyReward(@Body RequestBody body);

    /**
     * 新手领钱记录
     */
    @POST("center-api-qqs/share/moneyList")
    Observable<MoneyListResponse> getMoneyList(@Body RequestBody body);


    /**
     * 分享领钱记录
     */
    @POST("center-api-qqs/share/moneyRecord")
    Observable<JsonArray> getShareMoneyRecord(@Body RequestBody body);

    /**
     * 更多领钱信息
     */
    @POST("center-api-qqs/share/moneyMore")
    Observable<MoneyInfoResponse> getMoneyMore(@Body RequestBody body);

    /**
     * 分享详情
     */
    @POST("center-api-qqs/share/detail")
    Observable<ShareDetailResponse> getShareDetail(@Body RequestBody body);

    /**
     * 版本更新
     */
    @POST("center-api-qqs/version/checkForUpdate")
    Observable<UpdateAppBean> checkForUpdate(@Body RequestBody body);

    /**
     * 开始下载上报
     */
    @POST("center-api-qqs/version/downloadLaunch")
    Observable<ResponseBody> downloadLaunch(@Body RequestBody body);

    @GET
    Observable<ResponseBody> dynamicDownLoadFile(@Url String url);

    /**
     * 下载完成上报
     */
    @POST("center-api-qqs/version/downloadFinish")
    Observable<ResponseBody> downloadFinish(@Body RequestBody body);

    /**
     * 群操作记录
     */
    @POST("center-api-qqs/group/operateLog")
    Observable<GroupLogResponse> getGroupLogs(@Body RequestBody body);

    /**
     * 群详情
     */
    @POST("center-api-qqs/group/details")
    Observable<GroupInfoResponse> getGroupDetail(@Body RequestBody body);

    /**
     * 群列表
     */
    @POST("center-api-qqs/group/list")
    Observable<GroupResponse> getGroupList(@Body RequestBody body);

    /**
     * 群成员
     */
    @POST("center-api-qqs/group/members")
    Observable<GroupMembers> getGruopMembers(@Body RequestBody body);

    /**
     * 查询群成员
     */
    @POST("center-api-qqs/group/queryMember")
    Observable<GroupSeachResponse> queryMember(@Body RequestBody body);

    /**
     * 根据IP获取地区
     */
    @POST("center-api-qqs/city/ip2region")
    Observable<RegionBean> cityIpToRegion(@Body RequestBody body);

    /**
     * 根据坐标获取地区
     */
    @POST("center-api-qqs/city/geoQueryPoint")
    Observable<RegionBean> geoQueryPoint(@Body RequestBody body);

    /**
     * 上报城市
     */
    @POST("center-api-qqs/city/report")
    Observable<BaseResponse> reportCity(@Body RequestBody body);

    /**
     * 更新特效
     */
    @POST("center-api-qqs/effect/updateEffect")
    Observable<BaseResponse> updateEffect(@Body RequestBody body);

    /**
     * 发布动态
     */
    @POST("center-api-qqs/trend/publish")
    Observable<BaseResponse> postTrendPublish(@Body RequestBody body);

    /**
     * A separate check path beside trend/publish. The reply is only BaseResponse, so whatever the
     * check decides has to be read from that type's fields, not inferred from onError.
     */
    @POST("center-api-qqs/trend/check")
    Observable<BaseResponse> postTrendCheck(@Body RequestBody body);

    /**
     * Sends a plain RequestBody, not multipart parts, so no video file is uploaded through this
     * method. The reply is parsed into the socketResponse TrendUploadData type.
     */
    @POST("center-api-qqs/trend/video")
    Observable<TrendUploadData> trendVideo(@Body RequestBody body);

    /**
     * The BaseBean type argument TopicItemBean is taken from this signature and tells the
     * converter what to build for the wrapped data.
     */
    @POST("center-api-qqs/trend/topicList")
    Observable<BaseBean<TopicItemBean>> topicList(@Body RequestBody body);

    /**
     * TrendListResponse also defines the nested Comment and Reply types that the comment and reply
     * calls below reuse. Changing those nested classes changes the parsing of several endpoints at
     * once.
     */
    @POST("center-api-qqs/trend/list")
    Observable<TrendListResponse> getTrendList(@Body RequestBody body);

    /**
     * Liking and disliking a trend use two separate paths, trend/like and trend/dislike, rather
     * than one path with a flag in the body.
     */
    @POST("center-api-qqs/trend/like")
    Observable<BaseResponse> postTrendLike(@Body RequestBody body);

    /**
     * Counterpart of postTrendLike. Both return BaseResponse, so the current like state is not
     * part of the reply type.
     */
    @POST("center-api-qqs/trend/dislike")
    Observable<BaseResponse> postTrendDislike(@Body RequestBody body);

    /**
     * Returns the same BaseBean<TrendListResponse.Comment> type as trendCommentList. A newly
     * posted comment therefore arrives in the same shape as the comments in a fetched list.
     */
    @POST("center-api-qqs/trend/comment")
    Observable<BaseBean<TrendListResponse.Comment>> postTrendComment(@Body RequestBody body);

    /**
     * Comments come back as TrendListResponse.Comment inside BaseBean. Replies to those comments
     * are fetched separately through replyList as TrendListResponse.Reply.
     */
    @POST("center-api-qqs/trend/commentList ")
    Observable<BaseBean<TrendListResponse.Comment>> trendCommentList(@Body RequestBody body);

    /**
     * Posts under the comment group, not the trend group. The reply has the same
     * BaseBean<TrendListResponse.Reply> type that replyList returns.
     */
    @POST("center-api-qqs/comment/reply")
    Observable<BaseBean<TrendListResponse.Reply>> postTrendReply(@Body RequestBody body);

    /**
     * Likes a reply; its dislike counterpart is disLike, which posts to reply/dislike.
     */
    @POST("center-api-qqs/reply/like")
    Observable<BaseResponse> replyLike(@Body RequestBody body);

    /**
     * Deletion works at three levels, each with its own path group: trend here, then comment and
     * reply in the next two methods.
     */
    @POST("center-api-qqs/trend/delete")
    Observable<BaseResponse> postTrendDel(@Body RequestBody body);

    /**
     * Deletes a comment through comment/delete; trends and replies are deleted through their own
     * paths.
     */
    @POST("center-api-qqs/comment/delete")
    Observable<BaseResponse> postCommentDel(@Body RequestBody body);

    /**
     * Deletes a reply through reply/delete; all three delete calls return the generic
     * BaseResponse.
     */
    @POST("center-api-qqs/reply/delete")
    Observable<BaseResponse> postReplyDel(@Body RequestBody body);

    /**
     * Comment likes use the comment group, separate from trend likes and reply likes.
     */
    @POST("center-api-qqs/comment/like")
    Observable<BaseResponse> postCommentLike(@Body RequestBody body);

    /**
     * Counterpart of postCommentLike at comment/dislike, again with only a BaseResponse reply.
     */
    @POST("center-api-qqs/comment/dislike")
    Observable<BaseResponse> postCommentDislike(@Body RequestBody body);

    /**
     * Going by its path, this dislikes a reply, pairing with replyLike, even though the method
     * name does not say reply.
     */
    @POST("center-api-qqs/reply/dislike")
    Observable<BaseResponse> disLike(@Body RequestBody body);

    /**
     * A single comment's detail has its own CommentDetailResponse type, not the
     * TrendListResponse.Comment used in list replies.
     */
    @POST("center-api-qqs/comment/detail")
    Observable<CommentDetailResponse> getCommentDetail(@Body RequestBody body);

    /**
     * Lists replies under trend/replyList, although posting a reply goes through comment/reply.
     * Both return BaseBean<TrendListResponse.Reply>.
     */
    @POST("center-api-qqs/trend/replyList")
    Observable<BaseBean<TrendListResponse.Reply>> replyList(@Body RequestBody body);

    /**
     * AlipaySignBean is also the reply type of bindAlipayAccount, yzhBindAccount, yzhSign, mstSign
     * and hygSign, so all six calls parse the same shape.
     */
    @POST("center-api-qqs/cash/alipaySign")
    Observable<AlipaySignBean> alipaySign(@Body RequestBody body);

    /**
     * Reply is parsed into AlipayQueryBean. This method only reads data; signing and withdrawing
     * go through other paths.
     */
    @POST("center-api-qqs/cash/alipayQuery")
    Observable<AlipayQueryBean> alipayQuery(@Body RequestBody body);

    /**
     * The reply's top level must be a JSON array, because it is converted straight into an
     * ArrayList of AlipayRecordBean. An object at the top level fails conversion and surfaces as
     * onError.
     */
    @POST("center-api-qqs/cash/alipayRecord")
    Observable<ArrayList<AlipayRecordBean>> alipayRecord(@Body RequestBody body);

    /**
     * Withdrawal through this path returns AlipayWithdrawBean. The general withdrawal call,
     * withdrawGeneral, uses a different reply type.
     */
    @POST("center-api-qqs/cash/alipayWithdraw")
    Observable<AlipayWithdrawBean> alipayWithdraw(@Body RequestBody body);

    /**
     * Binding the account returns the same AlipaySignBean as alipaySign, so a caller can handle
     * both results with one reader.
     */
    @POST("center-api-qqs/cash/bindAlipayAccount")
    Observable<AlipaySignBean> bindAlipayAccount(@Body RequestBody body);

    /**
     * Distinct from bindWxApp under the user group. That call returns BaseResponse, while this
     * cash-group binding returns BaseStatusResponse.
     */
    @POST("center-api-qqs/cash/bindWxApp")
    Observable<BaseStatusResponse> cashBindWxApp(@Body RequestBody body);

    /**
     * Takes no parameter, so the balance is requested with an empty POST body and cannot be scoped
     * by any request field from here.
     */
    @POST("center-api-qqs/cash/balance")
    Observable<CashBalanceBean> cashBalance();

    /**
     * 领取专属券
     */
    @POST("center-api-qqs/cash/getExclusiveCoupon")
    Observable<ExclusiveCouponBean> getExclusiveCoupon();

    /**
     * 创建房间检查
     */
    @POST("center-api-qqs/room/createCheck")
    Observable<NoBroadResponse> createCheck(@Body RequestBody requestBody);

    /**
     * 房间活动入口
     */
    @POST("center-api-qqs/room/queryEntrance")
    Observable<ActiviteAllData> queryEntrance(@Body RequestBody requestBody);

    /**
     * 抓娃娃记录
     */
    @POST("center-api-qqs/record/catchDollrecord")
    Observable<CatchDollrecordResponse> catchDollrecord(@Body RequestBody requestBody);

    /**
     * 我的抓娃娃记录
     */
    @POST("center-api-qqs/record/myCatchDollrecord")
    Observable<CatchDollrecordResponse> myCatchDollrecord(@Body RequestBody requestBody);

    /**
     * 演唱历史
     **/
    @POST("center-api-qqs/music/historySing")
    Observable<MusicHotBean> musicHistorySing();

    /**
     * 音乐搜索
     **/
    @POST("center-api-qqs/music/search")
    Observable<MusicHotBean> musicSearch(@Body RequestBody body);

    /**
     * 热门音乐
     **/
    @POST("center-api-qqs/music/hot")
    Observable<MusicHotBean> musicHot();

    /**
     * 邀请vip奖励
     */
    @POST("center-api-qqs/invite/vipReward")
    Observable<JsonArray> getVipRewardList(@Body RequestBody body);

    /**
     * vip奖励记录
     */
    @POST("center-api-qqs/record/vipReward")
    Observable<JsonArray> getVipReward(@Body RequestBody body);

    /**
     * 魔法树动态
     */
    @POST("center-api-qqs/activity/treeTrend")
    Observable<JsonArray> getTreeTrend(@Body RequestBody body);


    /**
     * 提现
     */
    @POST("center-api-qqs/cash/withdrawGeneral")
    Observable<WithdrawGeneralResponse> withdrawGeneral(@Body RequestBody body);

    /**
     * 相亲记录
     */
    @POST("center-api-qqs/record/miai")
    Observable<XQRecordResponse> getXQRecord(@Body RequestBody body);

    /**
     * 老用户领取奖励
     */
    @POST("center-api-qqs/oldUser/acceptReward")
    Observable<BaseStatusResponse> acceptReward(@Body RequestBody body);

    /**
     * 老用户首页奖励
     */
    @POST("center-api-qqs/oldUser/homeReward")
    Observable<BaseBean<OldUserPrizeBean>> getHomeReward(@Body RequestBody body);


    /**
     * 魔法树信息
     */
    @POST("center-api-qqs/activity/treeInfo")
    Observable<TreeInfoResponse> getTreeInfo(@Body RequestBody body);

    /**
     * 推荐记录
     */
    @POST("center-api-qqs/activity/recommendRecord")
    Observable<JsonArray> getRecommendRecord(@Body RequestBody body);

    /**
     * 推荐排行榜
     */
    @POST("center-api-qqs/activity/recommendRank")
    Observable<RecommendRankResponse> getRecommendRank(@Body RequestBody body);

    /**
     * 获取连接信息
     */
    @POST("center-api-qqs/user/connector")
    Observable<ConnectorResponse> getConnector(@Body RequestBody body);

    /**
     * 绑定提现账户
     */
    @POST("center-api-qqs/cash/bindAccount")
    Observable<AlipaySignBean> yzhBindAccount(@Body RequestBody body);

    /**
     * 提现签约
     */
    @POST("center-api-qqs/cash/yzhSign")
    Observable<AlipaySignBean> yzhSign(@Body RequestBody body);

    /**
     * 提现签约
     */
    @POST("center-api-qqs/cash/mstSign")
    Observable<AlipaySignBean> mstSign(@Body RequestBody body);

    /**
     * 提现签约
     */
    @POST("center-api-qqs/cash/hygSign")
    Observable<AlipaySignBean> hygSign(@Body RequestBody body);


    /**
     * 获取单个动态详情
     */
    @POST("center-api-qqs/trend/trendDetailNew")
    Observable<TrendListResponse.TrendBean> getTrendDetail(@Body RequestBody body);

    /**
     * 免费开宝箱
     */
    @POST("center-api-qqs/user/freeOpen")
    Observable<FreeOpenResponse> getFreeOpen(@Body RequestBody requestBody);

    /**
     * 设置年龄
     */
    @POST("center-api-qqs/user/chooseAge")
    Observable<BaseResponse> chooseAge(@Body RequestBody requestBody);

    /**
     * 设置性别
     */
    @POST("center-api-qqs/user/chooseGender")
    Observable<BaseResponse> chooseGender(@Body RequestBody requestBody);

    /**
     * 设置性别(仅一次)
     */
    @POST("center-api-qqs/user/chooseGenderOnce")
    Observable<BaseResponse> chooseGenderOnce(@Body RequestBody requestBody);

    /**
     * 领钱浏览列表
     */
    @POST("center-api-qqs/share/moneyBrowseList")
    Observable<JsonArray> getMoneyBrowse(@Body RequestBody requestBody);

    /**
     * 领钱浏览结果
     */
    @POST("center-api-qqs/share/moneyBrowse")
    Observable<MoneyBrowseResult> getMoneyBrowseResult(@Body RequestBody requestBody);

    /**
     * 单身心动排行榜
     */
    @POST("center-api-qqs/activity/singleLoveRank")
    Observable<SingleLoveRankBean> querySingleLoveRank(@Body RequestBody requestBody);

    /**
     * 添加或修改地址
     */
    @POST("center-api-qqs/user/addressCheck")
    Observable<BaseResponse> getAddressCheck(@Body RequestBody requestBody);

    /**
     * 获取微信信息
     */
    @POST("center-api-qqs/message/getWXInfo")
    Observable<WXInfoBean> queryGetWXInfo(@Body RequestBody requestBody);

    /**
     * 守护记录信息
     */
    @POST("center-api-qqs/friend/getLoverRecordInfo")
    Observable<LoverRecord> queryLoverRecords(@Body RequestBody requestBody);

    /**
     * 人脸识别
     */
    @POST("center-api-qqs/user/tencentFaceCheck")
    Observable<AuthResponse> tencentFaceCheck(@Body RequestBody requestBody);

    /**
     * 人脸识别信息
     */
    @POST("center-api-qqs/user/tencentFaceInfo")
    Observable<TencentFaceInfo> tencentFaceInfoData(@Body RequestBody requestBody);

    /**
     * 头像审核详情
     */
    @POST("center-api-qqs/check/detail")
    Observable<UserAvatarBean> checkUserAvatar();

    /**
     * 更新隐私设置
     */
    @POST("center-api-qqs/user/privacyUpdate")
    Observable<ResponseBody> editPrivacyList(@Body RequestBody requestBody);

    /**
     * 隐私设置列表
     */
    @POST("center-api-qqs/user/privacyList")
    Observable<PrivacyData> getPrivacyList();

    /**
     * 登录
     */
    @POST("center-api-qqs/user/loginApp")
    Observable<LoginResponse> loginApp(@Body RequestBody body);

    /**
     * Returns the same LoginResponse as loginApp and loginAppPhone. Whichever login path is used,
     * the result is read the same way; the calls differ only in path and in the body the caller
     * builds.
     */
    @POST("center-api-qqs/user/loginAppNew")
    Observable<LoginResponse> loginAppNew(@Body RequestBody body);

    /**
     * 手机号登录
     */
    @POST("center-api-qqs/user/loginAppPhone")
    Observable<LoginResponse> loginAppPhone(@Body RequestBody body);

    /**
     * Posts to user/checkPhoneChange; the outcome comes back only as BaseResponse fields.
     */
    @POST("center-api-qqs/user/checkPhoneChange")
    Observable<BaseResponse> checkPhoneChange(@Body RequestBody body);

    /**
     * Sits beside user/cancel, which userCancel posts to, under the same user group; both replies
     * are BaseResponse.
     */
    @POST("center-api-qqs/user/cancelRecover")
    Observable<BaseResponse> cancelRecover(@Body RequestBody body);

    /**
     * The matching verification code is fetched by nonageCode under message/nonageCode, while this
     * call posts under user/nonage.
     */
    @POST("center-api-qqs/user/nonage")
    Observable<BaseResponse> userNonage(@Body RequestBody body);

    /**
     * Bank binding returns only BaseResponse. The list of banks comes from getBank as a raw
     * JsonArray.
     */
    @POST("center-api-qqs/user/bindBank")
    Observable<BaseResponse> bindBank(@Body RequestBody body);

    /**
     * The reply must be a top-level JSON array, and it is handed over as an unmapped Gson
     * JsonArray, so the caller reads element fields by name itself.
     */
    @POST("center-api-qqs/user/bankList")
    Observable<JsonArray> getBank(@Body RequestBody body);

    /**
     * Blocked entries parse into BlockAllBean from user/blockList.
     */
    @POST("center-api-qqs/user/blockList")
    Observable<BlockAllBean> blockList(@Body RequestBody body);

    /**
     * Posts to user/auctionList and parses the reply into RelationListBean.
     */
    @POST("center-api-qqs/user/auctionList")
    Observable<RelationListBean> auctionRelationList(@Body RequestBody body);

    /**
     * Nested generics: BaseBean wraps an ArrayList of EnterRoom.Speaker. The whole type comes from
     * this signature, so the converter builds Speaker objects rather than untyped maps.
     */
    @POST("center-api-qqs/user/emceeCandidateList")
    Observable<BaseBean<ArrayList<EnterRoom.Speaker>>> getEmceeCandidateList(@Body RequestBody body);

    /**
     * Reply is parsed into VipEnterRangeList from the socketResponse package.
     */
    @POST("center-api-qqs/user/vipEnterRange")
    Observable<VipEnterRangeList> getVipEnterRange(@Body RequestBody body);

    /**
     * BaseBean wraps a List of SkillItemBean from the common library; the element type is kept
     * through the method signature.
     */
    @POST("center-api-qqs/user/skillCompare")
    Observable<BaseBean<List<SkillItemBean>>> skillCompare(@Body RequestBody body);

    /**
     * 佩戴活动尾灯
     */
    @POST("center-api-qqs/user/activityTailWear")
    Observable<BaseStatusResponse> activityTailWear(@Body RequestBody body);

    /**
     * 取下活动尾灯
     */
    @POST("center-api-qqs/user/activityTailUnwear")
    Observable<BaseStatusResponse> activityTailUnwear(@Body RequestBody body);

    /**
     * 守护
     */
    @POST("center-api-qqs/user/getGuard")
    Observable<GuardBean> getGuard();

    /**
     * Returns GuardBean, the same type as getGuard, so the result of setting a guard has the same
     * shape as reading one.
     */
    @POST("center-api-qqs/user/setGuard")
    Observable<GuardBean> setGuard(@Body RequestBody body);

    /**
     * Takes no body. Wearing and removing use the separate paths qixiLoverWear and
     * qixiLoverUnWear, and both return GuardBean.
     */
    @POST("center-api-qqs/user/qixiLoverWear")
    Observable<GuardBean> setQixiLover();

    /**
     * Counterpart of setQixiLover, also with an empty POST body.
     */
    @POST("center-api-qqs/user/qixiLoverUnWear")
    Observable<GuardBean> unSetQixiLover();

    /**
     * Unlike the qixi wear pair, which takes no body, this activity-group wear call takes a
     * caller-built body; it still returns GuardBean.
     */
    @POST("center-api-qqs/activity/singleLoverWear")
    Observable<GuardBean> setSingleLoverWear(@Body RequestBody body);

    /**
     * Counterpart of setSingleLoverWear at activity/singleLoverUnWear.
     */
    @POST("center-api-qqs/activity/singleLoverUnWear")
    Observable<GuardBean> unSingleLoverWear(@Body RequestBody body);

    /**
     * No parameter, so the request body is empty; the reply is parsed into SaluteInfoBean.
     */
    @POST("center-api-qqs/activity/saluteInfo")
    Observable<SaluteInfoBean> saluteInfo();

    /**
     * Records come from activity/saluteRecord as SaluteRecordBean, separate from the info call
     * above.
     */
    @POST("center-api-qqs/activity/saluteRecord")
    Observable<SaluteRecordBean> saluteRecord(@Body RequestBody body);

    /**
     * Returns the raw ResponseBody with no conversion, so the caller parses it. Reading the body
     * consumes it, so it can be read only once.
     */
    @POST("center-api-qqs/record/qixiInviteList")
    Observable<ResponseBody> qixiInviteList(@Body RequestBody body);

    /**
     * The rank for the same qixi invite data is typed as InviteRankBean, unlike the raw list
     * above.
     */
    @POST("center-api-qqs/record/qixiInviteRank")
    Observable<InviteRankBean> qixiInviteRank(@Body RequestBody body);

    /**
     * Reply is parsed into BlessInfoResponse from record/blessInfo.
     */
    @POST("center-api-qqs/record/blessInfo")
    Observable<BlessInfoResponse> getBlessInfo(@Body RequestBody body);

    /**
     * Parsed into the socketResponse CardInfoResponse.
     */
    @POST("center-api-qqs/record/cardInfo")
    Observable<CardInfoResponse> getCardInfo(@Body RequestBody body);

    /**
     * Posts to record/slot, and the reply fills CJListResponse.
     */
    @POST("center-api-qqs/record/slot")
    Observable<CJListResponse> getCJList(@Body RequestBody body);

    /**
     * Posts to record/slotOwn; the reply must be a top-level JSON array and is returned unmapped
     * as JsonArray.
     */
    @POST("center-api-qqs/record/slotOwn")
    Observable<JsonArray> getCJJL(@Body RequestBody body);

    /**
     * Parsed into HitPumpkinBean from record/hitpumpkin.
     */
    @POST("center-api-qqs/record/hitpumpkin")
    Observable<HitPumpkinBean> getHitPumpkin(@Body RequestBody body);

    /**
     * Posts to record/pumpkinReward and parses the reply into PersonPumpkinListBean.
     */
    @POST("center-api-qqs/record/pumpkinReward")
    Observable<PersonPumpkinListBean> getPersonPumpkinRecord(@Body RequestBody body);

    /**
     * 背包道具列表
     */
    @POST("center-api-qqs/record/propBagList")
    Observable<PackageListBean> propBagList();

    /**
     * Same PackageListBean type as propBagList but a different path, propBagItemList. Both take no
     * body, so neither can be filtered from here.
     */
    @POST("center-api-qqs/record/propBagItemList")
    Observable<PackageListBean> propBagListNew();

    /**
     * Posts under the treasure group and returns BaseStatusResponse.
     */
    @POST("center-api-qqs/treasure/getNiceAccount")
    Observable<BaseStatusResponse> getNiceAccount(@Body RequestBody body);

    /**
     * 每日任务
     */
    @POST("center-api-qqs/dailytask/dailyTaskInfo")
    Observable<TaskListBean> dailyTaskInfo();

    /**
     * Reply is parsed into DrawCardBean from dailytask/drawCard.
     */
    @POST("center-api-qqs/dailytask/drawCard")
    Observable<DrawCardBean> drawCard(@Body RequestBody body);

    /**
     * No parameter; the reply is parsed into DiscountCardListBean.
     */
    @POST("center-api-qqs/dailytask/getDiscountCard")
    Observable<DiscountCardListBean> getDiscountCard();

    /**
     * 充值
     */
    @POST("center-api-qqs/charge/diamondApp")
    Observable<OrderCreateResponse> createOrder(@Body RequestBody body);

    /**
     * Alipay orders have their own OrderCreateAliResponse type and are queried through
     * getAliPayedResult, while createOrder's orders are queried through getPayedResult.
     */
    @POST("center-api-qqs/charge/alipay")
    Observable<OrderCreateAliResponse> createAliOrder(@Body RequestBody body);

    /**
     * Shares OrderPayedResponse with getAliPayedResult, so the payment result is read the same way
     * for both order kinds.
     */
    @POST("center-api-qqs/charge/query")
    Observable<OrderPayedResponse> getPayedResult(@Body RequestBody body);

    /**
     * Alipay counterpart of getPayedResult at charge/aliQuery.
     */
    @POST("center-api-qqs/charge/aliQuery")
    Observable<OrderPayedResponse> getAliPayedResult(@Body RequestBody body);

    /**
     * Reply is parsed into ChargeRewardBean from charge/getAlipayChargeReward.
     */
    @POST("center-api-qqs/charge/getAlipayChargeReward")
    Observable<ChargeRewardBean> getAlipayChargeReward(@Body RequestBody body);

    /**
     * The rebate config is parsed into AliPayListBean, a type named for Alipay lists.
     */
    @POST("center-api-qqs/charge/appChargeRebateConfig")
    Observable<AliPayListBean> getAppChargeRebateConfig(@Body RequestBody body);

    /**
     * The reply must be a top-level JSON array and is returned unmapped as JsonArray.
     */
    @POST("center-api-qqs/charge/exchange")
    Observable<JsonArray> getExchange(@Body RequestBody body);

    /**
     * 配置
     */
    @POST("center-api-qqs/message/config")
    Observable<ConfigResponse> getConfig(@Body RequestBody body);

    /**
     * Posts to message/control, not message/config, and parses into TestConfigResponse instead of
     * ConfigResponse.
     */
    @POST("center-api-qqs/message/control")
    Observable<TestConfigResponse> getTestControl(@Body RequestBody body);

    /**
     * Auction settings come from message/auction as AuctionConfigBean.
     */
    @POST("center-api-qqs/message/auction")
    Observable<AuctionConfigBean> messageConfigAuction(@Body RequestBody body);

    /**
     * Posts to message/worldMsg and parses the reply into WordMsgBean.
     */
    @POST("center-api-qqs/message/worldMsg")
    Observable<WordMsgBean> msgWorldMsg(@Body RequestBody body);

    /**
     * Clearing goes to message/clearTalk and returns only BaseResponse.
     */
    @POST("center-api-qqs/message/clearTalk")
    Observable<BaseResponse> clearMessageTalk(@Body RequestBody body);

    /**
     * Posts under the friend group to delBatch; the entries to remove travel in the caller-built
     * body.
     */
    @POST("center-api-qqs/friend/delBatch")
    Observable<BaseResponse> postDelBatch(@Body RequestBody body);

    /**
     * Returns BaseStatusResponse from device/update.
     */
    @POST("center-api-qqs/device/update")
    Observable<BaseStatusResponse> deviceUpdate(@Body RequestBody body);

    /**
     * 埋点上报
     */
    @POST("center-api-traceqqs/trace/dot")
    Observable<BaseResponse> postDot(@Body RequestBody body);

    /**
     * Uses the center-api-traceqqs first segment, like postDot, so it resolves to a different path
     * prefix than most endpoints on the same base URL.
     */
    @POST("center-api-traceqqs/traceAll/dot")
    Observable<BaseResponse> traceAll(@Body RequestBody body);

    /**
     * Error traces go to traceAll/dotErr under the same trace prefix as traceAll.
     */
    @POST("center-api-traceqqs/traceAll/dotErr")
    Observable<BaseResponse> traceAllErr(@Body RequestBody body);

    /**
     * Despite the trace-style name, this posts under center-api-qqs/message, not the
     * center-api-traceqqs prefix used by the other trace calls.
     */
    @POST("center-api-qqs/message/publicityDot")
    Observable<BaseResponse> tracePublicityDot(@Body RequestBody body);

}
