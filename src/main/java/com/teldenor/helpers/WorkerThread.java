/*
 * Runs a looper on its own started thread and exposes its handler; getHandlerToMsgQueue may return
 * null before run sets it.
 */
package com.teldenor.helpers;

import android.os.Handler;
import android.os.Looper;

public class WorkerThread extends Thread {

    private volatile Handler workerHandler = null;

    public WorkerThread() {
        start();
    }

    public Handler getWorkerHandler() {
        // Spins until run has created the handler; volatile makes that write visible here.
        while(workerHandler == null) {}
        return workerHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper());
        Looper.loop();
    }

    public Handler getHandlerToMsgQueue() {
        return workerHandler;
    }
}
