package app.health.data;

import android.net.Uri;
import app.dial.AlarmType;

/**
 * Mutable settings holder. The fields are public and the accessors read and write them directly,
 * so the defaults below are what a new instance reports.
 */
public final class DeviceConfig {
    public boolean enabled = true;
    public final boolean isEnabled() { return this.enabled; }
    public final void setEnabled(boolean v) {  this.enabled = v; }

    public String deviceName = ""; 
    public final String getDeviceName() { return this.deviceName; }
    public final void setDeviceName(String v) {  this.deviceName = v; }

    public String deviceAddress = ""; 
    public final String getDeviceAddress() { return this.deviceAddress; }
    public final void setDeviceAddress(String v) {  this.deviceAddress = v; }

    public int unitType = 1;
    /**
     * The stored value stays a plain int. It is mapped through AlarmType.FACTORY.fromOrdinal on
     * every call, so any int can be set here but only codes 0 to 3 read back as a type.
     */
    public final AlarmType getUnitKind() { return AlarmType.FACTORY.fromOrdinal(this.unitType); }
    public final int getUnitType() { return unitType; }
    public final void setUnitType(int v) {  this.unitType = v; }
    
    public int threshold = 0;
    public final int getThreshold() { return threshold; }
    public final void setThreshold(int v) {  this.threshold = v; }
    
    public int intervalMinutes = 5;
    public final int getIntervalMinutes() { return this.intervalMinutes; }
    public final void setIntervalMinutes(int v) {  this.intervalMinutes = v; }
    
    public int maxValue = 100; 
    public final int getMaxValue() { return this.maxValue; }
    public final void setMaxValue(int v) {  this.maxValue = v; }

    public int modeA = 1;
    public final int getModeA() { return modeA; }
    public final void setModeA(int v) { modeA = v; }
   
    public int modeB = 1;
    public final int getModeB() { return modeB; }
    /**
     * Same int-to-AlarmType mapping as getUnitKind, applied to modeB.
     */
    public final AlarmType getModeBKind() { return AlarmType.FACTORY.fromOrdinal(modeB); }
    public final void setModeB(int v) { modeB = v; }
    
    public int limit = 100;
    public final int getLimit() { return this.limit; }
    public final void setLimit(int v) {  this.limit = v; }

    public int hourValue = 0; 
    public final int getHourValue() { return this.hourValue; }
    public final void setHourValue(int v) {  this.hourValue = v; }
    
    public int minuteValue = 0; 
    public final int getMinuteValue() { return this.minuteValue; }
    public final void setMinuteValue(int v) {  this.minuteValue = v; }

    public int minuteOffset = 0; 
    public final int getMinuteOffset() { return this.minuteOffset; }
    public final void setMinuteOffset(int v) {  this.minuteOffset = v; }

    public int baseValue = 0; 
    public final int getBaseValue() { return this.baseValue; }
    public final void setBaseValue(int v) {  this.baseValue = v; }
    
    /**
     * The flags are boxed Boolean, so a setter can store null. Unboxing a null flag to boolean
     * throws a NullPointerException.
     */
    public Boolean flagA = false; 
    public final Boolean getFlagA() { return this.flagA; }
    public final void setFlagA(Boolean v) {  this.flagA= v; }
    public Boolean flagB = false; 
    public final Boolean getFlagB() { return this.flagB; }
    public final void setFlagB(Boolean v) {  this.flagB= v; }
    public Boolean flagC = false; 
    public final Boolean getFlagC() { return this.flagC; }
    public final void setFlagC(Boolean v) {  this.flagC= v; }
    /**
     * Unlike the other flags, flagD starts as true.
     */
    public Boolean flagD = true; 
    public final Boolean getFlagD() { return this.flagD; }
    public final void setFlagD(Boolean v) {  this.flagD= v; }

    public final void applyIconUri(Uri iconUri) {
    }

    public final void applyCoverUri(Uri uri) {
    }

    public Boolean flagE = false; 
    public final Boolean getFlagE() { return this.flagE; }
    public final void setFlagE(Boolean v) {  this.flagE = v; }
    public Boolean flagF = false; 
    public final Boolean getFlagF() { return this.flagF; }
    public final void setFlagF(Boolean v) {  this.flagF = v; }

    public DeviceConfig(){}
}
