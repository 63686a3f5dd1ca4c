package com.fenrora.quqianshou.mvp.presenter;
import android.content.Context;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.TraceBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteMoneyResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteNumResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.basicResponse.Record;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that sends each user request through UserModel and reports back to the attached
 * UserView. Every callback checks getView() first because the view can detach before the response
 * arrives. Results go through one success(code, data) method, so the number tells the view which
 * request finished. Both friendAgree overloads share 10016, and both test-control calls share
 * 10028.
 */
public class UserPresenter extends BasePresenter<UserView> {
    /**
     * One model per presenter; every request in this class goes through it.
     */
    private UserModel userModel = new UserModel();


    /**
     * Confirms an Alipay order by id. It reports 10072 only when error is 0 and status is
     * "success". Any other response becomes a failure message.
     */
    public void getAliPayedResult3(String orderId) {
        userModel.getAliPayedResult(orderId, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse orderPayedResponses) {
                if (getView() != null) {
                    if (orderPayedResponses.getError() == 0) {
                        // A zero error code alone is not enough here; the status text must also
                        // read "success".
                        if ("success".equals(orderPayedResponses.getStatus())) {
                            getView().success(10072, orderPayedResponses);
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

        // Loads the friend list and reports 10015. It syncs the local message database first, but
        // only when the stored "KEY_IS_MESSAGE_NEW" flag is true.
        userModel.getFriendList(new BaseObservable<FriendsResponse>() {
            @Override
            public void onNext(FriendsResponse friendsResponse) {
                if (getView() != null) {
                    if (friendsResponse.getError() == 0) {
                        // When the flag is false or absent, the database is left untouched and the
                        // view still gets the list.
                        boolean state = Preference.getBoolean(BaseApplication.getInstance(), "KEY_IS_MESSAGE_NEW");
                        if (state) {
                            // Each uid from this response is gathered while its user is inserted.
                            // The full set is then passed to checkNoFriendList, so the check sees
                            // every friend in the response, not a partial list.
                            ArrayList<String> userIds = new ArrayList<>();
                            for (User user : friendsResponse.getFriendList()) {
                                userIds.add(user.getUid());
                                MessageDatabaseManager.INSTANCE.insertFriendUser(user);
                            }
                            // Runs after all inserts. An empty friend list passes an empty id list
                            // here.
                            MessageDatabaseManager.INSTANCE.checkNoFriendList(userIds);
                        }
                        // Posted after the database work, so a view that reads the database on
                        // 10015 sees this response's friends.
                        getView().success(10015, friendsResponse);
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
        // Accepts a friend request and reports 10016. On success it stores the user in the message
        // database and appends friendId to the current user's friend-id string in preferences.
        userModel.friendAgree(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            // The preference key is the current user's own id (read from
                            // "userId"), so each account keeps its own comma-separated list of
                            // friend ids.
                            String friends = Preference.getString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"));
                            // Worked example: nothing stored plus friendId "c3" gives "c3". Stored
                            // "a1,b2" plus "c3" gives "a1,b2,c3". Nothing checks for an existing
                            // id, so accepting the same id twice appends it twice.
                            if (FormatUtil.isEmpty(friends)) {
                                friends = friendId;
                            } else {
                                friends = friends + "," + friendId;
                            }
                            MessageDatabaseManager.INSTANCE.insertFriendUser(user);
                            // The key is read again from "userId" here, the same lookup as above,
                            // so the value is written back to the key it was read from.
                            Preference.saveString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"),
                                    friends);
                            getView().success(10016, baseResponse);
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
        // Same flow as the overload taking a User. The only difference is that the socket
        // apply-friend action is recorded in the database instead of a User.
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
                            // The User overload calls insertFriendUser; this one records the
                            // request through insertApplyFriendUser.
                            MessageDatabaseManager.INSTANCE.insertApplyFriendUser(actionApplyFriend);
                            Preference.saveString(BaseApplication.getInstance(),
                                    Preference.getString(BaseApplication.getInstance(), "userId"),
                                    friends);
                            getView().success(10016, baseResponse);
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

        // Declines a friend request and reports 10017. Nothing is written to preferences or the
        // database either way.
        userModel.friendRefuse(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            getView().success(10017, baseResponse);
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

        // Saves the chosen gender and reports 10019.
        userModel.chooseGender(gender, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

                if (getView() != null) {
                    // This response type signals success with code 200, not with error 0 like the
                    // basic responses.
                    if (baseResponse.getCode() == 200) {
                        getView().success(10019, baseResponse);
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

        // Same success check as chooseGender, but it calls the one-time endpoint and reports
        // 10029, so the view can tell the two apart.
        userModel.chooseGenderOnce(gender, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

                if (getView() != null) {
                    if (baseResponse.getCode() == 200) {
                        getView().success(10029, baseResponse);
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

    /**
     * Sends an event dot with uid, channel, app version name and the given type. Results and
     * errors are ignored and the view is never told.
     */
    public void postDot(Context context, String type) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getUid());
        params.put("channel", DeviceUtil.getChannel(context));
        params.put("version", DeviceUtil.getAppVersionName(context));
        params.put("type", type);
        // Every callback is empty, so a failed dot is dropped with no retry or log.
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
     * Uploads caller-built tracking params and never tells the view. Only failures leave a trace.
     */
    public void traceAll(Map<String, Object> params) {
        userModel.traceAll(params, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onFaile(Throwable t) {
                // The log tag is "OaidUpServiceHelper", and the params are written out as JSON so
                // a failed upload can be matched to what was sent.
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
     * Uploads an error trace. Success and failure are both ignored and nothing reaches the view.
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

        // Fetches app config and reports 10021. A nonzero error code becomes a parsed failure
        // message.
        userModel.getConfig(params, new BaseObservable<ConfigResponse>() {
            @Override
            public void onNext(ConfigResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(10021, baseResponse);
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

        // Reports 10022 with the record list. Only a null list counts as failure; an empty list is
        // reported as success.
        userModel.getRankRecord(new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(10022, records);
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

        // Same null-only failure rule as getRankRecord. The type is passed through unchanged and
        // success reports 10023.
        userModel.getRankInvite(type, new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(10023, records);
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

        // Same null-only failure rule as getRankRecord, reporting 10024.
        userModel.getRankIncome(type, new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(10024, records);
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

        // Page number is forwarded as given. Success reports 10025.
        userModel.getInviteList(page, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(10025, response);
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

        userModel.getInviteNum(new BaseObservable<InviteNumResponse>() {
            @Override
            public void onNext(InviteNumResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(10026, response);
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

        userModel.getInviteMoneyList(page, new BaseObservable<InviteMoneyResponse>() {
            @Override
            public void onNext(InviteMoneyResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(10027, response);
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
        // Fetches test-control config without telling the view about failures. Transport errors
        // and nonzero error codes produce no view callback at all.
        userModel.getTestControl(channel, channelId, version, new BaseObservable<TestConfigResponse>() {
            @Override
            public void onNext(TestConfigResponse testConfigResponse) {
                if (getView() != null) {
                    // Only a zero error code reaches the view; any other code is silent.
                    if (testConfigResponse.getError() == 0) {
                        getView().success(10028, testConfigResponse);
                    }
                }
                // Stored even when the view is gone or the error code is nonzero, so MemoryModel
                // always holds the latest response, good or bad.
                MemoryModel.getInstance().setConfigResponse(testConfigResponse);
            }

            // This callback overrides onError itself, not onFaile like most calls in this class,
            // and leaves it empty.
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
        // Fetches test-control config, reports 10028 or "网络异常", and caches the response in
        // MemoryModel.
        userModel.getTestControl(channel, channelId, version, new BaseObservable<TestConfigResponse>() {
            @Override
            public void onNext(TestConfigResponse testConfigResponse) {
                if (getView() != null) {
                    // Fires the "activation" OAID upload before the error code is checked. It runs
                    // for every response that arrives while a view is attached, including error
                    // responses, and is skipped when the view is gone.
                    OaidUpServiceHelper.getOaidAndUpService(UserPresenter.this, "activation");
                    if (testConfigResponse.getError() == 0) {

                        getView().success(10028, testConfigResponse);
                    } else {
                        getView().failed("网络异常");
                    }
                }
                // Cached whether or not a view is attached and whatever the error code.
                MemoryModel.getInstance().setConfigResponse(testConfigResponse);
            }

            // Transport errors show a fixed network message instead of the exception text used by
            // the other calls.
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
        // Joins a team by invite id. It reports 10030 only when error is 0 and status is
        // "success".
        userModel.agreeJoin(inviteId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse s) {
                if (getView() != null) {
                    if (s.getError() == 0) {
                        if ("success".equals(s.getStatus())) {
                            getView().success(10030, s);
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
        // Fetches one page of groups and reports 10040.
        userModel.getGroupList(page, new BaseObservable<GroupResponse>() {
            @Override
            public void onNext(GroupResponse groupResponse) {
                if (getView() != null) {
                    if (groupResponse.getError() == 0) {
                        getView().success(10040, groupResponse);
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
        // Fetches one group's details and reports 10041.
        userModel.getGroupDetail(groupId, new BaseObservable<GroupInfoResponse>() {
            @Override
            public void onNext(GroupInfoResponse groupInfoResponse) {
                if (getView() != null) {
                    if (groupInfoResponse.getError() == 0) {
                        getView().success(10041, groupInfoResponse);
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
        // Replaces the in-memory gift banner list with the one in this response.
        MemoryModel.getInstance().setGiftBannerList(response.getGiftBannerList());
    }

}
