/*
 * Describes one enter effect: its name and effectId, a pic, two pag animation paths, a music path,
 * a duration and three map strings. Setters store values as given. The two pag getters add the
 * Config.CND_ENTER prefix on read, so the stored field keeps the relative path while callers get
 * the prefixed one.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.util.Config;

public class VipEnterBean {

    /**
     * name : lyzs
     * effectId : 5
     * appAniPag : /8/app_ani_pag.pag
     * appBannerPag : /8/app_banner_pag.pag
     * music : /201812/157b967eff2a2ef58dd5f1acbecd4def.mp3
     * pagDuration : 5000
     * textMap : [{"index":0,"key":"001","text":"昵称边框"}]
     */

    private String pic;
    private String name;
    private String effectId;
    private String appAniPag;
    private String appBannerPag;
    private String music;
    /**
     * An int, like the sample's 5000; no unit is stated here.
     */
    private int pagDuration;
    private String imgMap;
    private String textMap;
    private String contentMap;


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    /**
     * Prefixes only when FormatUtil.isNotEmpty passes, so the sample's /8/app_ani_pag.pag comes
     * back as Config.CND_ENTER + /8/app_ani_pag.pag. A value that fails the check is returned as
     * stored.
     */
    public String getAppAniPag() {
        if (FormatUtil.isNotEmpty(appAniPag)) {
            return Config.CND_ENTER + appAniPag;
        }
        return appAniPag;
    }

    public void setAppAniPag(String appAniPag) {
        this.appAniPag = appAniPag;
    }

    /**
     * Same rule as getAppAniPag, so /8/app_banner_pag.pag becomes Config.CND_ENTER +
     * /8/app_banner_pag.pag.
     */
    public String getAppBannerPag() {
        if (FormatUtil.isNotEmpty(appBannerPag)) {
            return Config.CND_ENTER + appBannerPag;
        }
        return appBannerPag;
    }

    public void setAppBannerPag(String appBannerPag) {
        this.appBannerPag = appBannerPag;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public int getPagDuration() {
        return pagDuration;
    }

    public void setPagDuration(int pagDuration) {
        this.pagDuration = pagDuration;
    }

    public String getImgMap() {
        return imgMap;
    }

    public void setImgMap(String imgMap) {
        this.imgMap = imgMap;
    }

    public String getTextMap() {
        return textMap;
    }

    public void setTextMap(String textMap) {
        this.textMap = textMap;
    }

    public String getContentMap() {
        return contentMap;
    }

    public void setContentMap(String contentMap) {
        this.contentMap = contentMap;
    }
}
