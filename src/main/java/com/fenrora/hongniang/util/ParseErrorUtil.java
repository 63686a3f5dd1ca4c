/*
 * Translates numeric error codes from server replies into fixed Chinese messages for display. Each
 * known code has a public String constant named after it, and two static methods hold identical
 * switch tables from code to constant. One overload first reads the code out of a Pomelo message
 * by parsing its JSON body into an ErrorResponse with Gson; the other takes the code directly.
 * Both start from the text "未知错误" and keep it when the code has no case, so every path that does
 * not throw returns a string. No state is kept between calls.
 */
package com.fenrora.hongniang.util;

import com.google.gson.Gson;
import com.fenrora.hongniang.response.socketResponse.ErrorResponse;
import com.zvidia.pomelo.protocol.PomeloMessage;

/**
 * Holds only static members, and its own code creates no instance. Callers can compare against or
 * show the constants directly, or go through either parseError overload.
 */
public class ParseErrorUtil {

    /**
     * Codes 1 to 50 form the first range, and it has gaps. 3, 4, 5, 7, 9 and 37 to 39 have neither
     * a constant nor a case, so for example parseError(37) falls to the default and returns
     * "未知错误".
     */
    public static final String ERROR_1 = "服务异常";
    public static final String ERROR_2 = "参数错误";
    public static final String ERROR_6 = "签名失败，请重试";
    public static final String ERROR_8 = "用户不存在";

    /**
     * 10 to 36 run without gaps. In both switches the digits in a constant's name equal the case
     * label that selects it, and that label is the only link between a code and its text.
     */
    public static final String ERROR_10 = "token错误";
    public static final String ERROR_11 = "房间已存在";
    public static final String ERROR_12 = "房间不存在";
    public static final String ERROR_13 = "没有权限";
    public static final String ERROR_14 = "头像不存在";
    public static final String ERROR_15 = "头像上限";
    public static final String ERROR_16 = "头像上传失败";
    public static final String ERROR_17 = "动态不存在";
    public static final String ERROR_18 = "评论不存在";
    public static final String ERROR_19 = "回复不存在";
    public static final String ERROR_20 = "动态无权限";
    public static final String ERROR_21 = "评论无权限";
    public static final String ERROR_22 = "回复无权限";
    public static final String ERROR_23 = "已经是好友";
    public static final String ERROR_24 = "申请不存在";
    public static final String ERROR_25 = "内容中包含违规字眼，请重新输入";
    public static final String ERROR_26 = "资料中包含违规字眼，请重新输入";
    public static final String ERROR_27 = "群不存在";
    public static final String ERROR_28 = "没有群权限";
    public static final String ERROR_29 = "好友达到上限";
    public static final String ERROR_30 = "不是红娘";
    public static final String ERROR_31 = "已经是红娘";
    public static final String ERROR_32 = "不是督导";
    public static final String ERROR_33 = "条件不足";
    public static final String ERROR_34 = "已经绑定督导";
    public static final String ERROR_35 = "团队人数上限";
    public static final String ERROR_36 = "因违规被免除红娘资格，不能成为红娘";

    /**
     * 40 to 50 continue after the gap at 37 to 39. ERROR_49 holds the same text as ERROR_1058, but
     * changing the wording of one does not change the other.
     */
    public static final String ERROR_40 = "手机号错误";
    public static final String ERROR_41 = "手机号已被使用";
    public static final String ERROR_42 = "今日获取验证码达到上限";
    public static final String ERROR_43 = "获取验证码过于频繁，请稍候再试";
    public static final String ERROR_44 = "验证码不正确";
    public static final String ERROR_45 = "您已绑定手机号";
    public static final String ERROR_46 = "该微信号已被绑定";
    public static final String ERROR_47 = "IP地址异常";
    public static final String ERROR_48 = "设备信息异常";
    public static final String ERROR_49 = "您的资料因为违规已被锁定，解锁联系客服处理";
    public static final String ERROR_50 = "注册失败";

