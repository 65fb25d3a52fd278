package es.welrera.network

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import es.welrera.util.PreferenceUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit ApiService (OkHttp + Gson + RxJava2 adapter).
 * loadLocalHost = true selects EndPoints.BASE_URL_OTHER, false EndPoints.BASE_URL; both go through
 * EndPoints.hostOverride, so the agent.baseUrl system property can point them elsewhere.
 * needToken = true adds the logged-in agent's "agentid" and "sessionid" headers to requests that
 * don't carry them already.
 * Callbacks run on the main thread, as Retrofit does on an Android runtime (it recognises one only
 * by a Dalvik VM, so on another VM it is told).
 */
object RestClient {

    private val services = HashMap<String, ApiService>()

    @Synchronized
    fun getApiService(loadLocalHost: Boolean = false, needToken: Boolean = true): ApiService {
        val baseUrl = EndPoints.hostOverride(
            if (loadLocalHost) EndPoints.BASE_URL_OTHER else EndPoints.BASE_URL
        )
        return services.getOrPut("$baseUrl|$needToken") { create(baseUrl, needToken) }
    }

    private fun create(baseUrl: String, needToken: Boolean): ApiService {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)

        httpClient.addInterceptor(Interceptor { chain ->
            val builder = chain.request().newBuilder().header("Accept", "application/json")
            if (needToken) {
                val agent = PreferenceUtils.getAgentUser()
                if (agent != null) {
                    if (chain.request().header("agentid") == null)
                        builder.header("agentid", agent.agentId.toString())
                    if (chain.request().header("sessionid") == null)
                        builder.header("sessionid", agent.sessionId)
                }
            }
            chain.proceed(builder.build())
        })

        val gson = GsonBuilder()
            .setLenient()
            .create()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient.build())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }
}
