// Plain stand-in for the ChinaUMS card-payment SDK (com.chinaums.mpos), which is not rebuilt. Billing: it never takes a payment and never reports one as paid.
package com.chinaums.mpos.aar;

import android.os.Bundle;

public interface IUmsPayListener {
    void onReturnResult(Bundle result);
}
