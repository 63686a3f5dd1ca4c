/*
 * Lets the user tune camera beauty settings on two tabs, filter and face, held in a pager whose
 * pages are the two fragments. Tab and pager stay in step through listeners in both directions,
 * and the level slider is visible only on the face tab. The face fragment hands the selected item
 * to doAction, which moves the slider; slider changes write the level back into that item and push
 * it to the face fragment. Confirm stores the selected filter and every known face level in
 * preferences under keys prefixed with the user id, while reset clears stored values, both
 * fragments and tells listeners via EVENT_BEAUTY_RESET.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.BeautyHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part4.fragment.BeautyFaceFragment;
import com.fenrora.quqianshou.module.part4.fragment.BeautyFilterFragment;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.StaticViewPager;
import com.fenrora.quqianshou.widget.StatusBarHeightView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 美颜调节
 */

public class BeautyAdjustmentActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, SeekBar.OnSeekBarChangeListener {
    private static final String PARAMS_BEAUTY_ADJUST_TYPE = "PARAMS_BEAUTY_ADJUST_TYPE"; // 美颜调节的类型
    public static final int TYPE_OPEN_LIVING = 1; // 开播前
    /**
     * Any type other than TYPE_OPEN_LIVING shows the header and makes a tap on the empty area
     * close without setting RESULT_OK.
     */
    public static final int TYPE_MINE = 2;

    private StaticViewPager mViewPager;
    private List<Fragment> mFragments;
    private BeautyFaceFragment mBeautyFaceFragment;
    private BeautyFilterFragment mBeautyFilterFragment;

    /**
     * Used when the caller passes no type; parseIntent replaces it from the intent.
     */
    private int mType = TYPE_OPEN_LIVING;

    private AppCompatSeekBar mSeekBar;
    private TextView mTvNumber;
    private LinearLayout mLlBeautyAdjustSeekBarContainer;
    /**
     * Set only by doAction; onProgressChanged writes the slider level into whichever item this
     * holds.
     */
    private BeautyBean mCurBeautyBean;
    /**
     * Prefix for every stored beauty key, so each user keeps separate settings: a user id "42"
     * stores blur under "42_mBlurLevel".
     */
    private String mUid;

