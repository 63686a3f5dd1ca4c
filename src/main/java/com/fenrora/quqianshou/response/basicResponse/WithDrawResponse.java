/*
 * Holds one response as a flat set of flags, texts, links, amounts and nested coupon and task
 * lists, reached through getters and setters or public fields. There are two separate transfer
 * paths. Java serialization covers the whole object graph, which is why each nested bean type is
 * also Serializable. The Parcelable path carries only the fields declared from error through
 * htmlRichText, in one fixed order that writeToParcel and the Parcel constructor must share. Every
 * field declared after htmlRichText comes back as false, 0 or null after a Parcel round trip.
 */
package com.fenrora.quqianshou.response.basicResponse;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adding a field needs two decisions. Java serialization picks it up automatically. The Parcel
 * path carries it only if it is added to both writeToParcel and the Parcel constructor at the same
 * position. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * changing fields changes that id.
 */
public class WithDrawResponse implements Parcelable, Serializable {

    /**
     * The fields from here through htmlRichText are all parceled, but the Parcel order differs
     * from this declaration order: htmlRichText goes between bindAlipayUrl and signTime.
     */
    private int error;
    private int withdrawCount;
    /**
     * Like every boolean on the Parcel path, this travels as one byte, written as 1 or 0 and read
     * back as true for any nonzero byte.
     */
    private boolean lock;
    private String notice;
    private String attentionUrl;
    private boolean firstWithdraw;
    private boolean alipayShow;
    private int firstAmount;
    private String bindBankUrl;
    private String withdrawAgreeUrl;
    private String bindAlipayUrl;
    private long signTime;
    private String state;
    private String wxText;
    private String bankText;
    private String alipayText;
    private boolean isSign;
    private String name;
    private String alipayAccount;
    private boolean isUnionid;
    private boolean isBank;
    private boolean isAlipay;
    private boolean isWhite;
    /**
     * Public, with no accessors, yet still parceled as an int right after isWhite.
     */
    public int couponState;
    /**
     * Separate from bankNumber. getCardNo returns this field, while getCardNumber returns
     * bankNumber, so the two can hold different values.
     */
    private String cardNo;
    private String idcard;
    private String phone;
    private String videoUrl;
    /**
     * Written with writeStringList and read with createStringArrayList, so a null list comes back
     * as null and an empty list comes back empty.
     */
    private ArrayList<String> htmlRichText;
    /**
     * Not written to the Parcel, so only Java serialization preserves it.
     */
    private ArrayList<Integer> withdrawAmounts;
    private boolean isBindWx;
    /**
     * Reached through getWxNickname and setWxNickname, whose casing differs from this field name.
     */
    private String wxAvatar;
    private String wxNickName;
    private boolean isWxWhite;
    private boolean isBankWhite;
    /**
     * Exposed only as getCardNumber and setCardNumber, not under its own name.
     */
    private String bankNumber;
    /**
     * The yzh-prefixed fields from here on hold their own flags, texts and sign time, apart from
     * the unprefixed wxText, bankText, alipayText and signTime. None of them is parceled.
     */
    private long yzhSignTime;
    private boolean isYzhWx;
    private boolean isYzhBank;
    private boolean isYzhAlipay;
    private String yzhWxText;
    private String yzhBankText;
    private String yzhAlipayText;
    private boolean isNew;
    private String withdrawAgreePage;
    private String bindBankPage;
    private String attentionPage;
    private String couponRulePage;
    private String recordPage;
    private String videoPage;
    private String videoIcon;
    private boolean isOpen;
    private int availableMoney;
    /**
     * These public fields have no accessors, and none of them is written to the Parcel.
     */
    public String couponRuleUrl;
    public String recordUrl;
    /**
     * CouponListBean is Serializable but not Parcelable, so this list can only travel through Java
     * serialization.
     */
    public List<CouponListBean> couponList;
    public List<CouponShareBean> couponShare;
    private int withdrawCountLimit;
    public List<Integer> withdrawShow;
    /**
     * The element type is Parcelable, but the outer writeToParcel does not write this list, so it
     * is still lost on a Parcel round trip.
     */
    public ArrayList<ExclusiveInfosBean> exclusiveInfos;

    /**
     * The hyg-prefixed group, together with isWithdrawHttp, is kept only for serialization and the
     * setters. None of these fields is parceled.
     */
    private boolean isHygWxWhite;
    private String hygAlipayText;
    private String hygWxText;
    private boolean isHygAlipay;
    private boolean isHygWx;
    private long hygSignTime;
    private boolean isHygAlipayWhite;
    private boolean isWithdrawHttp;

