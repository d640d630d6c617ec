/*
 * Stand-in for the OkHttpFinal HTTP wrapper (cn.finalteam.okhttpfinal.OkHttpFinal): a singleton
 * that keeps the client of the configuration it was initialised with.
 */
package cn.finalteam.okhttpfinal

import okhttp3.OkHttpClient

class OkHttpFinal private constructor() {

    companion object {
        private val sInstance = OkHttpFinal()

        @JvmStatic
        fun getInstance(): OkHttpFinal = sInstance
    }

    /** null until init() */
    var okHttpClient: OkHttpClient? = null
        private set

    fun init(configuration: OkHttpFinalConfiguration) {
        okHttpClient = configuration.okHttpClient
    }
}
