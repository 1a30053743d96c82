/*
 * Keeps a flag for the keep-alive library's work service: startWork sets it, onDestroy clears it,
 * and isWorkRunning reports it so the base class can tell whether work is under way.
 */
package com.cydatia.app.service;

import android.content.Intent;
import android.util.Log;

import com.xdandroid.hellodaemon.AbsWorkService;

/**
 * 常驻服务：保持进程存活，使消息能及时收到；由 DaemonEnv 定时唤醒。
 */
public class DaemonService extends AbsWorkService {

    private boolean working;

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        working = true;
        Log.d("DaemonService", "keep-alive work started");
    }

    @Override
    public boolean isWorkRunning(Intent intent, int flags, int startId) {
        return working;
    }

    @Override
    public void onDestroy() {
        working = false;
        super.onDestroy();
    }
}
