/*
 * Turns numeric server error codes into Chinese messages for display. Each lookup first asks
 * ErrorCodeHelper.INSTANCE for a message and returns it when FormatUtil.isNotEmpty accepts it.
 * Only when the helper has nothing does it try the codes wired into this class, then the static
 * errorArray table, and finally the fixed text "未知错误". parseError(PomeloMessage.Message) reads the
 * code from a message body with Gson and passes it to parseSocketErrorMsg, while parseError(int)
 * repeats the same mapping as an if-else chain. The only shared state is errorArray, filled once
 * in the static initializer and afterwards only read by the two lookups.
 */
package com.fenrora.quqianshou.util;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ErrorResponse;
import com.fenrora.commonlibrary.helper.ErrorCodeHelper;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.FormatUtil;

/**
 * Holds no instance state: every member is static, so callers use it without creating an instance.
 * The String constants after the methods are public, so other code can read a message directly by
 * field name as well as through the lookups.
 */
public class ParseErrorUtil {
    /**
     * Fallback table for codes that match none of the explicit branches in either lookup. It is
     * read only in the last branch of each method. SparseArray keys on primitive int without
     * boxing, and get returns null for a key it does not hold, which is why each caller tests the
     * result before using it. Keys 1155 and 1156 are not present, so those codes still end as
     * "未知错误" unless the helper knows them.
     */
    static private SparseArray<String> errorArray = new SparseArray<>();

    static {
        // Keys are appended in ascending order across all three groups, from 166 up to 1158.
        // SparseArray.append is built for a key larger than every key already stored. A smaller
        // key still ends up in the right place but takes the slower sorted insert, so new entries
        // should keep the ascending order.
        errorArray.append(166 , "青少年模式，当前状态与操作不匹配");
        errorArray.append(167 , "密码格式不对");
        errorArray.append(168 , "原密码有误");
        errorArray.append(169 , "密码有误");

        // 175 to 177 have no case in parseSocketErrorMsg and no branch in parseError(int), so this
        // table is their only local source of text. 170 to 174 are in neither place and resolve to
        // "未知错误" when the helper is silent.
        errorArray.append(175 , "应用程序与您的手机系统不匹配，请及时更新手机系统");
        errorArray.append(176 , "应用程序异常，请更新最新版本");
        errorArray.append(177 , "您的手机系统版本过低，请及时更新");

        // 1157 holds the same text as ERROR_1003 and ERROR_12, and 1154 the same as ERROR_71. They
        // are separate literals, so editing one leaves the others unchanged, and two different
        // codes can show the user an identical message.
        errorArray.append(1151, "当前技能已满级");
        errorArray.append(1152, "用户正在技能pk中");
        errorArray.append(1153, "不能对超级管理员使用技能");
        errorArray.append(1154, "道具不足");
        errorArray.append(1157, "房间不存在");
        errorArray.append(1158, "申请失败");
    }

    /**
     * Decodes the message body as an ErrorResponse and returns the text for the code that getError
     * reports, by delegating to parseSocketErrorMsg. Example: a body whose code is 1016, with the
     * helper returning nothing for it, reaches switch case 1016 and yields ERROR_1016. A body
     * whose code is 1154 has no case, so it passes through default and returns the errorArray text
     * for 1154.
     */
    public static String parseError(PomeloMessage.Message data) {
        // A new Gson instance is built on every call and discarded afterwards; nothing is cached
        // between calls.
        Gson gson = new Gson();
        // The body is turned into its JSON string before parsing because fromJson is called with a
        // String here. Malformed JSON makes Gson throw JsonSyntaxException, which is not caught in
        // this method and reaches the caller.
        ErrorResponse errorResponse = gson.fromJson(data.getBodyJson().toString(), ErrorResponse.class);
        int error = errorResponse.getError();
        // The code goes to parseSocketErrorMsg, not to parseError(int). The two differ for 1065
        // and 1106, which only parseError(int) maps, so a message carrying either code gets the
        // helper's text or "未知错误".
        return parseSocketErrorMsg(error);
    }

