package com.fenrora.quqianshou.mvp.presenter;

import android.app.ProgressDialog;
import com.google.gson.JsonArray;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.BlessInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.CashBalanceBean;
import com.fenrora.quqianshou.response.basicResponse.CommentDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.ConditionResponse;
import com.fenrora.quqianshou.response.basicResponse.KeepResponse;
import com.fenrora.quqianshou.response.basicResponse.PunishResponse;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawGeneralResponse;
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.CardInfoResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

// Presenter methods that request user, wallet, trend and comment data and pass the results to the view.
public class UserPresenter extends BasePresenter<UserView> {

    /**
     * One model instance is created per presenter and shared by all of its requests.
     */
    private UserModel userModel = new UserModel();

    /**
     * The array goes to the view as its JSON text under 20005. There is no error field to check,
     * so any array that arrives counts as success.
     */
    public void getDD() {
        userModel.getDD(new BaseObservable<JsonArray>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonArray value) {
                // getView() is checked before every call because it may return null. The result is
                // then dropped without notice. Every callback in this class follows the same rule.
                if (getView() != null) {
                    getView().success(20005, value.toString());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // getMessage() returns null for exceptions created without a message, so
                    // failed() can receive null.
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Success is reported as 20006.
     */
    public void getHNCondition() {
        userModel.getHNCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onNext(ConditionResponse value) {
                if (getView() != null) {
                    // A zero error field means success. Any other value is turned into display
                    // text by ParseErrorUtil and sent to failed(). The number passed to success()
                    // is how the view tells which request finished. Each method in this class uses
                    // its own code, so a new method needs a code not already used here.
                    if (value.getError() == 0) {
                        getView().success(20006, value);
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

    /**
     * Success is reported as 20255.
     */
    public void getCashBalance() {
        userModel.getCashBalance(new BaseObservable<CashBalanceBean>() {
            @Override
            public void onNext(CashBalanceBean t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(20255, t);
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

    /**
     * The dialog is shown on subscribe and hidden only in onFaile or onComplete. onNext leaves it
     * open, so a response with a nonzero error code keeps the dialog up until the stream
     * completes. flag is passed to getCashControl unchanged, and success is reported as 20007.
     */
    public void getWithDraw(ProgressDialog dialog, int flag) {
        userModel.getCashControl(flag, new BaseObservable<WithDrawResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onNext(WithDrawResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20007, value);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // The isShowing guard makes this a no-op when the dialog is already closed.
                // Failure and completion can then share the same dismissal code.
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

    /**
     * This uses the same dialog lifecycle as getWithDraw. Unlike most methods here, it never
     * checks the error field: every WithdrawGeneralResponse reaches the view as 20133, so the
     * handler for that code must inspect the result itself. channel, cash and cash_pwd go to the
     * model as given, with no range or empty check.
     */
    public void withdrawGeneral(int channel, int cash, String cash_pwd, ProgressDialog dialog) {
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
                    getView().success(20133, value);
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

    /**
     * This returns the same response type as getWithDraw, but it is reported as 20071, with no
     * dialog and no flag. The view can therefore tell the two results apart.
     */
    public void getWithDraw2() {
        userModel.getWithDraw2(new BaseObservable<WithDrawResponse>() {
            @Override
            public void onNext(WithDrawResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(20071, t);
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

    /**
     * Success is reported as 20008.
     */
    public void getPunish() {
        userModel.getPunish(new BaseObservable<PunishResponse>() {
            @Override
            public void onNext(PunishResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20008, value);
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

    /**
     * The model call is getRelegation, but the result type is KeepResponse. Success is reported as
     * 20009.
     */
    public void getRelegation() {
        userModel.getRelegation(new BaseObservable<KeepResponse>() {
            @Override
            public void onNext(KeepResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20009, value);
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

    /**
     * Success is reported as 20010.
     */
    public void getCardInfo() {
        userModel.getCardInfo(new BaseObservable<CardInfoResponse>() {
            @Override
            public void onNext(CardInfoResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20010, value);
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

    /**
     * Success is reported as 20011.
     */
    public void getBlessInfo() {
        userModel.getBlessInfo(new BaseObservable<BlessInfoResponse>() {
            @Override
            public void onNext(BlessInfoResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20011, value);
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

    /**
     * The raw ResponseBody is handed to the view under 20012 without being read. An OkHttp body
     * can be consumed only once and should be closed, so whoever handles 20012 is responsible for
     * reading and closing it.
     */
    public void getShareCode() {
        userModel.getShareCode(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody t) {
                if (getView() != null) {
                    getView().success(20012, t);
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
     * page goes to the model unchanged, with no lower bound checked here. Success is reported as
     * 20013.
     */
    public void getXQRecord(int page) {
        userModel.getXQRecord(page, new BaseObservable<XQRecordResponse>() {
            @Override
            public void onNext(XQRecordResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20013, value);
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

    /**
     * Only the error field is checked, with no status test as in the like and delete calls.
     * Success is reported as 20014.
     */
    public void postComment(String body, int trendId) {
        userModel.postComment(body, trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20014, value);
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

    /**
     * page, content, flag and gift go to the model unchanged. Success is reported as 20015.
     */
    public void getTrendList(long page, String content, boolean flag, boolean gift) {
        userModel.getTrendList(page, content, flag, gift, new BaseObservable<TrendListResponse>() {
            @Override
            public void onNext(TrendListResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(20015, t);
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

    /**
     * The result is a single TrendBean, and its own error field decides success. Success is
     * reported as 20016.
     */
    public void getTrendDetail(String trendId) {
        userModel.getTrendDetail(trendId, new BaseObservable<TrendListResponse.TrendBean>() {
            @Override
            public void onNext(TrendListResponse.TrendBean t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(20016, t);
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

    /**
     * Both ids are forwarded unchanged. Success is reported as 20029.
     */
    public void getCommentDetail(String trendId, long commentId) {
        userModel.getCommentDetail(trendId, commentId, new BaseObservable<CommentDetailResponse>() {
            @Override
            public void onNext(CommentDetailResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        getView().success(20029, t);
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

    /**
     * Success needs both error == 0 and status "success". A zero error with any other status,
     * including null, produces the fixed failure text instead. Calling equals on the literal keeps
     * a null status from throwing.
     */
    public void postTrendLike(String trendId) {
        userModel.postTrendLike(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20017, t);
                        } else {
                            // This fixed text is used instead of ParseErrorUtil because the server
                            // reported no error code.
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

    /**
     * This uses the two-step error and status check and reports 20018. A non-success status gives
     * a fixed message.
     */
    public void postTrendDislike(String trendId) {
        userModel.postTrendDislike(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20018, t);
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

    /**
     * This uses the same two-step check as postTrendLike and reports 20025. A non-success status
     * sends the same fixed text as postTrendDislike.
     */
    public void postCommentLike(String commentId) {
        userModel.postCommentLike(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20025, t);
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

    /**
     * This uses the two-step error and status check and reports 20026.
     */
    public void postCommentDislike(String commentId) {
        userModel.postCommentDislike(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20026, t);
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

    /**
     * A trend counts as deleted only when error is 0 and status is "success", and success is
     * reported as 20019. Otherwise the view gets a fixed delete-failure text or the parsed error.
     */
    public void postTrendDel(String trendId) {
        userModel.postTrendDel(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20019, t);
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

    /**
     * This uses the two-step error and status check and reports 20020. A non-success status gives
     * a fixed review-failure text.
     */
    public void postTrendCheck(String trendId) {
        userModel.postTrendCheck(trendId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20020, t);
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

    /**
     * Comment deletion uses the same two-step check as postTrendDel but reports 20021, so the view
     * can tell it apart from a trend deletion.
     */
    public void postCommentDel(String commentId) {
        userModel.postCommentDel(commentId, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                if (getView() != null) {
                    if (t.getError() == 0) {
                        if ("success".equals(t.getStatus())) {
                            getView().success(20021, t);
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

}