    /**
     * Started for a result so the caller learns through its request code when the screen closes
     * with RESULT_OK; the open animation pairs with the close animation in finish.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, BeautyAdjustmentActivity.class);
        intent.putExtra(PARAMS_BEAUTY_ADJUST_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // 头部
        final ImageView imgClose = findViewById(R.id.header_back);
        imgClose.setImageResource(R.mipmap.icon_header_back_white);
        imgClose.setOnClickListener(this);
        // 空白区域，点击finish
        View emptyContainer = findViewById(R.id.view_beautyAdjust_emptyContainer);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.setOnClickListener(this);
        // 头部容器
        StatusBarHeightView headerContainer = findViewById(R.id.layout_header_beautyAdjust);
        // Reads mType, so parseIntent must already have run; otherwise the default
        // TYPE_OPEN_LIVING hides the header.
        headerContainer.setVisibility(mType == TYPE_OPEN_LIVING ? View.GONE : View.VISIBLE);
        // 滤镜、美颜切换
        mLlBeautyAdjustSeekBarContainer = findViewById(R.id.ll_beautyAdjust_seekBar);
        // INVISIBLE rather than GONE keeps the row's space, so the pager does not shift when tabs
        // switch it on and off.
        mLlBeautyAdjustSeekBarContainer.setVisibility(View.INVISIBLE);
        TabLayout tabLayout = findViewById(R.id.tabLayout_beautyAdjust);
        // Tab order must match mFragments order, filter at 0 and face at 1, because onTabSelected
        // treats position 0 as the filter tab.
        tabLayout.addTab(tabLayout.newTab().setText("滤镜"));
        tabLayout.addTab(tabLayout.newTab().setText("美颜"));
        // 滑动窗口，tab滤镜美颜窗口
        mViewPager = findViewById(R.id.viewPager_beautyAdjust);
        // 拖动条，调节美颜
        mSeekBar = findViewById(R.id.seekBar_beautyAdjust);
        mTvNumber = findViewById(R.id.tv_beautyAdjust_number);
        mSeekBar.setOnSeekBarChangeListener(this);
        // 恢复默认，确定设置
        findViewById(R.id.ll_beautyAdjust_restartContainer).setOnClickListener(this);
        findViewById(R.id.tv_beautyAdjust_confirm).setOnClickListener(this);

        // 1.准备数组，给美颜
        mFragments = new ArrayList<>();
        mBeautyFilterFragment = BeautyFilterFragment.newInstance(); // 滤镜的fragment
        mFragments.add(mBeautyFilterFragment);
        mBeautyFaceFragment = BeautyFaceFragment.newInstance(); // 美颜的fragment
        mFragments.add(mBeautyFaceFragment);

        // 2.配置viewPager
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        // Pager swipes move the tab indicator; the tab listener added below moves the pager,
        // giving two-way sync.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // 监听Tab切换事件
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void parseIntent() {
        mType = getIntent().getIntExtra(PARAMS_BEAUTY_ADJUST_TYPE, TYPE_OPEN_LIVING);
        mUid = Preference.getString(this, "userId");
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit path, including the empty area, close button, confirm and back key.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_beautyAdjust_emptyContainer: // 点击空白区域关闭
                // Only the pre-live type reports RESULT_OK here; other types finish without
                // calling setResult, leaving Android's default RESULT_CANCELED.
                if (mType == TYPE_OPEN_LIVING) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            case R.id.header_back: // 关闭按钮
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.ll_beautyAdjust_restartContainer: // 恢复默认
                // Stored values are reset first, then each fragment's visible state, then the
                // event goes out so other listeners see the reset.
                BeautyHelper.resetBeauty(this); // 美颜和滤镜全部重置
                if (mBeautyFaceFragment != null) { // 美颜
                    mBeautyFaceFragment.resetFace();
                }
                if (mBeautyFilterFragment != null) { // 滤镜
                    mBeautyFilterFragment.resetFilter();
                }
                // 发送事件，通知已重置
                CustomEvent event = new CustomEvent(CustomEvent.EVENT_BEAUTY_RESET);
                EventBus.getDefault().post(event);
                break;

            case R.id.tv_beautyAdjust_confirm: // 确定设置
                // 1.拿到当前选择的滤镜
                List<BeautyBean> beautyFilterList = mBeautyFilterFragment.getBeautyFilterList();
                if (!CommonHelper.isEmpty(beautyFilterList)) { // 不为空
                    // Only the first selected filter is saved; with none selected, the stored
                    // filter name is left unchanged.
                    for (BeautyBean beautyBean : beautyFilterList) {
                        if (beautyBean.isSelect()) {
                            Preference.saveString(this, mUid + "_mFilterName", beautyBean.getBeautyParam());
                            break;
                        }
                    }
                }
                // 2.拿到美颜保存至sp
                List<BeautyBean> beautyFaceList = mBeautyFaceFragment.getBeautyFaceList();
                if (!CommonHelper.isEmpty(beautyFaceList)) {
                    // Items are matched by display name; a name not listed below is not saved.
                    // Each level is stored as the float kept in the item, where a slider value of
                    // 45 was stored as 0.45.
                    for (BeautyBean beautyBean : beautyFaceList) {
                        // 美白
                        if (beautyBean.getBeautyName().equals("美白")) {
                            Preference.saveFloat(this, mUid + "_mColorLevel", beautyBean.getFaceLevel());
                        }
                        // 磨皮
                        if (beautyBean.getBeautyName().equals("磨皮")) {
                            Preference.saveFloat(this, mUid + "_mBlurLevel", beautyBean.getFaceLevel());
                        }
                        // 瘦脸
                        if (beautyBean.getBeautyName().equals("瘦脸")) {
                            Preference.saveFloat(this, mUid + "_mCheekThinning", beautyBean.getFaceLevel());
                        }
                        // 大眼
                        if (beautyBean.getBeautyName().equals("大眼")) {
                            Preference.saveFloat(this, mUid + "_mEyeEnlarging", beautyBean.getFaceLevel());
                        }
                        // V脸
                        if (beautyBean.getBeautyName().equals("V脸")) {
                            Preference.saveFloat(this, mUid + "_mCheekV", beautyBean.getFaceLevel());
                        }
                        // 亮眼
                        if (beautyBean.getBeautyName().equals("亮眼")) {
                            Preference.saveFloat(this, mUid + "_mEyeBright", beautyBean.getFaceLevel());
                        }
                        // 美牙
                        if (beautyBean.getBeautyName().equals("美牙")) {
                            Preference.saveFloat(this, mUid + "_mToothWhiten", beautyBean.getFaceLevel());
                        }
                    }
                }
                ToastUtil.show("修改美颜成功！");
                setResult(Activity.RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK and finishes, then still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_beauty_adjustment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        mViewPager.setCurrentItem(position);
        // Filters have no level, so the slider row only shows on the face tab.
        if (position == 0) { // 滤镜，隐藏拖动条
            mLlBeautyAdjustSeekBarContainer.setVisibility(View.INVISIBLE);
        } else { // 美颜
            mLlBeautyAdjustSeekBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * 更新seekBar的值
     *
     * @param beautyBean 当前选中的美颜项
     */
    public void doAction(BeautyBean beautyBean) {
        // A null item is ignored and the previous selection stays. Level 0.456 becomes progress 45
        // after truncation.
        if (beautyBean == null) {
            return;
        }
        mCurBeautyBean = beautyBean;

        int progress = (int) (100 * beautyBean.getFaceLevel());
        mSeekBar.setProgress(progress);
        mTvNumber.setText(String.valueOf(progress));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mTvNumber.setText(String.valueOf(progress));
        // Inverse of doAction: progress 45 becomes 0.45. setProgress in doAction also lands here
        // when the value changes, so selecting an item with level 0.456 rewrites it to 0.45;
        // fromUser is not checked.
        float faceLevel = progress / 100.0f;
        mCurBeautyBean.setFaceLevel(faceLevel);
        mBeautyFaceFragment.updateBeautyData(mCurBeautyBean);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The pager builds pages from mFragments and records the instances actually attached back into
     * that list and the two fields.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can return a restored fragment instead of the
            // one from getItem; storing it keeps confirm and reset acting on the displayed
            // instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            if (fragment instanceof BeautyFilterFragment) {
                mBeautyFilterFragment = (BeautyFilterFragment) fragment;
            } else if (fragment instanceof BeautyFaceFragment) {
                mBeautyFaceFragment = (BeautyFaceFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
