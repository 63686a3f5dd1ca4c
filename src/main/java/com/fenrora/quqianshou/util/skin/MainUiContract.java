/*
 * Declares the one method every main-screen skin implements to return its settings.
 */
package com.fenrora.quqianshou.util.skin;

import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;

public abstract class MainUiContract {

    public abstract MainUIUpdateBean updateMainUi();

}
