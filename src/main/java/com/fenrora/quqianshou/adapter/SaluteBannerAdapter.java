/*
 * Feeds a banner widget with one page per string in the list given to the constructor, which goes
 * straight to the banner base class. The base calls onCreateHolder to inflate each page's
 * single-text layout and onBindView to fill it with that page's string.
 */
package com.fenrora.quqianshou.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.fenrora.quqianshou.R;

import java.util.List;

public class SaluteBannerAdapter extends BannerAdapter<String, SaluteBannerAdapter.SaluteHolder> {

    public SaluteBannerAdapter(List<String> saluteList) {
        super(saluteList);
    }

    @Override
    public SaluteHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_salute_banner_item, parent, false);
        return new SaluteHolder(view);
    }

    @Override
    public void onBindView(SaluteHolder holder, String data, int position, int size) {
        // Html.fromHtml parses the string, so any markup in an item shows as styled text rather
        // than as literal tags.
        holder.mTvContent.setText(Html.fromHtml(data));
    }


    /**
     * Holds only the content text view, found once per inflated page so binding skips the view
     * lookup.
     */
    class SaluteHolder extends RecyclerView.ViewHolder {
        public TextView mTvContent;

        public SaluteHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_adapterSaluteBanner_content);
        }
    }
}