    /**
     * Maps a code to display text in three tiers: the helper's message if it is non-empty, then
     * the switch over codes known locally, then errorArray. The starting value "未知错误" is what
     * remains when every tier misses. Example: 1154 has no case, so default reads errorArray and
     * returns its entry for 1154. 74 has neither a case nor a table entry, so msg keeps "未知错误".
     */
    public static String parseSocketErrorMsg(int error) {
        // The helper is asked before anything local, so a message it supplies overrides every
        // constant in this class for the same code. Changing a constant here has no visible effect
        // for a code the helper already covers.
        String errorMsg = ErrorCodeHelper.INSTANCE.getErrorMsg(error);
        // When the helper's text passes isNotEmpty the method returns at once and the switch below
        // is never entered.
        if(FormatUtil.isNotEmpty(errorMsg)){
            return errorMsg;
        }
        // The result for any code that no later branch replaces. That includes 0 and the gaps in
        // the case list, such as 3 to 5, 7, 9, 37 to 39, 74, 100, 102, 107, 110, 114, 1065, 1066,
        // 1106 and 1111, none of which has an errorArray key either.
        String msg = "未知错误";
        // Selects on the exact int. Labels are not in numeric order, which does not affect the
        // result because at most one label can equal the value and every case ends in break, so
        // none falls through.
        switch (error) {
            // ERROR_2 and ERROR_1001 hold the same text, as do ERROR_8 and ERROR_1004. Two server
            // codes can therefore produce identical messages while still needing separate fields.
            case 2:
                msg = ParseErrorUtil.ERROR_2;
                break;
            case 1:
                msg = ParseErrorUtil.ERROR_1;
                break;
            case 8:
                msg = ParseErrorUtil.ERROR_8;
                break;
            case 6:
                msg = ParseErrorUtil.ERROR_6;
                break;
            case 101:
                msg = ParseErrorUtil.ERROR_101;
                break;
            // 1001 to 1064 form an unbroken run of cases, with 103 to 106, 108, 109 and 111 mixed
            // in among them further down. After 1064 the run skips 1065 and 1066 and resumes at
            // 1067.
            case 1001:
                msg = ParseErrorUtil.ERROR_1001;
                break;
            case 1002:
                msg = ParseErrorUtil.ERROR_1002;
                break;
            case 1003:
                msg = ParseErrorUtil.ERROR_1003;
                break;
            case 1004:
                msg = ParseErrorUtil.ERROR_1004;
                break;
            case 1005:
                msg = ParseErrorUtil.ERROR_1005;
                break;
            case 1006:
                msg = ParseErrorUtil.ERROR_1006;
                break;
            case 1007:
                msg = ParseErrorUtil.ERROR_1007;
                break;
            case 1008:
                msg = ParseErrorUtil.ERROR_1008;
                break;
            case 1009:
                msg = ParseErrorUtil.ERROR_1009;
                break;
            case 1010:
                msg = ParseErrorUtil.ERROR_1010;
                break;
            case 1011:
                msg = ParseErrorUtil.ERROR_1011;
                break;
            case 1012:
                msg = ParseErrorUtil.ERROR_1012;
                break;
            case 1013:
                msg = ParseErrorUtil.ERROR_1013;
                break;
            case 1014:
                msg = ParseErrorUtil.ERROR_1014;
                break;
            case 1015:
                msg = ParseErrorUtil.ERROR_1015;
                break;
            case 1016:
                msg = ParseErrorUtil.ERROR_1016;
                break;
            case 1017:
                msg = ParseErrorUtil.ERROR_1017;
                break;
            case 1018:
                msg = ParseErrorUtil.ERROR_1018;
                break;
            case 1019:
                msg = ParseErrorUtil.ERROR_1019;
                break;
            case 1020:
                msg = ParseErrorUtil.ERROR_1020;
                break;
            case 1021:
                msg = ParseErrorUtil.ERROR_1021;
                break;
            case 1022:
                msg = ParseErrorUtil.ERROR_1022;
                break;
            case 1023:
                msg = ParseErrorUtil.ERROR_1023;
                break;
            case 1024:
                msg = ParseErrorUtil.ERROR_1024;
                break;
            case 1025:
                msg = ParseErrorUtil.ERROR_1025;
                break;
            case 1026:
                msg = ParseErrorUtil.ERROR_1026;
                break;
            case 1027:
                msg = ParseErrorUtil.ERROR_1027;
                break;
            case 1028:
                msg = ParseErrorUtil.ERROR_1028;
                break;
            case 1029:
                msg = ParseErrorUtil.ERROR_1029;
                break;
            case 1030:
                msg = ParseErrorUtil.ERROR_1030;
                break;
            case 1031:
                msg = ParseErrorUtil.ERROR_1031;
                break;
            case 1032:
                msg = ParseErrorUtil.ERROR_1032;
                break;
            case 1033:
                msg = ParseErrorUtil.ERROR_1033;
                break;
            case 1034:
                msg = ParseErrorUtil.ERROR_1034;
                break;
            case 1035:
                msg = ParseErrorUtil.ERROR_1035;
                break;
            case 1036:
                msg = ParseErrorUtil.ERROR_1036;
                break;
            case 1037:
                msg = ParseErrorUtil.ERROR_1037;
                break;
            case 1038:
                msg = ParseErrorUtil.ERROR_1038;
                break;
            case 1039:
                msg = ParseErrorUtil.ERROR_1039;
                break;
            case 1040:
                msg = ParseErrorUtil.ERROR_1040;
                break;
            case 1041:
                msg = ParseErrorUtil.ERROR_1041;
                break;
            case 1042:
                msg = ParseErrorUtil.ERROR_1042;
                break;
            case 1043:
                msg = ParseErrorUtil.ERROR_1043;
                break;
            case 1044:
                msg = ParseErrorUtil.ERROR_1044;
                break;
            case 1045:
                msg = ParseErrorUtil.ERROR_1045;
                break;
            // 103 and 104 sit inside the 1040s run. Like 105, 106, 108, 109 and 111 later, their
            // place among the four-digit labels has no effect on which case matches.
            case 103:
                msg = ParseErrorUtil.ERROR_103;
                break;
            case 104:
                msg = ParseErrorUtil.ERROR_104;
                break;
            case 1046:
                msg = ParseErrorUtil.ERROR_1046;
                break;
            case 1047:
                msg = ParseErrorUtil.ERROR_1047;
                break;
            case 1048:
                msg = ParseErrorUtil.ERROR_1048;
                break;
            case 1049:
                msg = ParseErrorUtil.ERROR_1049;
                break;
            case 105:
                msg = ParseErrorUtil.ERROR_105;
                break;
            case 1050:
                msg = ParseErrorUtil.ERROR_1050;
                break;
            case 1051:
                msg = ParseErrorUtil.ERROR_1051;
                break;
            case 1052:
                msg = ParseErrorUtil.ERROR_1052;
                break;
            case 1053:
                msg = ParseErrorUtil.ERROR_1053;
                break;
            case 1054:
                msg = ParseErrorUtil.ERROR_1054;
                break;
            case 1055:
                msg = ParseErrorUtil.ERROR_1055;
                break;
            case 1056:
                msg = ParseErrorUtil.ERROR_1056;
                break;
            case 1057:
                msg = ParseErrorUtil.ERROR_1057;
                break;
            case 1058:
                msg = ParseErrorUtil.ERROR_1058;
                break;
            case 1059:
                msg = ParseErrorUtil.ERROR_1059;
                break;
            case 106:
                msg = ParseErrorUtil.ERROR_106;
                break;
            case 1060:
                msg = ParseErrorUtil.ERROR_1060;
                break;
            case 1061:
                msg = ParseErrorUtil.ERROR_1061;
                break;
            case 1062:
                msg = ParseErrorUtil.ERROR_1062;
                break;
            case 1063:
                msg = ParseErrorUtil.ERROR_1063;
                break;
            case 1064:
                msg = ParseErrorUtil.ERROR_1064;
                break;
            // This method has no case for 1065 or 1066. 1065 is mapped only in parseError(int), so
            // here it reaches default and, with no errorArray entry, becomes "未知错误" unless the
            // helper supplies text.
            case 1067:
                msg = ParseErrorUtil.ERROR_1067;
                break;
            case 1068:
                msg = ParseErrorUtil.ERROR_1068;
                break;
            case 1069:
                msg = ParseErrorUtil.ERROR_1069;
                break;
            case 1070:
                msg = ParseErrorUtil.ERROR_1070;
                break;
            case 1071:
                msg = ParseErrorUtil.ERROR_1071;
                break;
            case 1072:
                msg = ParseErrorUtil.ERROR_1072;
                break;
            case 1073:
                msg = ParseErrorUtil.ERROR_1073;
                break;
            case 1074:
                msg = ParseErrorUtil.ERROR_1074;
                break;
            case 1075:
                msg = ParseErrorUtil.ERROR_1075;
                break;
            case 1076:
                msg = ParseErrorUtil.ERROR_1076;
                break;
            case 1077:
                msg = ParseErrorUtil.ERROR_1077;
                break;
            case 111:
                msg = ParseErrorUtil.ERROR_111;
                break;
            case 1078:
                msg = ParseErrorUtil.ERROR_1078;
                break;
            case 1079:
                msg = ParseErrorUtil.ERROR_1079;
                break;
            case 108:
                msg = ParseErrorUtil.ERROR_108;
                break;
            case 1080:
                msg = ParseErrorUtil.ERROR_1080;
                break;
            case 1081:
                msg = ParseErrorUtil.ERROR_1081;
                break;
            case 1082:
                msg = ParseErrorUtil.ERROR_1082;
                break;
            case 1083:
                msg = ParseErrorUtil.ERROR_1083;
                break;
            case 1084:
                msg = ParseErrorUtil.ERROR_1084;
                break;
            case 1085:
                msg = ParseErrorUtil.ERROR_1085;
                break;
            case 1086:
                msg = ParseErrorUtil.ERROR_1086;
                break;
            case 1087:
                msg = ParseErrorUtil.ERROR_1087;
                break;
            case 1088:
                msg = ParseErrorUtil.ERROR_1088;
                break;
            case 1089:
                msg = ParseErrorUtil.ERROR_1089;
                break;
            case 109:
                msg = ParseErrorUtil.ERROR_109;
                break;
            case 1090:
                msg = ParseErrorUtil.ERROR_1090;
                break;
            case 1091:
                msg = ParseErrorUtil.ERROR_1091;
                break;
            case 1092:
                msg = ParseErrorUtil.ERROR_1092;
                break;
            case 1093:
                msg = ParseErrorUtil.ERROR_1093;
                break;
            case 1094:
                msg = ParseErrorUtil.ERROR_1094;
                break;
            case 1095:
                msg = ParseErrorUtil.ERROR_1095;
                break;
            case 1096:
                msg = ParseErrorUtil.ERROR_1096;
                break;
            case 1097:
                msg = ParseErrorUtil.ERROR_1097;
                break;
            case 1098:
                msg = ParseErrorUtil.ERROR_1098;
                break;
            case 1099:
                msg = ParseErrorUtil.ERROR_1099;
                break;
            // 145 and 115 map to named constants instead of ERROR_n fields. To change their text,
            // search for the field name, because the number does not appear in it.
            case 145:
                msg = ParseErrorUtil.MONEY_OLD_ERROR;
                break;
            case 115:
                msg = ParseErrorUtil.NICE_ACCOUNT_NOT_FOUND;
                break;
            case 1100:
                msg = ParseErrorUtil.ERROR_1100;
                break;
            // 1101 and 1102 map to two different constants that currently hold identical text.
            // Changing one does not change the other.
            case 1101:
                msg = ParseErrorUtil.KTV_GIFT_FORBID;
                break;
            case 1102:
                msg = ParseErrorUtil.KTV_GIFT_FORBID_2;
                break;
            case 1103:
                msg = ParseErrorUtil.NOT_TOP_SPONSOR;
                break;
            case 1104:
                msg = ParseErrorUtil.START_MUSIC_FAIL;
                break;
            case 1105:
                msg = ParseErrorUtil.FINISH_MUSIC_FAIL;
                break;
            // Case 10 is placed among the 1100s. Its text matches ERROR_1002, so codes 10 and 1002
            // show the same message.
            case 10:
                msg = ParseErrorUtil.ERROR_10;
                break;
            // 1106 has no case between 1105 and 1107. Only parseError(int) maps it, to ERROR_1106;
            // here it ends in default and in "未知错误" unless the helper knows it.
            case 1107:
                msg = ParseErrorUtil.ARMOR_KICK;
                break;
            case 1108:
                msg = ParseErrorUtil.ARMOR_FORBID;
                break;
            case 1109:
                msg = ParseErrorUtil.WITHDRAW_TYPE_INVALID;
                break;
            case 1110:
                msg = ParseErrorUtil.ALIPAY_ZY_FAIL;
                break;
            // 11 to 36 are contiguous. 37 to 39 have no case and no table entry, so they resolve
            // to "未知错误" when the helper is silent.
            case 11:
                msg = ParseErrorUtil.ERROR_11;
                break;
            case 12:
                msg = ParseErrorUtil.ERROR_12;
                break;
            case 13:
                msg = ParseErrorUtil.ERROR_13;
                break;
            case 14:
                msg = ParseErrorUtil.ERROR_14;
                break;
            case 15:
                msg = ParseErrorUtil.ERROR_15;
                break;
            case 16:
                msg = ParseErrorUtil.ERROR_16;
                break;
            case 17:
                msg = ParseErrorUtil.ERROR_17;
                break;
            case 18:
                msg = ParseErrorUtil.ERROR_18;
                break;
            case 19:
                msg = ParseErrorUtil.ERROR_19;
                break;
            case 20:
                msg = ParseErrorUtil.ERROR_20;
                break;
            case 21:
                msg = ParseErrorUtil.ERROR_21;
                break;
            case 22:
                msg = ParseErrorUtil.ERROR_22;
                break;
            case 23:
                msg = ParseErrorUtil.ERROR_23;
                break;
            case 24:
                msg = ParseErrorUtil.ERROR_24;
                break;
            case 25:
                msg = ParseErrorUtil.ERROR_25;
                break;
            case 26:
                msg = ParseErrorUtil.ERROR_26;
                break;
            case 27:
                msg = ParseErrorUtil.ERROR_27;
                break;
            case 28:
                msg = ParseErrorUtil.ERROR_28;
                break;
            case 29:
                msg = ParseErrorUtil.ERROR_29;
                break;
            case 30:
                msg = ParseErrorUtil.ERROR_30;
                break;
            case 31:
                msg = ParseErrorUtil.ERROR_31;
                break;
            case 32:
                msg = ParseErrorUtil.ERROR_32;
                break;
            case 33:
                msg = ParseErrorUtil.ERROR_33;
                break;
            case 34:
                msg = ParseErrorUtil.ERROR_34;
                break;
            case 35:
                msg = ParseErrorUtil.ERROR_35;
                break;
            case 36:
                msg = ParseErrorUtil.ERROR_36;
                break;
            // 40 to 73 are contiguous. Within that run only 72 takes its text from a method
            // instead of a field.
            case 40:
                msg = ParseErrorUtil.ERROR_40;
                break;
            case 41:
                msg = ParseErrorUtil.ERROR_41;
                break;
            case 42:
                msg = ParseErrorUtil.ERROR_42;
                break;
            case 43:
                msg = ParseErrorUtil.ERROR_43;
                break;
            case 44:
                msg = ParseErrorUtil.ERROR_44;
                break;
            case 45:
                msg = ParseErrorUtil.ERROR_45;
                break;
            case 46:
                msg = ParseErrorUtil.ERROR_46;
                break;
            case 47:
                msg = ParseErrorUtil.ERROR_47;
                break;
            case 48:
                msg = ParseErrorUtil.ERROR_48;
                break;
            case 49:
                msg = ParseErrorUtil.ERROR_49;
                break;
            case 50:
                msg = ParseErrorUtil.ERROR_50;
                break;
            case 51:
                msg = ParseErrorUtil.ERROR_51;
                break;
            case 52:
                msg = ParseErrorUtil.ERROR_52;
                break;
            case 53:
                msg = ParseErrorUtil.ERROR_53;
                break;
            case 54:
                msg = ParseErrorUtil.ERROR_54;
                break;
            case 55:
                msg = ParseErrorUtil.ERROR_55;
                break;
            case 56:
                msg = ParseErrorUtil.ERROR_56;
                break;
            case 57:
                msg = ParseErrorUtil.ERROR_57;
                break;
            case 58:
                msg = ParseErrorUtil.ERROR_58;
                break;
            case 59:
                msg = ParseErrorUtil.ERROR_59;
                break;
            case 60:
                msg = ParseErrorUtil.ERROR_60;
                break;
            case 61:
                msg = ParseErrorUtil.ERROR_61;
                break;
            case 62:
                msg = ParseErrorUtil.ERROR_62;
                break;
            case 63:
                msg = ParseErrorUtil.ERROR_63;
                break;
            case 64:
                msg = ParseErrorUtil.ERROR_64;
                break;
            case 65:
                msg = ParseErrorUtil.ERROR_65;
                break;
            case 66:
                msg = ParseErrorUtil.ERROR_66;
                break;
            case 67:
                msg = ParseErrorUtil.ERROR_67;
                break;
            case 68:
                msg = ParseErrorUtil.ERROR_68;
                break;
            case 69:
                msg = ParseErrorUtil.ERROR_69;
                break;
            case 70:
                msg = ParseErrorUtil.ERROR_70;
                break;
            case 71:
                msg = ParseErrorUtil.ERROR_71;
                break;
            // Calls getError72, which returns a fixed literal, so the result is the same as if a
            // constant were used. To change the text for 72, edit that method; no ERROR_72 field
            // exists.
            case 72:
                msg = getError72();
                break;
            case 73:
                msg = ParseErrorUtil.ERROR_73;
                break;
            // 74 is skipped between 73 and 75, so it reaches default. errorArray has no key 74
            // either, leaving "未知错误".
            case 75:
                msg = ParseErrorUtil.ERROR_75;
                break;
            case 76:
                msg = ParseErrorUtil.ERROR_76;
                break;
            case 77:
                msg = ParseErrorUtil.ERROR_77;
                break;
            case 78:
                msg = ParseErrorUtil.ERROR_78;
                break;
            case 79:
                msg = ParseErrorUtil.ERROR_79;
                break;
            case 80:
                msg = ParseErrorUtil.ERROR_80;
                break;
            case 81:
                msg = ParseErrorUtil.ERROR_81;
                break;
            case 82:
                msg = ParseErrorUtil.ERROR_82;
                break;
            case 83:
                msg = ParseErrorUtil.ERROR_83;
                break;
            case 84:
                msg = ParseErrorUtil.ERROR_84;
                break;
            case 85:
                msg = ParseErrorUtil.ERROR_85;
                break;
            case 86:
                msg = ParseErrorUtil.ERROR_86;
                break;
            case 87:
                msg = ParseErrorUtil.ERROR_87;
                break;
            case 88:
                msg = ParseErrorUtil.ERROR_88;
                break;
            case 89:
                msg = ParseErrorUtil.ERROR_89;
                break;
            case 90:
                msg = ParseErrorUtil.ERROR_90;
                break;
            case 91:
                msg = ParseErrorUtil.ERROR_91;
                break;
            case 92:
                msg = ParseErrorUtil.ERROR_92;
                break;
            case 93:
                msg = ParseErrorUtil.ERROR_93;
                break;
            case 94:
                msg = ParseErrorUtil.ERROR_94;
                break;
            case 95:
                msg = ParseErrorUtil.ERROR_95;
                break;
            case 96:
                msg = ParseErrorUtil.ERROR_96;
                break;
            case 97:
                msg = ParseErrorUtil.ERROR_97;
                break;
            case 98:
                msg = ParseErrorUtil.ERROR_98;
                break;
            case 99:
                msg = ParseErrorUtil.ERROR_99;
                break;
            // 112 and 113 map to named constants. 114 has no case and falls to default.
            case 112:
                msg = ParseErrorUtil.MUSIC_REPEAT;
                break;
            case 113:
                msg = ParseErrorUtil.MUSIC_UP_LIMIT;
                break;
            // 1112 to 1126 map to named constants. 1111 has no case, so it reaches default and
            // ends as "未知错误" unless the helper supplies text.
            case 1112:
                msg = ParseErrorUtil.AUCTION_CONSUME_LOW;
                break;
            case 1113:
                msg = ParseErrorUtil.AUCTION_VIP_IS_ONLINE;
                break;
            case 1114:
                msg = ParseErrorUtil.USER_IS_AUCTION_VIP;
                break;
            case 1115:
                msg = ParseErrorUtil.EMCEE_EXIST;
                break;
            case 1116:
                msg = ParseErrorUtil.EMCEE_INVITE_NOT_FOUND;
                break;
            case 1117:
                msg = ParseErrorUtil.EMCEE_NOT_EXIST;
                break;
            case 1118:
                msg = ParseErrorUtil.EMCEE_BOUND;
                break;
            case 1119:
                msg = ParseErrorUtil.EMCEE_CANDIDATE_FAIL;
                break;
            case 1120:
                msg = ParseErrorUtil.EMCEE_NO_AUCTION;
                break;
            case 1121:
                msg = ParseErrorUtil.NOT_EMCEE_CANDIDATE;
                break;
            case 1122:
                msg = ParseErrorUtil.AUC_VIP_ROLE_INVALID;
                break;
            case 1123:
                msg = ParseErrorUtil.AUC_TO_EMCEE_INVALID;
                break;
            case 1124:
                msg = ParseErrorUtil.EMCEE_CLEAR_FAIL;
                break;
            case 1125:
                msg = ParseErrorUtil.EMCEE_CANDIDATE_MAX;
                break;
            case 1126:
                msg = ParseErrorUtil.NOT_AUTH;
                break;
            // Reached by every code without a case. This is the only path on which an errorArray
            // entry is returned, because none of its keys (166–169, 175–177, 1151–1158) appears as
            // a case label.
            default:
                // get yields null for a missing key. msg is replaced only when isNotEmpty accepts
                // the value; otherwise the initial "未知错误" stays.
                String error_msg = errorArray.get(error);
                if (FormatUtil.isNotEmpty(error_msg)) {
                    msg = error_msg;
                }
                break;
        }
        return msg;
    }

