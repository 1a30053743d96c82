/*
 * Runnable that, when run, switches on the report type given to its constructor. Types 1 and 2
 * each call a different static accessor on a_2, passing the stored manager and context. Any other
 * type passes an "unknown report type" message to h.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class g implements Runnable {
    final a_2 c;
    Context b;
    int a;

    public g(a_2 manager, Context context, int reportType) {
        this.c = manager;
        this.b = context;
        this.a = reportType;
    }

    @Override
    public void run() {
        // The fields are set only in the constructor, so every run takes the same branch.
        switch (this.a) {
            case 1:
                a_2.access$6000(this.c, this.b, null);
                break;
            case 2:
                a_2.access$6400(this.c, this.b, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a_2.h("SrvMessageManager", "unknown report type");
                break;
        }
    }
}
