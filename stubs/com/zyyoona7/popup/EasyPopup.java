// Stand-in for EasyPopup (com.zyyoona7.popup, not served): a BasePopup set up entirely through its setters.
package com.zyyoona7.popup;

import android.content.Context;
import android.view.View;

public class EasyPopup extends BasePopup<EasyPopup> {
    public static EasyPopup create(Context context) {
        return new EasyPopup().setContext(context);
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View view, EasyPopup popup) {
    }
}