    /**
     * Returns the fixed message for code 72. Both lookups call this method instead of reading a
     * constant, so the text for 72 lives only here.
     */
    public static String getError72() {
        return "该账号属于高风险账号，如有疑问请联系客服";
    }

    /**
     * Same three-tier mapping as parseSocketErrorMsg, written as an if-else chain that returns at
     * the first code that is equal. It maps two codes the switch lacks: 1065 to ERROR_1065 and
     * 1106 to ERROR_1106. The remaining explicit codes map to the same fields in both methods, so
     * a code added to one needs a matching entry in the other to keep them in step. Example: with
     * the helper silent, 1065 returns "发送失败，您已被对方屏蔽" here but "未知错误" from parseSocketErrorMsg.
     */
    public static String parseError(int error) {
        // As in parseSocketErrorMsg, a helper message that passes isNotEmpty wins over every
        // branch below.
        String errorMsg = ErrorCodeHelper.INSTANCE.getErrorMsg(error);
        if(FormatUtil.isNotEmpty(errorMsg)){
            return errorMsg;
        }
        // The tests run in order, and each is an exact equality, so order never changes the
        // result, only the cost. The chain holds 226 comparisons: 1126, the last one, is found
        // after all of them, and a code outside the chain makes all 226 before it reaches the
        // final else.
        if (error == 2) {
            return ParseErrorUtil.ERROR_2;
        } else if (error == 1) {
            return ParseErrorUtil.ERROR_1;
        } else if (error == 8) {
            return ParseErrorUtil.ERROR_8;
        } else if (error == 6) {
            return ParseErrorUtil.ERROR_6;
        } else if (error == 101) {
            return ParseErrorUtil.ERROR_101;
        } else if (error == 1001) {
            return ParseErrorUtil.ERROR_1001;
        } else if (error == 1002) {
            return ParseErrorUtil.ERROR_1002;
        } else if (error == 1003) {
            return ParseErrorUtil.ERROR_1003;
        } else if (error == 1004) {
            return ParseErrorUtil.ERROR_1004;
        } else if (error == 1005) {
            return ParseErrorUtil.ERROR_1005;
        } else if (error == 1006) {
            return ParseErrorUtil.ERROR_1006;
        } else if (error == 1007) {
            return ParseErrorUtil.ERROR_1007;
        } else if (error == 1008) {
            return ParseErrorUtil.ERROR_1008;
        } else if (error == 1009) {
            return ParseErrorUtil.ERROR_1009;
        } else if (error == 1010) {
            return ParseErrorUtil.ERROR_1010;
        } else if (error == 1011) {
            return ParseErrorUtil.ERROR_1011;
        } else if (error == 1012) {
            return ParseErrorUtil.ERROR_1012;
        } else if (error == 1013) {
            return ParseErrorUtil.ERROR_1013;
        } else if (error == 1014) {
            return ParseErrorUtil.ERROR_1014;
        } else if (error == 1015) {
            return ParseErrorUtil.ERROR_1015;
        } else if (error == 1016) {
            return ParseErrorUtil.ERROR_1016;
        } else if (error == 1017) {
            return ParseErrorUtil.ERROR_1017;
        } else if (error == 1018) {
            return ParseErrorUtil.ERROR_1018;
        } else if (error == 1019) {
            return ParseErrorUtil.ERROR_1019;
        } else if (error == 1020) {
            return ParseErrorUtil.ERROR_1020;
        } else if (error == 1021) {
            return ParseErrorUtil.ERROR_1021;
        } else if (error == 1022) {
            return ParseErrorUtil.ERROR_1022;
        } else if (error == 1023) {
            return ParseErrorUtil.ERROR_1023;
        } else if (error == 1024) {
            return ParseErrorUtil.ERROR_1024;
        } else if (error == 1025) {
            return ParseErrorUtil.ERROR_1025;
        } else if (error == 1026) {
            return ParseErrorUtil.ERROR_1026;
        } else if (error == 1027) {
            return ParseErrorUtil.ERROR_1027;
        } else if (error == 1028) {
            return ParseErrorUtil.ERROR_1028;
        } else if (error == 1029) {
            return ParseErrorUtil.ERROR_1029;
        } else if (error == 1030) {
            return ParseErrorUtil.ERROR_1030;
        } else if (error == 1031) {
            return ParseErrorUtil.ERROR_1031;
        } else if (error == 1032) {
            return ParseErrorUtil.ERROR_1032;
        } else if (error == 1033) {
            return ParseErrorUtil.ERROR_1033;
        } else if (error == 1034) {
            return ParseErrorUtil.ERROR_1034;
        } else if (error == 1035) {
            return ParseErrorUtil.ERROR_1035;
        } else if (error == 1036) {
            return ParseErrorUtil.ERROR_1036;
        } else if (error == 1037) {
            return ParseErrorUtil.ERROR_1037;
        } else if (error == 1038) {
            return ParseErrorUtil.ERROR_1038;
        } else if (error == 1039) {
            return ParseErrorUtil.ERROR_1039;
        } else if (error == 1040) {
            return ParseErrorUtil.ERROR_1040;
        } else if (error == 1041) {
            return ParseErrorUtil.ERROR_1041;
        } else if (error == 1042) {
            return ParseErrorUtil.ERROR_1042;
        } else if (error == 1043) {
            return ParseErrorUtil.ERROR_1043;
        } else if (error == 1044) {
            return ParseErrorUtil.ERROR_1044;
        } else if (error == 1045) {
            return ParseErrorUtil.ERROR_1045;
        } else if (error == 103) {
            return ParseErrorUtil.ERROR_103;
        } else if (error == 104) {
            return ParseErrorUtil.ERROR_104;
        } else if (error == 1046) {
            return ParseErrorUtil.ERROR_1046;
        } else if (error == 1047) {
            return ParseErrorUtil.ERROR_1047;
        } else if (error == 1048) {
            return ParseErrorUtil.ERROR_1048;
        } else if (error == 1049) {
            return ParseErrorUtil.ERROR_1049;
        } else if (error == 105) {
            return ParseErrorUtil.ERROR_105;
        } else if (error == 1050) {
            return ParseErrorUtil.ERROR_1050;
        } else if (error == 1051) {
            return ParseErrorUtil.ERROR_1051;
        } else if (error == 1052) {
            return ParseErrorUtil.ERROR_1052;
        } else if (error == 1053) {
            return ParseErrorUtil.ERROR_1053;
        } else if (error == 1054) {
            return ParseErrorUtil.ERROR_1054;
        } else if (error == 1055) {
            return ParseErrorUtil.ERROR_1055;
        } else if (error == 1056) {
            return ParseErrorUtil.ERROR_1056;
        } else if (error == 1057) {
            return ParseErrorUtil.ERROR_1057;
        } else if (error == 1058) {
            return ParseErrorUtil.ERROR_1058;
        } else if (error == 1059) {
            return ParseErrorUtil.ERROR_1059;
        } else if (error == 106) {
            return ParseErrorUtil.ERROR_106;
        } else if (error == 1060) {
            return ParseErrorUtil.ERROR_1060;
        } else if (error == 1061) {
            return ParseErrorUtil.ERROR_1061;
        } else if (error == 1062) {
            return ParseErrorUtil.ERROR_1062;
        } else if (error == 1063) {
            return ParseErrorUtil.ERROR_1063;
        } else if (error == 1064) {
            // Only this method maps 1065, so ERROR_1065 is reachable from nowhere else in this
            // class.
            return ParseErrorUtil.ERROR_1064;
        } else if (error == 1065) {
            return ParseErrorUtil.ERROR_1065;
        } else if (error == 1067) {
            return ParseErrorUtil.ERROR_1067;
        } else if (error == 1068) {
            return ParseErrorUtil.ERROR_1068;
        } else if (error == 1069) {
            return ParseErrorUtil.ERROR_1069;
        } else if (error == 1070) {
            return ParseErrorUtil.ERROR_1070;
        } else if (error == 1071) {
            return ParseErrorUtil.ERROR_1071;
        } else if (error == 1072) {
            return ParseErrorUtil.ERROR_1072;
        } else if (error == 1073) {
            return ParseErrorUtil.ERROR_1073;
        } else if (error == 1074) {
            return ParseErrorUtil.ERROR_1074;
        } else if (error == 1075) {
            return ParseErrorUtil.ERROR_1075;
        } else if (error == 1076) {
            return ParseErrorUtil.ERROR_1076;
        } else if (error == 1077) {
            return ParseErrorUtil.ERROR_1077;
        } else if (error == 111) {
            return ParseErrorUtil.ERROR_111;
        } else if (error == 1078) {
            return ParseErrorUtil.ERROR_1078;
        } else if (error == 1079) {
            return ParseErrorUtil.ERROR_1079;
        } else if (error == 108) {
            return ParseErrorUtil.ERROR_108;
        } else if (error == 1080) {
            return ParseErrorUtil.ERROR_1080;
        } else if (error == 1081) {
            return ParseErrorUtil.ERROR_1081;
        } else if (error == 1082) {
            return ParseErrorUtil.ERROR_1082;
        } else if (error == 1083) {
            return ParseErrorUtil.ERROR_1083;
        } else if (error == 1084) {
            return ParseErrorUtil.ERROR_1084;
        } else if (error == 1085) {
            return ParseErrorUtil.ERROR_1085;
        } else if (error == 1086) {
            return ParseErrorUtil.ERROR_1086;
        } else if (error == 1087) {
            return ParseErrorUtil.ERROR_1087;
        } else if (error == 1088) {
            return ParseErrorUtil.ERROR_1088;
        } else if (error == 1089) {
            return ParseErrorUtil.ERROR_1089;
        } else if (error == 109) {
            return ParseErrorUtil.ERROR_109;
        } else if (error == 1090) {
            return ParseErrorUtil.ERROR_1090;
        } else if (error == 1091) {
            return ParseErrorUtil.ERROR_1091;
        } else if (error == 1092) {
            return ParseErrorUtil.ERROR_1092;
        } else if (error == 1093) {
            return ParseErrorUtil.ERROR_1093;
        } else if (error == 1094) {
            return ParseErrorUtil.ERROR_1094;
        } else if (error == 1095) {
            return ParseErrorUtil.ERROR_1095;
        } else if (error == 1096) {
            return ParseErrorUtil.ERROR_1096;
        } else if (error == 1097) {
            return ParseErrorUtil.ERROR_1097;
        } else if (error == 1098) {
            return ParseErrorUtil.ERROR_1098;
        } else if (error == 1099) {
            return ParseErrorUtil.ERROR_1099;
        } else if (error == 145) {
            return ParseErrorUtil.MONEY_OLD_ERROR;
        } else if (error == 115) {
            return ParseErrorUtil.NICE_ACCOUNT_NOT_FOUND;
        } else if (error == 1100) {
            return ParseErrorUtil.ERROR_1100;
        } else if (error == 1101) {
            return ParseErrorUtil.KTV_GIFT_FORBID;
        } else if (error == 1102) {
            return ParseErrorUtil.KTV_GIFT_FORBID_2;
        } else if (error == 1103) {
            return ParseErrorUtil.NOT_TOP_SPONSOR;
        } else if (error == 1104) {
            return ParseErrorUtil.START_MUSIC_FAIL;
        } else if (error == 1105) {
            // Only this method maps 1106, so ERROR_1106 is returned from nowhere else in this
            // class.
            return ParseErrorUtil.FINISH_MUSIC_FAIL;
        } else if (error == 1106) {
            return ParseErrorUtil.ERROR_1106;
        } else if (error == 1107) {
            return ParseErrorUtil.ARMOR_KICK;
        } else if (error == 1108) {
            return ParseErrorUtil.ARMOR_FORBID;
        } else if (error == 1109) {
            return ParseErrorUtil.WITHDRAW_TYPE_INVALID;
        } else if (error == 1110) {
            return ParseErrorUtil.ALIPAY_ZY_FAIL;
        } else if (error == 10) {
            // 10 appears after the 1100s here as it does in the switch, and maps to the same
            // ERROR_10 text as ERROR_1002.
            return ParseErrorUtil.ERROR_10;
        } else if (error == 11) {
            return ParseErrorUtil.ERROR_11;
        } else if (error == 12) {
            return ParseErrorUtil.ERROR_12;
        } else if (error == 13) {
            return ParseErrorUtil.ERROR_13;
        } else if (error == 14) {
            return ParseErrorUtil.ERROR_14;
        } else if (error == 15) {
            return ParseErrorUtil.ERROR_15;
        } else if (error == 16) {
            return ParseErrorUtil.ERROR_16;
        } else if (error == 17) {
            return ParseErrorUtil.ERROR_17;
        } else if (error == 18) {
            return ParseErrorUtil.ERROR_18;
        } else if (error == 19) {
            return ParseErrorUtil.ERROR_19;
        } else if (error == 20) {
            return ParseErrorUtil.ERROR_20;
        } else if (error == 21) {
            return ParseErrorUtil.ERROR_21;
        } else if (error == 22) {
            return ParseErrorUtil.ERROR_22;
        } else if (error == 23) {
            return ParseErrorUtil.ERROR_23;
        } else if (error == 24) {
            return ParseErrorUtil.ERROR_24;
        } else if (error == 25) {
            return ParseErrorUtil.ERROR_25;
        } else if (error == 26) {
            return ParseErrorUtil.ERROR_26;
        } else if (error == 27) {
            return ParseErrorUtil.ERROR_27;
        } else if (error == 28) {
            return ParseErrorUtil.ERROR_28;
        } else if (error == 29) {
            return ParseErrorUtil.ERROR_29;
        } else if (error == 30) {
            return ParseErrorUtil.ERROR_30;
        } else if (error == 31) {
            return ParseErrorUtil.ERROR_31;
        } else if (error == 32) {
            return ParseErrorUtil.ERROR_32;
        } else if (error == 33) {
            return ParseErrorUtil.ERROR_33;
        } else if (error == 34) {
            return ParseErrorUtil.ERROR_34;
        } else if (error == 35) {
            return ParseErrorUtil.ERROR_35;
        } else if (error == 36) {
            return ParseErrorUtil.ERROR_36;
        } else if (error == 40) {
            return ParseErrorUtil.ERROR_40;
        } else if (error == 41) {
            return ParseErrorUtil.ERROR_41;
        } else if (error == 42) {
            return ParseErrorUtil.ERROR_42;
        } else if (error == 43) {
            return ParseErrorUtil.ERROR_43;
        } else if (error == 44) {
            return ParseErrorUtil.ERROR_44;
        } else if (error == 45) {
            return ParseErrorUtil.ERROR_45;
        } else if (error == 46) {
            return ParseErrorUtil.ERROR_46;
        } else if (error == 47) {
            return ParseErrorUtil.ERROR_47;
        } else if (error == 48) {
            return ParseErrorUtil.ERROR_48;
        } else if (error == 49) {
            return ParseErrorUtil.ERROR_49;
        } else if (error == 50) {
            return ParseErrorUtil.ERROR_50;
        } else if (error == 51) {
            return ParseErrorUtil.ERROR_51;
        } else if (error == 52) {
            return ParseErrorUtil.ERROR_52;
        } else if (error == 53) {
            return ParseErrorUtil.ERROR_53;
        } else if (error == 54) {
            return ParseErrorUtil.ERROR_54;
        } else if (error == 55) {
            return ParseErrorUtil.ERROR_55;
        } else if (error == 56) {
            return ParseErrorUtil.ERROR_56;
        } else if (error == 57) {
            return ParseErrorUtil.ERROR_57;
        } else if (error == 58) {
            return ParseErrorUtil.ERROR_58;
        } else if (error == 59) {
            return ParseErrorUtil.ERROR_59;
        } else if (error == 60) {
            return ParseErrorUtil.ERROR_60;
        } else if (error == 61) {
            return ParseErrorUtil.ERROR_61;
        } else if (error == 62) {
            return ParseErrorUtil.ERROR_62;
        } else if (error == 63) {
            return ParseErrorUtil.ERROR_63;
        } else if (error == 64) {
            return ParseErrorUtil.ERROR_64;
        } else if (error == 65) {
            return ParseErrorUtil.ERROR_65;
        } else if (error == 66) {
            return ParseErrorUtil.ERROR_66;
        } else if (error == 67) {
            return ParseErrorUtil.ERROR_67;
        } else if (error == 68) {
            return ParseErrorUtil.ERROR_68;
        } else if (error == 69) {
            return ParseErrorUtil.ERROR_69;
        } else if (error == 70) {
            return ParseErrorUtil.ERROR_70;
        } else if (error == 71) {
            return ParseErrorUtil.ERROR_71;
        } else if (error == 72) {
            // As in the switch, 72 is the one code answered by a method call rather than a field.
            return getError72();
        } else if (error == 73) {
            return ParseErrorUtil.ERROR_73;
        } else if (error == 75) {
            return ParseErrorUtil.ERROR_75;
        } else if (error == 76) {
            return ParseErrorUtil.ERROR_76;
        } else if (error == 77) {
            return ParseErrorUtil.ERROR_77;
        } else if (error == 78) {
            return ParseErrorUtil.ERROR_78;
        } else if (error == 79) {
            return ParseErrorUtil.ERROR_79;
        } else if (error == 80) {
            return ParseErrorUtil.ERROR_80;
        } else if (error == 81) {
            return ParseErrorUtil.ERROR_81;
        } else if (error == 82) {
            return ParseErrorUtil.ERROR_82;
        } else if (error == 83) {
            return ParseErrorUtil.ERROR_83;
        } else if (error == 84) {
            return ParseErrorUtil.ERROR_84;
        } else if (error == 85) {
            return ParseErrorUtil.ERROR_85;
        } else if (error == 86) {
            return ParseErrorUtil.ERROR_86;
        } else if (error == 87) {
            return ParseErrorUtil.ERROR_87;
        } else if (error == 88) {
            return ParseErrorUtil.ERROR_88;
        } else if (error == 89) {
            return ParseErrorUtil.ERROR_89;
        } else if (error == 90) {
            return ParseErrorUtil.ERROR_90;
        } else if (error == 91) {
            return ParseErrorUtil.ERROR_91;
        } else if (error == 92) {
            return ParseErrorUtil.ERROR_92;
        } else if (error == 93) {
            return ParseErrorUtil.ERROR_93;
        } else if (error == 94) {
            return ParseErrorUtil.ERROR_94;
        } else if (error == 95) {
            return ParseErrorUtil.ERROR_95;
        } else if (error == 96) {
            return ParseErrorUtil.ERROR_96;
        } else if (error == 97) {
            return ParseErrorUtil.ERROR_97;
        } else if (error == 98) {
            return ParseErrorUtil.ERROR_98;
        } else if (error == 99) {
            return ParseErrorUtil.ERROR_99;
        } else if (error == 112) {
            return ParseErrorUtil.MUSIC_REPEAT;
        } else if (error == 113) {
            return ParseErrorUtil.MUSIC_UP_LIMIT;
        } else if (error == 1112) {
            return ParseErrorUtil.AUCTION_CONSUME_LOW;
        } else if (error == 1113) {
            return ParseErrorUtil.AUCTION_VIP_IS_ONLINE;
        } else if (error == 1114) {
            return ParseErrorUtil.USER_IS_AUCTION_VIP;
        } else if (error == 1115) {
            return ParseErrorUtil.EMCEE_EXIST;
        } else if (error == 1116) {
            return ParseErrorUtil.EMCEE_INVITE_NOT_FOUND;
        } else if (error == 1117) {
            return ParseErrorUtil.EMCEE_NOT_EXIST;
        } else if (error == 1118) {
            return ParseErrorUtil.EMCEE_BOUND;
        } else if (error == 1119) {
            return ParseErrorUtil.EMCEE_CANDIDATE_FAIL;
        } else if (error == 1120) {
            return ParseErrorUtil.EMCEE_NO_AUCTION;
        } else if (error == 1121) {
            return ParseErrorUtil.NOT_EMCEE_CANDIDATE;
        } else if (error == 1122) {
            return ParseErrorUtil.AUC_VIP_ROLE_INVALID;
        } else if (error == 1123) {
            return ParseErrorUtil.AUC_TO_EMCEE_INVALID;
        } else if (error == 1124) {
            return ParseErrorUtil.EMCEE_CLEAR_FAIL;
        } else if (error == 1125) {
            return ParseErrorUtil.EMCEE_CANDIDATE_MAX;
        } else if (error == 1126) {
            return ParseErrorUtil.NOT_AUTH;
        } else {
            // Mirrors the switch default: the errorArray text if isNotEmpty accepts it, otherwise
            // "未知错误". It is the only branch that can return table text.
            String error_msg = errorArray.get(error);
            if (FormatUtil.isNotEmpty(error_msg)) {
                return error_msg;
            } else {
                return "未知错误";
            }

        }

    }

