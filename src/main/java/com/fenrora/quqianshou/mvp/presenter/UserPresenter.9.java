package com.fenrora.quqianshou.mvp.presenter;
import android.content.Context;
import android.location.Address;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.DressFilterData;
import com.fenrora.commonlibrary.bean.EditPrivacyBean;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.MusicHotBean;
import com.fenrora.commonlibrary.bean.PrivacyData;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FileHelper;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.handler.OnDownloadListener;
import com.fenrora.quqianshou.helper.GiftBoxHelper;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.DriveTrafficRewardBean;
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean;
import com.fenrora.quqianshou.response.basicResponse.PackageListBean;
import com.fenrora.quqianshou.response.basicResponse.RegionBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.response.basicResponse.SaluteRecordBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.VipEnterRangeList;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Results go to UserView as success(code, data) with a numeric code for each request, or as
 * failed(message). Each callback that touches the view first checks getView(), because the view
 * may have been detached before the response arrives.
 */
public class UserPresenter extends BasePresenter<UserView> {

    private UserModel userModel = new UserModel();

    /**
     * 根据坐标获取地区
     */
    public void geoQueryPoint(double longitude, double latitude) {
        // The view always gets code 10031. It gets null on a non-zero error, on a null response
        // and on a request failure, so it must handle null as "region unknown".
        userModel.geoQueryPoint(longitude, latitude, new BaseObservable<RegionBean>() {
            @Override
            public void onNext(RegionBean regionBean) {
                if (getView() != null) {
                    if (regionBean != null) {
                        if (regionBean.getError() == 0) {
                            getView().success(10031, regionBean);
                        } else {
                            getView().success(10031, null);
                        }
                    } else {
                        getView().success(10031, null);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(10031, null);
                }
            }
        });
    }

    /**
     * 用户地区上报
     */
    public void reportCity(Address address) {
        // A one-way report: neither the result nor a failure is acted on.
        userModel.reportCity(address, new BaseObservable<BaseResponse>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }

    /**
     * 查询背包
     */
    public void propBagList(final Context context) {
        userModel.propBagList(new BaseObservable<PackageListBean>() {
            @Override
            public void onNext(PackageListBean packageListBean) {
                // Only a response with error 0 is stored, and nothing here checks the response for
                // null. On any other code the saved timestamp, the saved package JSON and the
                // MemoryModel copy all stay as they were. No view is involved, so this runs even
                // after the view has gone.
                if (packageListBean.getError() == 0) {
                    // Saved before the package data, this records when the bag was last fetched
                    // successfully.
                    Preference.saveLong(context, "KEY_MY_QUERY_PACKAGE_TIME", System.currentTimeMillis());
                    String parString = new Gson().toJson(packageListBean);
                    LogUtils.e("UserPresenter", "propBag---->" + parString);
                    GiftBoxHelper.savePackageInfo(context, parString);
                    MemoryModel.getInstance().setPackageListBean(packageListBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    /**
     * 敬礼信息
     */
    public void saluteInfo(final boolean isErrorQuery) {
        userModel.saluteInfo(new BaseObservable<SaluteInfoBean>() {
            @Override
            public void onNext(SaluteInfoBean saluteInfoBean) {
                if (getView() != null) {
                    if (saluteInfoBean.getError() == 0) {
                        // The flag travels on the bean so the view can tell which kind of call
                        // produced this result.
                        saluteInfoBean.setErrorQuery(isErrorQuery);
                        getView().success(20127, saluteInfoBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(saluteInfoBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * 查询敬礼的记录
     */
    public void querySaluteRecords(int page, int pageSize) {
        // The server takes an offset, not a page number: page 2 with pageSize 20 asks for 20
        // records starting at offset 40, so page counting starts at 0.
        userModel.querySaluteRecords(new BaseObservable<SaluteRecordBean>() {
            @Override
            public void onNext(SaluteRecordBean saluteRecordBean) {
                if (getView() != null) {
                    if (saluteRecordBean.getError() == 0) {
                        getView().success(20128, saluteRecordBean);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(saluteRecordBean.getError()));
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
        }, page * pageSize, pageSize);
    }

    /**
     * 检测App 更新
     */
    public void checkUpdateApp(final Context context) {
        userModel.checkForUpdate(context, new BaseObservable<UpdateAppBean>() {
            @Override
            public void onNext(UpdateAppBean updateAppBean) {
                if (getView() != null) {
                    // The update bean goes to the view without any check of its error code.
                    getView().success(20129, updateAppBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // The failure is logged only while a view is attached; otherwise it is dropped
                    // without a trace.
                    LogUtils.log("UserPresenter", e.getMessage());
                }
            }
        });
    }

    /**
     * 上报下载开始
     */
    public void downloadLaunch(int type) {
        // The type is passed through unchanged; the response and any failure are ignored.
        userModel.downloadLaunch(new BaseObservable<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, type);
    }

    /**
     * 上报下载完成
     */
    public void downloadFinish(int type) {
        userModel.downloadFinish(new BaseObservable<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, type);
    }

    /**
     * 领取奖励
     */
    public void driveTrafficReward() {
        userModel.getDriveTrafficReward(new BaseObservable<DriveTrafficRewardBean>() {
            @Override
            public void onNext(DriveTrafficRewardBean driveTrafficRewardBean) {
                if (getView() != null) {
                    // The bean is passed on whatever its error code, and a request failure is
                    // ignored.
                    getView().success(20130, driveTrafficRewardBean);
                }
            }

            @Override
            public void onFaile(Throwable e) {

            }
        });
    }

    /**
     * 领取奖励，并提示结果
     */
    public void getHNDriveTrafficReward(final Context context) {
        userModel.getHNDriveTrafficReward(new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                // No view check is needed: the result is shown only as a toast, which appears even
                // if the view has gone.
                if (response.getError() == 0) {
                    ToastUtil.show("领取成功！");
                } else {
                    ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                }
            }
        });
    }

    /**
     * 提现绑定微信
     */
    public void bindCashWxApp(String code) {
        userModel.cashBindWxApp(code, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                // A non-zero error is shown as a toast instead of through failed(), so the view
                // only hears about success.
                if (getView() != null && response != null) {
                    if (response.getError() == 0) {
                        getView().success(20131, response);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    }
                }

            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
                LogUtils.log("UserPresenter", "---E-->" + e);
            }
        });
    }

    /**
     * 独唱皇榜排名
     */
    public void querySingleLoveRank(String userId, MainPageResponse mainPageResponse) {
        userModel.querySingleLoveRank(userId, new BaseObservable<SingleLoveRankBean>() {
            @Override
            public void onNext(SingleLoveRankBean response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The main page data passed in rides on the rank result, so the view
                        // receives both in one callback.
                        response.setMainPage(mainPageResponse);
                        getView().success(20132, response);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    }
                }

            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);

            }
        });
    }

    /**
     * 歌曲库,热歌
     */
    public void queryMusicHot() {
        userModel.queryMusicHot(new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(20133, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            // In the three music queries a request failure still reports success with null data,
            // while a server error code only shows a toast and the view gets nothing.
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(20133, null);
                }
            }
        });
    }


    /**
     * 点歌记录
     */
    public void queryMusicHistory() {
        userModel.queryMusicHistorySing(new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(20134, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(20134, null);
                }
            }
        });
    }

    /**
     * 歌曲库,搜索
     */
    public void searchMusic(String key) {
        userModel.searchMusic(key, new BaseObservable<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean musicBean) {
                if (getView() != null) {
                    if (musicBean.getError() == 0) {
                        getView().success(20135, musicBean);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(musicBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(20135, null);
                }
            }
        });
    }

    /**
     * 上传设备信息
     */
    public void deviceUpdate(HashMap<String, Object> params) {
        // The device info is sent one way; a successful response is not read.
        userModel.deviceUpdate(params, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {

            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    /**
     * 下载动态面具文件
     */
    public void dynamicFile(boolean check, final String url, final String fileName) {
        // With check set, an existing file of that name stops the download. Without it the
        // download always runs.
        if (check) {
            // 查询文件是否存在
            if (FileHelper.isExists(FileHelper.FACE_BUNDLE_FILE, fileName)) {
                LogUtils.d("UserPresenter", "dynamicFile 文件已存在!");
                return;
            }
        }
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The body is written on a pool thread rather than in the callback. No listener is
                // passed, so nothing is told when the save ends or fails.
                ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.FACE_BUNDLE_FILE, fileName, null));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 文件服务器下载 pag 文件到本地
     */
    public void downloadPagFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Three failure paths are kept apart. The outer catch covers only handing the task
                // to the pool. The inner catch covers exceptions thrown while saveNetFile runs.
                // onSaveError covers errors the helper reports. None of them calls
                // onDownloadListener.onError, so the caller hears nothing when a downloaded file
                // fails to save.
                try {
                    ZYThreadPools.getInstance().execute(() -> {
                        try {
                            FileHelper.saveNetFile(responseBody, FileHelper.PAG_ANIM_FILE, fileName, new FileHelper.OnFileSaveListener() {
                                @Override
                                public void onSaveFinish(String path) {
                                    if (onDownloadListener != null) onDownloadListener.onFinish(path);
                                }

                                @Override
                                public void onSaveError(Exception e) {
                                    // The URL goes into each crash report so a failing file can be
                                    // traced to its source.
                                    CrashReport.postCatchedException(new Throwable("下载pag成功，保存过程异常 ："+e.getMessage()+" Url :"+url));
                                }
                            });
                        }catch (Exception e){
                            CrashReport.postCatchedException(new Throwable("下载pag成功，保存文件异常 ："+e.getMessage()+" Url :"+url));
                        }
                    });
                }catch (Exception e){
                    CrashReport.postCatchedException(new Throwable("下载pag成功，处理过程异常 ： "+e.getMessage()+" Url :"+url));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onDownloadListener != null) onDownloadListener.onError();
                CrashReport.postCatchedException(new Throwable("下载pag异常 ： "+e.getMessage()+" Url :"+url));
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }


    /**
     * 文件服务器下载 歌词 文件到本地
     */
    public void downloadAgoraMusicFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // ".zip" is appended here, so callers pass the file name without an extension.
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.AGORA_MUSIC_FILE, fileName+".zip", new FileHelper.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String path) {
                            if (onDownloadListener != null) onDownloadListener.onFinish(path);
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                }catch (Exception e){
                    CrashReport.postCatchedException(new Throwable("下载歌词异常" +e.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onDownloadListener != null) onDownloadListener.onError();
                CrashReport.postCatchedException(new Throwable("下载歌词异常" +e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 文件服务器下载音乐到本地
     */
    public void downloadMusicFile(final String url, final String fileName, final OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.MUSIC_FILE, fileName, new FileHelper.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String path) {
                            if (onDownloadListener != null) onDownloadListener.onFinish(path);
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (onDownloadListener != null) onDownloadListener.onError();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 通用下载文件
     */
    public void downloadNormalFile(String url, String fileName) {
        // This method always checks the cache first, so a name already present is never downloaded
        // again.
        if (FileHelper.isExists(FileHelper.NORMAL_CACHE_FILE, fileName)) {
            return;
        }
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ZYThreadPools.getInstance().execute(() -> FileHelper.saveNetFile(responseBody, FileHelper.NORMAL_CACHE_FILE, fileName, null));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, url);
    }

    /**
     * 获取隐私权限列表信息
     */
    public void getPrivacyList() {
        userModel.getPrivacyList(new BaseObservable<PrivacyData>() {
            @Override
            public void onNext(PrivacyData privacyData) {
                if (getView() != null) {
                    if (privacyData.getError() == 0) {
                        // Only the data list reaches the view, not the wrapping response.
                        getView().success(20200, privacyData.getData());
                    } else {
                        getView().failed(ParseErrorUtil.parseError(privacyData.getError()));
                    }
                }
            }
        });
    }

    /**
     * 编辑隐私权限列表信息
     */
    public void editPrivacyList(EditPrivacyBean editPrivacyBean) {
        // The response is ignored; the edit is not confirmed to the view.
        userModel.editPrivacyList(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, editPrivacyBean);
    }

    /**
     * 获取装扮筛选列表
     */
    public void getDressFilter() {
        userModel.getDressFilter(new BaseObservable<DressFilterData>() {
            @Override
            public void onNext(DressFilterData dressFilterData) {
                if (getView() != null) {
                    if (dressFilterData.getError() == 0) {
                        getView().success(20201, dressFilterData);
                    } else {
                        getView().failed(ParseErrorUtil.parseError(dressFilterData.getError()));
                    }
                }
            }
        });
    }

    /**
     * 排麦列表
     */
    public void getEmceeCandidateList(String roomId, final CallBack<ArrayList<EnterRoom.Speaker>> callBack) {
        userModel.getEmceeCandidateList(roomId, new Observer<BaseBean<ArrayList<EnterRoom.Speaker>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<ArrayList<EnterRoom.Speaker>> o) {
                // The callback runs only when a response arrives; on a request error it is never
                // called.
                if (callBack != null)
                    callBack.onCall(o.getData());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 兑换（旧接口）
     */
    public void convertMoneyOld() {
        userModel.convertMoneyOld(new BaseObservable<BaseResponse>() {
            // This replaces the onSubscribe inherited from BaseObservable with an empty body.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // This old endpoint is judged by getCode() == 200 rather than getError() == 0,
                    // but the failure text still comes from getError().
                    if (response.getCode() == 200) {
                        getView().success(20259, response);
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
        });
    }

    public void getHomeReward(final CallBack<OldUserPrizeBean> callBack) {
        userModel.getHomeReward(new Observer<BaseBean<OldUserPrizeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<OldUserPrizeBean> listBaseBean) {
                // As with the speaker list, a request error leaves the callback uncalled.
                if (callBack != null)
                    callBack.onCall(listBaseBean.getData());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unlike the other methods, this calls UserService directly through RetrofitHelper instead of
     * going through userModel. The request runs on the io scheduler and the result arrives on the
     * main thread.
     */
    public void getVipEnters() {
        HashMap<String, Object> params = new HashMap<>(1);
        // The body is the JSON of an empty map, "{}", sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        RetrofitHelper.getInstance().create(UserService.class)
                .getVipEnterRange(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipEnterRangeList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VipEnterRangeList response) {
                        // The stored VIP entries change only on a successful response; an error or
                        // failure keeps whatever MemoryModel already held.
                        if (response != null && response.getError() == 0) {
                            MemoryModel.getInstance().setOwnVipEnters(response.vipEnterRange);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
