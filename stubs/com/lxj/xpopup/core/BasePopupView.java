// Stand-in for XPopup (com.lxj.xpopup, not served): a popup shown as an overlay over the activity's content. The
// first show() inflates getImplLayoutId() into the popup and calls onCreate(); outside touches and Back dismiss it
// unless the builder turned that off.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * The popup is a full-size view added to the activity's content layout, with the subclass content
 * inside a clickable inner container. A tap on the overlay outside that container counts as an
 * outside touch.
 */
public abstract class BasePopupView extends FrameLayout {
    public final PopupInfo popupInfo = new PopupInfo();

    final FrameLayout container;
    private boolean created, showing;

    public BasePopupView(Context context) {
        super(context);
        container = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, getMaxHeight()));
            }
        };
        container.setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !showing) return false;
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
            return true;
        });
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        return mode == MeasureSpec.UNSPECIFIED || size > max ? MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST) : spec;
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Where the content sits in the overlay. */
    abstract int contentGravity();

    protected View createImplView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), parent, false);
    }

    public BasePopupView show() {
        if (showing) return this;
        if (!created) {
            View impl = createImplView(container);
            ViewGroup.LayoutParams lp = impl.getLayoutParams() != null ? impl.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (getPopupWidth() > 0) lp.width = getPopupWidth();
            if (getPopupHeight() > 0) lp.height = getPopupHeight();
            container.addView(impl, lp);
            addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, contentGravity()));
            created = true;
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : 0);
        ViewGroup root = activity(getContext()).findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        animate().cancel();
        // Every PopupAnimation other than NoAnimation becomes the same alpha fade here. XPopup
        // plays the chosen scale, translate or fade animation instead.
        if (popupInfo.popupAnimation == PopupAnimation.NoAnimation) setAlpha(1f);
        else {
            setAlpha(0f);
            animate().alpha(1f).setDuration(popupInfo.animationDuration).start();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        animate().cancel();
        if (popupInfo.popupAnimation == PopupAnimation.NoAnimation) detach();
        else animate().alpha(0f).setDuration(popupInfo.animationDuration).withEndAction(this::detach).start();
    }

    private void detach() {
        if (showing) return;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.destroyOnDismiss) {
            removeAllViews();
            container.removeAllViews();
            created = false;
        }
    }

    public boolean isShow() {
        return showing;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) return (Activity) context;
        throw new IllegalStateException("a popup needs an Activity context");
    }
}
