package com.privorix.youclean.model;

/**
 * CPU facts from CpuInfoTask. Each value is read by the CPULinearLayout row that shows it; the row
 * labels in view_cpu say which: hardware, cores, frequency range, and the current clock of cores
 * 0 to 3 (in the name, min_freq, governor and feature rows).
 */
public class CpuInfo {
    private String hardware;
    private String cores;
    private String freqRange;
    private String freq0;
    private String freq1;
    private String freq2;
    private String freq3;

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setCores(String cores) {
        this.cores = cores;
    }

    public void setFreqRange(String freqRange) {
        this.freqRange = freqRange;
    }

    public void setFreq0(String freq0) {
        this.freq0 = freq0;
    }

    public void setFreq1(String freq1) {
        this.freq1 = freq1;
    }

    public void setFreq2(String freq2) {
        this.freq2 = freq2;
    }

    public void setFreq3(String freq3) {
        this.freq3 = freq3;
    }

    public String getHardware() {
        return hardware;
    }

    public String getCoreCount() {
        return cores;
    }

    public String getFreqRange() {
        return freqRange;
    }

    public String getFreq0() {
        return freq0;
    }

    public String getFreq1() {
        return freq1;
    }

    public String getFreq2() {
        return freq2;
    }

    public String getFreq3() {
        return freq3;
    }
}
