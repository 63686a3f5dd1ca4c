package com.fenrora.quqianshou;

import com.fenrora.quqianshou.IUiAidlInterface;
import com.fenrora.quqianshou.IUnityAidlCallback;

// The service the Unity process binds: it runs Unity's actions and pushes events to the registered listener.
interface IUnityAidlInterface {
    void registerListener(IUiAidlInterface listener);
    void unRegisterListener();
    void handleUnityAction(int serviceCode, String param, IUnityAidlCallback callback);
}
