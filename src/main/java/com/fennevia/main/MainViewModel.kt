/*
 * Loads menus and sends push tokens through MainRepository and exposes the results as LiveData.
 * getAllMenus queues the request and posts either the parsed list or the failure's message.
 * postValue works from any thread, and observers get the newest value on the main thread.
 */
package com.fennevia.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fennevia.main.core.MainRepository
import com.fennevia.main.model.MenuModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel(private val repository: MainRepository) : ViewModel() {

    val menuList = MutableLiveData<List<MenuModel>?>()
    val errorMessage = MutableLiveData<String>()

    fun getAllMenus(packageName: String) {
        repository.getAllMenus(packageName).enqueue(object : Callback<List<MenuModel>> {
            override fun onResponse(call: Call<List<MenuModel>>, response: Response<List<MenuModel>>) {
                // A non-2xx reply has a null body, so observers then get null and no error
                // message.
                menuList.postValue(response.body())
            }

            override fun onFailure(call: Call<List<MenuModel>>, t: Throwable) {
                // When there is no network, this is the NO_NETWORK message thrown by
                // RetrofitService's interceptor.
                errorMessage.postValue(t.message)
            }
        })
    }

    /**
     * Queues a form POST of the token and returns at once; callers get no result.
     */
    fun updateFCMToken(context: Context, packageName: String, token: String) {
        repository.updateFCMToken(packageName, token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
}