    /**
     * The ERROR_n fields are mostly ordered by their code read as text, not as a number: 1, 10,
     * 101, 1001 and so on. ERROR_103 therefore sits between ERROR_1029 and ERROR_1030. The named
     * constants after ERROR_1106 and near the end break that order.
     */
    public static final String ERROR_1 = "服务异常";

    /**
     * Same text as ERROR_1002. The two are separate fields, so editing one leaves the other
     * unchanged.
     */
    public static final String ERROR_10 = "token错误";

    public static final String ERROR_101 = "请输入正确支付宝账号";

    /**
     * Same text as ERROR_2, used for code 1001 in both lookups.
     */
    public static final String ERROR_1001 = "参数错误";

    public static final String ERROR_1002 = "token错误";

    /**
     * Same text as ERROR_12 and as errorArray key 1157. Three codes show one message through three
     * separate literals.
     */
    public static final String ERROR_1003 = "房间不存在";

    public static final String ERROR_1004 = "用户不存在";

    /**
     * Same text as ERROR_13. ERROR_1034 and ERROR_28 word a permission failure differently.
     */
    public static final String ERROR_1005 = "没有权限";

    public static final String ERROR_1006 = "已是管理员";

    public static final String ERROR_1007 = "非管理员";

    /**
     * Same text as ERROR_109, just as ERROR_1009 matches ERROR_108.
     */
    public static final String ERROR_1008 = "用户不在房间";

