/*
 * Mutable holder for one app's icon, label, package name, received and sent byte counts, and an
 * active flag; TrafficMonitor fills it and SpeedAdapter shows it.
 */
package com.privorix.youclean.function.speed;

import android.graphics.drawable.Drawable;

public class AppTrafficInfo {
    private Drawable icon;
    private String label;
    private String packageName;
    /**
     * In loadTrafficStats TrafficMonitor stores cumulative per-uid totals here, but in refresh it
     * stores the change since the previous tick, so the meaning depends on which list the object
     * came from.
     */
    private long rxBytes;
    private long txBytes;
    private boolean active;

	public Drawable getIcon() {
		return icon;
	}
	public String getPackageName() {
		return packageName;
	}
	public long getRxBytes() {
		return rxBytes;
	}
	public String getLabel() {
		return label;
	}
	public long getTxBytes() {
		return txBytes;
	}
	
    public boolean isActive() {
		return active;
	}
    
    public void setIcon(Drawable icon) {
		this.icon = icon;
	}
    
    public void setActive(boolean active) {
		this.active = active;
	}
    
    public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
    
    public void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}
    
    public void setLabel(String label) {
		this.label = label;
	}
    
    public void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}
}
