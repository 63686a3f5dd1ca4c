/*
 * Collects the route strings that name remote handler methods. Each value has three dot-separated
 * parts: a group (connector, hall or chat), a handler (entryHandler, hallHandler or chatHandler)
 * and a method name. The class holds only public static final String constants and no methods, so
 * callers read a constant and pass its value along with a request. These are compile-time
 * constants, so Java copies their values into the classes that use them. A changed value here
 * therefore takes effect only after those callers are recompiled.
 */
package com.fenrora.hongniang.request;

/**
 * Some constants share a topic but sit in different groups. SPEAKER_ON_FREE_OR_FEE is
 * hall.hallHandler.speaker while SPEAKER_ON is chat.chatHandler.speakerOne, and LOVER_BIND is in
 * the chat group while LOVER_DEL is in the hall group. Pick a constant by its value, not by its
 * name or comment alone.
 */
public class RequestRoute {

    //进入房间
    public static final String ENTER_ROOM = "connector.entryHandler.enterRoom";

    //红娘房间主消息
    public static final String MESSAGE_SEND = "chat.chatHandler.send";

    //进入大厅
    public static final String ENTER_HALL = "connector.entryHandler.enterHall";

    //创建房间
    public static final String CREATE_ROOM = "hall.hallHandler.createRoom";

    //离开房间
    public static final String LEAVE_ROOM = "connector.entryHandler.leaveRoom";

    //发送邀请
    public static final String SEND_INVITE = "hall.hallHandler.sendInvite";

    //获取牵线福利信息
    public static final String INVITE_REWARD = "hall.hallHandler.inviteReward";

    //红娘邀请收益
    public static final String HN_INVITE_REWARD = "hall.hallHandler.inviteMatchmaker";

    //VIP邀请奖励
    public static final String VIP_INVITE_REWARD = "hall.hallHandler.vipInviteReward";

    /**
     * The value is the hall handler's onlineRewardGet method. It is a separate route from
     * ONLINE_REWARD (onlineReward) and from ONLINE_REWARD_UNFREEZE, which sits in the chat group.
     * The number only keeps this name apart from VIP_INVITE_REWARD.
     */
    public static final String VIP_INVITE_REWARD2 = "hall.hallHandler.onlineRewardGet";
    /**
     * The value is the hall handler's vipReward method; it shares the VIP_INVITE_REWARD prefix,
     * but its method name differs from vipInviteReward.
     */
    public static final String VIP_INVITE_REWARD3 = "hall.hallHandler.vipReward";
    /**
     * The value is the hall handler's inviteCoupon method, listed with the other numbered
     * VIP_INVITE_REWARD routes even though its method name has no VIP part.
     */
    public static final String VIP_INVITE_REWARD4 = "hall.hallHandler.inviteCoupon";

    //活动心愿
    public static final String ACTIVE_BLESS = "hall.hallHandler.bless";

    //活动砸蛋
    public static final String ACTIVE_HIT_EGG = "hall.hallHandler.hitEgg";

    //VIP充值
    public static final String VIP_CHARGE = "hall.hallHandler.vipCharge";

    //代理充值
    public static final String AGENT_CHARGE = "hall.hallHandler.agentCharge";

    //获取附近人
    public static final String GET_NEARBY = "hall.hallHandler.getNearby";

    //更新地址信息
    public static final String UPDATE_LOCATION = "hall.hallHandler.updateLocation";

    //获取房间列表
    public static final String GET_ROOM_LIST = "hall.hallHandler.getRoomList";

    //发送私聊消息
    public static final String SEND_PRIVATE = "hall.hallHandler.sendPrivate";

    //发送礼物
    public static final String GIFT_SEND = "hall.hallHandler.sendGift";

    //分享奖励获取
    public static final String SHARE_REWARD = "hall.hallHandler.shareReward";

    //上麦
    public static final String SPEAKER_ON_FREE_OR_FEE = "hall.hallHandler.speaker";

    //红包雨
    public static final String RED_RAIN = "hall.hallHandler.redPacketRain";

    //在线奖励
    public static final String ONLINE_REWARD = "hall.hallHandler.onlineReward";

    //收益提现
    public static final String WITH_DRAW = "hall.hallHandler.withdraw";

    //信息设置
    public static final String INFO_SETTING = "hall.hallHandler.setting";

    //年卡信息
    public static final String YEAR_CARD_INFO = "hall.hallHandler.cardInfo";

    //年卡合成
    public static final String YEAR_CARD_MERGE = "hall.hallHandler.cardMerge";

    //装扮购买
    public static final String SHOP_BUY = "hall.hallHandler.effectBuy";

    //装扮赠送
    public static final String SHOP_SEND = "hall.hallHandler.effectSend";

    //装扮穿戴
    public static final String SHOP_WEAR = "hall.hallHandler.effectWear";