    public static final String ERROR_1009 = "用户不在线";

    public static final String ERROR_1010 = "用户在线";

    public static final String ERROR_1011 = "麦上有人";

    public static final String ERROR_1012 = "房间已经关注";

    public static final String ERROR_1013 = "房间没有关注";

    public static final String ERROR_1014 = "麦上非此用户";

    public static final String ERROR_1015 = "禁言中";

    public static final String ERROR_1016 = "玫瑰不足";

    public static final String ERROR_1017 = "发送频率过快";

    public static final String ERROR_1018 = "房间已满";

    /**
     * Same text as ERROR_26. ERROR_25 differs in one word.
     */
    public static final String ERROR_1019 = "资料中包含违规字眼，请重新输入";

    public static final String ERROR_1020 = "奖励已经领取";

    public static final String ERROR_1021 = "未申请上麦";

    public static final String ERROR_1022 = "用户玫瑰不足";

    public static final String ERROR_1023 = "未关注公众号";

    public static final String ERROR_1024 = "没有绑定微信";

    public static final String ERROR_1025 = "提现次数不足";

    public static final String ERROR_1026 = "提现异常，请联系客服";

    /**
     * The three-minute interval exists only in this text; nothing in this class measures time
     * between withdrawals.
     */
    public static final String ERROR_1027 = "两次提现间隔需要大于3分钟";

