/*
 * Maps an index UI name to a skin factory and returns that skin's settings.
 */
package com.fenrora.quqianshou.util.skin;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;

public class MainUiTransit {

    public MainUIUpdateBean getCurMainUiByIndexUi(String indexUi) {
        MainUiContract mainUiFactory;
        // A null or empty name, and any name other than exactly "newYear2024" or "doubleEgg"
        // (case-sensitive), falls back to the default skin.
        if (FormatUtil.isEmpty(indexUi)) {
            mainUiFactory = new NormalMainUiFactory();
        } else {
            switch (indexUi) {
                case "newYear2024":
                    mainUiFactory = new NewYearMainUiFactory();
                    break;
                case "doubleEgg":
                    mainUiFactory = new DoubleEggMainUiFactory();
                    break;
                default:
                    mainUiFactory = new NormalMainUiFactory();
                    break;
            }
        }
        return mainUiFactory.updateMainUi();
    }

}