    /**
     * Codes 1001 to 1058 form a second range with no gaps. Several repeat the text of a low code:
     * 1001 matches 2, 1002 matches 10, 1003 matches 12, 1004 matches 8, 1005 matches 13, 1019
     * matches 26, 1032 matches 27 and 1058 matches 49. They are separate constants, so editing one
     * leaves its twin as it was.
     */
    public static final String ERROR_1001 = "参数错误";
    public static final String ERROR_1002 = "token错误";//token错误
    public static final String ERROR_1003 = "房间不存在";
    public static final String ERROR_1004 = "用户不存在";
    public static final String ERROR_1005 = "没有权限";
    public static final String ERROR_1006 = "已是管理员";
    public static final String ERROR_1007 = "非管理员";
    public static final String ERROR_1008 = "用户不在房间";
    public static final String ERROR_1009 = "用户不在线";
    public static final String ERROR_1010 = "用户在线";
    public static final String ERROR_1011 = "麦上有人";
    public static final String ERROR_1012 = "房间已经关注";
    public static final String ERROR_1013 = "房间没有关注";
    public static final String ERROR_1014 = "麦上非此用户";
    public static final String ERROR_1015 = "禁言中";
    public static final String ERROR_1016 = "爱心不足";
    public static final String ERROR_1017 = "发送频率过快";
    public static final String ERROR_1018 = "房间已满";
    public static final String ERROR_1019 = "资料中包含违规字眼，请重新输入";
    public static final String ERROR_1020 = "奖励已经领取";
    public static final String ERROR_1021 = "未申请上麦";
    public static final String ERROR_1022 = "用户爱心不足";
    public static final String ERROR_1023 = "未关注公众号";
    public static final String ERROR_1024 = "没有绑定微信";
    public static final String ERROR_1025 = "提现次数不足";
    public static final String ERROR_1026 = "提现异常，请联系客服";
    /**
     * The figures inside this and later messages are fixed wording only: 3 minutes here, 10 groups
     * in ERROR_1039, and 30 and 100 in ERROR_1047 and ERROR_1048. Nothing in this class checks a
     * value against them.
     */
    public static final String ERROR_1027 = "两次提现间隔需要大于3分钟";
    public static final String ERROR_1028 = "时长未达标";
    public static final String ERROR_1029 = "奖励已领取";
    public static final String ERROR_1030 = "房间类型错误";
    public static final String ERROR_1031 = "群已经存在";
    public static final String ERROR_1032 = "群不存在";
    public static final String ERROR_1033 = "非群成员";
    public static final String ERROR_1034 = "权限不足";
    public static final String ERROR_1035 = "用户是群主";
    public static final String ERROR_1036 = "群数量上限";
    public static final String ERROR_1037 = "你已加入该群，不需要重复加入";
    public static final String ERROR_1038 = "管理员人数上限";
    public static final String ERROR_1039 = "加群数量已达上限，最多可加入10个群";
    public static final String ERROR_1040 = "无法创建，原因: 二级违规(停播3天)";
    public static final String ERROR_1041 = "无法提现，原因: 三级违规(禁止提现)";
    public static final String ERROR_1042 = "无法创建，原因: 四级违规(停播1天)";
    public static final String ERROR_1043 = "无情侣绑定的申请消息";
    public static final String ERROR_1044 = "已经绑定情侣";
    public static final String ERROR_1045 = "非绑定情侣";
    public static final String ERROR_1046 = "用户不在麦上";
    public static final String ERROR_1047 = "上月业绩未达30元，本月达标即可恢复";
    public static final String ERROR_1048 = "上月业绩未达100元，本月达标即可恢复";
    public static final String ERROR_1049 = "非对方的守护";
    public static final String ERROR_1050 = "礼物道具不足";
    public static final String ERROR_1051 = "不在活动时间范围内";
    public static final String ERROR_1052 = "当日领取礼券达到上限";
    public static final String ERROR_1053 = "礼券领取条件未达标";
    public static final String ERROR_1054 = "用户未实名认证";
    public static final String ERROR_1055 = "业绩未达标";
    public static final String ERROR_1056 = "次数不足";
    public static final String ERROR_1057 = "现金余额不足";
    public static final String ERROR_1058 = "您的资料因为违规已被锁定，解锁联系客服处理";

