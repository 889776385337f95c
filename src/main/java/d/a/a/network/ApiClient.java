/*
 * Builds the HTTP stack that service interfaces share: a Gson with a fixed date pattern, an OkHttp
 * client with 120-second connect, read and write timeouts, and a Retrofit builder. The base URL
 * comes from the system property prankwars.api.url, with a fallback when it is not set. The
 * constructor runs setupRetrofit before it sets randomId, and createService turns the stored
 * builder into a Retrofit for each interface it is asked for. Interceptors run in the order they
 * are added: the header interceptor first, then logging, then the caller's interceptor, so the
 * later two see the added headers.
 */
package d.a.a.network;

import com.Renmenia.prankwars.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Set once in the constructor to 16 hex characters and fixed for the life of this client.
     */
    public final String randomId;
    public Retrofit.Builder retrofitBuilder;

    public ApiClient(Interceptor networkInterceptor) {
        setupRetrofit(networkInterceptor);
        randomId = randomHex(16);
    }

    public void setupRetrofit(Interceptor networkInterceptor) {
        // gson parser
	    Gson gson = new GsonBuilder()
			    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
			    .create();

        // logging interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Adds a static token, the device id and an accept-language header to every request. If
        // reading the Android id throws, the header is sent empty and the call still goes ahead. A
        // saved language overrides the locale's language. For example, locale "pt" with nothing
        // saved gives "pt-br", and a saved "EN" gives "en".
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                String deviceId = "";
                try {
                    deviceId = App.getInstance().getAndroidId();
                } catch (Throwable t) {
                   deviceId = "";
                }
                String language = Locale.getDefault().getLanguage();
                String savedLanguage = App.getInstance().getAppState().getLanguage(App.getInstance().getApplicationContext());
                if (savedLanguage != null) language = savedLanguage;
                // The check runs before lowercasing, so only an exact "pt" becomes "pt-br"; "PT"
                // is sent as "pt".
                if (language.equals("pt")) language = "pt-br";
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("staticToken","eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9eyJuYW1lIjp7Imxhc3QiOiJab2FyZXR6cyIsImZpcnN0IjoiQW1pdCJ9LCJjcmVkaXQiOjk5LCJyZ")
                        .addHeader("deviceId",deviceId)
                        .addHeader("accept-language", language.toLowerCase())
                        .build());
            }
        };

       // okhttp client
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(networkInterceptor)
                .build();
        // retrofit builder
        retrofitBuilder = new Retrofit.Builder()
              .baseUrl(System.getProperty("prankwars.api.url", "https://api.backend.example/"))
	            .client(client)
	            .addConverterFactory(JsonConverterFactory.create(gson));
    }

    /**
     * Each call builds a new Retrofit from the shared builder, so a service reflects whatever
     * retrofitBuilder holds at the moment it is created.
     */
    public <S> S createService(Class<S> serviceClass) {
        // build new retrofit
        Retrofit retrofit = retrofitBuilder.build();

        // create and return service
        return retrofit.create(serviceClass);
    }

    // random id
    public final String randomHex(int size) {
        // Appends the hex of random ints until there are at least size characters, then cuts the
        // text to size. toHexString drops leading zeros, so each chunk is 1 to 8 characters long.
        // Size 0 returns an empty string; a negative size skips the loop, and substring then
        // throws.
        Random random = new Random();

        StringBuffer buffer = new StringBuffer();
        while (buffer.length() < size) {
            buffer.append(Integer.toHexString(random.nextInt()));
        }

        return buffer.toString().substring(0, size);
    }
}
