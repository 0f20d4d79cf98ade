/*
 * Turns an interface into a proxy whose every method becomes an asynchronous HTTP POST.
 * newRpcService builds the proxy. Its handler reads the body, the callback and the answer type
 * from each call and passes them to call. call runs post on a pooled thread, then returns to the
 * main thread through deliver. The shared executor and Gson serve all proxies. Methods not
 * declared by Object always return null, so answers arrive only through the callback.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes a service interface callable over HTTP: each method call is a JSON POST of its first
 * argument to baseUrl/methodName; the JSON answer is read into the type of the last argument's
 * callback and handed to it on the main thread.
 */
public class RpcServiceFactory {

    /**
     * Cached pool: each call takes an idle thread or a new one, so many calls run at once without
     * queueing.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    private final Context context;

    public RpcServiceFactory(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T newRpcService(Class<T> service, final String baseUrl) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString are answered by the handler object locally instead
                // of being sent to the server.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Type[] types = method.getGenericParameterTypes();
                // The body is the first argument only when there are at least two arguments. A
                // lone argument is taken as the callback, so send(cb) posts {} and send(req, cb)
                // posts req as JSON.
                Object body = args != null && args.length > 1 ? args[0] : null;
                Object callback = args != null && args.length > 0 ? args[args.length - 1] : null;
                Type resultType = Object.class;
                // The answer type is the first type argument of the last parameter:
                // Callback<RoutePlanRes> gives RoutePlanRes. A raw or non-generic last parameter
                // leaves Object, so Gson builds maps and lists.
                if (types.length > 0 && types[types.length - 1] instanceof ParameterizedType) {
                    resultType = ((ParameterizedType) types[types.length - 1]).getActualTypeArguments()[0];
                }
                // The method name becomes the last path segment: a method named plan posts to
                // baseUrl/plan.
                call(baseUrl + "/" + method.getName(), body, resultType, callback);
                return null;
            }
        });
    }

    private void call(final String url, final Object body, final Type resultType, final Object callback) {
        // Created before going off-thread so that both outcomes are delivered on the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null body still sends {}, so the server always receives a JSON object.
                    final Object result = GSON.fromJson(post(url, body == null ? "{}" : GSON.toJson(body)), resultType);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(callback, result, null);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(callback, null, e instanceof IOException ? (IOException) e : new IOException(e));
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Object callback, Object result, IOException error) {
        // A last argument that is not an RpcService.Callback receives nothing; the result or error
        // is dropped.
        if (callback instanceof RpcService.Callback) {
            if (error == null) {
                ((RpcService.Callback<Object>) callback).onSuccess(result);
            } else {
                ((RpcService.Callback<Object>) callback).onFailure(error);
            }
        }
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Writing the body before getResponseCode sends the request; setDoOutput is what lets the
        // connection accept a body.
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.close();
        int code = connection.getResponseCode();
        // Any status outside 200-299, such as 404 or 500, becomes an IOException naming the code
        // and the URL, and no body is read.
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("http " + code + " " + url);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) > 0) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        connection.disconnect();
        // The whole stream is buffered first and then decoded as UTF-8 in one piece.
        return buffer.toString("UTF-8");
    }
}