    /**
     * The mst-prefixed group and the isAlipayAPI flags are likewise absent from the Parcel layout.
     */
    private boolean isAlipayAPIWhite;
    private boolean isMstAlipay;
    private boolean isMstWx;
    private String mstAlipayText;
    private String mstWxText;
    private long mstSignTime;
    private boolean isMstAlipayWhite;
    private boolean isMstWxWhite;
    private boolean isAlipayAPI;
    /**
     * TaskInfosBean is Parcelable, but this list is not parceled by the outer class.
     */
    public ArrayList<TaskInfosBean> taskInfos;
    /**
     * A plain Serializable holder with an implicit no-argument constructor. It has no Parcel
     * support, so it only moves inside a serialized WithDrawResponse.
     */
    public static class CouponListBean implements Serializable{
        public String withdrawMoney;
        public String discountMoney;
        public long deadTime;
        public int total;
        public String shareId;
    }
    /**
     * Same shape as CouponListBean: public fields, Serializable only.
     */
    public static class CouponShareBean implements Serializable{
        public int id;
        public String img;
        public String content;
    }

    /**
     * Parcel order differs from declaration order. It is couponId, discountMoney, withdrawMoney,
     * deadTime, status, total, avatarInfos, shareId, then usable. The Parcel constructor is the
     * only declared constructor, so the class has no no-argument constructor.
     */
    public static class ExclusiveInfosBean implements Parcelable, Serializable{
        public List<String> avatarInfos;

        public String couponId;

        public long deadTime;

        public String discountMoney;

        public int status;

        public int total;

        public String withdrawMoney;

        public String shareId;
        public boolean usable;

        /**
         * Reads must mirror writeToParcel exactly. For example, swapping the status and total
         * reads would silently exchange their int values, because the Parcel stores no field
         * names.
         */
        protected ExclusiveInfosBean(Parcel in) {
            couponId = in.readString();
            discountMoney = in.readString();
            withdrawMoney = in.readString();
            deadTime = in.readLong();
            status = in.readInt();
            total = in.readInt();
            // A null avatarInfos written by writeStringList comes back as null here, not as an
            // empty list.
            avatarInfos = in.createStringArrayList();
            shareId = in.readString();
            usable = in.readByte() != 0;
        }

