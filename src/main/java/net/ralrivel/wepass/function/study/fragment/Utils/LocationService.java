/*
 * Wraps one Baidu LocationClient built on the application context. Listeners are added or removed,
 * options are applied, and start and stop are passed straight through.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装，整个应用共用一个定位客户端
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        // The application context keeps the client from holding a reference to an activity.
        client = new LocationClient(context.getApplicationContext());
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 换参数前先停止定位
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // Nothing here restarts the client after the new option, so callers must call start()
        // again to resume.
        client.stop();
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        // A fresh option with the library defaults, for callers to adjust and pass to
        // setLocationOption.
        return new LocationClientOption();
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
