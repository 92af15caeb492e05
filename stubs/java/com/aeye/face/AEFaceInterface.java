/*
 * Stand-in for the face SDK's AEFaceInterface (a vendor binary, not served): the listener a capture reports to.
 */
package com.aeye.face;

public interface AEFaceInterface {

    void onStart(int from, String action);

    void onPrompt(int step, String speak);

    void onProcess(int remainTime, String image);

    /** state: 0 success, -1 capture failed, -4 timeout, -9 cancelled, -10 camera failed; data: {"images":{"0":…}} */
    void onFinish(int state, String data);
}