        /**
         * Android finds this through a public static final field named CREATOR, so renaming it or
         * making it non-static breaks unparceling of this bean.
         */
        public static final Creator<ExclusiveInfosBean> CREATOR = new Creator<ExclusiveInfosBean>() {
            @Override
            public ExclusiveInfosBean createFromParcel(Parcel in) {
                return new ExclusiveInfosBean(in);
            }

            @Override
            public ExclusiveInfosBean[] newArray(int size) {
                // Returns an array of nulls. The Parcel fills in the elements afterwards.
                return new ExclusiveInfosBean[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is ignored, so the output is the same whether or not the object is being returned
         * from a call.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(couponId);
            dest.writeString(discountMoney);
            dest.writeString(withdrawMoney);
            dest.writeLong(deadTime);
            dest.writeInt(status);
            dest.writeInt(total);
            // Writes the list after the two number fields, matching the createStringArrayList read
            // in the constructor.
            dest.writeStringList(avatarInfos);
            dest.writeString(shareId);
            dest.writeByte((byte) (usable ? 1 : 0));
        }
    }

    /**
     * Its Parcel order is discountMoney, withdrawMoney, couponId, total, shareId, deadTime,
     * usable. This differs from ExclusiveInfosBean, so the two layouts cannot be read with each
     * other's constructor.
     */
    public static class TaskInfosBean implements Parcelable, Serializable {

        public String discountMoney;
        public String withdrawMoney;
        public String couponId;
        public String shareId;
        public int total;
        public long deadTime;
        public boolean usable;

        /**
         * Must stay in step with writeToParcel below. Note that total is read before shareId here.
         */
        protected TaskInfosBean(Parcel in) {
            discountMoney = in.readString();
            withdrawMoney = in.readString();
            couponId = in.readString();
            total = in.readInt();
            shareId = in.readString();
            // A long is read here, so moving it would desynchronize every later read.
            deadTime = in.readLong();
            usable = in.readByte() != 0;
        }

        /**
         * Same discovery rule as ExclusiveInfosBean: the field must stay public static final and
         * named CREATOR.
         */
        public static final Creator<TaskInfosBean> CREATOR = new Creator<TaskInfosBean>() {
            @Override
            public TaskInfosBean createFromParcel(Parcel in) {
                return new TaskInfosBean(in);
            }

            @Override
            public TaskInfosBean[] newArray(int size) {
                return new TaskInfosBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is ignored. The field order written here is the contract the protected constructor
         * relies on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(discountMoney);
            dest.writeString(withdrawMoney);
            dest.writeString(couponId);
            dest.writeInt(total);
            dest.writeString(shareId);
            dest.writeLong(deadTime);
            dest.writeByte((byte) (usable ? 1 : 0));
        }
    }

    /**
     * Follows the bean convention of an is-getter paired with setOpen, while the field itself
     * keeps the is prefix.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * A plain int. This class does no unit conversion or range checks.
     */
    public int getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(int availableMoney) {
        this.availableMoney = availableMoney;
    }

    public int getWithdrawCountLimit() {
        return withdrawCountLimit;
    }

    public void setWithdrawCountLimit(int withdrawCountLimit) {
        this.withdrawCountLimit = withdrawCountLimit;
    }

    public boolean isHygWxWhite() {
        return isHygWxWhite;
    }

    public void setHygWxWhite(boolean hygWxWhite) {
        isHygWxWhite = hygWxWhite;
    }

    public String getHygAlipayText() {
        return hygAlipayText;
    }

    public void setHygAlipayText(String hygAlipayText) {
        this.hygAlipayText = hygAlipayText;
    }

    public String getHygWxText() {
        return hygWxText;
    }

    public void setHygWxText(String hygWxText) {
        this.hygWxText = hygWxText;
    }

    public boolean isHygAlipay() {
        return isHygAlipay;
    }

    public void setHygAlipay(boolean hygAlipay) {
        isHygAlipay = hygAlipay;
    }

    public boolean isHygWx() {
        return isHygWx;
    }

    public void setHygWx(boolean hygWx) {
        isHygWx = hygWx;
    }

    public long getHygSignTime() {
        return hygSignTime;
    }

    public void setHygSignTime(long hygSignTime) {
        this.hygSignTime = hygSignTime;
    }

    public boolean isHygAlipayWhite() {
        return isHygAlipayWhite;
    }

    public void setHygAlipayWhite(boolean hygAlipayWhite) {
        isHygAlipayWhite = hygAlipayWhite;
    }

    public boolean isWithdrawHttp() {
        return isWithdrawHttp;
    }

    public void setWithdrawHttp(boolean withdrawHttp) {
        isWithdrawHttp = withdrawHttp;
    }

    public boolean isAlipayAPIWhite() {
        return isAlipayAPIWhite;
    }

    public void setAlipayAPIWhite(boolean alipayAPIWhite) {
        isAlipayAPIWhite = alipayAPIWhite;
    }

    public boolean isMstAlipay() {
        return isMstAlipay;
    }

    public void setMstAlipay(boolean mstAlipay) {
        isMstAlipay = mstAlipay;
    }

    public boolean isMstWx() {
        return isMstWx;
    }

    public void setMstWx(boolean mstWx) {
        isMstWx = mstWx;
    }

    public String getMstAlipayText() {
        return mstAlipayText;
    }

    public void setMstAlipayText(String mstAlipayText) {
        this.mstAlipayText = mstAlipayText;
    }

    public String getMstWxText() {
        return mstWxText;
    }

    public void setMstWxText(String mstWxText) {
        this.mstWxText = mstWxText;
    }

    public long getMstSignTime() {
        return mstSignTime;
    }

    public void setMstSignTime(long mstSignTime) {
        this.mstSignTime = mstSignTime;
    }

    public boolean isMstAlipayWhite() {
        return isMstAlipayWhite;
    }

    public void setMstAlipayWhite(boolean mstAlipayWhite) {
        isMstAlipayWhite = mstAlipayWhite;
    }

    public boolean isMstWxWhite() {
        return isMstWxWhite;
    }

    public void setMstWxWhite(boolean mstWxWhite) {
        isMstWxWhite = mstWxWhite;
    }

    public boolean isAlipayAPI() {
        return isAlipayAPI;
    }

    public void setAlipayAPI(boolean alipayAPI) {
        isAlipayAPI = alipayAPI;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public boolean isBindWx() {
        return isBindWx;
    }

    public void setBindWx(boolean bindWx) {
        isBindWx = bindWx;
    }

    public String getWxAvatar() {
        return wxAvatar;
    }

    public void setWxAvatar(String wxAvatar) {
        this.wxAvatar = wxAvatar;
    }

    public String getWxNickname() {
        return wxNickName;
    }

    public void setWxNickname(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public boolean isWxWhite() {
        return isWxWhite;
    }

    public void setWxWhite(boolean WxWhite) {
        isWxWhite = WxWhite;
    }

    public boolean isBankWhite() {
        return isBankWhite;
    }

    public void setBankWhite(boolean bankWhite) {
        isBankWhite = bankWhite;
    }

    /**
     * Reads bankNumber, not cardNo.
     */
    public String getCardNumber() {
        return bankNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.bankNumber = cardNumber;
    }

    public long getYzhSignTime() {
        return yzhSignTime;
    }

    public void setYzhSignTime(long yzhSignTime) {
        this.yzhSignTime = yzhSignTime;
    }

    /**
     * Declared among the methods, but these two fields behave like the others: they have accessors
     * and are left out of the Parcel.
     */
    private String bankPhone;
    private boolean bankPhoneMust;//是否需要银行卡手机号

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public boolean isBankPhoneMust() {
        return bankPhoneMust;
    }

    public void setBankPhoneMust(boolean bankPhoneMust) {
        this.bankPhoneMust = bankPhoneMust;
    }



    public boolean isYzhWx() {
        return isYzhWx;
    }

    public void setYzhWx(boolean yzhWx) {
        isYzhWx = yzhWx;
    }

    public boolean isYzhBank() {
        return isYzhBank;
    }

    public void setYzhBank(boolean yzhBank) {
        isYzhBank = yzhBank;
    }

    public boolean isYzhAlipay() {
        return isYzhAlipay;
    }

    public void setYzhAlipay(boolean yzhAlipay) {
        isYzhAlipay = yzhAlipay;
    }

    public String getYzhWxText() {
        return yzhWxText;
    }

    public void setYzhWxText(String yzhWxText) {
        this.yzhWxText = yzhWxText;
    }

    public String getYzhBankText() {
        return yzhBankText;
    }

    public void setYzhBankText(String yzhBankText) {
        this.yzhBankText = yzhBankText;
    }

    public String getYzhAlipayText() {
        return yzhAlipayText;
    }

    public void setYzhAlipayText(String yzhAlipayText) {
        this.yzhAlipayText = yzhAlipayText;
    }

    /**
     * Getter for isNew, paired with setNew, whose parameter is aNew.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getWithdrawAgreePage() {
        return withdrawAgreePage;
    }

    public void setWithdrawAgreePage(String withdrawAgreePage) {
        this.withdrawAgreePage = withdrawAgreePage;
    }

    public String getBindBankPage() {
        return bindBankPage;
    }

    public void setBindBankPage(String bindBankPage) {
        this.bindBankPage = bindBankPage;
    }

    public String getAttentionPage() {
        return attentionPage;
    }

    public void setAttentionPage(String attentionPage) {
        this.attentionPage = attentionPage;
    }

    public String getCouponRulePage() {
        return couponRulePage;
    }

    public void setCouponRulePage(String couponRulePage) {
        this.couponRulePage = couponRulePage;
    }

    public String getRecordPage() {
        return recordPage;
    }

    public void setRecordPage(String recordPage) {
        this.recordPage = recordPage;
    }

    public String getVideoPage() {
        return videoPage;
    }

    public void setVideoPage(String videoPage) {
        this.videoPage = videoPage;
    }

    /**
     * Reads 29 values in exactly the order writeToParcel writes them. For example, if htmlRichText
     * were written after signTime but still read here before it, the long's bytes would be taken
     * as a list length and every later value would shift.
     */
    protected WithDrawResponse(Parcel in) {
        error = in.readInt();
        withdrawCount = in.readInt();
        lock = in.readByte() != 0;
        notice = in.readString();
        attentionUrl = in.readString();
        firstWithdraw = in.readByte() != 0;
        alipayShow = in.readByte() != 0;
        firstAmount = in.readInt();
        bindBankUrl = in.readString();
        withdrawAgreeUrl = in.readString();
        bindAlipayUrl = in.readString();
        // Sits between bindAlipayUrl and signTime, matching the write order, not the field
        // declaration order.
        htmlRichText = in.createStringArrayList();
        signTime = in.readLong();
        state = in.readString();
        wxText = in.readString();
        bankText = in.readString();
        alipayText = in.readString();
        isSign = in.readByte() != 0;
        name = in.readString();
        alipayAccount = in.readString();
        isUnionid = in.readByte() != 0;
        isBank = in.readByte() != 0;
        isAlipay = in.readByte() != 0;
        isWhite = in.readByte() != 0;
        // The only public field on the Parcel path. It is read as an int just after the isWhite
        // byte.
        couponState = in.readInt();
        cardNo = in.readString();
        idcard = in.readString();
        phone = in.readString();
        // Last value read. Anything appended to writeToParcel after videoUrl must be read after
        // this line.
        videoUrl = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field to rebuild the object. Nested lists
     * beyond the parceled fields stay null.
     */
    public static final Creator<WithDrawResponse> CREATOR = new Creator<WithDrawResponse>() {
        @Override
        public WithDrawResponse createFromParcel(Parcel in) {
            return new WithDrawResponse(in);
        }

        @Override
        public WithDrawResponse[] newArray(int size) {
            return new WithDrawResponse[size];
        }
    };


    public boolean isWhite() {
        return isWhite;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public boolean isAlipayShow() {
        return alipayShow;
    }

    public void setAlipayShow(boolean alipayShow) {
        this.alipayShow = alipayShow;
    }

    public String getBindAlipayUrl() {
        return bindAlipayUrl;
    }

    public void setBindAlipayUrl(String bindAlipayUrl) {
        this.bindAlipayUrl = bindAlipayUrl;
    }

    public String getAlipayText() {
        return alipayText;
    }

    public void setAlipayText(String alipayText) {
        this.alipayText = alipayText;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public boolean isAlipay() {
        return isAlipay;
    }

    public void setAlipay(boolean alipay) {
        isAlipay = alipay;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBindBankUrl() {
        return bindBankUrl;
    }

    public void setBindBankUrl(String bindBankUrl) {
        this.bindBankUrl = bindBankUrl;
    }

    public String getWithdrawAgreeUrl() {
        return withdrawAgreeUrl;
    }

    public void setWithdrawAgreeUrl(String withdrawAgreeUrl) {
        this.withdrawAgreeUrl = withdrawAgreeUrl;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this object.
     */
    public ArrayList<String> getHtmlRichText() {
        return htmlRichText;
    }

    public void setHtmlRichText(ArrayList<String> htmlRichText) {
        this.htmlRichText = htmlRichText;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getBankText() {
        return bankText;
    }

    public void setBankText(String bankText) {
        this.bankText = bankText;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUnionid() {
        return isUnionid;
    }

    public void setUnionid(boolean Unionid) {
        isUnionid = Unionid;
    }

    public boolean isBank() {
        return isBank;
    }

    public void setBank(boolean bank) {
        isBank = bank;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public boolean isFirstWithdraw() {
        return firstWithdraw;
    }

    public void setFirstWithdraw(boolean firstWithdraw) {
        this.firstWithdraw = firstWithdraw;
    }

    public String getAttentionUrl() {
        return attentionUrl;
    }

    public void setAttentionUrl(String attentionUrl) {
        this.attentionUrl = attentionUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(int withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    /**
     * Returns the stored list itself. This list is also not parceled.
     */
    public ArrayList<Integer> getWithdrawAmounts() {
        return withdrawAmounts;
    }

    public void setWithdrawAmounts(ArrayList<Integer> withdrawAmounts) {
        this.withdrawAmounts = withdrawAmounts;
    }

    /**
     * Returns 0 because the Parcel layout holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Only the 29 values below are written, so the Parcel form holds a subset of
     * the object's state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeInt(withdrawCount);
        // Each boolean is written as one byte, 1 or 0, to match readByte() != 0 in the
        // constructor.
        dest.writeByte((byte) (lock ? 1 : 0));
        dest.writeString(notice);
        dest.writeString(attentionUrl);
        dest.writeByte((byte) (firstWithdraw ? 1 : 0));
        dest.writeByte((byte) (alipayShow ? 1 : 0));
        dest.writeInt(firstAmount);
        dest.writeString(bindBankUrl);
        dest.writeString(withdrawAgreeUrl);
        dest.writeString(bindAlipayUrl);
        // Writes a length followed by the strings, or a null marker, which createStringArrayList
        // decodes in the same position.
        dest.writeStringList(htmlRichText);
        dest.writeLong(signTime);
        dest.writeString(state);
        dest.writeString(wxText);
        dest.writeString(bankText);
        dest.writeString(alipayText);
        dest.writeByte((byte) (isSign ? 1 : 0));
        dest.writeString(name);
        dest.writeString(alipayAccount);
        dest.writeByte((byte) (isUnionid ? 1 : 0));
        dest.writeByte((byte) (isBank ? 1 : 0));
        dest.writeByte((byte) (isAlipay ? 1 : 0));
        dest.writeByte((byte) (isWhite ? 1 : 0));
        // The public couponState field is written as an int between isWhite and cardNo.
        dest.writeInt(couponState);
        dest.writeString(cardNo);
        dest.writeString(idcard);
        dest.writeString(phone);
        // Last value written, so new fields must be appended after this line and read after
        // videoUrl.
        dest.writeString(videoUrl);
    }
}
