/*
 * Collects the route strings used to address requests, each made of three dot-separated parts
 * whose middle part names a handler. Three handlers appear: hall.hallHandler, chat.chatHandler and
 * connector.entryHandler. Which handler a feature goes through does not follow from its constant
 * name, so check the value before reusing a constant or adding a related one.
 */
package com.fenrora.quqianshou.request;

public class RequestRoute {
    /**
     * This route is on the hall handler, while ONLINE_REWARD_INFO and ONLINE_REWARD_UNFREEZE go to
     * the chat handler.
     */
    public static final String ONLINE_REWARD = "hall.hallHandler.onlineReward";
    /**
     * ENTER_HALL, ENTER_ROOM and LEAVE_ROOM are the only routes here that use
     * connector.entryHandler.
     */
    public static final String ENTER_HALL = "connector.entryHandler.enterHall";
    public static final String ENTER_ROOM = "connector.entryHandler.enterRoom";
    /**
     * Room chat goes through the chat handler, while GROUP_ROOM_MSG_SEND and WORLD_MESSAGE_SEND
     * send through the hall handler.
     */
    public static final String MESSAGE_SEND = "chat.chatHandler.send";
    public static final String UPDATE_LOCATION = "hall.hallHandler.updateLocation";
    public static final String INFO_SETTING = "hall.hallHandler.setting";
    /**
     * GET_NEARBY and GET_NEARBY_NEW name two separate methods, getNearby and getNearbyNew.
     */
    public static final String GET_NEARBY = "hall.hallHandler.getNearby";
    public static final String GET_NEARBY_NEW = "hall.hallHandler.getNearbyNew";
    public static final String GET_ROOM_LIST = "hall.hallHandler.getRoomList";
    public static final String ROOM_SEARCH = "hall.hallHandler.roomSearch";
    public static final String ROOM_RECOMMEND = "hall.hallHandler.recommendRoom";
    /**
     * Single and multiple gift sending are separate methods, sendGift and sendGiftMult.
     */
    public static final String GIFT_SEND = "hall.hallHandler.sendGift";
    public static final String GIFT_SEND_MULT = "hall.hallHandler.sendGiftMult";
    public static final String CREATE_ROOM = "hall.hallHandler.createRoom";
    /**
     * SPEAKER_ON and SPEAKER_OFF target speakerOne and unspeakerOne, while UN_SPEAKER targets
     * unspeaker, a different method.
     */
    public static final String SPEAKER_ON = "chat.chatHandler.speakerOne";
    public static final String SPEAKER_OFF = "chat.chatHandler.unspeakerOne";
    public static final String UN_SPEAKER = "chat.chatHandler.unspeaker";
    public static final String EXCHANGE_GOLD = "hall.hallHandler.exchangeGold";
    public static final String HEART_EXCHANGE = "hall.hallHandler.exchange";
    /**
     * SPEAKER_APPLY2 targets speakerNewbie rather than a second speakerApply, and
     * CANCEL_SPEAKER_APPLY uses speakerApplyDel on the same handler.
     */
    public static final String SPEAKER_APPLY = "hall.hallHandler.speakerApply";
    public static final String SPEAKER_APPLY2 = "hall.hallHandler.speakerNewbie";
    public static final String SPEAKER_MUTE = "chat.chatHandler.speakerMute";
    public static final String SPEAKER_FORBID = "chat.chatHandler.forbid";
    public static final String SPEAKER_GROUP_FORBID = "chat.chatHandler.groupForbid";
    public static final String SPEAKER_KICK = "chat.chatHandler.kickRoom";
    public static final String SPEAKER_HIDE = "hall.hallHandler.speakerHide";
    /**
     * WITH_DRAW and WITH_DRAW2 call two different methods, withdraw and withdrawCash.
     */
    public static final String WITH_DRAW = "hall.hallHandler.withdraw";
    public static final String WITH_DRAW2 = "hall.hallHandler.withdrawCash";
    public static final String TASK_RECEIVE = "hall.hallHandler.taskReceive";
    public static final String ROOM_TYPE_CHANGE = "chat.chatHandler.change";
    public static final String LEAVE_ROOM = "connector.entryHandler.leaveRoom";
    /**
     * The value is receiveRank; likewise NOT_INTEREST maps to nofeeling and SPEAKER_RAND to
     * speakerRank, so search by the string when tracing a route.
     */
    public static final String RECEIVER_RANK_ANGEL = "chat.chatHandler.receiveRank";
    public static final String NOT_INTEREST = "chat.chatHandler.nofeeling";
    public static final String LOVER_BIND = "hall.hallHandler.loverBind";
    public static final String LOVER_MATCH = "chat.chatHandler.loverMatch";
    public static final String LOVER_DEL = "hall.hallHandler.loverDel";
    public static final String LOVER_REFUSE = "hall.hallHandler.loverRefuse";
    public static final String UPDATE_ACTIVE = "chat.chatHandler.updateActive";
    public static final String SEND_PRIVATE = "hall.hallHandler.sendPrivate";
    public static final String UPDATE_DIAMOND = "hall.hallHandler.updateDiamond";
    public static final String HIT_CHEST = "hall.hallHandler.hitChest";
    public static final String REWARD_CHEST = "hall.hallHandler.rewardChest";
    public static final String GET_CHEST_INFO = "chat.chatHandler.chestInfo";
    public static final String SEND_INVITE_SPECIAL = "chat.chatHandler.chooseInvite";
    public static final String VIP_CHARGE = "hall.hallHandler.vipCharge";
    public static final String ASK_FOR_LEAVE = "chat.chatHandler.askForLeave";
    public static final String DEL_ASK_FOR_LEAVE = "chat.chatHandler.delAskForLeave";
    public static final String CANCEL_SPEAKER_APPLY = "hall.hallHandler.speakerApplyDel";
    /**
     * Every GROUP_ route, including entering, leaving and messaging, goes through the hall
     * handler.
     */
    public static final String GROUP_CREATE = "hall.hallHandler.groupCreate";
    public static final String GROUP_INVITE = "hall.hallHandler.groupInvite";
    public static final String GROUP_JOIN = "hall.hallHandler.groupJoin";
    public static final String GROUP_ADMIN = "hall.hallHandler.groupAdmin";
    public static final String GROUP_SETTING = "hall.hallHandler.groupSetting";
    public static final String GROUP_ROOM_ENTER = "hall.hallHandler.groupEnter";
    public static final String GROUP_ROOM_LEAVE = "hall.hallHandler.groupLeave";
    public static final String GROUP_ROOM_MSG_SEND = "hall.hallHandler.groupSend";
    public static final String GROUP_QUIT = "hall.hallHandler.groupQuit";
    public static final String BLOCK_USER = "hall.hallHandler.blockUser";
    public static final String ANGEL_BIND = "chat.chatHandler.angelBind";
    /**
     * GET_RED_PACKET, SEND_RED_PACKET and RED_RAIN use the hall handler, whereas
     * CNYEARREDPACKETRAIN_ROUTE and NEWYEARREDPACKETRAIN_ROUTE use the chat handler.
     */
    public static final String GET_RED_PACKET = "hall.hallHandler.getRedPacket";
    public static final String SEND_RED_PACKET = "hall.hallHandler.sendRedPacket";
    public static final String RED_RAIN = "hall.hallHandler.redPacketRain";
    public static final String ONLINE_REWARD_INFO = "chat.chatHandler.onlineInfo";
    public static final String ONLINE_REWARD_UNFREEZE = "chat.chatHandler.onlineRewardUnfreeze";
    /**
     * This targets the plain speaker method, distinct from speakerOne and speakerApply.
     */
    public static final String SPEAKER_ON_FREE_OR_FEE = "hall.hallHandler.speaker";
    public static final String ACTIVE_HIT_EGG = "hall.hallHandler.hitEgg";
    public static final String TASK_REWARD = "hall.hallHandler.taskReward";
    public static final String PLAY_PUMPKIN = "hall.hallHandler.hitPumpkin";
    public static final String QIXI_INVITE_REWARD = "hall.hallHandler.getQixiInviteReward";
    public static final String ROUTE_APPLY_FRIEND = "hall.hallHandler.friendApply";
    public static final String ROUTE_SALUTE = "hall.hallHandler.salute";
    public static final String SPEAKER_RAND = "chat.chatHandler.speakerRank";
    /**
     * APPLY_ROOM_SPECIAL_FEE maps to speakerExclusive and APPLY_ROOM_SPECIAL to
     * speakerExclusiveApply.
     */
    public static final String APPLY_ROOM_SPECIAL_FEE = "hall.hallHandler.speakerExclusive";
    public static final String APPLY_ROOM_SPECIAL = "hall.hallHandler.speakerExclusiveApply";
    public static final String SHARE_FREE = "hall.hallHandler.speakerShareFree";
    public static final String WORLD_MESSAGE_SEND = "hall.hallHandler.sendWorldMsg";
    public static final String AGENT_CHARGE = "hall.hallHandler.agentCharge";
    public static final String TEAM_LEVEL_UP = "hall.hallHandler.teamLevelUp";
    public static final String CJ_SLOT = "hall.hallHandler.slot";
    public static final String SHARE_TASK_REWARD = "hall.hallHandler.shareTaskReward";
    /**
     * All AUCTION_ routes are on the chat handler.
     */
    public static final String AUCTION_END = "chat.chatHandler.auctionEnd";
    public static final String AUCTION_MARK = "chat.chatHandler.auctionMark";
    public static final String AUCTION_START = "chat.chatHandler.auctionStart";
    /**
     * RECEIVE_TASK_REWARD (dailyTaskReward), TASK_REWARD (taskReward) and TASK_RECEIVE
     * (taskReceive) are three different hall methods.
     */
    public static final String RECEIVE_TASK_REWARD = "hall.hallHandler.dailyTaskReward";
    public static final String AUCTION_VIDEO_CHANGE = "chat.chatHandler.auctionVideoChange";
    public static final String AUCTION_RANK_MUTE = "chat.chatHandler.auctionRankMute";
    /**
     * SHOP_WEAR and SHOP_UNWEAR map to effectWear and effectUnwear.
     */
    public static final String SHOP_WEAR = "hall.hallHandler.effectWear";
    public static final String SHOP_UNWEAR = "hall.hallHandler.effectUnwear";
    public static final String CNYEARREDPACKETRAIN_ROUTE = "chat.chatHandler.cnyearRedPacketRain";
    public static final String NEWYEARREDPACKETRAIN_ROUTE = "chat.chatHandler.newYearRedPacketRain";
    public static final String CATCH_DOLL = "hall.hallHandler.catchDoll";
    public static final String ACTIVITY_CHILDREN_DAY_REWARD = "hall.hallHandler.getChildrenDayReward";
    /**
     * ACTIVITY_REWARD and ACTIVITY_RANK_REWARD are separate hall methods, and the children's day
     * reward has its own route.
     */
    public static final String ACTIVITY_REWARD = "hall.hallHandler.getActivityReward";
    public static final String ACTIVITY_RANK_REWARD = "hall.hallHandler.getActivityRankReward";

