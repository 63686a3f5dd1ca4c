/*
 * Connects the network calls of UserModel to a UserView. Each public method starts one request on
 * the shared model and hands it an RxJava Observer that turns the outcome into view callbacks. A
 * good reply reaches the view as success(code, payload), and the integer code tells the view which
 * request answered. Failures go to failed(message), with text taken from the throwable or from
 * ParseErrorUtil when the server's error field is non-zero. Callbacks that reach the view first
 * check getView() for null, so a reply that arrives while getView() returns null is dropped.
 * Requests are independent and may be issued in any order; apart from the single model instance,
 * nothing is kept between calls.
 */
package com.fenrora.hongniang.mvp.presenter;

import com.google.gson.JsonArray;
import com.fenrora.hongniang.mvp.model.UserModel;
import com.fenrora.hongniang.mvp.view.UserView;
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
import com.fenrora.hongniang.util.ParseErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Presenter for UserView, built on BasePresenter. The success codes are the only way the view
 * tells replies apart, so a new request needs a code that no method here already uses. Some codes
 * are already shared by two methods: 10062, 10072 and 11007. Three methods (getMainPage,
 * getFamiliar and getRoomGroupMember) use a code chosen by the caller.
 */
public class UserPresenter extends BasePresenter<UserView> {

    private static final String TAG = "UserPresenter";

    /**
     * One model instance is created with the presenter and used by every request method; no method
     * replaces it, so all requests go through the same object.
     */
    private UserModel userModel = new UserModel();

