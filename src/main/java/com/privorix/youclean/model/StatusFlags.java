/*
 * Holds twelve yes/no flags describing what the device offers, each false until its setter runs.
 * StatusFlagsTask builds one on a background thread and sets every flag, from the device's sensor
 * type list plus a separate multi-touch check. It then hands the object to a callback, which reads
 * it through the getters. The class has no logic of its own, so any order of setter calls gives
 * the same result.
 */
package com.privorix.youclean.model;

public class StatusFlags {
    private boolean proximity;
    private boolean gyroscope;
    /**
     * Filled by StatusFlagsTask from the relative-humidity sensor type.
     */
    private boolean humidity;
    private boolean light;
    private boolean linearAcceleration;
    private boolean magneticField;
    /**
     * Unlike the other flags, this one is not taken from the sensor list; StatusFlagsTask sets it
     * from SystemInfo.hasMultiTouch.
     */
    private boolean multiTouch;
    private boolean pressure;
    private boolean rotationVector;
    private boolean accelerometer;
    private boolean ambientTemperature;
    private boolean gravity;

    public boolean getProximity() {
        return proximity;
    }

    public boolean getGyroscope() {
        return gyroscope;
    }

    public boolean getHumidity() {
        return humidity;
    }

    public boolean getLight() {
        return light;
    }

    public boolean getLinearAcceleration() {
        return linearAcceleration;
    }

    public boolean getMagneticField() {
        return magneticField;
    }

    public boolean getMultiTouch() {
        return multiTouch;
    }

    public boolean getPressure() {
        return pressure;
    }

    public boolean getRotationVector() {
        return rotationVector;
    }

    public boolean getAccelerometer() {
        return accelerometer;
    }

    public boolean getAmbientTemperature() {
        return ambientTemperature;
    }

    public boolean getGravity() {
        return gravity;
    }


    /**
     * Setters store the value exactly as given, with no checks. A flag read before its setter runs
     * reads false, the Java default for boolean fields.
     */
    public void setProximity(boolean proximity) {
        this.proximity = proximity;
    }

    public void setGyroscope(boolean gyroscope) {
        this.gyroscope = gyroscope;
    }

    public void setHumidity(boolean humidity) {
        this.humidity = humidity;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public void setLinearAcceleration(boolean linearAcceleration) {
        this.linearAcceleration = linearAcceleration;
    }

    public void setMagneticField(boolean magneticField) {
        this.magneticField = magneticField;
    }

    public void setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    public void setPressure(boolean pressure) {
        this.pressure = pressure;
    }

    public void setRotationVector(boolean rotationVector) {
        this.rotationVector = rotationVector;
    }

    public void setAccelerometer(boolean accelerometer) {
        this.accelerometer = accelerometer;
    }

    public void setAmbientTemperature(boolean ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }
}
