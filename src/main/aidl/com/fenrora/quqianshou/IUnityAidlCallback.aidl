package com.fenrora.quqianshou;

// The result of one Unity action, as a code and a JSON text.
interface IUnityAidlCallback {
    void onResult(int code, String json);
}
