/*
 * Shows a full-screen report dialog in which the user picks one violation reason from a grid built
 * from the jb string array, may type a description, and attaches one to three screenshots.
 * setDataAndEvent builds everything and wires the buttons, while picList and mList are shared
 * state that the two adapters display and the confirm handler reads. Picture choosing is left to
 * the caller: tapping the empty add slot calls onConfirmChoose, and the chosen path comes back
 * through setPic or addPic. Confirm checks the inputs, then passes the 1-based reason index, the
 * text, the pictures and the jsonArray to onConfirm before dismissing.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Avatar2Adapter;
import com.fenrora.quqianshou.adapter.JBAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.JBBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * 房间举报
 */
public class TypeJBDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    private EditText edit_content;
    private static final String TAG = "TypeJBDialog";
    private Avatar2Adapter avatarAdapter;
    private JBAdapter jbAdapter;
    /**
     * Reason entries in string-array order; the reason grid keeps at most one selected, and the
     * last entry is the one that requires a description on confirm.
     */
    private ArrayList<JBBean> mList;
    /**
     * Picture paths shown in the grid; an empty string marks the add slot, kept at the end while
     * fewer than three pictures are attached; null until setDataAndEvent runs.
     */
    private ArrayList<String> picList;


    public TypeJBDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJBDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }


    /**
     * Same update as setPic, but posted to run 100 ms later through a Handler bound to the calling
     * thread's Looper, so it must be called on a thread that has one; before setDataAndEvent it
     * does nothing.
     */
    public void addPic(String path){
        Log.d(TAG, "addPic: "+path);

        Handler mhdler=  new Handler();
        mhdler.postDelayed(new Runnable() { //延迟时间之后执行run
            public void run() {
                if(picList!=null){
                    if (picList.contains("")) {
                        picList.remove("");
                    }
                    picList.add(path);
                    if (picList.size() < 3) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                }
            }
        }, 100);


    }


    /**
     * Appends a picture and restores the add slot while fewer than three are attached. Example:
     * [""] becomes ["a", ""], then ["a", "b", ""], and a third path gives ["a", "b", "c"] with no
     * add slot, which caps the grid at three. remove("") drops only the first empty entry.
     */
    public void setPic(String path){
        if(picList!=null){
            picList.remove("");
            picList.add(path);
            if (picList.size() < 3) {
                picList.add("");
            }
            avatarAdapter.setData(picList);
        }
    }


    /**
     * jsonArray is not read here; it is handed unchanged to onConfirm when the report is
     * confirmed.
     */
    public void setDataAndEvent(JSONArray jsonArray,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_jubao, null);
        view.setOnClickListener(null);


        edit_content = view.findViewById(R.id.edit_content);

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the first selected reason, which under the grid's single selection is the
                // only one; -1 means none was chosen.
                int index = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelected()) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    ToastUtil.show("请选择违规项");
                    return;
                }
                //其他
                String otherText = edit_content.getText().toString();
                // Only the last reason requires text; for the others the typed text is still
                // passed on, even when empty.
                if (index == mList.size() - 1) {
                    if (FormatUtil.isEmpty(otherText)) {
                        ToastUtil.show("请描述违规详情");
                        return;
                    }
                }

                 // The add slot is dropped so the list given to the caller holds only real paths;
                 // on success it is not restored because the dialog closes.
                 picList.remove("");

                // With no pictures the add slot is put back and the grid refreshed, so the user
                // can still pick one.
                if (picList.size() == 0) {
                    ToastUtil.show("请上传违规证据截图");
                    if (picList.size() < 3) {
                        if (!picList.contains("")) {
                            picList.add("");
                        }
                    }
                    avatarAdapter.setData(picList);
                    return;
                }
                // which is 1-based, so the first reason in the array gives 1; the live picList is
                // passed, not a copy.
                onClickEvent.onConfirm(index + 1, otherText, picList,jsonArray);
                dismiss();
            }
        });

        //相片
        RecyclerView recycle2 = view.findViewById(R.id.recycler2);
        // The grid starts with only the add slot.
        picList = new ArrayList<>();
        picList.add("");
        avatarAdapter = new Avatar2Adapter(mContext, picList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Tapping the add slot, an empty entry, asks the caller to choose a picture; taps
                // on real pictures do nothing here.
                if (position < picList.size()) {
                    if (!FormatUtil.isNotEmpty(picList.get(position))) {
                        onClickEvent.onConfirmChoose();
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Delete handler removes by index (the int overload), then re-adds the add slot if
                // it is missing. Example: ["a", "b", "c"] minus position 1 gives ["a", "c", ""].
                picList.remove(position);
                if (picList.size() < 3) {
                    if (!picList.contains("")) {
                        picList.add("");
                    }
                }
                avatarAdapter.setData(picList);
            }
        });
        recycle2.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycle2.setAdapter(avatarAdapter);
        recycle2.setNestedScrollingEnabled(false);

        //操作
        RecyclerView recycle1 = view.findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        // One unselected entry per string in R.array.jb, in array order.
        for (String item : Arrays.asList(mContext.getResources().getStringArray(R.array.jb))) {
            JBBean jbBean = new JBBean();
            jbBean.setName(item);
            mList.add(jbBean);
        }


        jbAdapter = new JBAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single choice: the tapped position is selected, every other entry is cleared,
                // and the whole list is pushed back to the adapter.
                for (int i = 0; i < mList.size(); i++) {
                    JBBean jbBean = mList.get(i);
                    if (i == position) {
                        jbBean.setSelected(true);
                    } else {
                        jbBean.setSelected(false);
                    }
                    mList.set(i, jbBean);
                }
                jbAdapter.setData(mList);
            }
        });
        recycle1.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycle1.setAdapter(jbAdapter);
        recycle1.setNestedScrollingEnabled(false);

        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the dialog window to the display's full pixel width and height; if the window
     * manager, display, window or its attributes are null, the size is left unchanged.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = displayMetrics.widthPixels;
            attributes.height = displayMetrics.heightPixels;
            getWindow().setAttributes(attributes);
        }
    }


    /**
     * onConfirm receives the validated report, and onConfirmChoose is called when the add slot is
     * tapped.
     */
    public interface OnClickEvent {
        void onConfirm(int which, String otherText, ArrayList<String> imgs,JSONArray jsonArray);
        void onConfirmChoose();
    }
}
