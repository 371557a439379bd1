/*
 * Builds the OkHttp client that React Native networking uses, with HTTP/1.1 only, no automatic
 * retry, 40-second timeouts, the React cookie jar and a per-request "Connection: close" header,
 * and with public-key pinning for one host when the static flag is set.
 */
package support.okhttp;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpCertPin implements OkHttpClientFactory {

    // pinned host and its SHA-256 public key hashes
    public static String HOSTNAME = "lms.example";
    /**
     * A pinned host's connection passes if any certificate in its chain matches either hash.
     */
    public static String PUBLIC_KEY_HASH = "sha256/oKYa1AeozzKwsGzfg+DERS0o6uLA+d3HmMK9hXrSLE0=";
    public static String PUBLIC_KEY_HASH_BACKUP = "sha256/BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB=";
    /**
     * These static fields are read on each build, so changes affect only clients created
     * afterward.
     */
    public static boolean SSL_PINNING_ENABLED = true;

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(false)
                .connectTimeout(40000, TimeUnit.MILLISECONDS)
                .readTimeout(40000, TimeUnit.MILLISECONDS)
                .writeTimeout(40000, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer());
        // Each request asks the server to close the connection after responding, so connections
        // are not reused.
        okHttpBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("Connection", "close").build()));
        if (SSL_PINNING_ENABLED) {
            // Only HOSTNAME is pinned; other hosts connect without pin checks.
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(HOSTNAME, PUBLIC_KEY_HASH)
                    .add(HOSTNAME, PUBLIC_KEY_HASH_BACKUP).build();

            okHttpBuilder.certificatePinner(certificatePinner);
        }

        return okHttpBuilder.build();
    }
}
