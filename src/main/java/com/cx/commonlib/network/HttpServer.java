/*
 * All five calls funnel into post, which turns the body into JSON with Gson and enqueues the
 * request on the shared client. MyApp.url is read at call time, so a changed address applies from
 * the next request on. The outcome reaches the callback as a posted onSuccess, or through fail:
 * transport errors, codes outside 2xx, unreadable bodies and JSON that Gson rejects each become
 * onFailure, with a short text inside an HttpInfo.
 */
package com.cx.commonlib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cc.login.MyApp;
import com.cx.commonlib.network.bean.BottleListBean;
import com.cx.commonlib.network.bean.BottleOpenBean;
import com.cx.commonlib.network.bean.BottleOpenListBean;
import com.cx.commonlib.network.request.InfoReq;
import com.cx.commonlib.network.request.PushReq;
import com.cx.commonlib.network.request.SignInReq;
import com.cx.commonlib.network.respons.BaseRespons;
import com.cx.commonlib.network.respons.SignInResp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.okhttplib.HttpInfo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's calls to its server. Each posts its request as JSON to a path under MyApp.url, off the
 * main thread, with the user's token in the "token" header, and hands the answer to the callback
 * on the main thread.
 */
public class HttpServer {
    /**
     * Applies to connecting and to reading separately, and is quoted in the timeout message, e.g.
     * "No answer within 3000 ms".
     */
    private static final int TIMEOUT_MS = 3000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so all HttpServer instances share one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();
    /**
     * Every callback goes through this handler, so subclasses of GsonCallBack may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpServer(Context context) {
    }

    public void getOpenList(InfoReq request, String token, GsonCallBack<BottleOpenListBean> callBack) {
        post("/bottle/openList", token, request, callBack);
    }

    public void getOpenBottle(String bottleId, String token, GsonCallBack<BottleOpenBean> callBack) {
        // The body is a one-key JSON object: bottleId "3" is sent as {"bottleId":"3"}.
        post("/bottle/open", token, Collections.singletonMap("bottleId", bottleId), callBack);
    }

    public void getCloseBottle(String bottleId, String token, GsonCallBack<BottleListBean> callBack) {
        post("/bottle/close", token, Collections.singletonMap("bottleId", bottleId), callBack);
    }

    public void signIn(SignInReq request, GsonCallBack<SignInResp> callBack) {
        // There is no token yet at sign-in, so this request goes without the token header.
        post("/user/signIn", null, request, callBack);
    }

    public void sendBatchMsg(String token, PushReq request, GsonCallBack<BaseRespons> callBack) {
        post("/im/sendBatchMsg", token, request, callBack);
    }

    private <T> void post(String path, String token, Object body, GsonCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder()
                .url(MyApp.url + path)
                .post(RequestBody.create(JSON, new Gson().toJson(body)));
        if (token != null) {
            builder.header("token", token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread when the call produced no response; a timeout gets the
                // readable message, and any other error gets its own text.
                fail(callBack, e instanceof SocketTimeoutException
                        ? "No answer within " + TIMEOUT_MS + " ms" : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return and
                // the caught exceptions.
                try (ResponseBody responseBody = response.body()) {
                    // Codes outside 200–299 fail without parsing, e.g. "HTTP 404 Not Found".
                    if (!response.isSuccessful()) {
                        fail(callBack, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    // Parsing happens here, off the main thread, into the type argument of the
                    // callback's subclass; only the finished object crosses to the main looper.
                    T result = callBack.parse(responseBody.string());
                    mainHandler.post(() -> callBack.onSuccess(result));
                } catch (IOException | JsonParseException e) {
                    fail(callBack, e.toString());
                }
            }
        });
    }

    /**
     * Wraps the text in an HttpInfo and delivers it on the main thread.
     */
    private void fail(GsonCallBack<?> callBack, String detail) {
        mainHandler.post(() -> callBack.onFailure(new HttpInfo(detail)));
    }
}