    public static final String ROUTE_ACQUIREMENTSLOT = "hall.hallHandler.acquirementSlot";
    //唱歌
    public static final String ROUTE_REQUEST_MUSIC = "chat.chatHandler.requestMusic";//点歌
    public static final String ROUTE_GIVE_UP_MUSIC = "chat.chatHandler.giveupMusic";//弃歌
    public static final String ROUTE_GEtSENDER_MUSIC = "chat.chatHandler.getSenderOfMusic";
    /**
     * These music routes sit on the chat handler, while ROUTE_FISHROOMAPPLY in the same block is
     * on the hall handler.
     */
    public static final String ROUTE_START_MUSIC = "chat.chatHandler.ktvStartPlay";
    public static final String ROUTE_FINISH_MUSIC = "chat.chatHandler.ktvFinishPlay";
    public static final String ROUTE_KTV_REVERE = "chat.chatHandler.ktvRevere";
    public static final String ROUTE_FISHROOMAPPLY = "hall.hallHandler.fishRoomApply";
    public static final String ROUTE_ANGEL_BIND_KTV = "chat.chatHandler.angelBindKtv";

    //更新插队点歌礼物
    public static final String ROUTE_UPDATE_CUT_LINE_GIFT = "chat.chatHandler.updateCutLineGift";
    //更新点歌礼物
    public static final String ROUTE_UPDATE_REQUEST_SONG_GIFT = "hall.hallHandler.updateRequestSongGift";

}
