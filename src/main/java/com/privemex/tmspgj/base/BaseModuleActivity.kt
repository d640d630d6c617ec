/*
 * Abstract base activity that fixes the order of startup work and gives subclasses shared toolbar,
 * dialog, toast and user-info helpers. onCreate stores the screen height once and makes the status
 * bar transparent. It then inflates layoutId() and calls initData, initView and start in that
 * order. Afterwards it sets up PhotoPick and, behind a SaveUtil flag, the X5 core. The loading
 * dialog and toast each keep at most one live instance in a field, and every show call replaces
 * it. requestMember posts the saved token and writes the response back into SaveUtil.
 */
package com.privemex.tmspgj.base

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.bean.UserDetailBean
import com.privemex.tmspgj.utils.DensityUtil
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.MyMMKV
import com.privemex.tmspgj.utils.ObjectOperateUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.StatusBarUtils
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson
import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.rain.crow.PhotoPick
import com.rain.crow.PhotoPickOptions
import com.tencent.smtt.sdk.QbSdk

import org.json.JSONException
import org.json.JSONObject

abstract class BaseModuleActivity : AppCompatActivity() {
    /**
     * Taken from the runtime subclass, so each concrete activity logs under its own simple name.
     */
    val TAG: String = javaClass.simpleName
    val pageSize = 20
    /**
     * Holds the single loading dialog; showLoading replaces it and hideLoading only dismisses it.
     */
    private var mmLoading: MMLoading? = null
    private var mmToast: MMToast? = null
    /**
     * Built lazily on first access, so activities that never touch it never construct an
     * ObjectOperateUtil.
     */
    val operateLock by lazy {
        ObjectOperateUtil()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MMKV's decodeInt returns 0 for a missing key, so the screen height in pixels is stored
        // only by the first activity created and kept afterwards.
        if (MyMMKV.mmkv.decodeInt("max_size") == 0) {
            MyMMKV.mmkv.encode("max_size", resources.displayMetrics.heightPixels)
        }
        //设置状态栏标题颜色
        StatusBarUtils.setWindowStatusBarTitleColor(this)
        //设置状态栏透明
        StatusBarUtils.setWindowStatusTransparent(this)
        // The content view is set before the three hooks so that initData, initView and start can
        // already find views.
        setContentView(layoutId())
        initData()
        initView()
        start()
        //照片选择封装库
        PhotoPick.init(this, getPhotoPickOptions(this))
        // X5 setup runs only when getPrivateNum() returns 1, and setPrivateNum() is called before
        // the core init starts.
        if (SaveUtil.getPrivateNum() == 1) {
            SaveUtil.setPrivateNum()//初始化X5内核
            // Both callbacks are empty, so whether the X5 core loaded is not checked here.
            QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                }

                /**
                 * 说明：x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败。
                 */
                override fun onViewInitFinished(b: Boolean) {
                }
            })
            //X5内核加载设置
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
        }
    }

    abstract fun layoutId(): Int
    open fun getPhotoPickOptions(context: Context?): PhotoPickOptions? {
        val photoPickOptions = PhotoPickOptions()
        val pathRoot = Environment.getExternalStoragePublicDirectory("Tools").absolutePath + "/"
        photoPickOptions.imagePath = pathRoot
        photoPickOptions.filePath = pathRoot
        photoPickOptions.photoPickAuthority = "com.privemex.tmspgj.fileprovider"
        photoPickOptions.backIcon = R.drawable.write_back
        photoPickOptions.photoPickThemeColor = R.color.bg_color
        return photoPickOptions
    }

    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    /**
     * Requires API 21 because android.widget.Toolbar does. The default isBack sets the back icon
     * and routes clicks to onBackPressed; passing null leaves the back button untouched.
     */
    @RequiresApi(21)
    open fun setTop(
        title: String,
        subTitle: Any? = null,
        isBack: (() -> Unit)? = {
            findViewById<ImageButton?>(R.id.toolbar_left_image_back)
                ?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))
            findViewById<ImageButton?>(R.id.toolbar_left_image_back)?.setOnClickListener {
                onBackPressed()
            }
        }
    ) {
        // Every lookup is null-safe, so a layout without a given id is skipped silently.
        findViewById<TextView>(R.id.toolbar_title)?.let {
            it.text = title
        }
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // A TextView's marquee scrolling only runs while it is selected.
        findViewById<TextView>(R.id.toolbar_title)?.isSelected = true
        // Outside small-window mode the toolbar is made tall enough to hold the status bar height
        // plus 44 dp converted by DensityUtil, so its content clears the transparent status bar.
        if (DensityUtil.isSmallWindow(this).not()) {
            //动态修改title高度
            findViewById<Toolbar>(R.id.toolbar)?.layoutParams?.let {
                it.height = StatusBarUtils.getStatusBarHeight(this) +
                        DensityUtil.dip2px(this, 44f)
                // Reassigning layoutParams requests a new layout; changing the height field alone
                // would not.
                findViewById<Toolbar>(R.id.toolbar)?.layoutParams = it
            }
        }


        isBack?.invoke()
        // A String shows the text subtitle, an Int is used as a drawable resource id for the image
        // subtitle, and null or any other type hides both. For example, setTop("Orders",
        // R.drawable.x) shows only the image.
        when (subTitle) {
            is String -> {
                findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.visibility =
                    View.GONE
                findViewById<TextView?>(R.id.toolbar_subtitle)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.toolbar_subtitle)?.text = subTitle
            }
            is Int -> {
                findViewById<TextView?>(R.id.toolbar_subtitle)?.visibility =
                    View.GONE
                findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.visibility =
                    View.VISIBLE
                findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.setImageResource(
                    subTitle
                )
            }
            else -> {
                findViewById<TextView?>(R.id.toolbar_subtitle)?.visibility =
                    View.GONE
                findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * 请求用户信息
     */
    @Throws(JSONException::class)
    fun requestMember() {
        // Skipped when isNotNull rejects the saved token; otherwise {"token": ...} is posted to
        // ApiConfig.getUser.
        if (isNotNull(SaveUtil.token)) {
            val jsonObject = JSONObject()
            jsonObject.put("token", SaveUtil.token)
            OkHttpUtils.getInstance().postJson(
                ApiConfig.getUser,
                jsonObject.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "用户信息 data:$data")
                        val userBean = Gson().fromJson<UserDetailBean>(
                            data.toString(),
                            UserDetailBean::class.java
                        )
                        // A status of -99 clears the saved token and toasts the server's result
                        // text; any other status stores member_type in SaveUtil.member. onError
                        // only logs.
                        if (userBean.status == -99) {
                            SaveUtil.token = null
                            toast(userBean.result)
                        } else {
                            SaveUtil.member = userBean.data.member_type
                        }

                    }

                    override fun onError(meg: String?) {
                        LoggerUtil.d("test", "用户信息 meg:$meg")
                    }
                })
        }
    }

    /**
     * 设置页面透明度
     */
    open fun bgAlpha(bgAlpha: Float) {
        // Changes the alpha of the whole window: bgAlpha(0.5f) makes it half transparent and
        // bgAlpha(1f) restores it.
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    /**
     * A new dialog is always built, and any previous one is dismissed first, so only one is on
     * screen. Back presses and outside touches can't cancel it, so hideLoading must be called.
     */
    open fun showLoading() {
        if (mmLoading == null) {
            mmLoading =
                MMLoading.Builder(this).setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        } else {
            mmLoading?.dismiss()
            mmLoading =
                MMLoading.Builder(this).setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        }
        mmLoading?.show()
    }

    /**
     * Same as showLoading(), but with the caller's message.
     */
    open fun showLoading(msg: String?) {
        if (mmLoading == null) {
            mmLoading =
                MMLoading.Builder(this).setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        } else {
            mmLoading?.dismiss()
            mmLoading =
                MMLoading.Builder(this).setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        }
        mmLoading?.show()
    }

    /**
     * 吐司
     */
    open fun showToastSuccess(msg: String?) {
        // Toasts use BaseModuleApplication.mContext, which is lateinit; calling this before the
        // application's onCreate has set it throws. A previous toast is cancelled first.
        if (mmToast == null) {
            mmToast = MMToast.Builder(BaseModuleApplication.mContext).setMessage(msg).setSuccess(true).create();
        } else {
            mmToast?.cancel()
            mmToast = MMToast.Builder(BaseModuleApplication.mContext).setMessage(msg).setSuccess(true).create();
        }
        mmToast?.show()
    }

    open fun showToastFailure(msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(BaseModuleApplication.mContext).setMessage(msg).setSuccess(false).create();
        } else {
            mmToast?.cancel()
            mmToast = MMToast.Builder(BaseModuleApplication.mContext).setMessage(msg).setSuccess(false).create();
        }
        mmToast?.show()

    }

    /**
     * Swaps the title for the loading image; no animation is started here, though hideTitleLoading
     * clears one.
     */
    open fun showTitleLoading() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        if (mmLoading != null) {
            if (mmLoading?.isShowing == true) {
                mmLoading?.dismiss()
            }
        }
    }

    open fun hideTitleLoading() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_loading)?.clearAnimation()
    }

    /**
     * Reflects only the toolbar loading image, not the mmLoading dialog.
     */
    open fun isLoading(): Boolean {
        return findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE
    }

    /**
     * These only hide or show the subtitle image, whether or not setTop gave it a resource.
     */
    open fun showSearchLoading() {
        findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.visibility =
            View.GONE
    }

    open fun hideSearchLoading() {
        findViewById<ImageView?>(R.id.toolbar_subtitle_image)?.visibility =
            View.VISIBLE
    }
}
