/*
 * Stand-in for the OkHttpFinal HTTP wrapper (cn.finalteam.okhttpfinal.OkHttpFinal): a singleton
 * that keeps the configuration it was initialised with. The app's requests go through
 * OkHttpUtils, so no second HTTP client is made here.
 */
package cn.finalteam.okhttpfinal

class OkHttpFinal private constructor() {

    companion object {
        private val sInstance = OkHttpFinal()

        @JvmStatic
        fun getInstance(): OkHttpFinal = sInstance
    }

    /** null until init() */
    var configuration: OkHttpFinalConfiguration? = null
        private set

    fun init(configuration: OkHttpFinalConfiguration) {
        this.configuration = configuration
    }
}
