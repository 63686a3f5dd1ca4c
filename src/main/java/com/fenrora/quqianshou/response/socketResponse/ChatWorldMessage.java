package com.fenrora.quqianshou.response.socketResponse;

public class ChatWorldMessage {
}
