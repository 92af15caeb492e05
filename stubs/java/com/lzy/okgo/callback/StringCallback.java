/*
 * Stand-in for OkGo 2.x's StringCallback (OkGo is not served): the reply's body as text.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