    public static final String ERROR_1028 = "时长未达标";

    /**
     * Same text as ERROR_1078, so codes 1029 and 1078 read alike to the user.
     */
    public static final String ERROR_1029 = "奖励已领取";

    public static final String ERROR_103 = "您因严重违反平台规则，帐号已被永久封禁";

    public static final String ERROR_1030 = "房间类型错误";

    public static final String ERROR_1031 = "群已经存在";

    /**
     * Same text as ERROR_27.
     */
    public static final String ERROR_1032 = "群不存在";

    public static final String ERROR_1033 = "非群成员";

    public static final String ERROR_1034 = "权限不足";

    public static final String ERROR_1035 = "用户是群主";

    public static final String ERROR_1036 = "群数量上限";

    public static final String ERROR_1037 = "你已加入该群，不需要重复加入";

    public static final String ERROR_1038 = "管理员人数上限";

    /**
     * The limit of ten groups appears only in the message; this class does no counting.
     */
    public static final String ERROR_1039 = "加群数量已达上限，最多可加入10个群";

    public static final String ERROR_104 = "举报处理中，请勿重复提交";

    /**
     * ERROR_1040 and ERROR_1042 both start with the same prefix and differ only in the violation
     * level and suspension length they name.
     */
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

    public static final String ERROR_105 = "活动未开启";