    /**
     * Reads the error code from a Pomelo reply and returns its message. The body JSON is turned
     * back into a string and parsed by Gson into ErrorResponse, whose getError value selects a
     * case. This case table must stay the same as the one in parseError(int), so that both
     * overloads give the same text for a given code.
     */
    public static String parseError(PomeloMessage.Message msg) {
        // A new Gson instance is built on every call. Gson maps JSON members onto ErrorResponse
        // fields by name, so the code is found only if the body uses the member name that
        // ErrorResponse declares.
        ErrorResponse response = new Gson().fromJson(msg.getBodyJson().toString(),ErrorResponse.class);
        // Fallback text, kept when no case matches. Every case overwrites it with a non-null
        // constant, so the method never returns null.
        String error = "未知错误";
        // Example: a body whose code is 1015 hits case 1015 and yields ERROR_1015. A code of 51 or
        // 1059 lies beyond both ranges and keeps the fallback.
        switch (response.getError()){
            case 1:
                error = ERROR_1;break;
            case 2:
                error = ERROR_2;break;
            case 6:
                error = ERROR_6;break;
            case 8:
                error = ERROR_8;break;
            case 10:
                error = ERROR_10;break;
            case 11:
                error = ERROR_11;break;
            case 12:
                error = ERROR_12;break;
            case 13:
                error = ERROR_13;break;
            case 14:
                error = ERROR_14;break;
            case 15:
                error = ERROR_15;break;
            case 16:
                error = ERROR_16;break;
            case 17:
                error = ERROR_17;break;
            case 18:
                error = ERROR_18;break;
            case 19:
                error = ERROR_19;break;
            case 20:
                error = ERROR_20;break;
            case 21:
                error = ERROR_21;break;
            case 22:
                error = ERROR_22;break;
            case 23:
                error = ERROR_23;break;
            case 24:
                error = ERROR_24;break;
            case 25:
                error = ERROR_25;break;
            case 26:
                error = ERROR_26;break;
            case 27:
                error = ERROR_27;break;
            case 28:
                error = ERROR_28;break;
            case 29:
                error = ERROR_29;break;
            case 30:
                error = ERROR_30;break;
            case 31:
                error = ERROR_31;break;
            case 32:
                error = ERROR_32;break;
            case 33:
                error = ERROR_33;break;
            case 34:
                error = ERROR_34;break;
            case 35:
                error = ERROR_35;break;
            case 36:
                error = ERROR_36;break;
            case 40:
                error = ERROR_40;break;
            case 41:
                error = ERROR_41;break;
            case 42:
                error = ERROR_42;break;
            case 43:
                error = ERROR_43;break;
            case 44:
                error = ERROR_44;break;
            case 45:
                error = ERROR_45;break;
            case 46:
                error = ERROR_46;break;
            case 47:
                error = ERROR_47;break;
            case 48:
                error = ERROR_48;break;
            case 49:
                error = ERROR_49;break;
            case 50:
                error = ERROR_50;break;
            // The second range begins here; codes 51 to 1000 have no case.
            case 1001:
                error = ERROR_1001;break;
            case 1002:
                error = ERROR_1002;break;
            case 1003:
                error = ERROR_1003;break;
            case 1004:
                error = ERROR_1004;break;
            case 1005:
                error = ERROR_1005;break;
            case 1006:
                error = ERROR_1006;break;
            case 1007:
                error = ERROR_1007;break;
            case 1008:
                error = ERROR_1008;break;
            case 1009:
                error = ERROR_1009;break;
            case 1010:
                error = ERROR_1010;break;
            case 1011:
                error = ERROR_1011;break;
            case 1012:
                error = ERROR_1012;break;
            case 1013:
                error = ERROR_1013;break;
            case 1014:
                error = ERROR_1014;break;
            case 1015:
                error = ERROR_1015;break;
            case 1016:
                error = ERROR_1016;break;
            case 1017:
                error = ERROR_1017;break;
            case 1018:
                error = ERROR_1018;break;
            case 1019:
                error = ERROR_1019;break;
            case 1020:
                error = ERROR_1020;break;
            case 1021:
                error = ERROR_1021;break;
            case 1022:
                error = ERROR_1022;break;
            case 1023:
                error = ERROR_1023;break;
            case 1024:
                error = ERROR_1024;break;
            case 1025:
                error = ERROR_1025;break;
            case 1026:
                error = ERROR_1026;break;
            case 1027:
                error = ERROR_1027;break;
            case 1028:
                error = ERROR_1028;break;
            case 1029:
                error = ERROR_1029;break;
            case 1030:
                error = ERROR_1030;break;
            case 1031:
                error = ERROR_1031;break;
            case 1032:
                error = ERROR_1032;break;
            case 1033:
                error = ERROR_1033;break;
            case 1034:
                error = ERROR_1034;break;
            case 1035:
                error = ERROR_1035;break;
            case 1036:
                error = ERROR_1036;break;
            case 1037:
                error = ERROR_1037;break;
            case 1038:
                error = ERROR_1038;break;
            case 1039:
                error = ERROR_1039;break;
            case 1040:
                error = ERROR_1040;break;
            case 1041:
                error = ERROR_1041;break;
            case 1042:
                error = ERROR_1042;break;
            case 1043:
                error = ERROR_1043;break;
            case 1044:
                error = ERROR_1044;break;
            case 1045:
                error = ERROR_1045;break;
            case 1046:
                error = ERROR_1046;break;
            case 1047:
                error = ERROR_1047;break;
            case 1048:
                error = ERROR_1048;break;
            case 1049:
                error = ERROR_1049;break;
            case 1050:
                error = ERROR_1050;break;
            case 1051:
                error = ERROR_1051;break;
            case 1052:
                error = ERROR_1052;break;
            case 1053:
                error = ERROR_1053;break;
            case 1054:
                error = ERROR_1054;break;
            case 1055:
                error = ERROR_1055;break;
            case 1056:
                error = ERROR_1056;break;
            case 1057:
                error = ERROR_1057;break;
            case 1058:
                error = ERROR_1058;break;
            // Any unlisted code, including zero and negative values, lands here and leaves the
            // fallback in place.
            default:
                break;
        }
        // Returns the shared constant instance itself. Because String is immutable, a caller
        // cannot alter the table through the returned value.
        return error;
    }
    /**
     * Gives the same mapping for a code the caller already holds, with no message parsing. Its
     * case list mirrors parseError(PomeloMessage.Message) entry for entry, so adding a code means
     * adding a constant plus a case in both methods.
     */
    public static String parseError(int code) {
        // Uses the same fallback as the other overload, so an unknown code gives identical text
        // from either entry point.
        String error = "未知错误";
        // Trace: parseError(1039) matches case 1039 and returns ERROR_1039. parseError(5) finds no
        // case, because 5 has no constant, and returns the fallback.
        switch (code){
            case 1:
                error = ERROR_1;break;
            case 2:
                error = ERROR_2;break;
            case 6:
                error = ERROR_6;break;
            case 8:
                error = ERROR_8;break;
            case 10:
                error = ERROR_10;break;
            case 11:
                error = ERROR_11;break;
            case 12:
                error = ERROR_12;break;
            case 13:
                error = ERROR_13;break;
            case 14:
                error = ERROR_14;break;
            case 15:
                error = ERROR_15;break;
            case 16:
                error = ERROR_16;break;
            case 17:
                error = ERROR_17;break;
            case 18:
                error = ERROR_18;break;
            case 19:
                error = ERROR_19;break;
            case 20:
                error = ERROR_20;break;
            case 21:
                error = ERROR_21;break;
            case 22:
                error = ERROR_22;break;
            case 23:
                error = ERROR_23;break;
            case 24:
                error = ERROR_24;break;
            case 25:
                error = ERROR_25;break;
            case 26:
                error = ERROR_26;break;
            case 27:
                error = ERROR_27;break;
            case 28:
                error = ERROR_28;break;
            case 29:
                error = ERROR_29;break;
            case 30:
                error = ERROR_30;break;
            case 31:
                error = ERROR_31;break;
            case 32:
                error = ERROR_32;break;
            case 33:
                error = ERROR_33;break;
            case 34:
                error = ERROR_34;break;
            case 35:
                error = ERROR_35;break;
            case 36:
                error = ERROR_36;break;
            // Cases jump from 36 to 40, matching the missing constants 37 to 39.
            case 40:
                error = ERROR_40;break;
            case 41:
                error = ERROR_41;break;
            case 42:
                error = ERROR_42;break;
            case 43:
                error = ERROR_43;break;
            case 44:
                error = ERROR_44;break;
            case 45:
                error = ERROR_45;break;
            case 46:
                error = ERROR_46;break;
            case 47:
                error = ERROR_47;break;
            case 48:
                error = ERROR_48;break;
            case 49:
                error = ERROR_49;break;
            case 50:
                error = ERROR_50;break;
            // Low and high codes with equal text, such as 2 and 1001, reach different constants
            // that hold the same string.
            case 1001:
                error = ERROR_1001;break;
            case 1002:
                error = ERROR_1002;break;
            case 1003:
                error = ERROR_1003;break;
            case 1004:
                error = ERROR_1004;break;
            case 1005:
                error = ERROR_1005;break;
            case 1006:
                error = ERROR_1006;break;
            case 1007:
                error = ERROR_1007;break;
            case 1008:
                error = ERROR_1008;break;
            case 1009:
                error = ERROR_1009;break;
            case 1010:
                error = ERROR_1010;break;
            case 1011:
                error = ERROR_1011;break;
            case 1012:
                error = ERROR_1012;break;
            case 1013:
                error = ERROR_1013;break;
            case 1014:
                error = ERROR_1014;break;
            case 1015:
                error = ERROR_1015;break;
            case 1016:
                error = ERROR_1016;break;
            case 1017:
                error = ERROR_1017;break;
            case 1018:
                error = ERROR_1018;break;
            case 1019:
                error = ERROR_1019;break;
            case 1020:
                error = ERROR_1020;break;
            case 1021:
                error = ERROR_1021;break;
            case 1022:
                error = ERROR_1022;break;
            case 1023:
                error = ERROR_1023;break;
            case 1024:
                error = ERROR_1024;break;
            case 1025:
                error = ERROR_1025;break;
            case 1026:
                error = ERROR_1026;break;
            case 1027:
                error = ERROR_1027;break;
            case 1028:
                error = ERROR_1028;break;
            case 1029:
                error = ERROR_1029;break;
            case 1030:
                error = ERROR_1030;break;
            case 1031:
                error = ERROR_1031;break;
            case 1032:
                error = ERROR_1032;break;
            case 1033:
                error = ERROR_1033;break;
            case 1034:
                error = ERROR_1034;break;
            case 1035:
                error = ERROR_1035;break;
            case 1036:
                error = ERROR_1036;break;
            case 1037:
                error = ERROR_1037;break;
            case 1038:
                error = ERROR_1038;break;
            case 1039:
                error = ERROR_1039;break;
            case 1040:
                error = ERROR_1040;break;
            case 1041:
                error = ERROR_1041;break;
            case 1042:
                error = ERROR_1042;break;
            case 1043:
                error = ERROR_1043;break;
            case 1044:
                error = ERROR_1044;break;
            case 1045:
                error = ERROR_1045;break;
            case 1046:
                error = ERROR_1046;break;
            case 1047:
                error = ERROR_1047;break;
            case 1048:
                error = ERROR_1048;break;
            case 1049:
                error = ERROR_1049;break;
            case 1050:
                error = ERROR_1050;break;
            case 1051:
                error = ERROR_1051;break;
            case 1052:
                error = ERROR_1052;break;
            case 1053:
                error = ERROR_1053;break;
            case 1054:
                error = ERROR_1054;break;
            case 1055:
                error = ERROR_1055;break;
            case 1056:
                error = ERROR_1056;break;
            case 1057:
                error = ERROR_1057;break;
            case 1058:
                error = ERROR_1058;break;
            // Unmatched codes leave the fallback untouched, so the result is never null.
            default:
                break;
        }
        return error;
    }
}
