/*
 * Shows a compass by rotating an image against the device heading read from the orientation
 * sensor. initView finds the image and the SensorManager. onResume registers this activity as the
 * listener at game rate and onPause removes it, so readings arrive only while the screen is in
 * front. Each reading starts a short rotation from the last target angle, kept in currentDegree,
 * to the new one.
 */
package com.privemex.tmspgj.ui.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.utils.click

/**
 * 指南针方位显示
 */
class CompassActivity : BaseModuleActivity(), SensorEventListener {
    var imageView: ImageView? = null
    /**
     * Last angle the image was turned to, in degrees: the negated heading, possibly shifted by a
     * full turn.
     */
    var currentDegree = 0f
    var sensorManager: SensorManager? = null

    override fun layoutId(): Int {
        return R.layout.activity_compass
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title)?.text = "方位显示"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)
            ?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        imageView = findViewById(R.id.imageview)
        currentDegree = 0f
        // 实例化传感器
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager?
    }

    /**
     * 注册监听
     */
    override fun onResume() {
        super.onResume()
        sensorManager!!.registerListener(
            this,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME
        )
    }

    /**
     * 取消监听
     */
    override fun onPause() {
        super.onPause()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    /**
     * 当传感器精度改变时回调该方法
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * 当传感器的值改变的时候回调该方法
     */
    override fun onSensorChanged(event: SensorEvent) {
        val sensorType = event.sensor.type
        if (sensorType == Sensor.TYPE_ORIENTATION) {
            val degree = event.values[0]
            // Negated because the dial turns opposite to the device: a heading of 90 turns the
            // image to -90.
            var mDegree = -degree
            // Across north the target moves by a full turn, so the needle takes the short way.
            if (mDegree - currentDegree > 180) mDegree -= 360 else if (mDegree - currentDegree < -180) mDegree += 360
            val ra = RotateAnimation(
                currentDegree, mDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            ra.duration = 200
            // Keeps the image at the end angle until the next reading replaces the animation.
            ra.fillAfter = true
            imageView!!.animation = ra
            currentDegree = mDegree
        }
    }

    override fun initData() {
    }

    override fun start() {
    }
}
