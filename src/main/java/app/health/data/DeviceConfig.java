package app.health.data;

import android.net.Uri;
import app.dial.AlarmType;

/**
 * Mutable settings holder. The fields are public and the accessors read and write them directly,
 * so the defaults below are what a new instance reports. It is the row of the Setting_Ent table;
 * each stored field is named after its column. txtRingtoneBefore and txtRingtoneAfter are not
 * stored: they hold the titles of the two ringtones.
 */
public final class DeviceConfig {
    public boolean beforeAfterSleep = true;
    public final boolean isBeforeAfterSleep() { return this.beforeAfterSleep; }
    public final void setBeforeAfterSleep(boolean v) {  this.beforeAfterSleep = v; }

    public String txtRingtoneBefore = ""; 
    public final String getTxtRingtoneBefore() { return this.txtRingtoneBefore; }
    public final void setTxtRingtoneBefore(String v) {  this.txtRingtoneBefore = v; }

    public String txtRingtoneAfter = ""; 
    public final String getTxtRingtoneAfter() { return this.txtRingtoneAfter; }
    public final void setTxtRingtoneAfter(String v) {  this.txtRingtoneAfter = v; }

    public int typeAllAlarmBefore = 1;
    /**
     * The stored value stays a plain int. It is mapped through AlarmType.FACTORY.fromOrdinal on
     * every call, so any int can be set here but only codes 0 to 3 read back as a type.
     */
    public final AlarmType getTypeAllAlarmBeforeKind() { return AlarmType.FACTORY.fromOrdinal(this.typeAllAlarmBefore); }
    public final int getTypeAllAlarmBefore() { return typeAllAlarmBefore; }
    public final void setTypeAllAlarmBefore(int v) {  this.typeAllAlarmBefore = v; }
    
    public int timeAlarmAfter = 0;
    public final int getTimeAlarmAfter() { return timeAlarmAfter; }
    public final void setTimeAlarmAfter(int v) {  this.timeAlarmAfter = v; }
    
    public int timeAlarmBefore = 5;
    public final int getTimeAlarmBefore() { return this.timeAlarmBefore; }
    public final void setTimeAlarmBefore(int v) {  this.timeAlarmBefore = v; }
    
    public int volumeRingtoneBefore = 100; 
    public final int getVolumeRingtoneBefore() { return this.volumeRingtoneBefore; }
    public final void setVolumeRingtoneBefore(int v) {  this.volumeRingtoneBefore = v; }

    public int idRingtoneBefore = 1;
    public final int getIdRingtoneBefore() { return idRingtoneBefore; }
    public final void setIdRingtoneBefore(int v) { idRingtoneBefore = v; }
   
    public int typeAllAlarmAfter = 1;
    public final int getTypeAllAlarmAfter() { return typeAllAlarmAfter; }
    /**
     * Same int-to-AlarmType mapping as getTypeAllAlarmBeforeKind, applied to typeAllAlarmAfter.
     */
    public final AlarmType getTypeAllAlarmAfterKind() { return AlarmType.FACTORY.fromOrdinal(typeAllAlarmAfter); }
    public final void setTypeAllAlarmAfter(int v) { typeAllAlarmAfter = v; }
    
    public int volumeRingtoneAfter = 100;
    public final int getVolumeRingtoneAfter() { return this.volumeRingtoneAfter; }
    public final void setVolumeRingtoneAfter(int v) {  this.volumeRingtoneAfter = v; }

    public int typAlarm = 0; 
    public final int getTypAlarm() { return this.typAlarm; }
    public final void setTypAlarm(int v) {  this.typAlarm = v; }
    
    public int timeSleep = 0; 
    public final int getTimeSleep() { return this.timeSleep; }
    public final void setTimeSleep(int v) {  this.timeSleep = v; }

    public int idRingtoneAfter = 0; 
    public final int getIdRingtoneAfter() { return this.idRingtoneAfter; }
    public final void setIdRingtoneAfter(int v) {  this.idRingtoneAfter = v; }

    public int id = 0; 
    public final int getId() { return this.id; }
    public final void setId(int v) {  this.id = v; }
    
    /**
     * The flags are boxed Boolean, so a setter can store null. Unboxing a null flag to boolean
     * throws a NullPointerException.
     */
    public Boolean visibleMonitoring = false; 
    public final Boolean getVisibleMonitoring() { return this.visibleMonitoring; }
    public final void setVisibleMonitoring(Boolean v) {  this.visibleMonitoring= v; }
    public Boolean autoMonitoring = false; 
    public final Boolean getAutoMonitoring() { return this.autoMonitoring; }
    public final void setAutoMonitoring(Boolean v) {  this.autoMonitoring= v; }
    public Boolean autoAwakeInRem = false; 
    public final Boolean getAutoAwakeInRem() { return this.autoAwakeInRem; }
    public final void setAutoAwakeInRem(Boolean v) {  this.autoAwakeInRem= v; }
    /**
     * Unlike the other flags, allAlarmActivate starts as true.
     */
    public Boolean allAlarmActivate = true; 
    public final Boolean getAllAlarmActivate() { return this.allAlarmActivate; }
    public final void setAllAlarmActivate(Boolean v) {  this.allAlarmActivate= v; }

    public final void applyRingtoneBeforeUri(Uri uri) {
    }

    public final void applyRingtoneAfterUri(Uri uri) {
    }

    public Boolean ringNeverEndBefore = false; 
    public final Boolean getRingNeverEndBefore() { return this.ringNeverEndBefore; }
    public final void setRingNeverEndBefore(Boolean v) {  this.ringNeverEndBefore = v; }
    public Boolean ringNeverEndAfter = false; 
    public final Boolean getRingNeverEndAfter() { return this.ringNeverEndAfter; }
    public final void setRingNeverEndAfter(Boolean v) {  this.ringNeverEndAfter = v; }

    public DeviceConfig(){}
}
