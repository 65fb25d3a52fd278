/*
 * Builds Retrofit clients for APIService. The companion's getApiService builds a client that runs
 * HeaderInterceptor, which on each request reads the stored carry data from PreferenceUtil and
 * adds customer, session and language headers before the exchange is logged with session headers
 * redacted. Both paths get their base URL from baseUrl, which honors the agent.baseUrl system
 * property. The instance constructor builds a separate client that only logs and sets Accept.
 */
package com.cyvelor.onlinestore.network

import com.google.gson.GsonBuilder
import com.cyvelor.onlinestore.ShweNanOoApp
import com.cyvelor.onlinestore.app_locale.LocaleManager
import com.cyvelor.onlinestore.utils.PreferenceUtil
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

class RestClient {
    private val apiServices: APIService

    /**
     * This client has no HeaderInterceptor, so calls made through apiServices carry no customerId,
     * sessionId or languageCode headers.
     */
    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val httpClient = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)

        // logging interceptor
        httpClient.addInterceptor(loggingInterceptor)

        // ask for JSON responses
        httpClient.interceptors().add(Interceptor { chain ->
            val original = chain.request()
            // header() replaces any Accept value already on the request rather than adding a
            // second one.
            val request =
                original.newBuilder().header("Accept", "application/json")
                    .build()
            chain.proceed(request)
        })

        // Lenient Gson accepts some malformed JSON. Only this client uses it; getRetrofit uses the
        // default Gson converter.
        val gson = GsonBuilder()
            .setLenient()
            .create()

        apiServices = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient.build())
            .build()
            .create(APIService::class.java)
    }

    /**
     * Reads PreferenceUtil.getCarryData() anew on every request, so a stored login or logout
     * applies to the next call without rebuilding the client.
     */
    class HeaderInterceptor internal constructor() : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val userId: Int
            val sessionToken: String
            var welreraUserId: String = ""
            val welreraSessionId: String

            // With no carry data, customerId goes out as 0 and the three other identity headers go
            // out empty.
            if (PreferenceUtil.getCarryData() != null) {
                userId = PreferenceUtil.getCarryData()!!.onlineShopUserId
                sessionToken = PreferenceUtil.getCarryData()!!.onlineShopSessionId
                welreraUserId = PreferenceUtil.getCarryData()!!.welreraUserId.toString()
                welreraSessionId = PreferenceUtil.getCarryData()!!.welreraSessionId.toString()
            } else {
                welreraSessionId = ""
                sessionToken = ""
                userId = 0
            }

            val request = chain.request()
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is sent twice.
            val builder = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("customerId", userId.toString())
                .addHeader("sessionId", sessionToken)
                .addHeader("welreraUserId", welreraUserId)
                .addHeader("welreraSessionId", welreraSessionId)


            // language of the app, sent to the server
            var langCode: String = ""
            // Any exception while reading the language leaves langCode empty, and the request
            // still proceeds with an empty languageCode header.
            try {
                val localeManager =
                    LocaleManager(ShweNanOoApp.getContext())

                langCode = localeManager.getLanguage()

                // fix zh lang code to cn
                if (langCode == "zh") {
                    langCode = "cn"
                }
            } catch (e: Exception) {
            }
            builder.addHeader("languageCode", langCode)


            return chain.proceed(builder.build())

        }
    }

    companion object {
        /**
         * EndPoints.BASE_URL, unless the JVM system property "agent.baseUrl" (e.g.
         * "http://127.0.0.1:8080/") is set: then its scheme, host and port replace those of
         * BASE_URL, and BASE_URL's path ("store-api/api/") is kept.
         */
        fun baseUrl(): String {
            // Without the property, the constant is returned unchanged. A malformed value makes
            // HttpUrl.get throw, and the throw reaches whoever asked for a client.
            val custom = System.getProperty("agent.baseUrl") ?: return EndPoints.BASE_URL
            val target = HttpUrl.get(custom)
            // target.port() is the explicit port or the scheme's default, so a property without a
            // port gets 80 for http or 443 for https.
            return HttpUrl.get(EndPoints.BASE_URL).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString()
        }

        /**
         * Builds a new OkHttpClient and Retrofit on every call; nothing is cached between calls.
         */
        private fun getRetrofit(): Retrofit {
           val  BASE_URL = baseUrl()
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            // keep session ids out of the logs
            loggingInterceptor.redactHeader("sessionId")
            loggingInterceptor.redactHeader("welreraSessionId")

            val httpClientBuilder = OkHttpClient.Builder()
            // HeaderInterceptor is added before the logging interceptor, so the logged request
            // already carries the added headers.
            httpClientBuilder.addInterceptor(HeaderInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
            httpClientBuilder.addInterceptor(loggingInterceptor)
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .baseUrl(BASE_URL)
                .build()
        }

        /**
         * This is a getter, not a stored value. Each read calls getRetrofit, so every
         * getApiService call creates a new client with its own connection pool.
         */
        private val apiData: Retrofit
            get() = getRetrofit()

        fun getApiService(): APIService {
            return  apiData.create(APIService::class.java)
        }
    }
}
