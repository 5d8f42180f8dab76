// Plain stand-in for the ChinaUMS card-payment SDK (com.chinaums.mpos), which is not rebuilt. Billing: it never takes a payment and never reports one as paid.
package com.chinaums.mpos.service;

import android.os.Bundle;
import android.os.RemoteException;

/** The result callback of the card-reader payment service. */
public interface IUmsMposResultListener {
    void umsServiceResult(Bundle result) throws RemoteException;

    abstract class Stub implements IUmsMposResultListener {
    }
}
