/*
 * Runs one of two report calls on a shared `a` instance when executed, choosing between them by
 * the integer report type fixed at construction.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class g implements Runnable {

    Context context;
    final a manager;
    int reportType;

    public g(a manager, Context context, int reportType) {
        this.manager = manager;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        // Type 1 passes null, type 2 passes -1L, and any other value only logs under the
        // "SrvMessageManager" tag without reporting.
        switch (reportType) {
            case 1:
                a.access$8800(manager, context, null);
                break;
            case 2:
                a.access$10000(manager, context, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
                break;
        }
    }
}
