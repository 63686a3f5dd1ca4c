package com.fenrora.quqianshou.mvp.presenter;

import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.AllIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.ConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.DayIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupLogResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.response.basicResponse.GroupSeachResponse;
import com.fenrora.quqianshou.response.basicResponse.HNInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.IncomeDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthIncomeResponse;
import com.fenrora.quqianshou.response.basicResponse.MonthPointResponse;
import com.fenrora.quqianshou.response.basicResponse.PointRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.SuperSearchResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamListResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;

/**
 * Each public method sends one request through userModel and reports back to the attached view. A
 * success carries a numeric code that tells the view which request answered. A failure carries a
 * message, either from ParseErrorUtil for a nonzero error field or from the Throwable. Every
 * callback checks getView() first, because the view may have detached before the response arrives.
 * In that case the result is dropped.
 */
public class UserPresenter extends BasePresenter<UserView> {


    /**
     * One model instance serves every request this presenter makes.
     */
    private UserModel userModel = new UserModel();

    public void getBanner() {
        userModel.getBanner(new BaseObservable<BannerResponse>() {
            // The Disposable is not kept, so requests cannot be cancelled from here. The only
            // protection against a late response is the getView() check in each callback.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BannerResponse bannerResponse) {
                if (getView() != null){
                    // A response counts as success only when its error field is exactly 0. Any
                    // other value is turned into a message by ParseErrorUtil.
                    if (bannerResponse.getError() == 0){
                        getView().success(10050,bannerResponse);
                        // The banner is stored only after the view has received it, and only when
                        // a view is attached and the error is 0. A response that arrives after
                        // detach is neither shown nor stored.
                        storeGiftBanner(bannerResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(bannerResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null){
                    // getMessage() can return null for some Throwables, and the view then receives
                    // null as the failure text.
                    getView().failed(e.getMessage());;
                }
            }

            // Nothing is reported on completion. All outcomes are delivered from onNext or
            // onFaile.
            @Override
            public void onComplete() {

            }
        });
    }



    /**
     * The group id and keyword are passed to the model as given. A successful result is reported
     * under 10042.
     */
    public void getGroupMembers(int group, String keyword) {
        userModel.getGruopMembers(group, keyword, new BaseObservable<GroupMembers>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupMembers groupResponse) {
                if (getView() != null){
                    if (groupResponse.getError() == 0){
                        getView().success(10042,groupResponse);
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

    /**
     * Here the group is a String, unlike the int taken by getGroupMembers. A successful result is
     * reported under 10043.
     */
    public void getGroupLogs(String group) {
        userModel.getGroupLogs(group, new BaseObservable<GroupLogResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupLogResponse logResponse) {
                if (getView() != null){
                    if (logResponse.getError() == 0){
                        getView().success(10043,logResponse);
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

    /**
     * Both outcomes of this request reach the view through success with code 10044. The payload is
     * a GroupSeachResponse when error is 0, otherwise the parsed error String. A handler for 10044
     * must check which type it received.
     */
    public void queryMember(String id, String key) {
        userModel.queryMember(id, key, new BaseObservable<GroupSeachResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupSeachResponse searchResponse) {
                if (getView() != null){
                    if (searchResponse.getError() == 0){
                        getView().success(10044,searchResponse);
                    }else {
                        getView().success(10044,ParseErrorUtil.parseError(searchResponse.getError()));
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

    /**
     * toKen is never sent to the server. It is only echoed back as the success code, so different
     * callers can share this request and still tell their results apart. type is the only value
     * passed to the model.
     */
    public void getRoomGroupMember(int type, int toKen) {
        userModel.getRoomGroupMember(type, new BaseObservable<Familiar>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Familiar groupResponse) {
                if (getView() != null){
                    if (groupResponse.getError() == 0){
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


    /**
     * A successful result is reported under 11000.
     */
    public void getMonthPoint() {
        userModel.getMonthPoint(new BaseObservable<MonthPointResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MonthPointResponse pointRecordResponse) {
                if (getView() != null){
                    if (pointRecordResponse.getError() == 0){
                        getView().success(11000, pointRecordResponse);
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

    /**
     * A successful result is reported under 11001.
     */
    public void getPointRecord() {
        userModel.getPointRecord(new BaseObservable<PointRecordResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PointRecordResponse pointRecordResponse) {
                if (getView() != null){
                    if (pointRecordResponse.getError() == 0){
                        getView().success(11001, pointRecordResponse);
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

    /**
     * The page number is passed to the model unchanged. A successful result is reported under
     * 11002.
     */
    public void getHNInvite(int page) {
        userModel.getHNInvite(page,new BaseObservable<HNInviteResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HNInviteResponse hnInviteResponse) {
                if (getView() != null){
                    if (hnInviteResponse.getError() == 0){
                        getView().success(11002, hnInviteResponse);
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

    /**
     * A successful result is reported under 11003.
     */
    public void getCondition() {
        userModel.getCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ConditionResponse conditionResponse) {
                if (getView() != null){
                    if (conditionResponse.getError() == 0){
                        getView().success(11003, conditionResponse);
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

    /**
     * Success needs both error 0 and a status equal to "success". A null or any other status falls
     * to the fixed local failure message, not a server-supplied one.
     */
    public void levelUp(String token) {
        userModel.levelUp(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        // The constant is the receiver of equals, so a null status counts as
                        // failure rather than throwing.
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(11004, statusResponse);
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

    /**
     * This follows the same two-step check as levelUp but reports success under 11013, so the view
     * can tell the two upgrades apart.
     */
    public void hnLevelUp(String token) {
        userModel.hnLevelUp(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(11013, statusResponse);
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

    /**
     * type is passed to the model unchanged. A successful result is reported under 11005.
     */
    public void getTeamList(int type) {
        userModel.getTeamList(type, new BaseObservable<TeamListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TeamListResponse teamListResponse) {
                if (getView() != null){
                    if (teamListResponse.getError() == 0){
                        getView().success(11005, teamListResponse);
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

    /**
     * A successful result is reported under 11006.
     */
    public void getDayIncome() {
        userModel.getDayIncome(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(11006, dayIncomeResponse);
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

    /**
     * A successful result is reported under 11007.
     */
    public void getDayIncomeBack() {
        userModel.getDayIncomeBack(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(11007, dayIncomeResponse);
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

    /**
     * A successful result is reported under 11007, the same code getDayIncomeBack uses. A handler
     * for 11007 can only tell the two apart by payload type: MonthIncomeResponse here,
     * DayIncomeResponse there.
     */
    public void getMonthIncome() {
        userModel.getMonthIncome(new BaseObservable<MonthIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MonthIncomeResponse monthIncomeResponse) {
                if (getView() != null){
                    if (monthIncomeResponse.getError() == 0){
                        getView().success(11007, monthIncomeResponse);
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

    /**
     * The Id is passed to the model unchanged. The result arrives as a DayIncomeResponse and is
     * reported under 11015, distinct from both codes used for day income.
     */
    public void getMonthDetailIncome(long Id) {
        userModel.getMonthDetailIncome(Id, new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayIncomeResponse monthIncomeResponse) {
                if (getView() != null){
                    if (monthIncomeResponse.getError() == 0){
                        getView().success(11015, monthIncomeResponse);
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

    /**
     * A successful result is reported under 11008.
     */
    public void getAllIncome() {
        userModel.getAllIncome(new BaseObservable<AllIncomeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AllIncomeResponse allIncomeResponse) {
                if (getView() != null){
                    if (allIncomeResponse.getError() == 0){
                        getView().success(11008, allIncomeResponse);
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

    /**
     * The uid is passed to the model unchanged. A successful result is reported under 11009.
     */
    public void getIncomeDetail(String uid) {
        userModel.getIncomeDetail(uid, new BaseObservable<IncomeDetailResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IncomeDetailResponse incomeDetailResponse) {
                if (getView() != null){
                    if (incomeDetailResponse.getError() == 0){
                        getView().success(11009, incomeDetailResponse);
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

    /**
     * The same two-step check applies: error 0 and status "success". Any other status gives the
     * fixed local unbind-failure message. Success is reported under 11010.
     */
    public void unBind(String uid) {
        userModel.unBind(uid, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse unBindResponse) {
                if (getView() != null){
                    if (unBindResponse.getError() == 0){
                        if ("success".equals(unBindResponse.getStatus())){
                            getView().success(11010, unBindResponse);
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

    /**
     * The same two-step check as levelUp applies. Success is reported under 11012.
     */
    public void agreeUpgrade(String token) {
        userModel.agreeUpgrade(token, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse statusResponse) {
                if (getView() != null){
                    if (statusResponse.getError() == 0){
                        if ("success".equals(statusResponse.getStatus())){
                            getView().success(11012, statusResponse);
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

    /**
     * A successful result is reported under 11011.
     */
    public void superSearch(String token) {
        userModel.superSearch(token, new BaseObservable<SuperSearchResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SuperSearchResponse searchResponse) {
                if (getView() != null){
                    if (searchResponse.getError() == 0){
                        getView().success(11011, searchResponse);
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

    /**
     * The response is a bare JsonArray with no error field, so any array that arrives counts as
     * success. Only transport failures reach onFaile.
     */
    public void getVipReward() {
        userModel.getVipReward(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {
                if (getView() != null){
                    // The array goes to the view as its JSON text, not as parsed objects. A
                    // handler for 20001 has to parse it again.
                    getView().success(20001, conditionResponse.toString());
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

    /**
     * This works the same way as getVipReward, a bare JsonArray passed on as JSON text, but under
     * 20002.
     */
    public void getVipRewardList() {
        userModel.getVipRewardList(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {
                if (getView() != null){
                    getView().success(20002, conditionResponse.toString());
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

    /**
     * type is passed to the model unchanged. A successful result is reported under 20003.
     */
    public void getWalletMoneyRecord(int type) {
        userModel.getWalletMoneyRecord(type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MoneyRecordResponse wallet) {
                if (getView() != null){
                    if (wallet.getError() == 0){
                        getView().success(20003, wallet);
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

    /**
     * This works the same way as getVipReward, a bare JsonArray passed on as JSON text with no
     * error-field check, but under 20004.
     */
    public void getJDD() {
        userModel.getJDD(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray conditionResponse) {

                if (getView() != null){
                    getView().success(20004, conditionResponse.toString());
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
}
