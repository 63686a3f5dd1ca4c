/*
 * Asks GroupModel for a page of groups and passes the outcome to the attached GroupView: success()
 * with GroupView.GET_GROUP_LIST as the identifier, or failed() with the error message.
 */
package com.fenrora.hongniang.mvp.presenter;

import com.fenrora.hongniang.mvp.model.GroupModel;
import com.fenrora.hongniang.mvp.view.GroupView;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GroupPresenter extends BasePresenter<GroupView> {

    private GroupModel groupModel= new GroupModel();

    /** * 获取圈子列表
     */
    public void getGroupList(int pageNum) {
        groupModel.getGroupList(pageNum,new Observer<GroupResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GroupResponse response) {
                // The response arrives asynchronously, so the view may already be detached or
                // collected, and calling it without this check would throw.
                if (getView() != null) {
                    getView().success(GroupView.GET_GROUP_LIST, response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // getMessage() can be null, for example for an exception built without a
                    // message.
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
