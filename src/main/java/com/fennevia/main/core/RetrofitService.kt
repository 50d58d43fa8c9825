/*
 * Declares the app's two HTTP calls, a menu list read and a token form POST, which Retrofit turns
 * into Calls against BASE_URL with Gson parsing. getInstance builds the service on its first call
 * and stores it for later calls. Every request first passes an OkHttp interceptor that checks the
 * network through the context most recently given to getInstance.
 */
package com.fennevia.main.core

import android.content.Context
import android.net.ConnectivityManager
import com.fennevia.main.model.MenuModel
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.IOException

interface RetrofitService {

    /**
     * Sends GET menus?packageName=…, and Gson maps the JSON array onto MenuModel objects.
     */
    @GET("menus")
    fun getAllMenus(@Query("packageName") packageName: String): Call<List<MenuModel>>

    /**
     * packageName and token travel as url-encoded form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("token")
    fun updateFCMToken(@Field("packageName") packageName: String, @Field("token") token: String): Call<ResponseBody>

    companion object {
        /** The stand-in server on this machine (stubs/). */
        const val BASE_URL = "http://127.0.0.1:8090/"

        private var retrofitService: RetrofitService? = null
        private lateinit var context: Context

        // The context is read only when a request runs.
        fun getInstance(context: Context): RetrofitService {
            // Replaced on every call, even when the service already exists.
            this.context = context
            return retrofitService ?: Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(OkHttpClient.Builder().addInterceptor { chain ->
                    val connectivity = this.context.applicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // The throw fails the call before it is sent, and OkHttp passes this
                    // IOException to the Call's onFailure.
                    if (connectivity.activeNetworkInfo?.isConnected != true) throw IOException("NO_NETWORK")
                    chain.proceed(chain.request())
                }.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
                .also { retrofitService = it }
        }
    }
}
