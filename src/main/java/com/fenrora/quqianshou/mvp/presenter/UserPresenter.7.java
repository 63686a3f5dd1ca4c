package com.fenrora.quqianshou.mvp.presenter;

import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.CJListResponse;
import com.fenrora.quqianshou.response.basicResponse.CheckInviteResponse;
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse;
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.quqianshou.response.basicResponse.RecommendRankResponse;
import com.fenrora.quqianshou.response.basicResponse.RecordActiveResponse;
import com.fenrora.quqianshou.response.basicResponse.RecordBeansResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateDetailBean;
import com.fenrora.quqianshou.response.basicResponse.TreeInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Presenter methods that forward user requests (phone binding, team, invite,
 * record and bank calls) to the model and report results back to the view.
 */
public class UserPresenter extends BasePresenter<UserView> {
    /**
     * One model per presenter. Every method below delegates to it and tags its result with a
     * numeric code, so the view's single success callback can tell which request answered.
     */
    private UserModel userModel = new UserModel();

    /**
     * Sends the phone number and verification code. On error 0 the view gets tag 20046; otherwise
     * it gets the parsed error message.
     */
    public void bindPhone(String phone, String verifyCode) {
        userModel.bindPhone(phone, verifyCode, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // The view may have detached before the response arrives. In that case the result
                // is dropped and nothing is reported.
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20046, baseResponse);
                    } else {
                        // A non-zero error code is turned into a message by ParseErrorUtil before
                        // it reaches the view.
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // Throwable.getMessage() may return null, so failed can be called with null.
                    getView().failed(e.getMessage());
                }
            }
            @Override
            public void onComplete() { }
            // The Disposable is not kept, so the request cannot be cancelled from here. The
            // getView() checks are what keep late results away from a detached view.
            @Override
            public void onSubscribe(Disposable d) { }
        });
    }

    /**
     * Binds the phone number without a verification code. On success it shows a toast, stores a
     * per-user bound flag, then reports tag 20051.
     */
    public void bindPhoneApp(String phone) {
        userModel.bindPhoneApp(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        ToastUtil.show("手机号码绑定成功");
                        String uid = UserManager.getUid();
                        // With an empty uid nothing is stored, but the view is still told the
                        // binding succeeded.
                        if(FormatUtil.isNotEmpty(uid)) {
                            // The flag is stored per user id, so each account on the device keeps
                            // its own bound state.
                            Preference.saveBoolean(BaseApplication.getInstance(), "key_phone_bind" + uid, true);
                        }
                        // The toast and the saved flag come before this call, so a view that reads
                        // the flag in its success handler already sees true.
                        getView().success(20051, baseResponse);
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

    /**
     * Same result handling as bindPhoneApp, but there is no toast and no stored flag. The view
     * only receives tag 20052.
     */
    public void bindPhoneApp2(String phone) {
        userModel.bindPhoneApp2(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20052, baseResponse);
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

    /**
     * Reports under tag 20047. getCJList2 makes the identical request but reports under 20048.
     */
    public void getCJList() {
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20047, baseResponse);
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
        // This is the same model call as getCJList. Only the tag differs (20048 instead of 20047),
        // so the view can tell which of its two requests answered.
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20048, baseResponse);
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

    /**
     * gameType is passed through unchanged. On error 0 the view gets tag 20049.
     */
    public void getTreeInfo(String gameType) {
        userModel.getTreeInfo(gameType, new BaseObservable<TreeInfoResponse>() {
            @Override
            public void onNext(TreeInfoResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20049, baseResponse);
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
        // Arrays carry no error field at this level, so every array, empty ones included, is
        // reported as success. Only transport-level errors reach onFaile.
        userModel.getTreeTrend(num, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20050, jsonArray);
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

    /**
     * time goes to the model unchanged. The result array is always reported under 20053.
     */
    public void getCJJL(long time) {
        userModel.getCJJL(time, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20053, jsonArray);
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

    /**
     * On error 0 the view gets tag 20054; otherwise it gets the parsed error message.
     */
    public void getTeamMainInfo() {
        userModel.getTeamMainInfo(new BaseObservable<TeamMainInfoResponse>() {
            @Override
            public void onNext(TeamMainInfoResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20054, baseResponse);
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
        // page and pageSize go to the model unchanged. The resulting array is reported under 20055
        // as-is, even when it is empty.
        userModel.getTeamRebateInfo(page, pageSize, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray array) {
                if (getView() != null) {
                    getView().success(20055, array);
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
        // date goes to the model unchanged. On error 0 the view gets tag 20056.
        userModel.getTeamRebateDetail(date, new BaseObservable<TeamRebateDetailBean>() {
            @Override
            public void onNext(TeamRebateDetailBean baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20056, baseResponse);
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

    /**
     * The caller's observer is handed straight to the model. No view callback, tag or getView()
     * check is applied, so detachment handling is up to the caller.
     */
    public void getFreeOpen(Observer<FreeOpenResponse> observer) {
        userModel.getFreeOpen(observer);
    }

    /**
     * Parameters are (page, tag). getTeamInviteList2 takes the same two ints in the reverse order,
     * so a caller moved from one to the other will swap the values without a compile error.
     */
    public void getTeamInviteList(int page, int tag) {
        userModel.getTeamInviteList(page, tag, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse baseResponse) {
                // There is no error-code check here. The response reaches success even when its
                // error field is non-zero.
                if (getView() != null) {
                    getView().success(20057, baseResponse);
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

    /**
     * Pages by start index rather than page number. It also reports under 20057, but the payload
     * here is a JsonArray, not an InviteResponse, so a view handling 20057 must check the payload
     * type before casting.
     */
    public void getTeamInviteList3(int startIndex, int pageSize) {
        userModel.getTeamInviteList3(startIndex, pageSize, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray array) {
                if (getView() != null) {
                    getView().success(20057, array);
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

    /**
     * Takes (tag, page), the reverse of getTeamInviteList. It reports under the same tag 20057
     * with the same response type, so the view cannot tell the two apart.
     */
    public void getTeamInviteList2(int tag, int page) {
        userModel.getTeamInviteList2(tag, page, new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse baseResponse) {
                if (getView() != null) {
                    getView().success(20057, baseResponse);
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

    /**
     * The age string goes to the model unchanged. On error 0 the view gets tag 20059.
     */
    public void chooseAge(String age) {
        userModel.chooseAge(age, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(20059, baseResponse);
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
        userModel.checkInviteInfo(new BaseObservable<CheckInviteResponse>() {
            @Override
            public void onNext(CheckInviteResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(20060, baseResponse);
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

    /**
     * Reports under the same tag 20060 and response type as checkInviteInfo, so the view cannot
     * tell by tag which check answered.
     */
    public void checkInviteBind(String inviteCode) {
        userModel.checkInviteBind(inviteCode, new BaseObservable<CheckInviteResponse>() {
            @Override
            public void onNext(CheckInviteResponse baseResponse) {
                if (getView() != null) {
                    if(baseResponse.getError() == 0) {
                        getView().success(20060, baseResponse);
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

    /**
     * On error 0 the view gets tag 20062. The related time query, getTaskTimeResponse, reports
     * under 20063.
     */
    public void getTaskResponse() {
        userModel.getTaskResponse(new BaseObservable<TaskResponse>() {
            @Override
            public void onNext(TaskResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20062, baseResponse);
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

    /**
     * On error 0 the view gets tag 20064.
     */
    public void getRecordBeans(int taskId) {
        userModel.getRecordBeans(taskId, new BaseObservable<RecordBeansResponse>() {
            @Override
            public void onNext(RecordBeansResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20064, baseResponse);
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

    /**
     * On error 0 the view gets tag 20065.
     */
    public void getRecordActive(int taskId) {
        userModel.getRecordActive(taskId, new BaseObservable<RecordActiveResponse>() {
            @Override
            public void onNext(RecordActiveResponse recordActiveResponse) {
                if (getView() != null) {
                    if (recordActiveResponse.getError() == 0) {
                        getView().success(20065, recordActiveResponse);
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
        userModel.getTaskTimeResponse(taskId, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20063, jsonArray);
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

    /**
     * The array is always reported under 20074, whatever its contents.
     */
    public void getBank() {
        userModel.getBank(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20074, jsonArray);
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

    /**
     * On error 0 the view gets tag 20080.
     */
    public void getRecommendRank() {
        userModel.getRecommendRank(new BaseObservable<RecommendRankResponse>() {
            @Override
            public void onNext(RecommendRankResponse response) {
                if (getView() != null) {
                    if(response.getError() == 0) {
                        getView().success(20080, response);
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

    /**
     * page goes to the model unchanged. The array is always reported under 20081.
     */
    public void getRecommendRecord(int page) {
        userModel.getRecommendRecord(page, new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20081, jsonArray);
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

    /**
     * form goes to the model as a single string unchanged. Success is reported under 20073.
     */
    public void bindBank(String form) {
        userModel.bindBank(form, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // Unlike the other calls, success here depends on the status string being
                    // "success", not on error == 0. Any other status, including null, goes to
                    // failed with whatever error code the response carries.
                    if("success".equals(response.getStatus())) {
                        getView().success(20073, response);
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

    /**
     * On error 0 the view gets tag 20084.
     */
    public void getAddressCheck() {
        userModel.getAddressCheck(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if(response.getError() == 0) {
                        getView().success(20084, response);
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
        userModel.queryIsShield(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // The error code is not checked. Every response goes to success, and the view
                    // must inspect it itself.
                    getView().success(20085, response);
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

}
