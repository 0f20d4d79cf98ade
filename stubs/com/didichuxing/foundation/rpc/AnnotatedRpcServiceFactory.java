// Stand-in for the not-served RPC framework's service factory (com.didichuxing.foundation.rpc):
// newRpcService(service, baseUrl) returns the service interface, each of whose calls is made as a real HTTP
// request from the method's annotations (path Path, GET or POST Post / PostWithContentType, form or query fields
// QueryParameter, body fields BodyParameter, serializer Serialization, deserializer
// Deserialization, callback thread TargetThread), handing on to okhttp
// and Gson. Each request first passes, in the registry's order, the interceptors the app lists
// under RpcInterceptor (com.didichuxing.foundation.registry.ServiceRegistry): each sees the request
// (url, headers, method, body) through the chain InterceptingRpcInterceptor.Chain and hands it on, changed or not.
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.a.PostWithContentType;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.service.ServiceLoader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class AnnotatedRpcServiceFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final GsonDeserializer<Object> GSON = new GsonDeserializer<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** The registered interceptors that intercept, in the registry's order. */
    private final List<InterceptingRpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public AnnotatedRpcServiceFactory(Context context) {
        for (RpcInterceptor interceptor : ServiceLoader.load(RpcInterceptor.class)) {
            if (interceptor instanceof InterceptingRpcInterceptor) {
                interceptors.add((InterceptingRpcInterceptor<HttpRpcRequest, HttpRpcResponse>) interceptor);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(Class<T> service, String baseUrl) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            call(baseUrl, method, args == null ? new Object[0] : args);
            return null;
        });
    }

    private void call(String baseUrl, Method method, Object[] args) {
        Path path = method.getAnnotation(Path.class);
        Path servicePath = method.getDeclaringClass().getAnnotation(Path.class);
        HttpUrl url = HttpUrl.get(baseUrl + (servicePath != null ? servicePath.value() : "") + (path != null ? path.value() : ""));
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> bodyFields = new LinkedHashMap<>();
        Object wholeBody = null;
        RpcService.Callback<Object> callback = null;
        Type resultType = Object.class;
        ThreadType thread = ThreadType.MAIN;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof RpcService.Callback) {
                callback = (RpcService.Callback<Object>) args[i];
                Type t = method.getGenericParameterTypes()[i];
                if (t instanceof ParameterizedType) {
                    resultType = ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            for (Annotation a : annotations[i]) {
                if (a instanceof QueryParameter) {
                    String name = ((QueryParameter) a).value();
                    if (name.isEmpty() && args[i] instanceof Map) {
                        // A nameless map parameter gives one field per entry.
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                            fields.put(String.valueOf(e.getKey()), e.getValue());
                        }
                    } else {
                        fields.put(name, args[i]);
                    }
                } else if (a instanceof BodyParameter) {
                    String name = ((BodyParameter) a).value();
                    if (name.isEmpty()) {
                        wholeBody = args[i];
                    } else {
                        bodyFields.put(name, args[i]);
                    }
                } else if (a instanceof TargetThread) {
                    thread = ((TargetThread) a).value();
                }
            }
        }

        PostWithContentType post = method.getAnnotation(PostWithContentType.class);
        boolean isPost = post != null || method.isAnnotationPresent(Post.class);
        Request.Builder request = new Request.Builder();
        if (isPost) {
            boolean hasBody = wholeBody != null || !bodyFields.isEmpty();
            Object body = wholeBody != null ? wholeBody : hasBody ? bodyFields : fields;
            if (hasBody && !fields.isEmpty()) {
                url = withQuery(url, fields);
            }
            Serialization serializer = method.getAnnotation(Serialization.class);
            boolean json = serializer != null && GsonSerializer.class.isAssignableFrom(serializer.value())
                    || post != null && post.contentType().startsWith("application/json");
            if (json) {
                request.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        new GsonSerializer<>().serialize(body)));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (body instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) body).entrySet()) {
                        if (e.getValue() != null) {
                            form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                } else if (body != null) {
                    form.add("data", new GsonSerializer<>().serialize(body));
                }
                request.post(form.build());
            }
        } else {
            url = withQuery(url, fields);
        }
        request.url(url);
        Request built = request.build();
        HttpRpcRequest.Builder first = new HttpRpcRequest.Builder().url(built.url().toString()).method(isPost ? HttpMethod.POST : HttpMethod.GET, body(built));
        if (built.body() != null && built.body().contentType() != null) {
            first.header("Content-Type", built.body().contentType().toString());
        }

        final RpcService.Callback<Object> cb = callback;
        final Type type = resultType;
        final ThreadType onThread = thread;
        EXECUTOR.execute(() -> {
            Object value = null;
            IOException error = null;
            try {
                HttpRpcResponse response = new Chain(0, first.build()).proceed(first.build());
                String text = response.body != null ? new String(response.body, java.nio.charset.StandardCharsets.UTF_8) : "";
                if (response.code / 100 != 2) {
                    throw new IOException("HTTP " + response.code);
                }
                value = GSON.deserialize(text, type);
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            final Object result = value;
            final IOException failure = error;
            deliver(onThread, () -> {
                if (cb == null) return;
                if (failure != null) cb.onFailure(failure);
                else cb.onSuccess(result);
            });
        });
    }

    private static HttpBody body(Request request) {
        if (request.body() == null) {
            return null;
        }
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return new HttpBody(buffer.readByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rest of the call from interceptor index on; past the last one, the HTTP exchange. */
    private final class Chain implements InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse> {
        private final int index;
        private final HttpRpcRequest request;

        Chain(int index, HttpRpcRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRpcRequest request() {
            return request;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest next) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, next));
            }
            return execute(next);
        }
    }

    private static HttpRpcResponse execute(HttpRpcRequest request) throws IOException {
        Request.Builder http = new Request.Builder().url(request.getUrl());
        String contentType = request.getHeader("Content-Type");
        for (com.didichuxing.foundation.net.http.HttpHeader header : request.getHeaders()) {
            if (!"Content-Type".equalsIgnoreCase(header.name) && header.value != null) {
                http.header(header.name, header.value);
            }
        }
        if (request.method == HttpMethod.POST) {
            byte[] content = request.getBody() != null ? com.didichuxing.foundation.a.StreamUtil.readAll(request.getBody().getContent()) : new byte[0];
            http.post(RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, content));
        }
        try (Response response = CLIENT.newCall(http.build()).execute()) {
            return new HttpRpcResponse(request, response.code(), response.body() != null ? response.body().bytes() : new byte[0]);
        }
    }

    private static HttpUrl withQuery(HttpUrl url, Map<String, Object> fields) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // A null field is left out of the request.
            if (e.getValue() != null) {
                b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return b.build();
    }

    private static void deliver(ThreadType thread, Runnable r) {
        if (thread == ThreadType.MAIN) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
