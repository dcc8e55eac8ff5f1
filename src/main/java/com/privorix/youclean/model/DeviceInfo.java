package com.privorix.youclean.model;

/**
 * Device facts from DeviceInfoTask. Each value is read by the ModelLinearLayout row that shows it;
 * the row labels in item_device_info say which: manufacturer, model, hardware, RAM, storage,
 * screen resolution and Android version.
 */
public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String hardware;
    private String memoryText;
    private String storageText;
    private String screenResolution;
    private String androidVersion;

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setMemoryText(String memoryText) {
        this.memoryText = memoryText;
    }

    public void setStorageText(String storageText) {
        this.storageText = storageText;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getHardware() {
        return hardware;
    }

    public String getMemoryText() {
        return memoryText;
    }

    public String getStorageText() {
        return storageText;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }
}