    //装扮卸下
    public static final String SHOP_UNWEAR = "hall.hallHandler.effectUnwear";

    /**
     * Hall-group route to speakerHide, while the mute and forbid routes (SPEAKER_MUTE,
     * SPEAKER_FORBID) go to the chat group.
     */
    public static final String SPEAKER_HIDE = "hall.hallHandler.speakerHide";

    //主动 申请上麦
    public static final String SPEAKER_APPLY = "hall.hallHandler.speakerApply";
    /**
     * The value is the hall handler's speakerNewbie method, a different method from
     * SPEAKER_APPLY's speakerApply although both constant names start with SPEAKER_APPLY.
     */
    public static final String SPEAKER_APPLY2 = "hall.hallHandler.speakerNewbie";

    /**
     * Chat-group route whose method part is speakerRank, kept beside the other chat-handler
     * speaker routes such as forbid and speakerMute.
     */
    public static final String SPEAKER_RAND = "chat.chatHandler.speakerRank";

    //禁时禁麦
    public static final String SPEAKER_FORBID = "chat.chatHandler.forbid";

    //闭麦
    public static final String SPEAKER_MUTE = "chat.chatHandler.speakerMute";

    //群禁时禁麦
    public static final String SPEAKER_GROUP_FORBID = "chat.chatHandler.groupForbid";

    //上麦
    public static final String SPEAKER_ON = "chat.chatHandler.speakerOne";

    //下麦
    public static final String SPEAKER_OFF = "chat.chatHandler.unspeakerOne";

    //进入群聊
    public static final String GROUP_ROOM_ENTER = "hall.hallHandler.groupEnter";

    //离开群聊
    public static final String GROUP_ROOM_LEAVE = "hall.hallHandler.groupLeave";

    //发送群消息
    public static final String GROUP_ROOM_MSG_SEND = "hall.hallHandler.groupSend";

    //创建群
    public static final String GROUP_CREATE = "hall.hallHandler.groupCreate";

    //加入群
    public static final String GROUP_JOIN = "hall.hallHandler.groupJoin";

    //邀请入群
    public static final String GROUP_INVITE = "hall.hallHandler.groupInvite";

    //退出群
    public static final String GROUP_QUIT = "hall.hallHandler.groupQuit";

    //群管理
    public static final String GROUP_ADMIN = "hall.hallHandler.groupAdmin";

    //群设置
    public static final String GROUP_SETTING = "hall.hallHandler.groupSetting";

    //搜索房间
    public static final String ROOM_SEARCH = "hall.hallHandler.roomSearch";

    //切换房间模式
    public static final String ROOM_TYPE_CHANGE = "chat.chatHandler.change";

    //心动匹配
    public static final String CHOOSE_HEARTED = "chat.chatHandler.chooseOne";

    //开始心动选择
    public static final String CHOOSE_START = "chat.chatHandler.chooseStart";

    //专属匹配
    public static final String SEND_INVITE_SPECIAL = "chat.chatHandler.chooseInvite";

    //不感兴趣
    public static final String NOT_INTEREST = "chat.chatHandler.nofeeling";

    //专属匹配开通
    public static final String APPLY_ROOM_SPECIAL = "hall.hallHandler.speakerExclusiveApply";

    //专属上麦开通
    public static final String APPLY_ROOM_SPECIAL_FEE = "hall.hallHandler.speakerExclusive";

    //情侣绑定
    public static final String LOVER_BIND = "chat.chatHandler.loverBind";

    //情侣删除
    public static final String LOVER_DEL = "hall.hallHandler.loverDel";

    //天使绑定
    public static final String ANGEL_BIND = "chat.chatHandler.angelBind";

    //情侣匹配
    public static final String LOVER_MATCH = "chat.chatHandler.loverMatch";

    //踢出房间
    public static final String SPEAKER_KICK = "chat.chatHandler.kickRoom";

    //心动兑换
    public static final String HEART_EXCHANGE = "hall.hallHandler.exchange";

    //抽奖
    public static final String CJ_SLOT = "hall.hallHandler.slot";

    //主持免费分享
    public static final String SHARE_FREE = "hall.hallHandler.speakerShareFree";

    //团队升级
    public static final String TEAM_LEVEL_UP = "hall.hallHandler.teamLevelUp";

    //在线奖励信息
    public static final String ONLINE_REWARD_INFO = "chat.chatHandler.onlineInfo";

    //在线奖励解冻
    public static final String ONLINE_REWARD_UNFREEZE = "chat.chatHandler.onlineRewardUnfreeze";

    //种树
    public static final String PLANT_TREE = "hall.hallHandler.plantTree";

    //推荐房间
    public static final String ROOM_RECOMMEND = "hall.hallHandler.recommendRoom";

    //邀请奖金
    public static final String INVITE_MONEY = "hall.hallHandler.inviteMoney";

}
