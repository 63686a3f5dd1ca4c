/*
 * Starts an OAID-tagged device info upload for the given event, logging any exception thrown while
 * starting it instead of propagating it.
 */
package com.fenrora.quqianshou.helper.oaid;

import com.socks.library.KLog;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;

public class OaidUpServiceHelper {

    public static void getOaidAndUpService(UserPresenter userPresenter, String currentEvent) {
        try {
            UniqueOaidModel.getInstance().uploadOaid(currentEvent);
        } catch (Exception e) {
            KLog.e("OaidUpServiceHelper", "currentEvent->" + currentEvent + "  upload oaid  : "+  e.getMessage());
        }
    }
}
