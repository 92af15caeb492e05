/*
 * Stand-in for OkGo 2.x's PostRequest (OkGo is not served): a POST whose parameters go as a form body.
 */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        // Always a form body, while OkGo's own PostRequest turns to multipart when files are added
        // and sends upJson or upString text as a raw body.
        return new Request.Builder().post(body.build());
    }
}
