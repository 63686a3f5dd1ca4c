/*
 * Full-screen dialog that shows one of two rose rankings in the same layout, chosen by the runtime
 * type of the object passed to setDataAndEvent. A speaker ranking is titled with its rank name; an
 * angel ranking gets a fixed title. Each branch fills a header total and a list, stretches the
 * window through setMargin and only then replaces the content. Any other object closes the dialog
 * right after it is shown. The close view dismisses, and the back key is not disabled.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelTotalAdapter;
import com.fenrora.quqianshou.adapter.SpeakerRankAdapter;
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;

public class RoomRankDialog extends AlertDialog {
    private Context mContext;

    public interface OnClickEvent {
        void onConfirm(Object object);
    }

    public RoomRankDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RoomRankDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * show() comes first so the window exists for setMargin, and so the AlertDialog's own layout,
     * installed on first show, is replaced rather than replacing this one. Only outside taps are
     * blocked.
     */
    public void setDataAndEvent(Object obj) {
        setCanceledOnTouchOutside(false);
        show();
        if (obj instanceof SpeakerRankResponse) {
            SpeakerRankResponse data = (SpeakerRankResponse) obj;
            View vDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_rank, null);
            // A null listener still marks the root clickable, so taps on empty space stay inside
            // it.
            vDialog.setOnClickListener(null);
            View close = vDialog.findViewById(R.id.dialog_close);
            TextView content = vDialog.findViewById(R.id.dialog_item_title_sub);
            TextView title = vDialog.findViewById(R.id.tag2);
            RecyclerView recyclerRank = vDialog.findViewById(R.id.dialog_recycler);
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
            recyclerRank.setLayoutManager(layoutManager);
            // With a null rank list no adapter is attached, so the list area stays empty while the
            // title and total still show.
            if (data.getSpeakerRanks() != null) {
                SpeakerRankAdapter rankAdapter = new SpeakerRankAdapter(mContext, data.getSpeakerRanks());
                recyclerRank.setAdapter(rankAdapter);
            }
            // The rank name goes through FormatUtil.subString with 4 before being placed in the
            // title.
            title.setText(String.format("%s获得的玫瑰:", FormatUtil.subString(data.getRankName(), 4)));
            // %s turns a null total into the text null rather than throwing.
            content.setText(String.format("%s", data.getTotals()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setMargin();
            setContentView(vDialog);
        } else if (obj instanceof ReceiveRankAngelBean) {
            ReceiveRankAngelBean data = (ReceiveRankAngelBean) obj;
            View vDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_rank, null);
            vDialog.setOnClickListener(null);
            View close = vDialog.findViewById(R.id.dialog_close);
            TextView content = vDialog.findViewById(R.id.dialog_item_title_sub);
            TextView title = vDialog.findViewById(R.id.tag2);
            RecyclerView recyclerRank = vDialog.findViewById(R.id.dialog_recycler);
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
            recyclerRank.setLayoutManager(layoutManager);
            if (data.getReceiveRanks() != null) {
                // This adapter takes its rows through setNewData, unlike SpeakerRankAdapter, which
                // receives them in its constructor.
                AngelTotalAdapter rankAdapter = new AngelTotalAdapter();
                rankAdapter.setNewData(data.getReceiveRanks());
                recyclerRank.setAdapter(rankAdapter);
            }
            title.setText("本场累计玫瑰：");
            content.setText(String.format("%s", data.getTotals()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setMargin();
            setContentView(vDialog);
        } else {
            dismiss();
        }
    }

    /**
     * Sets the window's width and height to the display's pixel size. It is skipped if the window
     * manager, display, window or its attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
