/*
 * Shows a gift picker with two paged banners, one for normal gifts and one for package items, plus
 * a third container that is only shown or hidden. Callers pass normal gifts through
 * setNormalGifts, and updateGiftBoxTabLayoutUI then picks the visible section from the bean's
 * title, building each banner adapter on first use. Both lists are cut into pages of eight;
 * package pages are rebuilt from GiftBoxHelper's list, sorted by weight. Adapter clicks come back
 * through selectGiftPosition, which updates the per-item select flags, stores the current
 * selection, notifies listeners and starts a continuous-delivery countdown. One
 * BaseContinuousDelivery helper per gift kind forwards combo events to OnGiftBoxSelectListener,
 * and both helpers are destroyed on detach.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.socks.library.KLog;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GiftListBannerAdapter;
import com.fenrora.quqianshou.adapter.GiftNormalAdapter;
import com.fenrora.quqianshou.adapter.GiftPackageItemAdapter;
import com.fenrora.quqianshou.adapter.PackageGiftBannerAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnItemGiftClickListener;
import com.fenrora.quqianshou.helper.GiftBoxHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.GiftBoxBean;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.util.GiftScrollSpeedManger;
import com.fenrora.quqianshou.util.gift.BaseContinuousDelivery;
import com.fenrora.quqianshou.util.gift.ContinuousGiftImpl;
import com.fenrora.quqianshou.util.gift.ContinuousPackageImpl;
import com.fenrora.quqianshou.util.gift.PackageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class GiftBoxTabLayout extends FrameLayout {
    private Banner mBannerGiftNormal;
    private Banner mBannerGiftPackage;
    private Gift mCurSelectNormalGift;
    private PackageBean mCurSelectPackageGift;
    /**
     * Pages of normal gifts, at most MAX_COUNT_GIFT_BY_PAGE each. The same list object is handed
     * to GiftListBannerAdapter, and this class only clears and refills it, never reassigns it.
     */
    private List<List<Gift>> mCurBannerList;
    /**
     * Pages of package items, built like mCurBannerList and shared with PackageGiftBannerAdapter
     * in the same way.
     */
    private List<List<PackageBean>> mCurPackageList;
    private GiftListBannerAdapter mGiftListAdapter;
    private PackageGiftBannerAdapter mPackageBannerAdapter;
    private Context mContext;
    private View mPackageEmptyView;
    private FrameLayout mFlEmperorContainer;
    private FrameLayout mFlPackageEmptyContainer;
    public static final int NORMAL_GIFT_TYPE = 0;
    public static final int PACKAGE_GIFT_TYPE = 1;
    /**
     * Page size for both banners: 20 items give two full pages of 8 and a last page of 4.
     */
    private static final int MAX_COUNT_GIFT_BY_PAGE = 8;
    private LifecycleOwner mLifecycleOwner;
    private BaseContinuousDelivery<Gift> giftContinuousDelivery;
    private BaseContinuousDelivery<PackageBean> packageContinuousDelivery;
    /**
     * Full gift list from the last setNormalGifts call, passed to GiftBoxHelper when package pages
     * are built.
     */
    private List<Gift> mAllGifts;
    /**
     * Copy of the last normal list passed in; it is written here but not read by the paging code.
     */
    private List<Gift> mShowGifts;
    private OnGiftBoxSelectListener selectListener;
    private OnGiftBoxContentListener mOnGiftBoxContentListener;

    public GiftBoxTabLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GiftBoxTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftBoxTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view, so the findViewById
     * calls below must follow the inflate.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_gift_box_tab_view, this);
        mBannerGiftNormal = findViewById(R.id.banner_giftBoxTab_giftNormal);
        mFlEmperorContainer = findViewById(R.id.fl_giftBoxTab_emperorContainer);
        // An offscreen limit of 3 keeps up to three pages on each side of the current one built by
        // ViewPager2.
        if (mBannerGiftNormal.getViewPager2() != null) {
            mBannerGiftNormal.getViewPager2().setOffscreenPageLimit(3);
        }
        mBannerGiftPackage = findViewById(R.id.banner_giftBoxTab_giftPackage);
        mFlPackageEmptyContainer = findViewById(R.id.fl_giftBoxTab_giftPackageContainer);
        mPackageEmptyView = findViewById(R.id.layout_packageEmptyView);
        if (mBannerGiftPackage.getViewPager2() != null) {
            mBannerGiftPackage.getViewPager2().setOffscreenPageLimit(3);
        }
        GiftScrollSpeedManger.reflectLayoutManager(mBannerGiftPackage);
        // The lists are created here and only cleared afterwards, so the adapters built later can
        // hold on to them.
        mCurBannerList = new ArrayList<>();
        mCurPackageList = new ArrayList<>();
        mShowGifts = new ArrayList<>();
        mAllGifts = new ArrayList<>();
        // Creates both delivery helpers before any adapter exists, so the attach callbacks in the
        // adapter listeners find them non-null.
        initCountDownView();
    }

    public void setLifecycleObserver(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * The second parameter shadows the field of the same name, which is why the field is reached
     * through this. resetData runs before paging, so package pages and both combo helpers are
     * cleared on every new normal list.
     */
    public void setNormalGifts(List<Gift> normalGiftList, List<Gift> mAllGifts) {
        mCurBannerList.clear();
        mShowGifts.clear();
        this.mAllGifts.clear();
        this.mAllGifts.addAll(mAllGifts);
        resetData();
        if (!CommonHelper.isEmpty(normalGiftList)) {
            mShowGifts.addAll(normalGiftList);
            // Example: 19 gifts give pages = 2 and mod = 3, so the banner gets pages with indices
            // 0 to 7, 8 to 15 and 16 to 18.
            int pages = normalGiftList.size() / MAX_COUNT_GIFT_BY_PAGE;
            int mod = normalGiftList.size() % MAX_COUNT_GIFT_BY_PAGE;
            for (int i = 0; i < pages; i++) {
                List<Gift> oneBanner = new ArrayList<>();
                for (int j = i * MAX_COUNT_GIFT_BY_PAGE; j < (i + 1) * MAX_COUNT_GIFT_BY_PAGE; j++) {
                    oneBanner.add(normalGiftList.get(j));
                }
                mCurBannerList.add(oneBanner);
            }
            if (mod != 0) {
                List<Gift> oneBanner = new ArrayList<>();
                for (int i = pages * MAX_COUNT_GIFT_BY_PAGE; i < normalGiftList.size(); i++) {
                    oneBanner.add(normalGiftList.get(i));
                }
                mCurBannerList.add(oneBanner);
            }
        }
        // Selects the first gift of the first page with a null view, marking the call as
        // programmatic. When the list is empty no item is marked, and the previously stored gift
        // is left as it was.
        selectGiftPosition(0, 0, NORMAL_GIFT_TYPE, null);
    }

    /**
     * Jumps the normal banner to the first gift, in page order, whose diamond price is strictly
     * greater than the given amount. Zero or an empty page list leaves everything untouched. It
     * dereferences mGiftListAdapter, so loadGiftNormalData must have run first.
     */
    public void setSwitchSpecialPos(long diamond) {
        if (mCurBannerList == null || mCurBannerList.isEmpty()) return;
        if (diamond == 0) return;
        // If no gift is dearer than the amount, these defaults leave the selection on page 0, item
        // 0.
        int pageRealPosition = 0;
        int itemPosition = 0;
        // Find the first gift costing more than the given diamonds
        outer:
        for (int i = 0; i < mCurBannerList.size(); i++) {
            List<Gift> temGifts = mCurBannerList.get(i);
            if (temGifts != null && !temGifts.isEmpty()) {
                for (int j = 0; j < temGifts.size(); j++) {
                    // Example: with prices 10, 20, 50 on page 0 and an amount of 20, the search
                    // stops at page 0, item 2, because 20 is not strictly greater.
                    if (temGifts.get(j).getDiamond() > diamond) {
                        pageRealPosition = i;
                        itemPosition = j;
                        break outer;
                    }
                }
            }
        }
        // The banner's adapter positions differ from real page indices, so the real index is
        // converted before moving. The indicator is then told the real page directly.
        int pageAdapterPosition = mGiftListAdapter.getPositionFromRealPosition(pageRealPosition);
        mBannerGiftNormal.setCurrentItem(pageAdapterPosition, false);
        mBannerGiftNormal.getIndicator().onPageChanged(mCurBannerList.size(), pageRealPosition);
        selectGiftPosition(pageRealPosition, itemPosition, NORMAL_GIFT_TYPE, null);
        // The adapter's last-position fields are set to the new page after the selection refresh.
        mGiftListAdapter.lastRealPos = pageRealPosition;
        mGiftListAdapter.lastPos = pageAdapterPosition;
    }

    private void initCountDownView() {
        // Both event callbacks forward the helper's boolean with isFromClick false. Both click
        // callbacks report isCountDown and isFromClick as true.
        giftContinuousDelivery = new ContinuousGiftImpl(getContext());
        giftContinuousDelivery.setContinuousDeliveryEvent(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryGift(aBoolean, false);
                }
                return null;
            }
        });
        giftContinuousDelivery.setContinuousClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // For normal gifts, a combo click re-reports the current gift as selected before
                // the delivery event. The package click below does not re-report its selection.
                if (selectListener != null) {
                    selectListener.onSelectGift(mCurSelectNormalGift, true);
                    selectListener.onContinuousDeliveryGift(true, true);
                }
                return null;
            }
        });
        packageContinuousDelivery = new ContinuousPackageImpl(getContext());
        packageContinuousDelivery.setContinuousDeliveryEvent(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryPackage(aBoolean, false);
                }
                return null;
            }
        });
        packageContinuousDelivery.setContinuousClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryPackage(true, true);
                }
                return null;
            }
        });
    }


    /**
     * banpos is the real page index, position is the index within that page, id is
     * NORMAL_GIFT_TYPE or PACKAGE_GIFT_TYPE, and view is the clicked item or null for a
     * programmatic selection. Every page is walked so that flags on the other pages are cleared.
     * The countdown is then started with the view, which may be null.
     */
    private void selectGiftPosition(int banpos, int position, int id, View view) {
        if (id == NORMAL_GIFT_TYPE) {
            for (int i = 0; i < mCurBannerList.size(); i++) {
                updateListSelected(position, mCurBannerList.get(i), banpos == i, view);
            }
            if (mGiftListAdapter != null) {
                //刷新选中
                mGiftListAdapter.notifyItemPos(banpos, view == null);
            }
            if (mCurSelectNormalGift != null) {
                startCountNormalGift(view, mCurSelectNormalGift);
            }
        } else {
            for (int i = 0; i < mCurPackageList.size(); i++) {
                updatePackageListSelected(position, mCurPackageList.get(i), banpos == i, view);
            }
            if (mPackageBannerAdapter != null) {
                //刷新背包礼物选中
                mPackageBannerAdapter.notifyItemPos(banpos, view == null);
            }
            if (mCurSelectPackageGift != null) {
                startCountPackageGift(view, mCurSelectPackageGift);
            }
        }
    }

    private void startCountPackageGift(View view, PackageBean curSelectPackageGift) {
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.startCountGift(view, curSelectPackageGift);
        }
    }

    /**
     * On the current page, only the item at position gets the select flag. onUpdateChooseNewProp
     * runs before mCurSelectPackageGift is replaced, so a getter call inside it still returns the
     * old item, while onUpdateBottomTime runs after the field has changed.
     */
    private void updatePackageListSelected(int position, List<PackageBean> packageBeans, boolean isCurrentBanner, View view) {
        if (CommonHelper.isEmpty(packageBeans)) {
            return;
        }
        for (int i = 0; i < packageBeans.size(); i++) {
            if (isCurrentBanner) {
                packageBeans.get(i).setSelect(i == position);
                if (i == position) {
                    if (mOnGiftBoxContentListener != null) {
                        mOnGiftBoxContentListener.onUpdateChooseNewProp(packageBeans.get(i));
                    }
                    mCurSelectPackageGift = packageBeans.get(i);
                    if (mOnGiftBoxContentListener != null) {
                        mOnGiftBoxContentListener.onUpdateBottomTime();
                    }
                }
            } else {
                packageBeans.get(i).setSelect(false);
            }
        }
    }

    /**
     * The boolean parameter here means the list is the current page. When it is false, every item
     * on the list is deselected. onSelectGift is always called with isLegal set to true.
     */
    private void updateListSelected(int position, List<Gift> normalPackageBeans, boolean banpos, View view) {
        if (CommonHelper.isEmpty(normalPackageBeans)) {
            return;
        }
        for (int i = 0; i < normalPackageBeans.size(); i++) {
            if (banpos) {
                normalPackageBeans.get(i).setSelected(i == position);
                if (i == position) {
                    mCurSelectNormalGift = normalPackageBeans.get(i);
                    if (selectListener != null) {
                        selectListener.onSelectGift(mCurSelectNormalGift, true);
                    }
                }
            } else {
                normalPackageBeans.get(i).setSelected(false);
            }
        }
    }

    private void startCountNormalGift(View view, Gift curSelectNormalGift) {
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.startCountGift(view, curSelectNormalGift);
        }
    }

    public Gift getCurSelectGift() {
        return mCurSelectNormalGift;
    }

    public PackageBean getCurSelectPackageBean() {
        return mCurSelectPackageGift;
    }

    /**
     * A null bean is ignored. The title must not be null, because a switch on a null String throws
     * NullPointerException. A title that matches no case leaves the visibility as it was. The
     * content listener is replaced on every call.
     */
    public void updateGiftBoxTabLayoutUI(GiftBoxBean bean, OnGiftBoxContentListener onGiftBoxContentListener, boolean isClick) {
        if (bean == null) return;
        mOnGiftBoxContentListener = onGiftBoxContentListener;
        String title = bean.getTitle();
        switch (title) {
            case "普通礼物":
                mBannerGiftNormal.setVisibility(VISIBLE);
                mFlEmperorContainer.setVisibility(INVISIBLE);
                mFlPackageEmptyContainer.setVisibility(INVISIBLE);
                //如果是第一次加载或者更新了礼物数据,需要刷新适配器
                if (isClick) {
                    loadGiftNormalData();
                }
                break;
            case "帝皇特权":
                // This section only swaps visibility; no data is loaded for it.
                mBannerGiftNormal.setVisibility(INVISIBLE);
                mFlEmperorContainer.setVisibility(VISIBLE);
                mFlPackageEmptyContainer.setVisibility(INVISIBLE);
                break;
            case "背包":
                mBannerGiftNormal.setVisibility(INVISIBLE);
                mFlEmperorContainer.setVisibility(INVISIBLE);
                mFlPackageEmptyContainer.setVisibility(VISIBLE);
                //如果是第一次加载或者更新了礼物数据,需要刷新适配器
                Pair<List<List<PackageBean>>, Integer> packageListPair = parsePackageListData();
                // The rebuild is skipped only when this is not a click, pages already exist, and
                // the parsed count equals the count on screen. Example: 10 items shown and 10
                // parsed keep the current pages. Because only the counts are compared, a content
                // change with the same count is not reloaded.
                if (!isClick && !mCurPackageList.isEmpty() && packageListPair.second.intValue() == PackageHelper.getCurTotalSize(mCurPackageList)) {
                    if (CommonHelper.isEmpty(mCurPackageList)) {
                        mBannerGiftPackage.setVisibility(INVISIBLE);
                        mPackageEmptyView.setVisibility(VISIBLE);
                        if (mOnGiftBoxContentListener != null) {
                            mCurSelectPackageGift = null;
                            mOnGiftBoxContentListener.onUpdateBottomTime();
                        }
                    }
                    break;
                }
                loadPackageGift(packageListPair.first);
                break;
            default:
                break;
        }
    }


    /**
     * Empties the package pages and pushes the empty list to the adapter. Before the first package
     * load the adapter is still null, so the exception is caught and logged, and the list has
     * already been cleared by then.
     */
    public void clearPackageData() {
        try {
            if (mCurPackageList != null) {
                mCurPackageList.clear();
                mPackageBannerAdapter.setDatas(mCurPackageList);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Returns the package pages together with the total number of items. An empty or missing
     * helper list gives no pages and a count of 0.
     */
    private Pair<List<List<PackageBean>>, Integer> parsePackageListData() {
        int size = 0;
        List<List<PackageBean>> packageLists = new ArrayList<>();
        List<PackageBean> allPackageList = GiftBoxHelper.getCurAllPackageList(mContext, mAllGifts);
        if (!CommonHelper.isEmpty(allPackageList)) {
            size = allPackageList.size();
            // Sort by gift weight, highest first
            Collections.sort(allPackageList, new Comparator<PackageBean>() {
                @Override
                public int compare(PackageBean o1, PackageBean o2) {
                    return o2.getGift().getWeight() - o1.getGift().getWeight();
                }
            });
            int pages = allPackageList.size() / MAX_COUNT_GIFT_BY_PAGE;
            int mod = allPackageList.size() % MAX_COUNT_GIFT_BY_PAGE;
            for (int i = 0; i < pages; i++) {
                List<PackageBean> oneBanner = new ArrayList<>();
                for (int j = i * MAX_COUNT_GIFT_BY_PAGE; j < (i + 1) * MAX_COUNT_GIFT_BY_PAGE; j++) {
                    oneBanner.add(allPackageList.get(j));
                }
                packageLists.add(oneBanner);
            }
            if (mod != 0) {
                List<PackageBean> oneBanner = new ArrayList<>();
                for (int i = pages * MAX_COUNT_GIFT_BY_PAGE; i < allPackageList.size(); i++) {
                    oneBanner.add(allPackageList.get(i));
                }
                packageLists.add(oneBanner);
            }
        }
        return Pair.create(packageLists, size);
    }

    /**
     * Copies the new pages into the shared list instead of replacing it, so an existing adapter
     * sees the new contents.
     */
    private void loadPackageGift(List<List<PackageBean>> packageLists) {
        mCurPackageList.clear();
        mCurPackageList.addAll(packageLists);
        if (CommonHelper.isEmpty(mCurPackageList)) {
            mBannerGiftPackage.setVisibility(INVISIBLE);
            mPackageEmptyView.setVisibility(VISIBLE);
            // The stored selection is cleared only when a content listener is present.
            if (mOnGiftBoxContentListener != null) {
                mCurSelectPackageGift = null;
                mOnGiftBoxContentListener.onUpdateBottomTime();
            }
        } else {
            mBannerGiftPackage.setVisibility(VISIBLE);
            mPackageEmptyView.setVisibility(INVISIBLE);
            // The first load builds the adapter, lifecycle observer and indicator. Later loads
            // only return to position 0, and the data reaches the adapter through the shared list.
            if (mPackageBannerAdapter == null) {
                mPackageBannerAdapter = new PackageGiftBannerAdapter(mContext, mCurPackageList, new OnItemGiftClickListener() {
                    @Override
                    public void onResult(int banpos, int position, int id, View view) {
                        selectGiftPosition(banpos, position, id, view);
                    }

                    @Override
                    public void onPackageViewAttachedStatus(GiftPackageItemAdapter.PackageNorVH holder, boolean isAttached) {
                        OnItemGiftClickListener.super.onPackageViewAttachedStatus(holder, isAttached);
                        if (packageContinuousDelivery != null) {
                            packageContinuousDelivery.onPackageViewAttachedStatus(holder, isAttached);
                        }
                    }
                });
                mBannerGiftPackage.setAdapter(mPackageBannerAdapter);
                if (mLifecycleOwner != null) {
                    mBannerGiftPackage.addBannerLifecycleObserver(mLifecycleOwner);
                }
                mBannerGiftPackage.setIndicator(new CircleIndicator(mContext));
            } else {
                mBannerGiftPackage.setCurrentItem(0, false);
            }
            // After a reload, the first item of the first page is selected and its countdown
            // started.
            selectGiftPosition(0, 0, PACKAGE_GIFT_TYPE, null);
        }
        // Runs after the selection on both branches, so it also runs when the package list is
        // empty.
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.resetPackage();
        }
    }


    /**
     * The first call builds the adapter on mCurBannerList but does not select anything; it relies
     * on the selection setNormalGifts already made. Later calls select page 0, item 0 again, move
     * the banner to adapter position 1, and report real page 0 to the indicator.
     */
    private void loadGiftNormalData() {
        if (mGiftListAdapter == null) {
            mGiftListAdapter = new GiftListBannerAdapter(mContext, mCurBannerList, new OnItemGiftClickListener() {
                @Override
                public void onResult(int banpos, int position, int id, View view) {
                    selectGiftPosition(banpos, position, id, view);
                }

                @Override
                public void onViewAttachedStatus(GiftNormalAdapter.GiftNorVH holder, boolean isAttached) {
                    OnItemGiftClickListener.super.onViewAttachedStatus(holder, isAttached);
                    if (giftContinuousDelivery != null) {
                        giftContinuousDelivery.onViewAttachedStatus(holder, isAttached);
                    }
                }
            });
            mBannerGiftNormal.setAdapter(mGiftListAdapter);
            if (mLifecycleOwner != null) {
                mBannerGiftNormal.addBannerLifecycleObserver(mLifecycleOwner);
            }
            mBannerGiftNormal.setIndicator(new CircleIndicator(mContext));
        } else {
            selectGiftPosition(0, 0, NORMAL_GIFT_TYPE, null);
            mBannerGiftNormal.setCurrentItem(1, false);
            mBannerGiftNormal.getIndicator().onPageChanged(mCurBannerList.size(), 0);
        }
    }

    /**
     * For the package tab, the combo starts only when a package item is selected and its send
     * total is at most 1. For any other tab, the current normal gift is passed on even when it is
     * null.
     */
    public void continuousClick(String popType, ChatSpeaker speaker) {
        if (TextUtils.equals("背包", popType)) {
            if (mCurSelectPackageGift == null) {
                return;
            }
            if (mCurSelectPackageGift.getSendTotalAmount() <= 1) {
                if (packageContinuousDelivery != null) {
                    packageContinuousDelivery.bottomContinuousClick(mCurSelectPackageGift, speaker);
                }
            }
        } else {
            if (giftContinuousDelivery != null) {
                giftContinuousDelivery.bottomContinuousClick(mCurSelectNormalGift, speaker);
            }
        }
    }

    /**
     * Only changes the selected package item, and only when the tab name is the package one.
     */
    public void updatePropBagNum(String popType, int sendTotalAmount) {
        if (TextUtils.equals("背包", popType) && mCurSelectPackageGift != null) {
            mCurSelectPackageGift.setSendTotalAmount(sendTotalAmount);
        }
    }

    /**
     * Clears the package pages and resets both combo helpers. The normal pages are left untouched.
     */
    public void resetData() {
        clearPackageData();
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.reset();
        }
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.reset();
        }
    }

    /**
     * PackageHelper adjusts the counts inside mCurPackageList and reports back through the
     * callback. When reset is true, the combo is reset and the pages are rebuilt from the helper,
     * so the first item is selected again. Otherwise only the combo count for that item is
     * updated.
     */
    public void updatePackageGiftNum(PackageBean packageGiftBean) {
        if (mCurPackageList == null || mCurPackageList.isEmpty()) {
            return;
        }
        PackageHelper.updatePackageBagNum(mCurPackageList, packageGiftBean, new Function2<Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(Integer integer, Boolean reset) {
                if (reset) {
                    if (packageContinuousDelivery != null) {
                        packageContinuousDelivery.resetPackage();
                    }
                    Pair<List<List<PackageBean>>, Integer> listPair = parsePackageListData();
                    loadPackageGift(listPair.first);
                } else {
                    if (packageContinuousDelivery != null) {
                        packageContinuousDelivery.updateCountNum(packageGiftBean);
                    }
                }
                return null;
            }
        });
    }


    /**
     * Implemented by the host of this view. onUpdateBottomTime fires after the package selection
     * changes or is cleared. onUpdateChooseNewProp fires with the newly chosen item, before it is
     * stored.
     */
    public interface OnGiftBoxContentListener {
        void onUpdateBottomTime();

        void onUpdateChooseNewProp(PackageBean packageBean);
    }


    /**
     * Clears the package combo view state and leaves the normal gift helper alone.
     */
    public void clearPropComboViewStatus() {
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.clearComboViewStatus();
        }
    }

    public void setSelectListener(OnGiftBoxSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Both helpers are destroyed before the superclass detach. They are created only in initView.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.destroy();
        }
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * onSelectGift is always called with isLegal true in this class. For both delivery events,
     * isFromClick is true only when the event comes from a helper's click callback.
     */
    public interface OnGiftBoxSelectListener {
        void onSelectGift(Gift gift, boolean isLegal);

        void onContinuousDeliveryGift(boolean isCountDown, boolean isFromClick);

        void onContinuousDeliveryPackage(boolean isCountDown, boolean isFromClick);
    }

}
