package com.privorix.youclean.model;

public class StatusFlags {
    private boolean wifi;
    private boolean wakeLock;
    private boolean hotspot;
    private boolean vibrator;
    private boolean camera;
    private boolean nfc;
    private boolean rooted;
    private boolean gps;
    private boolean bluetoothLe;
    private boolean bluetooth;
    private boolean microphone;
    private boolean sensor;

    public boolean getWifi() {
        return wifi;
    }

    public boolean getWakeLock() {
        return wakeLock;
    }

    public boolean getHotspot() {
        return hotspot;
    }

    public boolean getVibrator() {
        return vibrator;
    }

    public boolean getCamera() {
        return camera;
    }

    public boolean getNfc() {
        return nfc;
    }

    public boolean getRooted() {
        return rooted;
    }

    public boolean getGps() {
        return gps;
    }

    public boolean getBluetoothLe() {
        return bluetoothLe;
    }

    public boolean getBluetooth() {
        return bluetooth;
    }

    public boolean getMicrophone() {
        return microphone;
    }

    public boolean getSensor() {
        return sensor;
    }


    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public void setWakeLock(boolean wakeLock) {
        this.wakeLock = wakeLock;
    }

    public void setHotspot(boolean hotspot) {
        this.hotspot = hotspot;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public void setBluetoothLe(boolean bluetoothLe) {
        this.bluetoothLe = bluetoothLe;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setSensor(boolean sensor) {
        this.sensor = sensor;
    }
}
