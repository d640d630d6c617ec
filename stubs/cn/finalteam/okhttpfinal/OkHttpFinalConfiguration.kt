/*
 * Stand-in for OkHttpFinal's configuration (cn.finalteam.okhttpfinal.OkHttpFinalConfiguration):
 * a Builder whose build() gives the settings the library is initialised with.
 */
package cn.finalteam.okhttpfinal

class OkHttpFinalConfiguration private constructor(val timeout: Long) {

    class Builder {
        private val timeout = 30_000L

        fun build(): OkHttpFinalConfiguration = OkHttpFinalConfiguration(timeout)
    }
}
