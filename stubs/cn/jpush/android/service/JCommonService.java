// Stand-in for JPush cn.jpush.android.service.JCommonService (plain stand-in: a service with nothing to bind).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
