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
        List<Integer> sensorTypes = SystemInfo.getSensorTypes(context);
        statusFlags.setRooted(SystemInfo.hasMultiTouch(context));
        statusFlags.setWakeLock(sensorTypes.contains(Sensor.TYPE_GYROSCOPE));
        statusFlags.setVibrator(sensorTypes.contains(Sensor.TYPE_LIGHT));
        statusFlags.setBluetooth(sensorTypes.contains(Sensor.TYPE_ACCELEROMETER));
        statusFlags.setNfc(sensorTypes.contains(Sensor.TYPE_MAGNETIC_FIELD));
        statusFlags.setGps(sensorTypes.contains(Sensor.TYPE_PRESSURE));
        statusFlags.setWifi(sensorTypes.contains(Sensor.TYPE_PROXIMITY));
        statusFlags.setMicrophone(sensorTypes.contains(Sensor.TYPE_AMBIENT_TEMPERATURE));
        statusFlags.setSensor(sensorTypes.contains(Sensor.TYPE_GRAVITY));
        statusFlags.setCamera(sensorTypes.contains(Sensor.TYPE_LINEAR_ACCELERATION));
        statusFlags.setBluetoothLe(sensorTypes.contains(Sensor.TYPE_ROTATION_VECTOR));
        statusFlags.setHotspot(sensorTypes.contains(Sensor.TYPE_RELATIVE_HUMIDITY));
        return statusFlags;
    }

    @Override
    protected void onPostExecute(StatusFlags statusFlags) {
        super.onPostExecute(statusFlags);

        if (statusFlags != null) {
            Message msg = new Message();
            msg.obj = statusFlags;
            msg.what = 1;
            callback.handleMessage(msg);
        }
    }
}
