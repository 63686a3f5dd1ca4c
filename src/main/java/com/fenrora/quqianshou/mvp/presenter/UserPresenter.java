package com.fenrora.quqianshou.mvp.presenter;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.ConnectorResponse;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.response.basicResponse.DrawCardBean;
import com.fenrora.quqianshou.response.basicResponse.EditBean;
import com.fenrora.quqianshou.response.basicResponse.EditUserAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.ExclusiveCouponBean;
import com.fenrora.quqianshou.response.basicResponse.GuardBean;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.basicResponse.UserAvatarBean;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the user requests. Every method hands a callback to UserModel and reports to the
 * attached UserView, either through success(code, bean) with a code specific to that request or
 * through failed(message). The view tells responses apart only by these codes, so each one must
 * stay unique to one request kind.
 */
public class UserPresenter extends BasePresenter<UserView> {
    private static final String TAG = "UserPresenter";
    private UserModel userModel = new UserModel();

    /**
     * Unlike the other requests, this one always reports through success with code 10001 and never
     * through failed. The view must read getError() on the bean it receives to tell the outcomes
     * apart.
     */
    public void getUserConnector(String uid) {
        userModel.getUserConnector(uid,new BaseObservable<ConnectorResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ConnectorResponse connectorResponse) {
                // The view may have detached before the response arrives. Every callback in this
                // class checks getView() first and drops the result when it is null.
                if (getView() != null) {
                    // Error 0 and error 72 both forward the full server response unchanged.
                    if(connectorResponse.getError()==0){
                        getView().success(10001, connectorResponse);
                    }else if (connectorResponse.getError()==72){
                        getView().success(10001, connectorResponse);
                    }else {
                        // Any other error code forwards a new ConnectorResponse that carries only
                        // the error code. No other field of the failed response reaches the view.
                        ConnectorResponse connectorResponse1 = new ConnectorResponse();
                        connectorResponse1.setError(connectorResponse.getError());
                        getView().success(10001, connectorResponse1);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // A transport failure also goes to success, with a ConnectorResponse on which
                // nothing has been set.
                if (getView() != null) {
                    getView().success(10001, new ConnectorResponse());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 抽奖
     */
    public void drawCard(Map<String,Integer> map){
        // Error 0 reports 20117. Any other error code is turned into text by ParseErrorUtil and
        // sent to failed. Most methods below follow this same pattern with their own code.
        userModel.drawCard(map,new BaseObservable<DrawCardBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DrawCardBean drawCardBean) {
                if (getView() != null){
                    if(drawCardBean.getError() == 0){
                        getView().success(20117, drawCardBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(drawCardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {

                // Throwable.getMessage() can be null for exceptions built without a message, and
                // failed receives that value as is.
                if (getView() != null){
                    getView().failed(e.getMessage());
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取卫士列表
     */
    public void getGuard(){
        // Error 0 reports 20120.
        userModel.getGuard(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if(getView() != null){
                    if(guardBean.getError() == 0){
                        getView().success(20120,guardBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 检测用户头像
     */
    public void checkUserAvatar(){
        // Only onNext and onFaile are overridden here. Error 0 reports 20123.
        userModel.checkUserAvatar(new BaseObservable<UserAvatarBean>() {
            @Override
            public void onNext(UserAvatarBean userAvatarBean) {
                if(getView() != null){
                    if(userAvatarBean.getError() == 0){
                        getView().success(20123,userAvatarBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(userAvatarBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * 修改头像
     * @param map
     */
    public void editUserAvatar(Map<String,String> map){
        // Error 0 reports 20122.
        userModel.editUserAvatar(map,new BaseObservable<EditUserAvatarBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditUserAvatarBean editUserAvatarBean) {
                if (getView() != null) {
                    if(editUserAvatarBean.getError() == 0){
                        getView().success(20122, editUserAvatarBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editUserAvatarBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 修改昵称
     * @param map
     */
    public void editNickName(Map<String,String> map){
        // Nickname and declaration edits share EditBean. The codes 20124 and 20125 are the only
        // way the view can tell which field was saved.
        userModel.editNickName(map,new BaseObservable<EditBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditBean editBean) {
                if (getView() != null) {
                    if(editBean.getError() == 0){
                        getView().success(20124, editBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 修改宣言
     * @param map
     */
    public void editDeclaration(Map<String,String> map){
        // Error 0 reports 20125.
        userModel.editDeclaration(map,new BaseObservable<EditBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditBean editBean) {
                if (getView() != null) {
                    if(editBean.getError() == 0){
                        getView().success(20125, editBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(editBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 守护设置
     * @param map
     */
    public void setGuard(Map<String,String> map){
        // This uses GuardBean like getGuard but reports 20121 instead of 20120, so the view can
        // tell a save from a fetch.
        userModel.setGuard(map,new BaseObservable<GuardBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null) {
                    if(guardBean.getError() == 0){
                        getView().success(20121, guardBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A successful response triggers no view callback. Only a nonzero error code or a transport
     * failure reaches failed. The unset, single-lover and activity-tail calls below behave the
     * same way.
     */
    public void setQixiLover() {
        userModel.setQixiLover(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void unSetQixiLover() {
        userModel.unSetQixiLover(new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setSingleLover(String wearSingleOneId) {
        // The id is passed on to setSingleLoverWear without change. On success the view is not
        // called.
        userModel.setSingleLoverWear(wearSingleOneId,new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    public void unSingleLover(String wearSingleOneId){
        // The id is passed on to unSetSingleLover without change. On success the view is not
        // called.
        userModel.unSetSingleLover(wearSingleOneId,new BaseObservable<GuardBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuardBean guardBean) {
                if (getView() != null&&guardBean.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(guardBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void setActivityTailWear(String whatId,String wearTailId,String wearId) {
        // The three ids are forwarded in the order received. Swapping arguments at the call site
        // will not be caught here because all three are Strings.
        userModel.setActivityTailWear(whatId,wearTailId,wearId,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null&&baseStatusResponse.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    public void unActivityWear(String wearTailId){
        userModel.unActivityTail(wearTailId,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseStatusResponse baseStatusResponse) {
                if (getView() != null&&baseStatusResponse.getError()!=0) {
                    getView().failed(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取每日任务列表
     */
    public void dailyTaskInfo(){
        // Error 0 reports 20115.
        userModel.dailyTaskInfo(new BaseObservable<TaskListBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TaskListBean taskListBean) {
                if(getView() != null){
                    if(taskListBean.getError() == 0){
                        getView().success(20115, taskListBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(taskListBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getExclusiveCoupon() {
        // Error 0 reports 20118.
        userModel.getExclusiveCoupon(new BaseObservable<ExclusiveCouponBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ExclusiveCouponBean exclusiveCouponBean) {
                if(getView() != null){
                    if(exclusiveCouponBean.getError() == 0){
                        getView().success(20118, exclusiveCouponBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(exclusiveCouponBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getDiscountCard() {
        // Error 0 reports 20119.
        userModel.getDiscountCard(new BaseObservable<DiscountCardListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiscountCardListBean discountCardListBean) {
                if (getView() != null) {
                    if (discountCardListBean.getError() == 0) {
                        getView().success(20119, discountCardListBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(discountCardListBean.getError()));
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
     * isYzh is not passed to UserModel. It is only copied onto the response bean so the view knows
     * which signing flow the result belongs to.
     */
    public void alipaySign(Map<String, Long> param, final boolean isYzh) {
        userModel.alipaySign(param,new BaseObservable<AlipaySignBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AlipaySignBean alipaySignBean) {
                if(getView() != null){
                    // A null response is replaced by a new bean, so the flag can still be set and
                    // the view still gets a callback.
                    if(alipaySignBean == null){
                        alipaySignBean =new AlipaySignBean();
                    }
                   // The flag is set before branching, but only the success path hands the bean to
                   // the view. On failure, only the parsed message arrives.
                   alipaySignBean.setYzhSign(isYzh);
                    if(alipaySignBean.getError() == 0){
                        getView().success(20116, alipaySignBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(alipaySignBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void bindAlipayAccount(Map<String, String> params) {
        // This shares AlipaySignBean with alipaySign but reports 20110 and never sets the Yzh
        // flag.
        userModel.bindAlipayAccount(params,new BaseObservable<AlipaySignBean>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AlipaySignBean alipaySignBean) {
                if(getView() != null){
                    if(alipaySignBean.getError() == 0){
                        getView().success(20110, alipaySignBean);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(alipaySignBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void alipayRecord(int withType) {
        // withType is boxed into the map as the only request parameter.
        Map<String,Object> param =new HashMap<>();
        param.put("withType",withType);
        userModel.alipayRecord(param,new BaseObservable<ArrayList<AlipayRecordBean>>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            // This response is a bare list with no error field, so a null list is the only failure
            // the body can signal. An empty list still reports success with 20113.
            @Override
            public void onNext(ArrayList<AlipayRecordBean> alipayRecordBeans) {
                if(getView() != null){
                    if(alipayRecordBeans != null){
                        getView().success(20113, alipayRecordBeans);
                    }else{
                        getView().failed("获取支付记录失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void uploadAuthAvatar(String toString) {
        // The string is forwarded unchanged. Error 0 reports 20114.
        userModel.uploadAuthAvatar(toString,new BaseObservable<UploadResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UploadResponse userResponse) {
                if(getView() != null){
                    if(userResponse.getError() == 0){
                        getView().success(20114, userResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(userResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }




    /**
     * 登录
     * @param params
     */
    public void loginApp(Map<String,String> params){
        // Only error 0 counts as success here and reports 10000. Unlike loginAppNew, error 72 goes
        // to failed.
        userModel.loginApp(params,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0){
                        getView().success(10000, loginResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 新登录
     * @param map
     * @param isOneKeyLogin
     */
    public void loginAppNew(Map<String,String> map, final boolean isOneKeyLogin){
        userModel.loginAppNew(map,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    // Both 0 and 72 count as success and report 9998.
                    if(loginResponse.getError() == 0||loginResponse.getError() == 72){
                        getView().success(9998, loginResponse);
                    }else{
                        // One-key login calls fail(code, message), so the view receives the raw
                        // error code along with the parsed text. Other logins get only the text.
                        if(isOneKeyLogin) {  // 一键登录单独判断
                            getView().fail(loginResponse.getError(), ParseErrorUtil.parseError(loginResponse.getError()));
                        }else{
                            getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                        }
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Transport failures go to failed even for one-key login, so no numeric code
                // reaches the view on that path.
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Defaults to a non-one-key login.
     */
    public void loginAppNew(Map<String,String> params){
        loginAppNew(params,false);
    }

    /**
     * 新登录
     * @param map
     * @param isOneKeyLogin
     */
    public void loginAppNew2(Map<String,String> map, final boolean isOneKeyLogin){
        // Same request and handling as loginAppNew. Only the success code differs (9997 instead of
        // 9998), which lets the view tell which of the two calls answered.
        userModel.loginAppNew(map,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0||loginResponse.getError() == 72){
                        getView().success(9997, loginResponse);
                    }else{
                        if(isOneKeyLogin) {  // 一键登录单独判断
                            getView().fail(loginResponse.getError(), ParseErrorUtil.parseError(loginResponse.getError()));
                        }else{
                            getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                        }
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Defaults to a non-one-key login.
     */
    public void loginAppNew2(Map<String,String> params){
        loginAppNew2(params,false);
    }

    /**
     * 手机号登录
     * @param params
     */
    public void loginAppPhone(Map<String,String> params){
        // Error 0 reports 9999. Unlike the loginAppNew variants, error 72 is treated as a failure
        // here.
        userModel.loginAppPhone(params,new BaseObservable<LoginResponse>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                if(getView() != null){
                    if(loginResponse.getError() == 0){
                        getView().success(9999, loginResponse);
                    }else{
                        getView().failed(ParseErrorUtil.parseError(loginResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if(getView() != null){
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
