/*
 * Carries the settings for one effect animation: the animation and voice resources, the sender's
 * and receiver's name, avatar and gender, shared text, and lists of replacement positions and
 * contents. The nested Builder collects values through chained setters, each of which returns the
 * same Builder. Its build() passes every value to the single constructor in that constructor's
 * fixed parameter order. The built object exposes only getters, so its fields cannot be reassigned
 * once built. The list fields still hold the same list instances the caller supplied, so later
 * changes to those lists show through the getters.
 */
package com.fenrora.commonlibrary.builder;

import java.util.List;

public class EffectAnimBuild {

    /**
     * These are the values for pagShowType, and EFFECT_TYPE_MORE is the default in both this class
     * and the Builder. Nothing in this file checks that a supplied value is one of these four, so
     * any int is stored as given.
     */
    public final static int LUXURY_EFFECT_TYPE_NORMAL = 0;
    public final static int LUXURY_EFFECT_TYPE_SINGLE = 1;
    public final static int LUXURY_EFFECT_TYPE_DOUBLE = 2;
    public final static int EFFECT_TYPE_MORE = 3;

    private String name;
    private String avatar;
    private int gender;
    private String receiveName;
    private String receiveAvatar;
    private int receiveGender;
    private List<Integer> replaceAvatarIndex;
    private List<Integer> replaceTextIndex;
    private List<ReplaceBean> replaceContentList;
    private List<ReplaceBean> replaceAvatars;

    /**
     * This initializer, like those on isAssets and enterId, is always overwritten, because the
     * only constructor assigns every field.
     */
    private int pagShowType = EFFECT_TYPE_MORE;

    private String animAni;
    private String animVoice;
    private boolean isAssets = false;
    private int enterId = 0;

    private String commonContent;


    public List<ReplaceBean> getReplaceContentList() {
        return replaceContentList;
    }

    public List<ReplaceBean> getReplaceAvatars() {
        return replaceAvatars;
    }

    public int getPagShowType() {
        return pagShowType;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public List<Integer> getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public int getEnterId() {
        return enterId;
    }

    public String getAnimAni() {
        return animAni;
    }

    public String getAnimVoice() {
        return animVoice;
    }

    public String getCommonContent() {
        return commonContent;
    }

    public boolean getIsAssets() {
        return isAssets;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public int getReceiveGender() {
        return receiveGender;
    }

    /**
     * Several parameters of the same type sit side by side: the seven Strings, gender and
     * receiveGender, the two Integer lists, and the two ReplaceBean lists. Arguments swapped
     * within any of these groups still compile and are stored as given.
     */
    public EffectAnimBuild(String animAni, String animVoice, String name, String avatar, String receiveName, String receiveAvatar, String commonContent, boolean isAssets, int enterId, int gender, int receiveGender, List<Integer> replaceAvatarIndex, List<Integer> replaceTextIndex, List<ReplaceBean> replaceContentList,
            List<ReplaceBean> replaceAvatars,
            int pagShowType) {
        this.animAni = animAni;
        this.animVoice = animVoice;
        this.name = name;
        this.avatar = avatar;
        this.receiveName = receiveName;
        this.receiveGender = receiveGender;
        this.receiveAvatar = receiveAvatar;
        this.commonContent = commonContent;
        this.isAssets = isAssets;
        this.enterId = enterId;
        this.gender = gender;
        this.replaceAvatarIndex = replaceAvatarIndex;
        this.replaceTextIndex = replaceTextIndex;
        this.pagShowType = pagShowType;
        this.replaceContentList = replaceContentList;
        this.replaceAvatars = replaceAvatars;
    }

    /**
     * A value that is never set keeps its default: null for strings and lists, zero for both
     * gender fields, false for isAssets, 0 for enterId and EFFECT_TYPE_MORE for pagShowType. For
     * example, new Builder().setName(n).build() yields pagShowType 3 and a null avatar.
     */
    public static class Builder {
        private String animAni;
        private String animVoice;
        private String name;
        private String avatar;
        private int gender;
        private String receiveName;
        private String receiveAvatar;
        private int receiveGender;
        private String commonContent;
        private boolean isAssets = false;
        private int enterId = 0;
        private int pagShowType = EFFECT_TYPE_MORE;
        private List<ReplaceBean> replaceContentList;
        private List<ReplaceBean> replaceAvatarsList;
        private List<Integer> replaceAvatarIndex;
        private List<Integer> replaceTextIndex;

        public Builder setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
            this.replaceAvatarIndex = replaceAvatarIndex;
            return this;
        }

        public Builder setReplaceTextIndex(List<Integer> replaceTextIndex) {
            this.replaceTextIndex = replaceTextIndex;
            return this;
        }

        public Builder setAnimAni(String animAni) {
            this.animAni = animAni;
            return this;
        }

        public Builder setAnimVoice(String animVoice) {
            this.animVoice = animVoice;
            return this;
        }


        public Builder setCommonContent(String commonContent) {
            this.commonContent = commonContent;
            return this;
        }


        public Builder setIsAssets(boolean isAssets) {
            this.isAssets = isAssets;
            return this;
        }

        public Builder setEnterId(int enterId) {
            this.enterId = enterId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setReceiveName(String receiveName) {
            this.receiveName = receiveName;
            return this;
        }

        public Builder setReceiveAvatar(String receiveAvatar) {
            this.receiveAvatar = receiveAvatar;
            return this;
        }

        public Builder setReceiveGender(int receiveGender) {
            this.receiveGender = receiveGender;
            return this;
        }

        public Builder setReplaceContentList(List<ReplaceBean> replaceContentList) {
            this.replaceContentList = replaceContentList;
            return this;
        }

        /**
         * The list set here lands in the built object's replaceAvatars field and is read back
         * through getReplaceAvatars.
         */
        public Builder setReplaceAvatarsList(List<ReplaceBean> replaceAvatarsList) {
            this.replaceAvatarsList = replaceAvatarsList;
            return this;
        }

        public Builder setPagShowType(int pagShowType) {
            this.pagShowType = pagShowType;
            return this;
        }

        /**
         * Each call creates a new EffectAnimBuild from the Builder's current values, so one
         * Builder can produce several objects. Those objects share any list instances that were
         * set on the Builder.
         */
        public EffectAnimBuild build() {
            return new EffectAnimBuild(animAni,
                    animVoice, name, avatar, receiveName, receiveAvatar, commonContent, isAssets, enterId, gender, receiveGender, replaceAvatarIndex, replaceTextIndex, replaceContentList,
                    replaceAvatarsList,
                    pagShowType);
        }

    }

}
