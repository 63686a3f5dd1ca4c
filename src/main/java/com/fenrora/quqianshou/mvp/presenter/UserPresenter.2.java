package com.fenrora.quqianshou.mvp.presenter;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.MessageResponse;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import io.reactivex.disposables.Disposable;
import java.util.Map;

/**
 * Presenter for user-related requests. Each public method sends one request through UserModel and
 * answers the attached UserView with success(code, response) or failed(message). A reply counts as
 * good only when getError() is 0. Other errors are turned into text by ParseErrorUtil, and
 * transport failures pass the exception message through.
 */
public class UserPresenter extends BasePresenter<UserView> {

    private UserModel userModel = new UserModel();

    public void getMainPage(String userId, int simple) {
        userModel.getMainPage(userId, simple, false, new BaseObservable<MainPageResponse>() {
            // The Disposable is not kept, so a request cannot be cancelled from here. A late reply
            // is made harmless only by the getView() checks.
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                // The view may have detached before the reply arrives. Each callback checks
                // getView() first and drops the result rather than calling a missing view.
                if (getView() != null) {
                    if (mainPageResponse.getError() == 0) {
                        // The caller's simple value is echoed back as the result code, so the view
                        // matches the reply to the request by whatever value it passed in.
                        getView().success(simple, mainPageResponse);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // Throwable.getMessage() can be null, so failed() may receive null here and
                    // must cope with it.
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * All three getMainPage overloads pass false as the third argument. They differ only in the
     * extra isDynamic and isStamp flags passed to the model.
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
        // Same endpoint as getMainPage, but with the third argument true. That flag is the only
        // difference from the two-argument getMainPage, and the reply is still tagged with simple.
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
        userModel.getFamiliar(simple, new BaseObservable<Familiar>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Familiar familiarResponse) {
                // Like getMainPage, the result code is the caller's simple value, so getFamiliar
                // and getMainPage replies can collide if both use the same value.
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

    public void getRankFans(String userId) {
        userModel.getRankFans(userId, new BaseObservable<RankFansResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(RankFansResponse rankFansResponse) {
                if (getView() != null) {
                    if (rankFansResponse.getError() == 0) {
                        // Rank-fans results always use the fixed code 10008, whatever userId was
                        // requested.
                        getView().success(10008, rankFansResponse);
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

    public void uploadVoice(String voiceUrl) {
        userModel.uploadVoice(voiceUrl, new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null) {
                    if (uploadResponse.getError() == 0) {
                        // An upload counts as done only when error is 0 and status is exactly
                        // "success", compared case-sensitively. Anything else with error 0 shows
                        // the fixed upload-failed text.
                        if (uploadResponse.getStatus().equals("success")) {
                            getView().success(20083, uploadResponse);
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

    public void uploadAvatar(String photoUrl) {
        userModel.uploadAvatar(photoUrl, new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null) {
                    if (uploadResponse.getError() == 0) {
                        // Same rule as uploadVoice, but success is tagged 10009. uploadPic uses
                        // 20023 and uploadVoice 20083, so one view can host all three uploads.
                        if (uploadResponse.getStatus().equals("success")) {
                            getView().success(10009, uploadResponse);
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
                            getView().success(20023, uploadResponse);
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
     * page and type go straight to the model with no range check. Every page is reported under the
     * same code 10010, so the view must track which page it asked for.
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
                        getView().success(10010, response);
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

    public void getQubaoRecordCash(int type) {
        userModel.getQubaoRecordCash(type, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20068, response);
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
     * Both cash-record queries report under 20068. A view that issues both cannot tell them apart
     * by code and must rely on call order or on the response contents.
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
                        getView().success(20068, response);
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

    public void getPrivateMessage() {
        userModel.getPrivateMessage(new BaseObservable<MessageResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MessageResponse castResponse) {
                if (getView() != null) {
                    if (castResponse.getError() == 0) {
                        // Private messages are reported under 10011 with the response as received.
                        // No status field is checked here, unlike uploads and payments.
                        getView().success(10011, castResponse);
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

    /**
     * Server replies, whatever their error value, are not forwarded to the view. Only a failed
     * request reaches failed().
     */
    public void clearMessageTalk(String sessionId) {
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
     * Sends the order map unchanged to UserModel.createOrder. The same map is read again after the
     * response to fill the mini-program jump, so the goodsId, goodsType, source, receiveId and
     * disCardId keys must stay in it until the reply arrives.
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
                        // A jumpMini value of 1 hands payment to the WeChat mini program instead
                        // of the view, so the view gets neither success nor failed for this order.
                        // Any other value, including 0, takes the in-app path and reports 10061.
                        if (orderCreateResponse.getJumpMini() == 1) {
                            try {
                                // This call uses the application's base context rather than the
                                // view, so it still runs whatever screen is showing, as long as a
                                // view is attached at all. The map values go through
                                // getPayParamStr, so missing keys or keys of other types arrive as
                                // empty strings, not null.
                                ShareHelper.jumpToMiniWxPay(QQSApplication.getInstance().getBaseContext(), null, getPayParamStr(map.get("goodsId")), getPayParamStr(map.get("goodsType")),
                                        getPayParamStr(map.get("source")), getPayParamStr(map.get("receiveId")), getPayParamStr(map.get("disCardId")), orderCreateResponse.getPrice());
                            } catch (Exception e) {
                                // Any exception from the jump is only printed. The view is not
                                // told, so on this path the caller sees no result at all.
                                e.printStackTrace();
                            }
                        } else {
                            getView().success(10061, orderCreateResponse);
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
     * Turns a request-map value into the string the mini-program jump expects. Only Integer and
     * String are converted; null and every other type give "". For example, 12 gives "12", "12"
     * gives "12", but 12L or 12.0 give "".
     */
    private String getPayParamStr(Object obj) {
        if (obj != null) {
            // The cast to int unboxes the Integer before String.valueOf, so the result has no
            // decimal part and no type suffix.
            if (obj instanceof Integer) {
                return String.valueOf((int) obj);
            } else if (obj instanceof String) {
                return (String) obj;
            }
        }
        return "";
    }

    /**
     * Same request as createOrder, but with no mini-program branch. A successful reply always
     * reaches the view, tagged 10071, so screens that call this can tell its result apart from
     * createOrder's 10061.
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
                        getView().success(10071, orderCreateResponse);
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
     * Result code 10063 tells this Alipay order apart from createAliOrder2, which makes the same
     * model call but reports 10073.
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
                        getView().success(10063, orderCreateResponse);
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

    public void createAliOrder2(Map<String, Object> map) {
        userModel.createAliOrder(map, new BaseObservable<OrderCreateAliResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(OrderCreateAliResponse orderCreateResponse) {
                if (getView() != null) {
                    if (orderCreateResponse.getError() == 0) {
                        getView().success(10073, orderCreateResponse);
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
     * getPayedResult and getAliPayedResult both report success as 10062. A view that starts both
     * kinds of query cannot tell from the code which one answered. getPayedResult2 (10072) and
     * getAliPayedResult2 (10064) have their own codes.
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
                        // An error of 0 alone does not count as paid. The status must also equal
                        // "success", and getStatus() is dereferenced here, so a reply with error 0
                        // needs a status. Any other status gives the fixed message, not a parsed
                        // error.
                        if (orderPayedResponse.getStatus().equals("success")) {
                            getView().success(10062, orderPayedResponse);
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
                            getView().success(10072, orderPayedResponse);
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
                            getView().success(10062, orderPayedResponse);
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
                            getView().success(10064, orderPayedResponse);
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
}