    public static final String ERROR_1050 = "礼物道具不足";

    public static final String ERROR_1051 = "不在活动时间范围内";

    public static final String ERROR_1052 = "当日领取礼券达到上限";

    public static final String ERROR_1053 = "礼券领取条件未达标";

    /**
     * Same text as ERROR_61.
     */
    public static final String ERROR_1054 = "用户未实名认证";

    public static final String ERROR_1055 = "业绩未达标";

    public static final String ERROR_1056 = "次数不足";

    public static final String ERROR_1057 = "现金余额不足,请退出重新登录后查看";

    /**
     * Same text as ERROR_49, including the fifteen-day period, which exists only as text.
     */
    public static final String ERROR_1058 = "您的资料因为违规已被锁定，15天后自动解封";

    public static final String ERROR_1059 = "用户被禁止上麦，请联系客服处理";

    public static final String ERROR_106 = "未达到领奖条件";

    public static final String ERROR_1060 = "已实名认证，年龄不可修改";

    public static final String ERROR_1061 = "房主非VIP";

    public static final String ERROR_1062 = "交友心声正在审核中";

    public static final String ERROR_1063 = "消息中包含违禁词";

    public static final String ERROR_1064 = "您因违规已被停播";

    /**
     * Returned only by parseError(int); parseSocketErrorMsg has no case for 1065.
     */
    public static final String ERROR_1065 = "发送失败，您已被对方屏蔽";

    public static final String ERROR_1067 = "专属房间扣费时间间隔异常";

    /**
     * Same text as ERROR_68.
     */
    public static final String ERROR_1068 = "红包不存在";

    public static final String ERROR_1069 = "抢过这个红包";

    public static final String ERROR_1070 = "不在抢红包时间";

    public static final String ERROR_1071 = "你帐号存在违规风险，已暂停玫瑰兑换操作，24小时内人工复核，无违规情况账号会自动解封";

    public static final String ERROR_1072 = "该用户已被您拉黑";

    public static final String ERROR_1073 = "拉黑人数达到上限";

    public static final String ERROR_1074 = "逃单禁止上麦";

    public static final String ERROR_1075 = "不在时间内";

    public static final String ERROR_1076 = "不在领奖阶段";

    public static final String ERROR_1077 = "无奖励";

    public static final String ERROR_1078 = "奖励已领取";

    public static final String ERROR_1079 = "宝箱不存在";

    public static final String ERROR_108 = "用户不在线";

    public static final String ERROR_1080 = "消息已发出，但被对方拒收了";

    public static final String ERROR_1081 = "未绑卡";

    public static final String ERROR_1082 = "签约失效";

    public static final String ERROR_1083 = "已成功绑定情侣";

    public static final String ERROR_1084 = "申请已失效";

    public static final String ERROR_1085 = "当前任务未完成";

    public static final String ERROR_1086 = "请勿重复领取";

    public static final String ERROR_1087 = "减免券已过期";

    public static final String ERROR_1088 = "减免券使用金额不匹配";

    public static final String ERROR_1089 = "当前麦上无人符合加冕";

    public static final String ERROR_109 = "用户不在房间";

    public static final String ERROR_1090 = "昵称审核中";

    public static final String ERROR_1091 = "您已被该用户拉黑";

    public static final String ERROR_1092 = "您因掉线，存在其他房间未关播，请在3分钟后重新开播";

    public static final String ERROR_1093 = "操作频率过快，请稍后再试";

    public static final String ERROR_1094 = "不在同一房间";

    public static final String ERROR_1095 = "礼炮碎片不足";

    public static final String ERROR_1096 = "提现失败，请分享至有效好友";

    public static final String ERROR_1097 = "分享至不同好友或群聊，好友点击此链接，您即可有几率减免部分手续费";

    public static final String ERROR_1098 = "分享至不同好友或群聊，好友点击此链接，您即可有几率获得额外提现次数";

    public static final String ERROR_1099 = "您还不是对方好友，不能进行此操作";

    public static final String ERROR_11 = "房间已存在";

    public static final String ERROR_1100 = "背包礼物无法赠送给自己，请将礼物赠送给他人";

    /**
     * Returned only by parseError(int); parseSocketErrorMsg has no case for 1106.
     */
    public static final String ERROR_1106 = "请到应用市场更新体验～";

    /**
     * Returned for 1107, while ARMOR_FORBID is returned for 1108. The level threshold appears only
     * in the text and is not checked here.
     */
    public static final String ARMOR_KICK = "您无法踢出LV.110级以上用户哦～";

