package com.fenrora.quqianshou.mvp.presenter;

import android.app.ProgressDialog;
import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.quqianshou.handler.OnProgressRequestListener;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.GoldConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyBrowseResult;
import com.fenrora.quqianshou.response.basicResponse.MoneyInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyListResponse;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that forwards user, trend, money and report requests to UserModel and passes each
 * result to the attached UserView. A success goes to success() with a number that differs per
 * request, so the view can tell which call answered. A failure goes to failed() as text. The view
 * may be gone by the time a response arrives, so every callback checks getView() and drops the
 * result if it is null.
 */
public class UserPresenter extends BasePresenter<UserView> {
    private UserModel userModel = new UserModel();


    /**
     * Local data for the listed uids is cleared only after the server reports both error 0 and
     * status "success". Any other answer leaves the local user, message and bubble data in place.
     * An empty list clears nothing but still reports 20030.
     */
    public void postDelBatch(ArrayList<String> uidList) {
        userModel.postDelBatch(uidList, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // Two levels of failure are handled. A non-zero error code is turned into text
                    // by ParseErrorUtil. Error 0 with any status other than "success" gets the
                    // fixed delete-failure message.
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            // Remove local user, message and bubble data for each deleted uid
                            for (String uid : uidList) {
                                MessageDatabaseManager.INSTANCE.clearBubbleCount(uid);
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().deleteUserByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().deleteAllMessageByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().deleteBubbleByUid(uid));

                            }
                            getView().success(20030, response);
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
                    // Throwable.getMessage() may return null, so failed() can receive null on any
                    // transport failure.
                    getView().failed(throwable.getMessage());
                }
            }

            // The disposable is not kept, so these requests cannot be cancelled from the
            // presenter. The null check on getView() is what keeps late answers away from a
            // detached view.
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void postReplyDel(String  cid) {
        // Error 0 with status "success" is required. Any other status with error 0 shows the fixed
        // delete-failure text.
        userModel.postReplyDel(cid, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(20022, response);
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
        // Only the error code is checked here, with no status test. Any answer with error 0 is a
        // success under 20248.
        userModel.trendVideo(trendId, new BaseObservable<TrendUploadData>() {
            @Override
            public void onNext(TrendUploadData response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                            getView().success(20248, response);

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
        // A post succeeds only with error 0 and status "success". Any other status with error 0
        // shows the fixed publish-failure text.
        userModel.postTrendPublish(content, imageUrls, label, videoTime, videoUrl, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(20024, response);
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
        // The BaseBean wraps the created Comment, and the whole bean goes to the view under 20027
        // for it to unwrap.
        userModel.postTrendComment(trendId, uuid, noticeUser, content, new BaseObservable<BaseBean<TrendListResponse.Comment>>() {
            @Override
            public void onNext(BaseBean<TrendListResponse.Comment> response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(20027, response);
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
        // The whole BaseBean holding the new Reply goes to the view under 20028. Comments and
        // replies are told apart by their tags.
        userModel.postTrendReply(trendId, cid, refReplyUid, content, rid, new BaseObservable<BaseBean<TrendListResponse.Reply>>() {
            @Override
            public void onNext(BaseBean<TrendListResponse.Reply> response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(20028, response);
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
        // Success depends on the error code alone, and the whole GoldConditionResponse goes to the
        // view.
        userModel.getCSCondition(new BaseObservable<GoldConditionResponse>() {
            @Override
            public void onNext(GoldConditionResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20031, response);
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
        // Error 0 with status "success" is required. Any other status with error 0 shows the fixed
        // operation-failure text.
        userModel.postAgreeGold(desUid, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        if ("success".equals(response.getStatus())) {
                            getView().success(20032, response);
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
        // A bare JsonArray carries no error code or status, so any parsed array counts as a
        // success. Failures reach the view only through onFaile.
        userModel.getExchange(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20035, response);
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
        // Error 0 alone counts as success. The status field is not read.
        userModel.getMoneyList(new BaseObservable<MoneyListResponse>() {
            @Override
            public void onNext(MoneyListResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20036, response);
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
        // Error 0 alone counts as success, and the response goes to the view under 20037.
        userModel.getMoneyInfo(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20037, response);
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
        // This call returns the same MoneyInfoResponse type as getMoneyInfo but reports under
        // 20038 instead of 20037. The view must use the tag, not the type, to tell them apart.
        userModel.getMoneyMore(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20038, response);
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
        // As with getExchange, there is no error field to check, and every array goes to the view
        // under 20039.
        userModel.getMoneyBrowse(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20039, response);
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
        // Error 0 alone counts as success under 20040.
        userModel.getMoneyBrowseResult(new BaseObservable<MoneyBrowseResult>() {
            @Override
            public void onNext(MoneyBrowseResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20040, response);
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
        // The array is passed on unchecked. Only transport failures reach failed().
        userModel.getMoneyReward(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20041, response);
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
        // The array is passed on unchecked under 20042. Only transport failures reach failed().
        userModel.getShareMoneyRecord(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20042, response);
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

    /**
     * The log file at path is uploaded with progress sent to listener. The dialog may be null, and
     * isHasTip decides whether the view hears anything. This override handles onNext and onError
     * instead of onFaile, so dismissing the dialog and deleting the file happen on every outcome.
     */
    public void postLog(String  path, OnProgressRequestListener listener, ProgressDialog dialog, boolean  isHasTip) {
        userModel.postLog(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (isHasTip && getView() != null) {
                    if (response.getError() == 0) {
                        // The view gets only text from this call, never a success tag. The success
                        // message and the error text both travel through failed().
                        getView().failed("提交成功！");
                    } else {
                        getView().failed(ParseErrorUtil.parseError(response.getError()));
                    }
                }
                // With isHasTip false the view hears nothing, but the dialog is still closed and
                // the file removed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The uploaded log file is removed once the request finishes
                new File(path).delete();
            }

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
                // The file is deleted on a failed upload too. A retry needs a newly written file,
                // not the same path.
                new File(path).delete();
            }
        }, listener);
    }

    public void postReportPic(String  path) {
        // The image at path is uploaded. Unlike postLog, the local file is left in place whatever
        // the outcome.
        userModel.postReportPic(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20043, response);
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
        userModel.getReportResult(reportId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // Only the status decides the branch here. The error code is not checked
                    // first, so a non-"success" status reaches parseError with whatever code came
                    // back, including 0.
                    if ("success".equals(response.getStatus())) {
                        getView().success(20044, response);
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
        // The request is sent without a cancel reason. The overload below takes one and reports
        // under the same tag.
        userModel.userCancel(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // Only the status is checked, as in getReportResult. When the status is not
                    // "success", the text comes from parseError on the error code.
                    if ("success".equals(response.getStatus())) {
                        getView().success(20075, response);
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

    /**
     * This call reports under the same tag 20075 as the no-argument userCancel. The view cannot
     * tell which of the two requests succeeded.
     */
    public void userCancel(String cancelReason) {
        userModel.userCancel(cancelReason, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(20075, response);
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
        // All four arguments are passed through unchanged to the model. Success is error 0 alone,
        // reported under 20045.
        userModel.getPhoneCode(phone, countryCode, type, ticket, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20045, response);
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
        // Success is error 0 alone, reported under 20094.
        userModel.getBindCode(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20094, response);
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
        // Success is error 0 alone, reported under 20076. That tag is distinct from userCancel's
        // 20075, so requesting the code and cancelling can be told apart.
        userModel.getCancelCode(phone, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20076, response);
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

}
