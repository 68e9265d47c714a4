/*
 * Switches an Activity between portrait and landscape from accelerometer readings, but only while
 * system auto-rotate is on. startListening registers HandlerSensorListener, which converts each
 * reading to a 0–359 degree angle (or -1 when the device lies too flat) and posts it as message
 * 888. The Handler maps the angle to a requested orientation and tracks the result in portrait.
 * After a switch to landscape it unregisters both listeners and posts message 999, which restarts
 * listening 500 ms later. stopListening forces portrait, unregisters both listeners and drops any
 * pending restart.
 */
package com.yixia.videoeditor.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;

import com.yixia.base.utils.Logger;

public class ScreenSwitchUtils {

    // 竖屏
    private boolean portrait = true;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ScreenSwitchUtils instance;

    /**
     * Set by startListening and used by the Handler; stopListening does nothing until
     * startListening has been called once.
     */
    private Activity activity;

    private Context context;

    /**
     * 记录当前请求的屏幕方向
     */
    private int orientation;

    /**
     * 传感器
     */
    private SensorManager sensorManager;
    /**
     * 传感器
     */
    private Sensor sensor;

    private HandlerSensorListener handlerListener;

    /**
     * 传感器
     */
    private SensorManager gravitySensorManager;

    /**
     * 传感器
     */
    private Sensor gravitySensor;

    private OrientationSensorListener orientationListener;

    /**
     * Both managers come from the same system service, and both sensors are the default
     * accelerometer. handler is already non-null here because field initializers run before the
     * constructor body, whatever their position in the source.
     */
    private ScreenSwitchUtils(Context context) {

        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        handlerListener = new HandlerSensorListener(handler);

        gravitySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        gravitySensor = gravitySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        orientationListener = new OrientationSensorListener();

    }

    /**
     * Only the first call's context is kept; later calls ignore their argument. The Handler takes
     * the calling thread's looper, so the first call must come from a looper thread.
     */
    public static ScreenSwitchUtils getInstance(Context context) {

        if (instance == null) {

            synchronized (ScreenSwitchUtils.class) {

                if (instance == null) {

                    instance = new ScreenSwitchUtils(context);

                }
            }
        }

        return instance;
    }

    /**
     * 开启屏幕方向监听
     */
    public void startListening(Activity activity) {

        Log.e("ScreenSwitchUtils", " start.. ");

        this.activity = activity;

        sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 关闭屏幕监听
     */
    public void stopListening() {

        Logger.e("ScreenSwitchUtils", " stop.. ");

        if (activity != null) {

            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            activity.setRequestedOrientation(orientation);

            sensorManager.unregisterListener(handlerListener);

            gravitySensorManager.unregisterListener(orientationListener);

            // Removes a pending restart, so listening cannot resume after a stop.
            handler.removeMessages(999);

        }

    }


    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (getLooper() == null) {

                return;
            }

            switch (msg.what) {

                case 888:


                    // This angle comes from HandlerSensorListener. -1 (unknown) matches no range,
                    // and because the bounds are exclusive, exactly 0, 45, 135, 225 or 315 degrees
                    // are ignored too.
                    int rotationDegrees = msg.arg1;

                    // Each branch also requires the opposite of the current state, so repeated
                    // readings in one range change nothing after the first switch.
                    boolean isOpenSensorGravity = Utils.isOpenSensorGravity(context);
                    // The 45–135 degree range gives reverse landscape. For example, values[0] =
                    // -9.8 gives x = 9.8, y = 0, angle 0 and orientation 90.
                    if (rotationDegrees > 45 && rotationDegrees < 135) {

                        if (portrait && isOpenSensorGravity) {

                            Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_REVERSE_LANDSCAPE");

                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                            activity.setRequestedOrientation(orientation);

                            portrait = false;

                            // After a landscape switch, listening pauses and message 999
                            // re-registers only the handler listener 500 ms later.
                            sensorManager.unregisterListener(handlerListener);

                            gravitySensorManager.unregisterListener(orientationListener);

                            sendEmptyMessageDelayed(999, 500);

                        }

                    } else if (rotationDegrees > 135 && rotationDegrees < 225) {

                        // An upside-down device (135–225 degrees) returns to normal portrait, not
                        // reverse portrait.
                        if (!portrait && isOpenSensorGravity) {

                            Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_PORTRAIT");

                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            // 设置竖屏
                            activity.setRequestedOrientation(orientation);
                            // 设置竖屏的标识
                            portrait = true;

                        }
                    } else if (rotationDegrees > 225 && rotationDegrees < 315) {

                        // values[0] = 9.8 gives x = -9.8 and angle 180, so orientation is -90,
                        // normalized to 270, which means forward landscape.
                        if (portrait && isOpenSensorGravity) {

                            Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_LANDSCAPE");

                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            // 设置正向横屏
                            activity.setRequestedOrientation(orientation);
                            // 设置横屏的标识
                            portrait = false;

                            sensorManager.unregisterListener(handlerListener);

                            gravitySensorManager.unregisterListener(orientationListener);

                            sendEmptyMessageDelayed(999, 500);

                        }
                    } else if (((rotationDegrees > 315 && rotationDegrees < 360) || (rotationDegrees > 0 && rotationDegrees < 45))) {

                        // An upright device has values[1] = 9.8, which gives atan2(9.8, 0) = 90
                        // degrees and orientation 0. That value falls on the excluded bound, so a
                        // tilt to, say, 10 or 350 degrees is what lands here.
                        if (!portrait && isOpenSensorGravity) {

                            Logger.e("ScreenSwitchUtils", "SCREEN_ORIENTATION_PORTRAIT");

                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                            activity.setRequestedOrientation(orientation);

                            portrait = true;

                        }

                    }
                    break;

                case 999:


                    startListening(activity);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 手机传感器方向变化监听器
     */
    public class HandlerSensorListener implements SensorEventListener {

        private Handler handler;


        public HandlerSensorListener(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;


            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // The angle is trusted only when this in-plane magnitude is at least a quarter of z
            // squared, that is, when the in-plane gravity is at least half the z part. Otherwise
            // orientation stays -1.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Subtracting from 90 measures the angle clockwise from the device top. For
                // example, angle 180 gives -90, which the loop turns into 270.
                orientation = 90 - (int) Math.round(angle);
                //normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (handler != null) {
                // Every reading is posted, including -1, and the Handler decides what to do with
                // it.
                Message msg = handler.obtainMessage(888, orientation, 0);
                handler.sendMessage(msg);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    /**
     * 根据加速度传感器监听
     */
    public class OrientationSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                //normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }


            // Uses the same angle math. It hands back to HandlerSensorListener only once the
            // device agrees with the current state: forward landscape while landscape, or near
            // upright while portrait. Any other angle, including reverse landscape, keeps this
            // listener active.
            if (orientation > 225 && orientation < 315) {
                if (!portrait) {
                    sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    gravitySensorManager.unregisterListener(orientationListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (portrait) {
                    sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    gravitySensorManager.unregisterListener(orientationListener);
                }
            }



        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }


}
