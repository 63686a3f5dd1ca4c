/*
 * Holds the data for one gift item, with a getter and a setter for each field and a toString that
 * prints a few of them. It contains no logic of its own. The type constants, the two selection
 * flags and the discount fields are only stored here. Nothing in this class checks them against
 * each other.
 */
package com.fenrora.quqianshou.base;

public class Gift {

    /**
     * The three gift-type constants are plain strings. setGiftType accepts any value and never
     * checks it against these constants.
     */
    public static final String GIFT_TYPE_HEART = "heart";
    public static final String GIFT_TYPE_DOWN = "down";
    public static final String GIFT_TYPE_NORMAL = "normal";
    /**
     * This flag is read and written only through isSelect/setSelect. It is fully separate from the
     * selected field below.
     */
    private boolean isSelect;
    private int weight;
    private int id;
    private String name;
    private int diamond;
    private int gold;
    private String img;
    private String giftType;
    private int chooseCount;
    private String icon;
    private int num;
    private String andriodMusic;
    private int festival;
    private String animation;
    /**
     * The discounted price and its start and end values are stored as given. The start and end are
     * strings and are never parsed or compared here, so nothing in this class decides whether a
     * discount is active.
     */
    private int discountDiamond;
    private String discountStart;
    private String discountEnd;
    /**
     * Accessed through isSelected/setSelected. Only this flag, not isSelect, appears in toString.
     */
    private boolean selected; // 是否选中

    /**
     * An int flag with no range check. Any value the caller sets is kept.
     */
    private int show;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
        // Only id, name, diamond, img and selected are printed. diamond is an int, but it is still
        // wrapped in quotes like the strings.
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
}
