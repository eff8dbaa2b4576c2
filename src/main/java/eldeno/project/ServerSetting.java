package eldeno.project;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting `syviren.server` (for example http://127.0.0.1:8080) for the SDK's OkHttp clients:
 * it replaces the scheme, host and port of every URL they call. Unset, URLs go out unchanged.
 */
public class ServerSetting implements Interceptor {

    /** A plain client with the setting, in place of new OkHttpClient(). */
    public static OkHttpClient client() {
        // Each call builds a new client with its own interceptor instance.
        return new OkHttpClient.Builder().addInterceptor(new ServerSetting()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty("syviren.server");
        // HttpUrl.parse returns null for a value it cannot parse, so such a setting acts the same
        // as none.
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
