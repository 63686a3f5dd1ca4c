/*
 * Shows a full-screen, non-cancelable dialog with a paged RecyclerView of DTResponse records and
 * asks for further pages through EventBus. setDataAndEvent builds the view, a fresh list and a
 * CJJLAdapter, and must run before addData, which appends each page and refreshes the adapter. The
 * flags inited, canLoad and loading are shared by addData and the scroll listener. A request is
 * posted only after a first page has arrived, when that page was full and no request is pending.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.CJJLAdapter;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeCJJLDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT                = 55;

    private Context mContext;
    private ArrayList<DTResponse> mList;
    private CJJLAdapter adapter;

    /**
     * inited turns true at the first addData call. canLoad records whether the last page was full.
     * loading stays true from a posted request until the next addData.
     */
    private boolean inited;
    private boolean canLoad;
    private boolean loading;

    public TypeCJJLDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCJJLDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void addData(JsonArray jsonArray) {
        try {
            // Clearing loading here lets the scroll listener post the next request.
            inited = true;
            loading = false;

            // The Gson JsonArray is copied through its JSON text into an org.json array, and each
            // element is turned back into text for Gson to read as a DTResponse. A parse error
            // leaves the method with the items parsed so far in mList but without the setData
            // call.
            JSONArray jsonArray1 = new JSONArray(jsonArray.toString());
            Gson gson = new Gson();

            // a full page holds 10 items; fewer means there is nothing more to load
            if (jsonArray1.length() < 10) {
                canLoad = false;
            } else {
                canLoad = true;
            }

            DTResponse messageResponse;
            for (int i = 0; i < jsonArray1.length(); i++) {
                messageResponse = gson.fromJson(jsonArray1.get(i).toString(), DTResponse.class);
                mList.add(messageResponse);
            }

            adapter.setData(mList);

        } catch (Exception e) {
        }
    }

    public void setDataAndEvent(ArrayList<Gift> gifts) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cjjl, null);
        view.setOnClickListener(null);

        // Resetting the flags and replacing mList makes each call start from an empty list, so no
        // load request is posted until addData delivers a first page.
        inited = false;
        canLoad = false;
        loading = false;

        view.findViewById(R.id.layout_content);

        ImageView item_cancel = view.findViewById(R.id.item_cancel);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        mList = new ArrayList<>();

        adapter = new CJJLAdapter(mContext, mList, gifts, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: after two pages of 10, mList holds 20. When scrolling stops with
                // position 19 as the last visible row, page index 20 / 10 = 2 is posted. A final
                // page of 7 (27 items) leaves canLoad false, so nothing more is asked.
                if (inited && canLoad && !loading && null != mList && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            if (lastVisibleItem == mList.size() - 1) {
                                // loading is set before posting so further idle events at the
                                // bottom do not post the same page again while it is pending.
                                loading = true;
                                EventBus.getDefault().post(new CustomEvent(40045, mList.size() / 10));
                            }
                        }
                    }
                }
            }
        });

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    public interface OnClickEvent {
        void onConfirm(int itemIndex);
    }

    /**
     * Stretches the window to the default display's full pixel width and height. It returns early
     * when the dialog has no window or attributes.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (null != manager && null != manager.getDefaultDisplay()) {
            if (null == getWindow() || null == getWindow().getAttributes()) return;
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }
}
