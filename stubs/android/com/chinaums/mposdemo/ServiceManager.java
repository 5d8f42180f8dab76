// Plain stand-in for the ChinaUMS mPOS demo's service binder, part of the card-payment SDK that is not rebuilt.
// The mPOS service is a device-side app that this machine does not have, so binding never connects and
// mUmsMposService stays null: the demo screen's device, pay and query buttons only ask to bind again.
package com.chinaums.mposdemo;

import android.content.Context;
import android.util.Log;

import com.chinaums.mpos.service.IUmsMposService;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public IUmsMposService mUmsMposService;
    private String orderId;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void bindMpospService(Context context) {
        Log.w("ServiceManager", "no mPOS service on this device: not bound");
    }

    public void unbindMposService(Context context) {
        mUmsMposService = null;
    }

    public void setOrderID(String orderId) {
        this.orderId = orderId;
    }
}
