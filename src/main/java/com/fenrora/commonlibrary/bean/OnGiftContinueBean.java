/*
 * Holds one gift combo event: the pag animation, sender and receiver ids, combo count, description
 * text and a text index. The fields are plain values with matching getters and setters and no
 * checks.
 */
package com.fenrora.commonlibrary.bean;

/**
 * Description:
 *      webGame游戏连送礼物的词，动画什么的接受的礼物
 *    textIndex: 文案的下表
 *    uid: 用户ID
 *    receiverUid: 收礼用户的ID
 *    count: 连送礼物的次数
 *    content: 礼物的描述信息
 */
public class OnGiftContinueBean {

    //PAG动效
    private String pag;
    //赠送用户ID
    private int uid;
    //收礼用户ID
    private int receiverUid;
    //连送礼物的次数
    private int count;
    //礼物的描述信息
    private String content;
    //文本的下标
    private int textIndex;

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    /**
     * Returns 0 if no count was ever set, the same default as an unset uid or receiverUid.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Also 0 when unset, which cannot be told apart from an explicit first index.
     */
    public int getTextIndex() {
        return textIndex;
    }

    public void setTextIndex(int textIndex) {
        this.textIndex = textIndex;
    }
}
