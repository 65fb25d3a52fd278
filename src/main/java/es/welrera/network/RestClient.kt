package es.welrera.network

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
 * Every request gets the logged-in agent's "agentid" and "sessionid" headers when it doesn't carry
 * them already, whatever needToken says: the one call made with needToken = false
 * (UploadKYCViewModel) declares no headers and sends no agent id, so the server can only know
 * whose KYC it is from these headers (and that call handles the invalid-session answer).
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
            val agent = PreferenceUtils.getAgentUser()
            if (agent != null) {
                if (chain.request().header("agentid") == null)
                    builder.header("agentid", agent.agentId.toString())
                if (chain.request().header("sessionid") == null)
                    builder.header("sessionid", agent.sessionId)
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
            .build()
            .create(ApiService::class.java)
    }
}
