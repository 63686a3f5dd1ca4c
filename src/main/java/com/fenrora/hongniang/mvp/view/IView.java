/*
 * Result callbacks for presenters; success names the request through constants declared in
 * subinterfaces.
 */
package com.fenrora.hongniang.mvp.view;

public interface IView {

    void success(int identify, Object result);

    void failed(String errorMessage);

}
