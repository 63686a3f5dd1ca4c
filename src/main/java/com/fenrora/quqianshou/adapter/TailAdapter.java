/*
 * Renders a sectioned list of tail options with BaseMultiItemQuickAdapter. View type 0 rows are
 * section headings taken from TailBean.title. View type 1 rows are TailTypeBean entries, and their
 * numeric type decides which badge is drawn beside the title. For each type 1 row, convert first
 * hides every badge container, then the inner switch on type turns on and fills only the badge for
 * that type. A final block chooses among the action button, the description and the
 * shown/not-shown markers from the lock, sel and usable flags, and the public loverConfigId field
 * is read while binding usable type 2 rows.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.spannable.CenterImageSpan;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TailBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.LoverConfigManager;

import java.util.List;

public class TailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Config id passed to LoverConfigManager.getLoveBgById for usable type 2 rows; it is read on
     * every bind, so a new value reaches only rows bound after it is set, for example after
     * notifyDataSetChanged.
     */
    public int loverConfigId;

    /**
     * Registers one layout per view type; every item in data must report 0 or 1 from getItemType,
     * and convert casts type 0 items to TailBean and type 1 items to TailBean.TailTypeBean, so any
     * other class under those types throws ClassCastException.
     */
    public TailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.tail_adapter_item_title);
        addItemType(1, R.layout.tail_adapter_item_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The view type is the item's getItemType value, matched to the layouts registered in the
        // constructor.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.title, ((TailBean) item).title);
                break;
            case 1:
                ImageView admin_icon = helper.getView(R.id.admin_icon);
                ImageView title_name_icon = helper.getView(R.id.title_name_icon);
                LinearLayout lovers_icon = helper.getView(R.id.lovers_icon);
                LinearLayout guard_icon = helper.getView(R.id.guard_icon);
                LinearLayout ll_adapterActiveQl_container = helper.getView(R.id.ll_adapterActiveQl_container);
                ImageView iv_adapterActiveQl_tag = helper.getView(R.id.iv_adapterActiveQl_tag);
                ImageView iv_adapterActive_allImage = helper.getView(R.id.iv_adapterActive_allImage);
                // Rows are recycled, so every badge container is hidden first; otherwise a row
                // bound earlier as type 2 would keep its lovers_icon when reused for a type 1 row.
                // Each case below shows again only what it needs.
                admin_icon.setVisibility(View.GONE);
                title_name_icon.setVisibility(View.GONE);
                lovers_icon.setVisibility(View.GONE);
                guard_icon.setVisibility(View.GONE);
                ll_adapterActiveQl_container.setVisibility(View.GONE);
                // setGone with false hides the two placeholder views; of the cases below, only
                // type 3 shows guard_icon_not again.
                helper.setGone(R.id.lovers_icon_not, false);
                helper.setGone(R.id.guard_icon_not, false);
                TailBean.TailTypeBean tailTypeBean = (TailBean.TailTypeBean) item;
                // The description text is set for every type, but whether it is visible is decided
                // by the lock/sel/usable block after this switch.
                helper.setText(R.id.item_desc, tailTypeBean.desc);

                // A type outside 1 to 10 matches no case, so no badge is shown and only the
                // description and the state block below apply.
                switch (tailTypeBean.type) {
                    case 1:
                        // Type 1 only shows the admin icon next to the title.
                        admin_icon.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        break;
                    case 3:
                        helper.setText(R.id.guard_icon_name, tailTypeBean.name);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        // Type 3 always shows guard_icon_not, and shows guard_icon as well only
                        // when the tail is usable.
                        helper.setVisible(R.id.guard_icon_not, true);
                        if (tailTypeBean.usable)
                            guard_icon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        TextView tv = helper.getView(R.id.lovers_icon_name);

                        // Usable rows draw the tail name on the nine-patch background configured
                        // for loverConfigId; unusable rows draw a fixed preview text on the
                        // background of config id 1, so the badge still shows its look.
                        if (tailTypeBean.usable) {
                            final Drawable loveBg = GlideHelper.getNineDrawable(tv, LoverConfigManager.getLoveBgById(loverConfigId));
                            // If getNineDrawable returns null the span text is not set for this
                            // bind, but lovers_icon is still made visible after this block.
                            if (loveBg != null) {
                                // Builds a single span: the text at 10dp in white, with
                                // CenterImageSpan drawing loveBg centred behind it, padded by 18dp
                                // and 5dp and given the same 10dp text size.
                                tv.setText(new SpanUtils()
                                        .append(tailTypeBean.name)
                                        .setFontSize(FormatUtil.dip2Pixel(10))
                                        .setForegroundColor(Color.WHITE)
                                        .setSpans(new CenterImageSpan(loveBg)
                                                .setDrawableSize(-1, 0)
                                                .setPaddingHorizontal(FormatUtil.dip2Pixel(18), FormatUtil.dip2Pixel(5))
                                                .setAlign(CenterImageSpan.Align.CENTER)
                                                .setTextSize(FormatUtil.dip2Pixel(10))
                                                .setTextVisibility())
                                        .create());
                            }
                        } else {
                            // Config id 1 is fixed here regardless of loverConfigId.
                            final Drawable loveBg = GlideHelper.getNineDrawable(tv, LoverConfigManager.getLoveBgById(1));
                            if (loveBg != null) {
                                tv.setText(new SpanUtils()
                                        .append("xx的情侣")
                                        .setFontSize(FormatUtil.dip2Pixel(10))
                                        .setForegroundColor(Color.WHITE)
                                        .setSpans(new CenterImageSpan(loveBg)
                                                .setDrawableSize(-1, 0)
                                                .setPaddingHorizontal(FormatUtil.dip2Pixel(18), FormatUtil.dip2Pixel(5))
                                                .setAlign(CenterImageSpan.Align.CENTER)
                                                .setTextSize(FormatUtil.dip2Pixel(10))
                                                .setTextVisibility())
                                        .create());
                            }
                        }

                        lovers_icon.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // The name selects one of five fixed titles and icons; any other value
                        // falls to default and gets the last title with the wzhhr icon. A null
                        // name would throw NullPointerException from the String switch.
                        switch (tailTypeBean.name) {
                            case "bronze":
                                helper.setText(R.id.item_title, "青铜师傅");
                                ImageUtil.showImg(mContext, R.mipmap.qtsf, title_name_icon, false);
                                break;
                            case "silver":
                                helper.setText(R.id.item_title, "白银师傅");
                                ImageUtil.showImg(mContext, R.mipmap.bysf, title_name_icon, false);
                                break;
                            case "gold":
                                helper.setText(R.id.item_title, "金牌师傅");
                                ImageUtil.showImg(mContext, R.mipmap.jpsf, title_name_icon, false);
                                break;
                            case "diamond":
                                helper.setText(R.id.item_title, "钻石合伙人");
                                ImageUtil.showImg(mContext, R.mipmap.zshhr, title_name_icon, false);
                                break;
                            case "honour":
                                helper.setText(R.id.item_title, "荣耀合伙人");
                                ImageUtil.showImg(mContext, R.mipmap.ryhhr, title_name_icon, false);
                                break;
                            default:
                                helper.setText(R.id.item_title, "王者合伙人");
                                ImageUtil.showImg(mContext, R.mipmap.wzhhr, title_name_icon, false);
                                break;
                        }
                        // Placed after the inner switch so that every branch, default included,
                        // ends with the icon visible.
                        title_name_icon.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // Types 5 and 7 share this setup: the container is visible with no
                        // background, the small tag is hidden, and a full image picked by uid
                        // carries the badge.
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        ll_adapterActiveQl_container.setBackgroundResource(0);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        // setGone with false hides the content text right after filling it, so
                        // only the image is seen.
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.name).setGone(R.id.tv_adapterActiveQl_content, false);
                        iv_adapterActiveQl_tag.setVisibility(View.GONE);
                        iv_adapterActive_allImage.setVisibility(View.VISIBLE);
                        // uid 1 and 2 map to bundled images, and uid 3 and 4 to files under
                        // Config.CND_BG loaded through ImageUtil; any other uid sets no image.
                        if ("1".equals(tailTypeBean.uid)) {
                            iv_adapterActive_allImage.setImageResource(R.mipmap.icon_new_year_star);
                        } else if ("2".equals(tailTypeBean.uid)) {
                            iv_adapterActive_allImage.setImageResource(R.mipmap.icon_new_year_supreme_rich);
                        } else if ("3".equals(tailTypeBean.uid)) {
                            ImageUtil.showImg(mContext, Config.CND_BG + "qqs_icon_woman_sister.png", iv_adapterActive_allImage);
                        } else if ("4".equals(tailTypeBean.uid)) {
                            ImageUtil.showImg(mContext, Config.CND_BG + "qqs_icon_woman_brother.png", iv_adapterActive_allImage);
                        }
                        break;
                    case 6:
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        // Type 6 instead draws a filled background with the heart tag and shows
                        // the content text, while hiding the full image.
                        ll_adapterActiveQl_container.setBackgroundResource(R.drawable.shape_ff1d7c_ff5eab_8dp);
                        iv_adapterActiveQl_tag.setVisibility(View.VISIBLE);
                        iv_adapterActiveQl_tag.setImageResource(R.mipmap.icon_enter_love_heart);
                        // Unusable rows get a fixed preview text instead of the name; setGone with
                        // true makes the text visible.
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.usable ? tailTypeBean.name : "xx的甜蜜情侣").setGone(R.id.tv_adapterActiveQl_content, true);
                        iv_adapterActive_allImage.setVisibility(View.GONE);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        break;
                    case 7:
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        ll_adapterActiveQl_container.setBackgroundResource(0);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.name).setGone(R.id.tv_adapterActiveQl_content, false);
                        iv_adapterActiveQl_tag.setVisibility(View.GONE);
                        iv_adapterActive_allImage.setVisibility(View.VISIBLE);
                        // Only uid 5 and 6 load an image here; other uids set none.
                        if ("5".equals(tailTypeBean.uid)) {
                            ImageUtil.showImg(mContext, Config.CND_BG + "qqs_icon_driveCome_man_v1.png", iv_adapterActive_allImage);
                        } else if ("6".equals(tailTypeBean.uid)) {
                            ImageUtil.showImg(mContext, Config.CND_BG + "qqs_icon_driveCome_woman_v1.png", iv_adapterActive_allImage);
                        }
                        break;
                    case 8:
                    case 9:
                    case 10:
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        TextView tvCouplePet = helper.getView(R.id.lovers_icon_name);
                        if (tailTypeBean.usable) {
                            // Icon choice traced: start with ic_qqs_qixi_high; type 9 switches to
                            // ic_qqs_qixi_normal; type 8 fails the type != 10 check and gets
                            // ic_unprecedented_lover; type 10 keeps the starting value.
                            int qiXiIconRes = R.drawable.ic_qqs_qixi_high;
                            if (tailTypeBean.type == 9) {
                                qiXiIconRes = R.drawable.ic_qqs_qixi_normal;
                            } else if (tailTypeBean.type != 10) {
                                qiXiIconRes = R.drawable.ic_unprecedented_lover;
                            }
                            final Drawable loveBg = GlideHelper.getNineDrawable(tvCouplePet, qiXiIconRes);
                            if (loveBg != null) {
                                tvCouplePet.setText(new SpanUtils()
                                        .append(tailTypeBean.name)
                                        .setFontSize(FormatUtil.dip2Pixel(10))
                                        .setForegroundColor(Color.WHITE)
                                        .setSpans(new CenterImageSpan(loveBg)
                                                .setDrawableSize(-1, 0)
                                                .setPaddingHorizontal(FormatUtil.dip2Pixel(18), FormatUtil.dip2Pixel(5))
                                                .setAlign(CenterImageSpan.Align.CENTER)
                                                .setTextSize(FormatUtil.dip2Pixel(10))
                                                .setTextVisibility())
                                        .create());
                            }
                        } else {
                            // Unusable rows pick a fixed preview text and icon per type, with type
                            // 8 keeping the defaults set here; the icon per type matches the
                            // usable branch above.
                            String couplePetName = "xx的旷世情侣";
                            int qiXiIconRes = R.drawable.ic_unprecedented_lover;
                            if (tailTypeBean.type == 9) {
                                couplePetName = "xx的七夕情侣";
                                qiXiIconRes = R.drawable.ic_qqs_qixi_normal;
                            } else if (tailTypeBean.type == 10) {
                                couplePetName = "xx的至尊情侣";
                                qiXiIconRes = R.drawable.ic_qqs_qixi_high;
                            }
                            final Drawable loveBg = GlideHelper.getNineDrawable(tvCouplePet, qiXiIconRes);
                            if (loveBg != null) {
                                tvCouplePet.setText(new SpanUtils()
                                        .append(couplePetName)
                                        .setFontSize(FormatUtil.dip2Pixel(10))
                                        .setForegroundColor(Color.WHITE)
                                        .setSpans(new CenterImageSpan(loveBg)
                                                .setDrawableSize(-1, 0)
                                                .setPaddingHorizontal(FormatUtil.dip2Pixel(18), FormatUtil.dip2Pixel(5))
                                                .setAlign(CenterImageSpan.Align.CENTER)
                                                .setTextSize(FormatUtil.dip2Pixel(10))
                                                .setTextVisibility())
                                        .create());
                            }
                        }
                        // As with type 2, lovers_icon is shown even when no drawable was returned.
                        lovers_icon.setVisibility(View.VISIBLE);
                        break;
                }

                // lock takes precedence over sel: a locked row shows the description and
                // item_not_show, a selected unlocked row shows the description and item_show, and
                // any other row hides both markers.
                if (tailTypeBean.lock) {
                    helper.setVisible(R.id.item_btn, false);
                    helper.setVisible(R.id.item_desc, true);
                    helper.setVisible(R.id.item_show, false);
                    helper.setVisible(R.id.item_not_show, true);
                } else if (tailTypeBean.sel) {
                    helper.setVisible(R.id.item_btn, false);
                    helper.setVisible(R.id.item_desc, true);
                    helper.setVisible(R.id.item_show, true);
                    helper.setVisible(R.id.item_not_show, false);
                } else {
                    // The button background is reset on each bind; in this branch the button
                    // appears only for usable rows and the description only for unusable ones, so
                    // exactly one of the two is visible.
                    helper.setBackgroundRes(R.id.item_btn, R.drawable.bg_rect_fb3e46_180);
                    helper.setVisible(R.id.item_show, false);
                    helper.setVisible(R.id.item_btn, tailTypeBean.usable);
                    helper.setVisible(R.id.item_desc, !tailTypeBean.usable);
                    helper.setVisible(R.id.item_not_show, false);
                }
                break;
        }
    }
}