    public static final String ARMOR_FORBID = "您无法禁言LV.110级以上用户哦～";

    /**
     * Returned for 1109 by both lookups.
     */
    public static final String WITHDRAW_TYPE_INVALID = "请选择提现方式";

    public static final String ERROR_111 = "用户单日消费玫瑰已达上限";

    public static final String ERROR_12 = "房间不存在";

    public static final String ERROR_13 = "没有权限";

    public static final String ERROR_14 = "头像不存在";

    public static final String ERROR_15 = "头像上限";

    public static final String ERROR_16 = "头像上传失败";

    public static final String ERROR_17 = "动态不存在";

    public static final String ERROR_18 = "评论不存在";

    public static final String ERROR_19 = "回复不存在";

    public static final String ERROR_2 = "参数错误";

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

    public static final String ERROR_30 = "不是主播";

    public static final String ERROR_31 = "已经是主播";

    public static final String ERROR_32 = "不是督导";

    public static final String ERROR_33 = "条件不足";

    public static final String ERROR_34 = "已经绑定督导";

    public static final String ERROR_35 = "团队人数上限";

    public static final String ERROR_36 = "因违规被免除主播资格，不能成为主播";

    public static final String ERROR_40 = "手机号错误";

    public static final String ERROR_41 = "手机号已被使用";

    public static final String ERROR_42 = "今日获取验证码达到上限";

    public static final String ERROR_43 = "获取验证码过于频繁，请稍候再试";

    public static final String ERROR_44 = "验证码不正确";

    public static final String ERROR_45 = "您已绑定手机号";

    public static final String ERROR_46 = "该微信号已被绑定";

    public static final String ERROR_47 = "IP地址异常";

    public static final String ERROR_48 = "设备信息异常";

    public static final String ERROR_49 = "您的资料因为违规已被锁定，15天后自动解封";

    public static final String ERROR_50 = "注册失败";

    public static final String ERROR_51 = "已经绑定邀请人";

    public static final String ERROR_52 = "该用户是你邀请的用户，不能绑定";

    public static final String ERROR_53 = "用户已经实名认证";

    public static final String ERROR_54 = "用户性别错误";

    public static final String ERROR_55 = "实名认证信息已使用";

    public static final String ERROR_56 = "今日认证次数达到上限, 请明天再进行认证";

    public static final String ERROR_57 = "身份验证失败，可能原因为身份信息与人脸不一致或身份证信息有误";

    public static final String ERROR_58 = "姓名与身份证号不匹配";

    public static final String ERROR_59 = "请输入正确的邀请码";

    public static final String ERROR_6 = "签名失败，请重试";

    public static final String ERROR_60 = "输入银行卡号有误";

    public static final String ERROR_61 = "用户未实名认证";

    public static final String ERROR_62 = "银行卡已经绑定";

    public static final String ERROR_63 = "请使用储蓄卡";

    public static final String ERROR_64 = "暂不支持此银行";

    public static final String ERROR_65 = "当前账号正在注销审核，无法登录";

    public static final String ERROR_66 = "姓名或身份证号不正确";

    public static final String ERROR_67 = "已经选择过性别,如需更改请联系客服";

    public static final String ERROR_68 = "红包不存在";

    public static final String ERROR_69 = "该类型房间可以免费开播";

    public static final String ERROR_70 = "已领取奖励";

    /**
     * Same text as errorArray key 1154. Code 71 gets it from this field, 1154 from the table.
     */
    public static final String ERROR_71 = "道具不足";

    public static final String ERROR_73 = "该手机号已绑定其他微信";

    public static final String ERROR_75 = "系统繁忙";

    public static final String ERROR_76 = "该微信已绑定其他平台账号，请更换其他微信绑定";

    public static final String ERROR_77 = "该微信绑定的账号正在注销中，请更换微信绑定";

    public static final String ERROR_78 = "该账号存在风险，暂不能注销";

    public static final String ERROR_79 = "平台不支持绑定该银行，请更换其他银行卡绑定";

    public static final String ERROR_8 = "用户不存在";

    public static final String ERROR_80 = "收款人姓名与卡号不符";

    public static final String ERROR_81 = "你当前提交的银行卡是一张无效卡，请自己联系发卡银行";

    public static final String ERROR_82 = "你当前提交的银行卡受限，请自己联系发卡银行";

    public static final String ERROR_83 = "你当前提交的银行卡异常，请自己联系发卡银行";

    public static final String ERROR_84 = "签约失败";

    public static final String ERROR_85 = "提交过于频繁，请稍后再试";

    public static final String ERROR_86 = "绑定支付宝账号失败";

    public static final String ERROR_87 = "支付宝提现失败";

    public static final String ERROR_88 = "用户未绑定支付宝";

    public static final String ERROR_89 = "身份证未成年";

    public static final String ERROR_90 = "折扣卡已过期";

    public static final String ERROR_91 = "折扣卡类型不匹配";

    public static final String ERROR_92 = "专享减免券不存在";

    public static final String ERROR_93 = "任务折扣卡已抽取";

    public static final String ERROR_94 = "任务减免券已抽取";

    public static final String ERROR_95 = "头像审核中";

    public static final String ERROR_96 = "照片审核中";

    public static final String ERROR_97 = "上传照片数量已达上线";

    public static final String ERROR_98 = "资料审核中";

    public static final String ERROR_99 = "每周最多修改三次";

    /**
     * Returned for 1101; KTV_GIFT_FORBID_2 holds identical text and is returned for 1102.
     */
    public static final String KTV_GIFT_FORBID = "不合法的点歌底价礼物";

    public static final String KTV_GIFT_FORBID_2 = "不合法的点歌底价礼物";

    /**
     * Returned for 145, one of the codes whose constant name does not contain its number.
     */
    public static final String MONEY_OLD_ERROR = "老钱数额异常";

    public static final String MUSIC_REPEAT = "歌曲重复添加";

    public static final String MUSIC_UP_LIMIT = "歌单添加歌曲数量上限";

    /**
     * Returned for 115.
     */
    public static final String NICE_ACCOUNT_NOT_FOUND = "找不到可领取的靓号";

    public static final String NOT_TOP_SPONSOR = "膜拜对象非金主";

    public static final String START_MUSIC_FAIL = "找不到合法的可播放歌曲";

    public static final String FINISH_MUSIC_FAIL = "找不到可结束歌曲";

    /**
     * Start of the constants for 1112 to 1126, which both lookups map in the order the fields are
     * declared here.
     */
    public static final String AUCTION_CONSUME_LOW = "拍卖房消费不足";

    public static final String AUCTION_VIP_IS_ONLINE = "贵宾席有人";

    public static final String USER_IS_AUCTION_VIP = "您已经是贵宾了";

    public static final String EMCEE_EXIST = "主持人已存在";

    public static final String EMCEE_INVITE_NOT_FOUND = "主持人邀约不存在";

    public static final String EMCEE_NOT_EXIST = "主持人已下麦";

    public static final String EMCEE_BOUND = "当前嘉宾已成为其他房间的主持";

    public static final String EMCEE_CANDIDATE_FAIL = "主持人设置失败";

    public static final String EMCEE_NO_AUCTION = "主持人或房主不能被拍卖";

    public static final String NOT_EMCEE_CANDIDATE = "您不是本房间的主持人";

    public static final String AUC_VIP_ROLE_INVALID = "主持人或房主不能上贵宾席";

    public static final String AUC_TO_EMCEE_INVALID = "拍卖嘉宾或贵宾不能上主持位";

    public static final String EMCEE_CLEAR_FAIL = "移除失败";

    public static final String EMCEE_CANDIDATE_MAX = "房间主持人数已达到上限";

    /**
     * Returned for 1126, the highest code either lookup maps explicitly. Higher codes such as 1151
     * come only from errorArray.
     */
    public static final String NOT_AUTH = "对方没有实名认证";

    /**
     * Returned for 1110 by both lookups. 1111 has no entry anywhere in this class.
     */
    public static final String ALIPAY_ZY_FAIL = "星禾支付宝提现失败";
}
