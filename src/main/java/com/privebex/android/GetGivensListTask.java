package com.privebex.android;

/** 异步获取给予信息的任务，结果交给GivensResultHandler */
class GetGivensListTask implements Runnable {
    GetGivensListTask(PriveBex.SkynetCallBack cb) {
        this.cb = cb;
    }

    @Override
    public void run() {
        // Asks the "payment" plugin with new GivensResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.SkynetCallBack cb;
}
