/*
 * Hands menu reads and token updates straight to RetrofitService, returning unstarted Calls for
 * callers to enqueue.
 */
package com.fennevia.main.core

class MainRepository(private val retrofitService: RetrofitService) {

    fun getAllMenus(packageName: String) = retrofitService.getAllMenus(packageName)

    fun updateFCMToken(packageName: String, token: String) = retrofitService.updateFCMToken(packageName, token)
}
