/*
 * Holds the Retrofit ApiService shared by model subclasses. initDB builds it with an OkHttp
 * client, a Gson converter and an RxJava2 call adapter, so endpoints return observables.
 */
package es.welrera.mvp.models

import android.content.Context

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import es.welrera.network.ApiService
import es.welrera.network.EndPoints

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseModel {

    /**
     * Set only by initDB, and reading it earlier throws UninitializedPropertyAccessException.
     * initDB must therefore run on each subclass instance before any request it makes.
     */
    protected lateinit var theApi : ApiService


    fun initDB(context: Context,isMainServer: Boolean? = true) {

        // Only an explicit true picks the first host; both false and null pick the second. The
        // chosen string then passes through EndPoints.hostOverride before becoming the base URL.
        val baseUrl: String = EndPoints.hostOverride(if (isMainServer == true) {
            "https://main-server.example/api/api/"
        } else {
            "https://mobile-server.example/api/api/"
        })

        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()

        theApi = retrofit.create(ApiService::class.java)


    }

}
