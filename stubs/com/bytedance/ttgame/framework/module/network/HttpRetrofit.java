// Replacement for the host SDK's network module: a real HTTP client of an interface annotated with
// com.bytedance.retrofit2.http. Requests run on a worker thread, the JSON body is parsed by Gson and
// results are delivered on the main looper, as on Android.
package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.y;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRetrofit implements IRetrofit {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final String baseUrl;

    public HttpRetrofit(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return call(method, args == null ? new Object[0] : args);
        });
    }

    private Call<Object> call(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (args[i] == null) {
                    continue;
                }
                if (annotation instanceof Query) {
                    append(query, ((Query) annotation).value(), args[i]);
                } else if (annotation instanceof Field) {
                    append(form, ((Field) annotation).value(), args[i]);
                }
            }
        }
        String url = baseUrl + (get != null ? get.value() : post.value()) + (query.length() > 0 ? "?" + query : "");
        String body = method.isAnnotationPresent(FormUrlEncoded.class) ? form.toString() : null;
        Type bodyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return new Call<Object>() {
            @Override
            public void enqueue(com.bytedance.retrofit2.e<Object> callback) {
                Call<Object> self = this;
                Handler main = new Handler(Looper.getMainLooper());
                EXECUTOR.execute(() -> {
                    try {
                        y<Object> response = execute(url, post != null ? "POST" : "GET", body, bodyType);
                        main.post(() -> callback.a(self, response));
                    } catch (IOException | RuntimeException t) {
                        main.post(() -> callback.a(self, t));
                    }
                });
            }
        };
    }

    private static void append(StringBuilder out, String name, Object value) {
        if (out.length() > 0) {
            out.append('&');
        }
        out.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    private static y<Object> execute(String url, String httpMethod, String form, Type bodyType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod(httpMethod);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : read(in);
        Object body = text.isEmpty() ? null : new Gson().fromJson(text, bodyType);
        return new y<>(code, body);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
