/*
 * Checks which sensors and touch features the device has, off the main thread. It delivers the
 * result as a StatusFlags in a Message with what set to 1. doInBackground fetches the sensor type
 * list once. It then marks each flag true only if that flag's Sensor type constant appears in the
 * list; multi-touch comes from a separate check. onPostExecute passes the message straight to the
 * callback.
 */
package com.privorix.youclean.task;

import android.content.Context;
import android.hardware.Sensor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.privorix.youclean.model.StatusFlags;
import com.privorix.youclean.system.SystemInfo;

import java.util.List;

public class StatusFlagsTask extends AsyncTask<Void, Void, StatusFlags> {
    Handler.Callback callback;
    Context context;

    public StatusFlagsTask(Handler.Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected StatusFlags doInBackground(Void... unused) {
        StatusFlags statusFlags = new StatusFlags();
        // The list is fetched once and reused for all eleven lookups below, instead of being
        // queried per sensor.
        List<Integer> sensorTypes = SystemInfo.getSensorTypes(context);
        statusFlags.setMultiTouch(SystemInfo.hasMultiTouch(context));
        statusFlags.setGyroscope(sensorTypes.contains(Sensor.TYPE_GYROSCOPE));
        statusFlags.setLight(sensorTypes.contains(Sensor.TYPE_LIGHT));
        statusFlags.setAccelerometer(sensorTypes.contains(Sensor.TYPE_ACCELEROMETER));
        statusFlags.setMagneticField(sensorTypes.contains(Sensor.TYPE_MAGNETIC_FIELD));
        statusFlags.setPressure(sensorTypes.contains(Sensor.TYPE_PRESSURE));
        statusFlags.setProximity(sensorTypes.contains(Sensor.TYPE_PROXIMITY));
        statusFlags.setAmbientTemperature(sensorTypes.contains(Sensor.TYPE_AMBIENT_TEMPERATURE));
        statusFlags.setGravity(sensorTypes.contains(Sensor.TYPE_GRAVITY));
        statusFlags.setLinearAcceleration(sensorTypes.contains(Sensor.TYPE_LINEAR_ACCELERATION));
        statusFlags.setRotationVector(sensorTypes.contains(Sensor.TYPE_ROTATION_VECTOR));
        statusFlags.setHumidity(sensorTypes.contains(Sensor.TYPE_RELATIVE_HUMIDITY));
        return statusFlags;
    }

    @Override
    protected void onPostExecute(StatusFlags statusFlags) {
        super.onPostExecute(statusFlags);

        // doInBackground never returns null and a cancelled task skips onPostExecute, so this
        // check always passes when reached.
        if (statusFlags != null) {
            Message msg = new Message();
            msg.obj = statusFlags;
            msg.what = 1;
            callback.handleMessage(msg);
        }
    }
}