    /**
     * Fetches connector data for userId and, whenever the view is present, always answers through
     * success with code 10001, never through failed. A clean reply is forwarded as it is. A
     * non-zero error produces a new response that carries only that error. A transport failure
     * produces an empty response. So the view must read getError() on the payload itself to know
     * whether the data is real.
     */
    public void getUserConnector(String userId) {
        userModel.getUserConnector(userId, new Observer<ConnectorResponse>() {
            // onComplete is empty in every observer of this class, as it is here. The view is told
            // only from onNext or onError, so a source that completes without emitting leaves the
            // view with no callback at all.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // failures are delivered as an empty response instead of an error message
                if (getView() != null){
                    getView().success(10001,new ConnectorResponse());
                }
            }

            @Override
            public void onNext(ConnectorResponse connectorResponse) {
                if (getView() != null){
                    // Error 0 is the only value treated as a real result; any other number,
                    // negative ones included, goes to the else branch.
                    if (connectorResponse.getError() == 0){
                        getView().success(10001,connectorResponse);
                    }else {
                        // A new object is built instead of forwarding the reply, so only the error
                        // code reaches the view and none of the server's other fields. For
                        // example, error 3 arrives as an otherwise fresh response whose getError()
                        // returns 3.
                        ConnectorResponse conn = new ConnectorResponse();
                        conn.setError(connectorResponse.getError());
                        getView().success(10001,conn);
                    }
                }
            }

            // The Disposable is not stored, so this presenter has no way to cancel a running
            // request. The null check on getView() is the only thing that keeps a late result from
            // reaching the view.
            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends the login parameter map to the model unchanged and reports a successful login under
     * code 10000. The phone variant below answers with 9999, so a view that handles both can tell
     * them apart. A reply with error 0 counts as success whatever else it contains; any other
     * error is turned into the failure text by ParseErrorUtil.
     */
    public void loginApp(Map<String, String> params){
        userModel.loginApp(params, new Observer<LoginResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Throwable.getMessage() can return null when the throwable was created without a
                // message, so failed may receive null here and in every other onError of this
                // class.
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if (getView() != null){
                    if (loginResponse.getError() == 0){
                        getView().success(10000,loginResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Phone login through a separate model call. It is handled exactly like loginApp, except that
     * success is reported under code 9999 instead of 10000.
     */
    public void loginAppPhone(Map<String, String> params){
        userModel.loginAppPhone(params, new Observer<LoginResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if (getView() != null){
                    if (loginResponse.getError() == 0){
                        getView().success(9999,loginResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads the main page for userId. The same type value is passed to the model and returned as
     * the success code, so type 2 arrives as success(2, response). If a caller passed a type equal
     * to a fixed code used elsewhere here, such as 10001, the view could not tell that reply from
     * the other request's.
     */
    public void getMainPage(String userId,int type){
        userModel.getMainPage(userId,type, new Observer<MainPageResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MainPageResponse mainPageResponse) {
                if (getView() != null){
                    if (mainPageResponse.getError() == 0){
                        getView().success(type,mainPageResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(mainPageResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uses the same echo scheme as getMainPage: type is both a request argument and the success
     * code. The Familiar payload is forwarded only when its error field is 0; otherwise the parsed
     * error text goes to failed.
     */
    public void getFamiliar(int type){
        userModel.getFamiliar(type, new Observer<Familiar>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(Familiar familiar) {
                if (getView() != null){
                    if (familiar.getError() == 0){
                        getView().success(type,familiar);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(familiar.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Requests the fan ranking for userId. The reply is delivered under code 10008 when its error
     * is 0; otherwise ParseErrorUtil supplies the failure text.
     */
    public void getRankFans(String userId){
        userModel.getRankFans(userId, new Observer<RankFansResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(RankFansResponse rankFansResponse) {
                if (getView() != null){
                    if (rankFansResponse.getError() == 0){
                        getView().success(10008,rankFansResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(rankFansResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uploads the file at path and needs two checks to pass before it reports code 10009: the
     * error field must be 0 and the status must equal "success". Error 0 with any other status
     * gives a fixed upload-failure message instead of a parsed one, so the two kinds of failure
     * show different text.
     */
    public void uploadAvatar(String path){
        userModel.uploadAvatar(path, new Observer<UploadResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null){
                    if (uploadResponse.getError() == 0){
                        // getStatus() is dereferenced before the comparison, so this branch
                        // expects the server to send a status whenever error is 0.
                        if (uploadResponse.getStatus().equals("success")){
                            getView().success(10009,uploadResponse);
                        }else {
                            getView().failed("上传失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Applies the same two-step check as uploadAvatar to a different model upload and reports code
     * 20023 on success. Error 0 with a status other than "success" gives the same fixed
     * upload-failure text.
     */
    public void uploadPic(String path){
        userModel.uploadPic(path, new Observer<UploadResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null){
                    if (uploadResponse.getError() == 0){
                        if (uploadResponse.getStatus().equals("success")){
                            getView().success(20023,uploadResponse);
                        }else {
                            getView().failed("上传失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads the requested page of money records and reports it under code 10010.
     * getWalletMoneyRecord returns the same response type under 20003, so the view tells the two
     * apart by code, not by payload.
     */
    public void getMoneyRecord(int page){
        userModel.getMoneyRecord(page, new Observer<MoneyRecordResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyRecordResponse moneyRecordResponse) {
                if (getView() != null){
                    if (moneyRecordResponse.getError() == 0){
                        getView().success(10010,moneyRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(moneyRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and passes no user id to the model. The message list is delivered under
     * code 11011... under code 10011 when its error field is 0.
     */
    public void getPrivateMessage(){
        userModel.getPrivateMessage(new Observer<MessageResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (getView() != null){
                    if (messageResponse.getError() == 0){
                        getView().success(10011,messageResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(messageResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Creates an order from the body map through the model's createOrder and reports code 10061.
     * createOrder2 sends the same request and differs only in answering with 10071, so a view can
     * start two orders and route each reply by its code.
     */
    public void createOrder(Map<String, Object> body){
        userModel.createOrder(body, new Observer<OrderCreateResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderCreateResponse orderCreateResponse) {
                if (getView() != null){
                    if (orderCreateResponse.getError() == 0){
                        getView().success(10061,orderCreateResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same model call and checks as createOrder, but the result comes back under code 10071
     * instead of 10061.
     */
    public void createOrder2(Map<String, Object> body){
        userModel.createOrder(body, new Observer<OrderCreateResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderCreateResponse orderCreateResponse) {
                if (getView() != null){
                    if (orderCreateResponse.getError() == 0){
                        getView().success(10071,orderCreateResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Creates an order through the model's createAliOrder and reports the OrderCreateAliResponse
     * under code 10063. createAliOrder2 repeats the request with code 10073.
     */
    public void createAliOrder(Map<String, Object> body){
        userModel.createAliOrder(body, new Observer<OrderCreateAliResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderCreateAliResponse orderCreateAliResponse) {
                if (getView() != null){
                    if (orderCreateAliResponse.getError() == 0){
                        getView().success(10063,orderCreateAliResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateAliResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same request and handling as createAliOrder, with the success code 10073.
     */
    public void createAliOrder2(Map<String, Object> body){
        userModel.createAliOrder(body, new Observer<OrderCreateAliResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderCreateAliResponse orderCreateAliResponse) {
                if (getView() != null){
                    if (orderCreateAliResponse.getError() == 0){
                        getView().success(10073,orderCreateAliResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderCreateAliResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Queries the payment state for orderId. A reply counts as paid only with error 0 and status
     * "success", and is then reported as 10062. Error 0 with any other status gives a fixed
     * payment-information failure text. getAliPayedResult also reports under 10062, so the code
     * alone does not show which lookup answered.
     */
    public void getPayedResult(String orderId){
        userModel.getPayedResult(orderId, new Observer<OrderPayedResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null){
                    if (orderPayedResponse.getError() == 0){
                        // A completed request is not enough: for example, error 0 with status
                        // "pending" takes the else branch, and the view sees failed, not success.
                        if (orderPayedResponse.getStatus().equals("success")){
                            getView().success(10062,orderPayedResponse);
                        }else {
                            getView().failed("支付信息异常");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same lookup and checks as getPayedResult, reported under code 10072. getAliPayedResult3 uses
     * the same code.
     */
    public void getPayedResult2(String orderId){
        userModel.getPayedResult(orderId, new Observer<OrderPayedResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null){
                    if (orderPayedResponse.getError() == 0){
                        if (orderPayedResponse.getStatus().equals("success")){
                            getView().success(10072,orderPayedResponse);
                        }else {
                            getView().failed("支付信息异常");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Payment lookup through the model's getAliPayedResult. It applies the same error-and-status
     * check as getPayedResult and shares that method's success code, 10062.
     */
    public void getAliPayedResult(String orderId){
        userModel.getAliPayedResult(orderId, new Observer<OrderPayedResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null){
                    if (orderPayedResponse.getError() == 0){
                        if (orderPayedResponse.getStatus().equals("success")){
                            getView().success(10062,orderPayedResponse);
                        }else {
                            getView().failed("支付信息异常");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same lookup as getAliPayedResult. The only difference is the success code, 10064, which no
     * other method in this class uses.
     */
    public void getAliPayedResult2(String orderId){
        userModel.getAliPayedResult(orderId, new Observer<OrderPayedResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null){
                    if (orderPayedResponse.getError() == 0){
                        if (orderPayedResponse.getStatus().equals("success")){
                            getView().success(10064,orderPayedResponse);
                        }else {
                            getView().failed("支付信息异常");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same lookup as getAliPayedResult, reported under code 10072, the code getPayedResult2 also
     * uses.
     */
    public void getAliPayedResult3(String orderId){
        userModel.getAliPayedResult(orderId, new Observer<OrderPayedResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(OrderPayedResponse orderPayedResponse) {
                if (getView() != null){
                    if (orderPayedResponse.getError() == 0){
                        if (orderPayedResponse.getStatus().equals("success")){
                            getView().success(10072,orderPayedResponse);
                        }else {
                            getView().failed("支付信息异常");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(orderPayedResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the friend list with no arguments and delivers it under code 10015 when the error
     * field is 0.
     */
    public void getFriendList(){
        userModel.getFriendList(new Observer<FriendsResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(FriendsResponse friendsResponse) {
                if (getView() != null){
                    if (friendsResponse.getError() == 0){
                        getView().success(10015,friendsResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(friendsResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Accepts a friend request from uid. Success needs error 0 and status "success" and is
     * reported as 10016. Error 0 with another status gives a fixed accept-failed text; a non-zero
     * error gives the parsed text.
     */
    public void friendAgree(String uid){
        userModel.friendAgree(uid, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(10016,baseStatusResponse);
                        }else {
                            getView().failed("同意好友申请失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Refuses a friend request from uid. It uses the same two checks as friendAgree and reports
     * code 10017, with its own fixed text when the status is not "success".
     */
    public void friendRefuse(String uid){
        userModel.friendRefuse(uid, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(10017,baseStatusResponse);
                        }else {
                            getView().failed("拒绝好友申请失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Removes the friend uid. Both the error and the status checks must pass before code 10018 is
     * sent; otherwise the fixed delete-failed text or the parsed error goes to failed.
     */
    public void friendDel(String uid){
        userModel.friendDel(uid, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(10018,baseStatusResponse);
                        }else {
                            getView().failed("删除好友失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Unlike most methods here, judges the reply by getCode() == 200 and ignores any error field.
     * Any other code, for example 500, gives a fixed update-failed text, and the server's own code
     * is not shown to the user. Success is reported as 10019.
     */
    public void chooseGender(int gender){
        userModel.chooseGender(gender, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getCode() == 200){
                        getView().success(10019,baseResponse);
                    }else {
                        getView().failed("信息更新失败");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fire-and-forget: every callback is empty, so neither success nor failure reaches the view
     * and errors are swallowed. Callers get no signal that params was delivered.
     */
    public void postDot(Map<String, Object> params){
        userModel.postDot(params, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends params to the model with the same empty observer as postDot. The outcome, success or
     * error, is never reported to anyone.
     */
    public void traceAll(Map<String, Object> params){
        userModel.traceAll(params, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches configuration with no arguments and delivers it under code 10021 when the error
     * field is 0.
     */
    public void getConfig(){
        userModel.getConfig(new Observer<ConfigResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ConfigResponse configResponse) {
                if (getView() != null){
                    if (configResponse.getError() == 0){
                        getView().success(10021,configResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(configResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The model emits a bare list instead of a response object, so success depends only on the
     * list being non-null. An empty list still counts as success under 10022, so the view must
     * handle zero records.
     */
    public void getRankRecord(){
        userModel.getRankRecord(new Observer<ArrayList<Record>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null){
                    // A null list gives a fixed text about failing to get the records. There is no
                    // server code to parse, because a list carries no error field.
                    if (records != null){
                        getView().success(10022,records);
                    }else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Requests one page of invite ranking records. Like getRankRecord, it checks only for null and
     * reports a list under code 10023, even when the list is empty.
     */
    public void getRankInvite(int page){
        userModel.getRankInvite(page, new Observer<ArrayList<Record>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null){
                    if (records != null){
                        getView().success(10023,records);
                    }else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Requests one page of income ranking records, handled like getRankInvite but reported under
     * code 10024.
     */
    public void getRankIncome(int page){
        userModel.getRankIncome(page, new Observer<ArrayList<Record>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ArrayList<Record> records) {
                if (getView() != null){
                    if (records != null){
                        getView().success(10024,records);
                    }else {
                        getView().failed("纪录获取失败");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of the invite list and reports it under code 10025 when the error field is 0.
     */
    public void getInviteList(int page){
        userModel.getInviteList(page, new Observer<InviteResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(InviteResponse inviteResponse) {
                if (getView() != null){
                    if (inviteResponse.getError() == 0){
                        getView().success(10025,inviteResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(inviteResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches invite counts with no arguments and delivers them under code 10026.
     */
    public void getInviteNum(){
        userModel.getInviteNum(new Observer<InviteNumResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(InviteNumResponse inviteNumResponse) {
                if (getView() != null){
                    if (inviteNumResponse.getError() == 0){
                        getView().success(10026,inviteNumResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(inviteNumResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of invite money records and reports it under code 10027 when the error field
     * is 0.
     */
    public void getInviteMoneyList(int page){
        userModel.getInviteMoneyList(page, new Observer<InviteMoneyResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(InviteMoneyResponse inviteMoneyResponse) {
                if (getView() != null){
                    if (inviteMoneyResponse.getError() == 0){
                        getView().success(10027,inviteMoneyResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(inviteMoneyResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends app, sys and ver to the model and reports only the success case, code 10028. Transport
     * errors are swallowed by the empty onError, and a non-zero error field produces no callback,
     * so the view must not wait on this reply.
     */
    public void getTestControl(String app,String sys,String ver){
        userModel.getTestControl(app,sys,ver, new Observer<TestConfigResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(TestConfigResponse testConfigResponse) {
                if (getView() != null){
                    if (testConfigResponse.getError() == 0){
                        getView().success(10028,testConfigResponse);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Joins the team pid. Success needs error 0 and status "success" and is reported as 10030.
     * Other statuses give a fixed join-failed text.
     */
    public void agreeJoin(String pid){
        userModel.agreeJoin(pid, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(10030,baseStatusResponse);
                        }else {
                            getView().failed("加入团队失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of groups and reports it under code 10040 when the error field is 0.
     */
    public void getGroupList(int page){
        userModel.getGroupList(page, new Observer<GroupResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GroupResponse groupResponse) {
                if (getView() != null){
                    if (groupResponse.getError() == 0){
                        getView().success(10040,groupResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches details for the group id and delivers them under code 10041.
     */
    public void getGroupDetail(String id){
        userModel.getGroupDetail(id, new Observer<GroupInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GroupInfoResponse groupInfoResponse) {
                if (getView() != null){
                    if (groupInfoResponse.getError() == 0){
                        getView().success(10041,groupInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches banner data with no arguments and reports it under code 10050.
     */
    public void getBanner(){
        userModel.getBanner(new Observer<BannerResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BannerResponse bannerResponse) {
                if (getView() != null){
                    if (bannerResponse.getError() == 0){
                        getView().success(10050,bannerResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(bannerResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes page and pid to the model's getGruopMembers and reports the GroupMembers payload
     * under code 10042 when its error field is 0.
     */
    public void getGroupMembers(int page,String pid){
        userModel.getGruopMembers(page, pid, new Observer<GroupMembers>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GroupMembers groupMembers) {
                if (getView() != null){
                    if (groupMembers.getError() == 0){
                        getView().success(10042,groupMembers);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupMembers.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the log entries for pid and delivers them under code 10043.
     */
    public void getGroupLogs(String pid){
        userModel.getGroupLogs(pid, new Observer<GroupLogResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GroupLogResponse groupLogResponse) {
                if (getView() != null){
                    if (groupLogResponse.getError() == 0){
                        getView().success(10043,groupLogResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(groupLogResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Searches the members of pid by nickname. Both outcomes come back through success under
     * 10044: the response object on error 0, or the parsed error String otherwise. The view has to
     * tell the two apart by the payload's type. Transport failures still go to failed.
     */
    public void queryMember(String pid,String nickname){
        userModel.queryMember(pid,nickname, new Observer<GroupSeachResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GroupSeachResponse groupSeachResponse) {
                if (getView() != null){
                    if (groupSeachResponse.getError() == 0){
                        getView().success(10044,groupSeachResponse);
                    }else {
                        // A server-side error goes to success here, not failed. A view that casts
                        // the 10044 payload to GroupSeachResponse without checking its type will
                        // fail on this branch.
                        getView().success(10044,ParseErrorUtil.parseError(groupSeachResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Only id is sent to the model. type is used purely as the success code returned to the view,
     * as in getFamiliar, which also delivers a Familiar payload.
     */
    public void getRoomGroupMember(int id,int type){
        userModel.getRoomGroupMember(id, new Observer<Familiar>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(Familiar familiar) {
                if (getView() != null){
                    if (familiar.getError() == 0){
                        getView().success(type,familiar);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(familiar.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends latitude and longitude as doubles, unchanged, and reports the LocationResponse under
     * code 10031 when the error field is 0.
     */
    public void getLocation(double latitude,double longitude){
        userModel.getLocation(latitude,longitude, new Observer<LocationResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(LocationResponse locationResponse) {
                if (getView() != null){
                    if (locationResponse.getError() == 0){
                        getView().success(10031,locationResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(locationResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches monthly point data with no arguments and delivers it under code 11000.
     */
    public void getMonthPoint(){
        userModel.getMonthPoint(new Observer<MonthPointResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MonthPointResponse monthPointResponse) {
                if (getView() != null){
                    if (monthPointResponse.getError() == 0){
                        getView().success(11000,monthPointResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(monthPointResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches point records and delivers them under code 11001 when the error field is 0.
     */
    public void getPointRecord(){
        userModel.getPointRecord(new Observer<PointRecordResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(PointRecordResponse pointRecordResponse) {
                if (getView() != null){
                    if (pointRecordResponse.getError() == 0){
                        getView().success(11001,pointRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(pointRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of the model's getHNInvite data and reports it under code 11002.
     */
    public void getHNInvite(int page){
        userModel.getHNInvite(page, new Observer<HNInviteResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(HNInviteResponse hnInviteResponse) {
                if (getView() != null){
                    if (hnInviteResponse.getError() == 0){
                        getView().success(11002,hnInviteResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(hnInviteResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a ConditionResponse and reports it under code 11003. getHNCondition returns the same
     * type under 20006, so the code is what separates the two.
     */
    public void getCondition(){
        userModel.getCondition(new Observer<ConditionResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ConditionResponse conditionResponse) {
                if (getView() != null){
                    if (conditionResponse.getError() == 0){
                        getView().success(11003,conditionResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(conditionResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Upgrade request for id. Both error 0 and status "success" are required for code 11004. Error
     * 0 with another status gives a fixed upgrade-failed text, the same text used by hnLevelUp and
     * agreeUpgrade.
     */
    public void levelUp(String id){
        userModel.levelUp(id, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(11004,baseStatusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same checks and fixed failure text as levelUp, but through the model's hnLevelUp and
     * reported under code 11013.
     */
    public void hnLevelUp(String id){
        userModel.hnLevelUp(id, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(11013,baseStatusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of the team list and reports it under code 11005.
     */
    public void getTeamList(int page){
        userModel.getTeamList(page, new Observer<TeamListResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TeamListResponse teamListResponse) {
                if (getView() != null){
                    if (teamListResponse.getError() == 0){
                        getView().success(11005,teamListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(teamListResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches day income with no arguments and reports it under code 11006.
     */
    public void getDayIncome(){
        userModel.getDayIncome(new Observer<DayIncomeResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(11006,dayIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(dayIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Returns a DayIncomeResponse under code 11007, the same code getMonthIncome uses for a
     * MonthIncomeResponse. A view handling 11007 has to check the payload's class to know which
     * reply it got.
     */
    public void getDayIncomeBack(){
        userModel.getDayIncomeBack(new Observer<DayIncomeResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(11007,dayIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(dayIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a MonthIncomeResponse under code 11007, the code also used by getDayIncomeBack. The
     * class of the payload is what tells the two replies apart.
     */
    public void getMonthIncome(){
        userModel.getMonthIncome(new Observer<MonthIncomeResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MonthIncomeResponse monthIncomeResponse) {
                if (getView() != null){
                    if (monthIncomeResponse.getError() == 0){
                        getView().success(11007,monthIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(monthIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the long time value to the model unchanged, so its unit and meaning are set there.
     * The result is a DayIncomeResponse under code 11015.
     */
    public void getMonthDetailIncome(long time){
        userModel.getMonthDetailIncome(time, new Observer<DayIncomeResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(DayIncomeResponse dayIncomeResponse) {
                if (getView() != null){
                    if (dayIncomeResponse.getError() == 0){
                        getView().success(11015,dayIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(dayIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the total income summary and reports it under code 11008 when the error field is 0.
     */
    public void getAllIncome(){
        userModel.getAllIncome(new Observer<AllIncomeResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(AllIncomeResponse allIncomeResponse) {
                if (getView() != null){
                    if (allIncomeResponse.getError() == 0){
                        getView().success(11008,allIncomeResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(allIncomeResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the date string to the model as given, with no format check here, and reports the
     * detail under code 11009.
     */
    public void getIncomeDetail(String date){
        userModel.getIncomeDetail(date, new Observer<IncomeDetailResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(IncomeDetailResponse incomeDetailResponse) {
                if (getView() != null){
                    if (incomeDetailResponse.getError() == 0){
                        getView().success(11009,incomeDetailResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(incomeDetailResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Unbinds the account of the given type. Success needs error 0 and status "success" and is
     * reported as 11010; any other status gives a fixed unbind-failed text.
     */
    public void unBind(String type){
        userModel.unBind(type, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(11010,baseStatusResponse);
                        }else {
                            getView().failed("解绑失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Upgrade approval for uid. It uses the same two checks and fixed upgrade-failed text as
     * levelUp and reports code 11012.
     */
    public void agreeUpgrade(String uid){
        userModel.agreeUpgrade(uid, new Observer<BaseStatusResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null){
                    if (baseStatusResponse.getError() == 0){
                        if (baseStatusResponse.getStatus().equals("success")){
                            getView().success(11012,baseStatusResponse);
                        }else {
                            getView().failed("升级失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Searches by nickname through the model's superSearch and reports the result under code 11011
     * when the error field is 0.
     */
    public void superSearch(String nickname){
        userModel.superSearch(nickname, new Observer<SuperSearchResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(SuperSearchResponse superSearchResponse) {
                if (getView() != null){
                    if (superSearchResponse.getError() == 0){
                        getView().success(11011,superSearchResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(superSearchResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The model emits a raw Gson JsonArray with no error field, so any array that arrives counts
     * as success. The view receives its JSON text through toString under code 20001 and must parse
     * it itself. Some later methods, such as getExchange, pass the JsonArray object instead.
     */
    public void getVipReward(){
        userModel.getVipReward(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    // toString on a Gson JsonArray gives its compact JSON form, for example [1,2];
                    // an empty array arrives as [].
                    getView().success(20001,jsonArray.toString());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same pattern as getVipReward: the JsonArray is turned into JSON text and sent under code
     * 20002 without any content check.
     */
    public void getVipRewardList(){
        userModel.getVipRewardList(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20002,jsonArray.toString());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of wallet money records. The payload type is the same as getMoneyRecord's,
     * but the code is 20003.
     */
    public void getWalletMoneyRecord(int page){
        userModel.getWalletMoneyRecord(page, new Observer<MoneyRecordResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyRecordResponse moneyRecordResponse) {
                if (getView() != null){
                    if (moneyRecordResponse.getError() == 0){
                        getView().success(20003,moneyRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(moneyRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The result is not forwarded: both callbacks call getView() and discard the value, so the
     * view hears nothing from this request and the server reply is ignored.
     */
    public void vipRedpack(){
        userModel.vipRedpack(new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                getView();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                getView();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Forwards the model's getJDD array as JSON text under code 20004; there is no error check
     * because the array has no error field.
     */
    public void getJDD(){
        userModel.getJDD(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20004,jsonArray.toString());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Forwards the model's getDD array as JSON text under code 20005, with the same lack of checks
     * as getJDD.
     */
    public void getDD(){
        userModel.getDD(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20005,jsonArray.toString());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Returns the same ConditionResponse type as getCondition, through the model's getHNCondition,
     * under code 20006.
     */
    public void getHNCondition(){
        userModel.getHNCondition(new Observer<ConditionResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ConditionResponse conditionResponse) {
                if (getView() != null){
                    if (conditionResponse.getError() == 0){
                        getView().success(20006,conditionResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(conditionResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches withdrawal data and reports the WithDrawResponse under code 20007 when the error
     * field is 0.
     */
    public void getWithDraw(){
        userModel.getWithDraw(new Observer<WithDrawResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(WithDrawResponse withDrawResponse) {
                if (getView() != null){
                    if (withDrawResponse.getError() == 0){
                        getView().success(20007,withDrawResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(withDrawResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a PunishResponse and reports it under code 20008.
     */
    public void getPunish(){
        userModel.getPunish(new Observer<PunishResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(PunishResponse punishResponse) {
                if (getView() != null){
                    if (punishResponse.getError() == 0){
                        getView().success(20008,punishResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(punishResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls the model's getRelegation and reports its KeepResponse under code 20009.
     */
    public void getRelegation(){
        userModel.getRelegation(new Observer<KeepResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(KeepResponse keepResponse) {
                if (getView() != null){
                    if (keepResponse.getError() == 0){
                        getView().success(20009,keepResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(keepResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The CardInfoResponse comes from the socket response package but is judged by its error field
     * like the short responses. Error 0 reports code 20010.
     */
    public void getCardInfo(){
        userModel.getCardInfo(new Observer<CardInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(CardInfoResponse cardInfoResponse) {
                if (getView() != null){
                    if (cardInfoResponse.getError() == 0){
                        getView().success(20010,cardInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(cardInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a BlessInfoResponse and reports it under code 20011 when the error field is 0.
     */
    public void getBlessInfo(){
        userModel.getBlessInfo(new Observer<BlessInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BlessInfoResponse blessInfoResponse) {
                if (getView() != null){
                    if (blessInfoResponse.getError() == 0){
                        getView().success(20011,blessInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(blessInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Forwards the raw OkHttp ResponseBody under code 20012, without reading it or checking any
     * status. An OkHttp body can be read only once and must be closed, so whoever handles 20012
     * owns that step.
     */
    public void getShareCode(){
        userModel.getShareCode(new Observer<ResponseBody>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (getView() != null){
                    getView().success(20012,responseBody);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads one page of the model's getXQRecord data and reports it under code 20013.
     */
    public void getXQRecord(int page){
        userModel.getXQRecord(page, new Observer<XQRecordResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(XQRecordResponse xqRecordResponse) {
                if (getView() != null){
                    if (xqRecordResponse.getError() == 0){
                        getView().success(20013,xqRecordResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(xqRecordResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes url and page to the model's postComment. Here a BaseResponse is judged by getError()
     * (chooseGender uses getCode()), and success is reported as 20014.
     */
    public void postComment(String url, int page){
        userModel.postComment(url, page, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20014,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes timestamp, cursor and both flags to the model untouched; how refresh and more change
     * the query is decided there. The TrendListResponse is reported under code 20015.
     */
    public void getTrendList(long timestamp, String cursor, boolean refresh, boolean more){
        userModel.getTrendList(timestamp, cursor, refresh, more, new Observer<TrendListResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TrendListResponse trendListResponse) {
                if (getView() != null){
                    if (trendListResponse.getError() == 0){
                        getView().success(20015,trendListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(trendListResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches one trend by id, together with timestamp, and reports it under code 20016.
     */
    public void getTrendDetail(String id, long timestamp){
        userModel.getTrendDetail(id, timestamp, new Observer<TrendDetailsResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TrendDetailsResponse trendDetailsResponse) {
                if (getView() != null){
                    if (trendDetailsResponse.getError() == 0){
                        getView().success(20016,trendDetailsResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(trendDetailsResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches comment detail for id and timestamp. The code, 20029, is taken from the 2002x range
     * used by the other trend methods.
     */
    public void getCommentDetail(String id, long timestamp){
        userModel.getCommentDetail(id, timestamp, new Observer<CommentDetailResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(CommentDetailResponse commentDetailResponse) {
                if (getView() != null){
                    if (commentDetailResponse.getError() == 0){
                        getView().success(20029,commentDetailResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(commentDetailResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Likes a trend. Error 0 and status "success" give code 20017; error 0 with another status
     * gives a fixed like-failed text.
     */
    public void postTrendLike(String id){
        userModel.postTrendLike(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        // Putting the literal first means a reply with no status takes the failure
                        // branch instead of throwing. The trend and comment methods below keep the
                        // same order.
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20017,baseResponse);
                        }else {
                            getView().failed("点赞失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Cancels a like on a trend. It uses the same checks as postTrendLike, with a fixed
     * cancel-failed text, and reports code 20018.
     */
    public void postTrendDislike(String id){
        userModel.postTrendDislike(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20018,baseResponse);
                        }else {
                            getView().failed("取消失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Likes a comment through the model's postCommentLike and reports code 20025 once both the
     * error and status checks pass.
     */
    public void postCommentLike(String id){
        userModel.postCommentLike(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20025,baseResponse);
                        }else {
                            getView().failed("取消失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Cancels a comment like. Both checks must pass for code 20026; otherwise the fixed
     * cancel-failed text or the parsed error is shown.
     */
    public void postCommentDislike(String id){
        userModel.postCommentDislike(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20026,baseResponse);
                        }else {
                            getView().failed("取消失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Deletes the trend id and reports code 20019. A non-"success" status gives a fixed
     * delete-failed text.
     */
    public void postTrendDel(String id){
        userModel.postTrendDel(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20019,baseResponse);
                        }else {
                            getView().failed("删除失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends the model's postTrendCheck for id. Success needs both checks and is reported as 20020;
     * otherwise a fixed text goes to failed.
     */
    public void postTrendCheck(String id){
        userModel.postTrendCheck(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20020,baseResponse);
                        }else {
                            getView().failed("审核失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Deletes the comment id, with the same checks and fixed delete-failed text as postTrendDel,
     * and reports code 20021.
     */
    public void postCommentDel(String id){
        userModel.postCommentDel(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20021,baseResponse);
                        }else {
                            getView().failed("删除失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends all trendIds in one request and gets back a single result. The view sees one success
     * (20030) or one failure for the whole batch, never a result per id.
     */
    public void postDelBatch(ArrayList<String> trendIds){
        userModel.postDelBatch(trendIds, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20030,baseResponse);
                        }else {
                            getView().failed("删除失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Deletes the reply id and reports code 20022 when the error and status checks pass.
     */
    public void postReplyDel(String id){
        userModel.postReplyDel(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20022,baseResponse);
                        }else {
                            getView().failed("删除失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Publishes a trend with content, image list and video, passed to the model in that order. A
     * confirmed publish is reported as 20024; error 0 with another status gives a fixed
     * publish-failed text.
     */
    public void postTrendPublish(String content, ArrayList<String> images, String video){
        userModel.postTrendPublish(content, images, video, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20024,baseResponse);
                        }else {
                            getView().failed("发表失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Comments on trendId with content, images and video. Success needs both checks and is
     * reported under code 20027.
     */
    public void postTrendComment(String trendId, String content, ArrayList<String> images, String video){
        userModel.postTrendComment(trendId, content, images, video, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20027,baseResponse);
                        }else {
                            getView().failed("回复失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Replies to replyId under trendId. The arguments reach the model in the received order, with
     * images before content, unlike postTrendComment. Success is reported as 20028.
     */
    public void postTrendReply(String trendId, String replyId, ArrayList<String> images, String content, String video){
        userModel.postTrendReply(trendId, replyId, images, content, video, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20028,baseResponse);
                        }else {
                            getView().failed("回复失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls the model's getCSCondition and reports its GoldConditionResponse under code 20031 when
     * the error field is 0.
     */
    public void getCSCondition(){
        userModel.getCSCondition(new Observer<GoldConditionResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(GoldConditionResponse goldConditionResponse) {
                if (getView() != null){
                    if (goldConditionResponse.getError() == 0){
                        getView().success(20031,goldConditionResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(goldConditionResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends postAgreeGold for id. Error 0 and status "success" give code 20032; another status
     * gives a generic operation-failed text.
     */
    public void postAgreeGold(String id){
        userModel.postAgreeGold(id, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        if ("success".equals(baseResponse.getStatus())){
                            getView().success(20032,baseResponse);
                        }else {
                            getView().failed("操作失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches an InviteCouponResponse and reports it under code 20033.
     */
    public void getInviteCoupon(){
        userModel.getInviteCoupon(new Observer<InviteCouponResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(InviteCouponResponse inviteCouponResponse) {
                if (getView() != null){
                    if (inviteCouponResponse.getError() == 0){
                        getView().success(20033,inviteCouponResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(inviteCouponResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches share details and reports them under code 20034 when the error field is 0.
     */
    public void getShareDetail(){
        userModel.getShareDetail(new Observer<ShareDetailResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(ShareDetailResponse shareDetailResponse) {
                if (getView() != null){
                    if (shareDetailResponse.getError() == 0){
                        getView().success(20034,shareDetailResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(shareDetailResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Unlike getVipReward, hands the JsonArray object itself to the view under code 20035, not its
     * text. No content check is made.
     */
    public void getExchange(){
        userModel.getExchange(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20035,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a MoneyListResponse and reports it under code 20036.
     */
    public void getMoneyList(){
        userModel.getMoneyList(new Observer<MoneyListResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyListResponse moneyListResponse) {
                if (getView() != null){
                    if (moneyListResponse.getError() == 0){
                        getView().success(20036,moneyListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(moneyListResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a MoneyInfoResponse under code 20037. getMoneyMore returns the same type under
     * 20038.
     */
    public void getMoneyInfo(){
        userModel.getMoneyInfo(new Observer<MoneyInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyInfoResponse moneyInfoResponse) {
                if (getView() != null){
                    if (moneyInfoResponse.getError() == 0){
                        getView().success(20037,moneyInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(moneyInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same payload type and checks as getMoneyInfo, but from the model's getMoneyMore and reported
     * under code 20038.
     */
    public void getMoneyMore(){
        userModel.getMoneyMore(new Observer<MoneyInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyInfoResponse moneyInfoResponse) {
                if (getView() != null){
                    if (moneyInfoResponse.getError() == 0){
                        getView().success(20038,moneyInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(moneyInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the JsonArray object unchanged under code 20039; any array counts as success.
     */
    public void getMoneyBrowse(){
        userModel.getMoneyBrowse(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20039,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a MoneyBrowseResult and reports it under code 20040 when its error field is 0.
     */
    public void getMoneyBrowseResult(){
        userModel.getMoneyBrowseResult(new Observer<MoneyBrowseResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(MoneyBrowseResult result) {
                if (getView() != null){
                    if (result.getError() == 0){
                        getView().success(20040,result);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Hands the model's JsonArray to the view as an object under code 20041, with no checks.
     */
    public void getMoneyReward(){
        userModel.getMoneyReward(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20041,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Hands the model's JsonArray to the view as an object under code 20042, with no checks.
     */
    public void getShareMoneyRecord(){
        userModel.getShareMoneyRecord(new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20042,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uploads the file at path through the model's postReportPic. It uses the same two checks and
     * fixed upload-failure text as uploadPic and reports code 20043.
     */
    public void postReportPic(String path) {
        userModel.postReportPic(path, new Observer<UploadResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                if (getView() != null){
                    if (uploadResponse.getError() == 0){
                        if (uploadResponse.getStatus().equals("success")){
                            getView().success(20043,uploadResponse);
                        }else {
                            getView().failed("上传失败");
                        }
                    }else {
                        getView().failed(ParseErrorUtil.parseError(uploadResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Submits info and decides success by status alone; the error field is not read. Status
     * "success" gives code 20044, anything else a fixed submit-failed text.
     */
    public void getReportResult(String info){
        userModel.getReportResult(info, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    // Because error is not checked, a reply with status "success" is reported as
                    // success even if its error field is non-zero.
                    if (baseResponse.getStatus().equals("success")){
                        getView().success(20044,baseResponse);
                    }else {
                        getView().failed("举报信息提交失败");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Requests a code for phone and reports code 20045 when the error field is 0. The status field
     * is not checked.
     */
    public void getPhoneCode(String phone){
        userModel.getPhoneCode(phone, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20045,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Binds phone using code, with the error field as the only check, and reports code 20046.
     */
    public void bindPhone(String phone, String code){
        userModel.bindPhone(phone, code, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20046,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes wxCode to the model's bindPhoneApp and reports code 20051 when the error field is 0.
     */
    public void bindPhoneApp(String wxCode){
        userModel.bindPhoneApp(wxCode, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20051,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes wxCode to the separate model method bindPhoneApp2 and reports code 20052. The
     * handling is otherwise the same as bindPhoneApp.
     */
    public void bindPhoneApp2(String wxCode){
        userModel.bindPhoneApp2(wxCode, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20052,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls the model's getCJList and reports the list under code 20047. getCJList2 sends the same
     * request under 20048.
     */
    public void getCJList(){
        userModel.getCJList(new Observer<CJListResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(CJListResponse cjListResponse) {
                if (getView() != null){
                    if (cjListResponse.getError() == 0){
                        getView().success(20047,cjListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(cjListResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same model call and checks as getCJList; only the success code, 20048, differs, so a view
     * can route the two replies separately.
     */
    public void getCJList2(){
        userModel.getCJList(new Observer<CJListResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(CJListResponse cjListResponse) {
                if (getView() != null){
                    if (cjListResponse.getError() == 0){
                        getView().success(20048,cjListResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(cjListResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a TreeInfoResponse for userId and reports it under code 20049 when the error field
     * is 0.
     */
    public void getTreeInfo(String userId){
        userModel.getTreeInfo(userId, new Observer<TreeInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TreeInfoResponse treeInfoResponse) {
                if (getView() != null){
                    if (treeInfoResponse.getError() == 0){
                        getView().success(20049,treeInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(treeInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the long timestamp to the model and hands the JsonArray result to the view as an
     * object under code 20050.
     */
    public void getTreeTrend(long timestamp){
        userModel.getTreeTrend(timestamp, new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20050,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes page as a long, unlike the int pages elsewhere, and returns the model's JsonArray
     * under code 20053 without checks.
     */
    public void getCJJL(long page){
        userModel.getCJJL(page, new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20053,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a TeamMainInfoResponse and reports it under code 20054.
     */
    public void getTeamMainInfo(){
        userModel.getTeamMainInfo(new Observer<TeamMainInfoResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TeamMainInfoResponse teamMainInfoResponse) {
                if (getView() != null){
                    if (teamMainInfoResponse.getError() == 0){
                        getView().success(20054,teamMainInfoResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(teamMainInfoResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes page and state to the model and hands the JsonArray to the view as an object under
     * code 20055; any array counts as success.
     */
    public void getTeamRebateInfo(int page,int state){
        userModel.getTeamRebateInfo(page, state, new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20055,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the TeamRebateDetailBean for id and reports it under code 20056 when its error field
     * is 0.
     */
    public void getTeamRebateDetail(String id){
        userModel.getTeamRebateDetail(id, new Observer<TeamRebateDetailBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(TeamRebateDetailBean teamRebateDetailBean) {
                if (getView() != null){
                    if (teamRebateDetailBean.getError() == 0){
                        getView().success(20056,teamRebateDetailBean);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(teamRebateDetailBean.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches a FreeOpenResponse and reports it under code 20058.
     */
    public void getFreeOpen(){
        userModel.getFreeOpen(new Observer<FreeOpenResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(FreeOpenResponse freeOpenResponse) {
                if (getView() != null){
                    if (freeOpenResponse.getError() == 0){
                        getView().success(20058,freeOpenResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(freeOpenResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same page and state arguments as getTeamRebateInfo, but through the model's
     * getTeamInviteList and reported under code 20057.
     */
    public void getTeamInviteList(int page,int state){
        userModel.getTeamInviteList(page, state, new Observer<JsonArray>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null){
                    getView().success(20057,jsonArray);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends the screen string to the model. Unlike chooseGender, it judges the reply by getError()
     * == 0 and reports code 20059, passing the parsed error text to failed otherwise.
     */
    public void chooseAge(String screen){
        userModel.chooseAge(screen, new Observer<BaseResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null){
                    if (baseResponse.getError() == 0){
                        getView().success(20059,baseResponse);
                    }else {
                        getView().failed(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


}
