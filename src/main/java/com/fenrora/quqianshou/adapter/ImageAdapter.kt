/*
 * Gives a Banner carousel one page per ConfigResponse.KTVBackgroundBean: the bean's url goes
 * through Config.replaceHolderUrl, and Glide, bound to the holder's ImageView, loads the result
 * into that view.
 */
package com.fenrora.quqianshou.adapter

import com.bumptech.glide.Glide
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.quqianshou.util.Config
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/** The KTV room backgrounds to page through, one picture each. */
class ImageAdapter(list: List<ConfigResponse.KTVBackgroundBean>) : BannerImageAdapter<ConfigResponse.KTVBackgroundBean>(list) {
    override fun onBindView(holder: BannerImageHolder, data: ConfigResponse.KTVBackgroundBean, position: Int, size: Int) {
        Glide.with(holder.imageView).load(Config.replaceHolderUrl(data.url)).into(holder.imageView)
    }
}
