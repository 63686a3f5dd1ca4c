package com.fenrora.quqianshou;

// The main process's side: receives Unity actions by level, and chat messages to show in the game.
interface IUiAidlInterface {
    void onResponse(int level, String s);
    void addMessage(String msg);
}
