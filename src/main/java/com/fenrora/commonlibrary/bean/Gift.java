/*
 * Describes one gift as a mutable bean: price fields (diamond, gold, a discount price and its
 * window), display assets, type labels and local selection state, all set and read through
 * accessors. The only logic is the blind-box check, which searches the icon string, and clone,
 * which copies every field at once so a gift can be changed without touching the source object.
 */
package com.fenrora.commonlibrary.bean;

import com.fenrora.commonlibrary.utils.FormatUtil;

/**
 * Implementing Cloneable is what lets super.clone in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class Gift implements Cloneable {

    public static final String GIFT_TYPE_NORMAL = "normal";//普通礼物
    public static final String GIFT_TYPE_HEART = "heart";//爱心礼物
    public static final String GIFT_TYPE_DOWN = "down";//下坠礼物
    /**
     * isMangBoxGift searches the icon for this same text as a literal, so changing the constant
     * does not change that check.
     */
    public static final String GIFT_TYPE_MANG_BOX = "manghe";//图标里有“manghe”字段则是盲盒礼物

    private int id;
    private String name;
    private int diamond;
    private String img;
    /**
     * 本地字段
     */
    private boolean selected;

    private int show;//特殊才有（0，不显示，1显示）
    private String animation;
    private int festival;   //0 普通礼物   1 节日礼物
    private String andriodMusic;
    private int gold;
    private int chooseCount;//选中个数
    private String icon;
    //给哪个麦位送，nice使用
    private int bannerId;
    /**
     * Held as a string, so compare it as text such as "1", not as an int.
     */
    private String changeType;//兑换类型  1：会员天  2：守护貴族模式
    private String vipTail;

    private String giftType;//礼物类型：normal 普通礼物  heart 爱心礼物  down 下坠礼物
    private int weight;//solo游戏大礼物中奖概率，1-100,weight 小的有中奖概率，weight =100不能中奖 有且只能有一个

    private String appPAGAni;//礼物用PAG动画显示

    private boolean isSelect;//是否选中该礼物

    private String discountEnd;//结束时间
    private String discountStart;//开始时间
    private int discountDiamond;//折扣价格

    private int num;
    /**
     * Stored as text, not a number, so callers must parse it before doing arithmetic.
     */
    private String giftAmount;//该礼物要送的礼物总价

    public String getVipTail() {
        return vipTail;
    }

    public void setVipTail(String vipTail) {
        this.vipTail = vipTail;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    //图标为空或不含“manghe”时返回true
    public boolean isMangBoxGift() {
        // The || stops once FormatUtil.isEmpty returns true, so contains runs only on a non-empty
        // icon; for example an icon of "a_manghe.webp" gives false and "a.webp" gives true.
        return FormatUtil.isEmpty(icon) || !icon.contains("manghe");
    }

    public String getAppPAGAni() {
        return appPAGAni;
    }

    public void setAppPAGAni(String appPAGAni) {
        this.appPAGAni = appPAGAni;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getChooseCount() {
        return chooseCount;
    }

    public void setChooseCount(int chooseCount) {
        this.chooseCount = chooseCount;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getAndriodMusic() {
        return andriodMusic;
    }

    public void setAndriodMusic(String andriodMusic) {
        this.andriodMusic = andriodMusic;
    }

    public int getFestival() {
        return festival;
    }

    public void setFestival(int festival) {
        this.festival = festival;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getDiscountDiamond() {
        return discountDiamond;
    }

    public void setDiscountDiamond(int discountDiamond) {
        this.discountDiamond = discountDiamond;
    }

    public String getDiscountStart() {
        return discountStart;
    }

    public void setDiscountStart(String discountStart) {
        this.discountStart = discountStart;
    }

    public String getDiscountEnd() {
        return discountEnd;
    }

    public void setDiscountEnd(String discountEnd) {
        this.discountEnd = discountEnd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Reports only id, name, diamond, img and selected; diamond is printed inside quotes even
        // though it is an int.
        return "Gift{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", diamond='" + diamond + '\'' +
                ", img='" + img + '\'' +
                ", selected=" + selected +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public Gift clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, and every field here is a primitive or an
        // immutable String, so the copy shares no mutable state with the original; the throws
        // clause remains, so callers must still handle CloneNotSupportedException.
        return (Gift) super.clone();
    }
}
