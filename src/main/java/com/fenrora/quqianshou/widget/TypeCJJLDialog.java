/*
 * Shows a full-screen list of past draw records and pages in more of them on demand.
 * setDataAndEvent must run first, because it creates the backing list and the CJJLAdapter and
 * attaches the scroll listener. Each addData overload converts one kind of server payload into
 * DTResponse rows, appends them and refreshes the adapter. It also sets canLoad when the batch
 * held at least ten rows. When scrolling stops on the last row, the listener marks loading and
 * posts EVENT_CJ_MORE with a page number; the next addData call clears loading.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.CJJLAdapter;
import com.fenrora.quqianshou.base.Gift;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.CatchDollrecordResponse;
import com.fenrora.quqianshou.response.basicResponse.DTResponse;
import com.fenrora.quqianshou.response.basicResponse.PersonPumpkinListBean;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeCJJLDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Accumulates every row received since the last setDataAndEvent. The adapter is handed this
     * same list on every refresh.
     */
    private ArrayList<DTResponse> mList;
    private CJJLAdapter adapter;
    /**
     * True only while the latest batch was a full page of ten or more rows. Any shorter batch
     * stops further page requests.
     */
    private boolean canLoad;
    /**
     * Stays false from setDataAndEvent until the first addData call, so scrolling cannot request a
     * page before any data has arrived.
     */
    private boolean inited;
    /**
     * Set when a page request is posted and cleared by the next addData, so one request is
     * outstanding at a time.
     */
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
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int value);
    }


    /**
     * Parses a Gson array by serializing it to text, re-reading it as an org.json array, and
     * converting each element back through Gson. If this runs before setDataAndEvent, the list and
     * adapter are still null. The exception is then swallowed and nothing appears.
     */
    public void addData(JsonArray data) {
        try {
            inited = true;
            loading = false;
            JSONArray jsonArray = new JSONArray(data.toString());
            Gson gson = new Gson();
            // A batch of 10 keeps paging enabled; a batch of 9 or fewer ends it.
            if (jsonArray.length() < 10) {
                canLoad = false;
            } else {
                canLoad = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // If one element fails to parse, earlier elements stay in mList but the adapter is
                // not refreshed for this batch, because the catch skips setData.
                DTResponse dt = gson.fromJson(jsonArray.get(i).toString(), DTResponse.class);
                mList.add(dt);
            }
            adapter.setData(mList);
        } catch (Exception ignored) {
        }
    }


    public void addData(PersonPumpkinListBean recordList) {
        try {
            inited = true;
            loading = false;
            // A null bean or null record list changes nothing except the two flags set above;
            // canLoad keeps its previous value.
            if (recordList != null && recordList.records != null) {
                if (recordList.records.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (int i = 0; i < recordList.records.size(); i++) {
                    DTResponse dt = new DTResponse();
                    dt.setRewardId(recordList.records.get(i).rewardId);
                    dt.setRewardAmount(recordList.records.get(i).rewardAmount);
                    dt.setTime(recordList.records.get(i).time);
                    mList.add(dt);
                }
                adapter.setData(mList);
            }
        } catch (Exception ignored) {
        }
    }

    public void addData(CatchDollrecordResponse recordList) {
        try {
            inited = true;
            loading = false;
            if (recordList != null && recordList.recordList != null) {
                if (recordList.recordList.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (int i = 0; i < recordList.recordList.size(); i++) {
                    DTResponse dt = new DTResponse();
                    dt.setRewardId(recordList.recordList.get(i).rewardId);
                    dt.setRewardAmount(recordList.recordList.get(i).rewardAmount);
                    dt.setName(recordList.recordList.get(i).name);
                    dt.setTime(recordList.recordList.get(i).createTime);
                    mList.add(dt);
                }
                // This overload alone turns on the adapter's setYuanDan flag before handing over
                // the list. It also copies the name and maps createTime onto the row time.
                adapter.setYuanDan(true);
                adapter.setData(mList);
            }
        } catch (Exception ignored) {
        }
    }

    public void setDataAndEvent(ArrayList<Gift> gifts) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cjjl, null);
        dialogView.setOnClickListener(null);
        // Resets the paging state for the new list, so a reused dialog starts with no pending
        // request and no permission to load.
        inited = false;
        canLoad = false;
        loading = false;
        dialogView.findViewById(R.id.layout_content);
        ImageView item_cancel = (ImageView) dialogView.findViewById(R.id.item_cancel);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);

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
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All guards must pass before a page is requested: data has arrived, the last
                // batch was full, no request is pending, and the list is non-empty.
                if (inited && canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                        if (layout instanceof LinearLayoutManager) {
                            int lastItem = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
                            // A request fires only when the very last row is visible as scrolling
                            // settles.
                            if (lastItem == mList.size() - 1) {
                                loading = true;
                                // The page number is the row count divided by ten. After one full
                                // batch of 10 rows it is 1, and after two batches it is 2.
                                int page = mList.size() / 10;//一次10条数据
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_MORE, page));
                            }
                        }
                    }
                }
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setMargin();
        setContentView(dialogView);
    }

    // Stretches the dialog window to the full screen size.
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = outMetrics.widthPixels;
                lp.height = outMetrics.heightPixels;
                getWindow().setAttributes(lp);
            }
        }
    }

}
