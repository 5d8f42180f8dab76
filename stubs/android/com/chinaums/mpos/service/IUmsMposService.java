// Plain stand-in for the ChinaUMS card-payment SDK (com.chinaums.mpos), which is not rebuilt. Billing: it never takes a payment and never reports one as paid.
package com.chinaums.mpos.service;

import android.os.Bundle;
import android.os.RemoteException;

/** The card-reader payment service, reached once it is bound (it never is here: no mPOS service exists). */
public interface IUmsMposService {
    void setDevice(Bundle request, IUmsMposResultListener listener) throws RemoteException;

    void getDeviceId(Bundle request, IUmsMposResultListener listener) throws RemoteException;

    void pay(Bundle request, IUmsMposResultListener listener) throws RemoteException;

    void queryOrderInfo(Bundle request, IUmsMposResultListener listener) throws RemoteException;
}
