/*
 * Stand-in for OkHttpFinal's configuration (cn.finalteam.okhttpfinal.OkHttpFinalConfiguration):
 * a Builder whose build() makes the okhttp3 client the library would share.
 */
package cn.finalteam.okhttpfinal

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class OkHttpFinalConfiguration private constructor(val okHttpClient: OkHttpClient) {

    class Builder {
        private val timeout = 30_000L

        fun build(): OkHttpFinalConfiguration = OkHttpFinalConfiguration(
            OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
        )
    }
}
