/*
 * Keeps up to three paired Bluetooth LE devices in three numbered slots of the DeviceSettings
 * singleton, and lists the device model identifiers treated as supported. buildDeviceList reads
 * slots 1 to 3 into BleDevice objects. saveDeviceList writes a list back into the same slots in
 * list order, so the two methods load and store whatever list the caller edits in between.
 */
package app.device.pairing;

import app.ble.scan.BleDevice;
import app.settings.DeviceSettings;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence and supported-device helpers.
 */
public final class DeviceRegistry {

    /**
     * getSupportedIds returns this same array instance, so any change made through either
     * reference is seen by both.
     */
    public final static String[] supportedIds =
            {"ID130", "ID115", "ID131", "ID132", "ID151", "ID152", "ID205", "ID215", "Huawei"};

    public static String[] getSupportedIds() {
        return supportedIds;
    }

    /** Builds the initial list from saved device settings (ignores blank addresses). */
    public static List<BleDevice> buildDeviceList() {
        List<BleDevice> deviceList = new ArrayList<>();

        BleDevice ent1 = new BleDevice();
        ent1.setAddress(DeviceSettings.Companion.getInstance().getBleDeviceAddress1());
        ent1.setName(DeviceSettings.Companion.getInstance().getBleDeviceName1());
        ent1.setProtocol(DeviceSettings.Companion.getInstance().getBleDeviceProtocol1());
        ent1.setId(DeviceSettings.Companion.getInstance().getBleDeviceId1());
        // A slot counts as empty when its address is blank, and empty slots are skipped, so list
        // positions close up. For example, filled slots 1 and 3 give a two-element list whose
        // second entry came from slot 3.
        if (!StringsKt.isBlank(ent1.getAddress())) deviceList.add(ent1);

        BleDevice ent2 = new BleDevice();
        ent2.setAddress(DeviceSettings.Companion.getInstance().getBleDeviceAddress2());
        ent2.setName(DeviceSettings.Companion.getInstance().getBleDeviceName2());
        ent2.setProtocol(DeviceSettings.Companion.getInstance().getBleDeviceProtocol2());
        ent2.setId(DeviceSettings.Companion.getInstance().getBleDeviceId2());
        if (!StringsKt.isBlank(ent2.getAddress())) deviceList.add(ent2);

        BleDevice ent3 = new BleDevice();
        ent3.setAddress(DeviceSettings.Companion.getInstance().getBleDeviceAddress3());
        ent3.setName(DeviceSettings.Companion.getInstance().getBleDeviceName3());
        ent3.setProtocol(DeviceSettings.Companion.getInstance().getBleDeviceProtocol3());
        ent3.setId(DeviceSettings.Companion.getInstance().getBleDeviceId3());
        if (!StringsKt.isBlank(ent3.getAddress())) deviceList.add(ent3);

        return deviceList;
    }

    /** Persists up to 3 devices into settings. */
    public static void saveDeviceList(List<BleDevice> entDeviceList) {
        // Holds the slot number for the current entry and advances after each element. Entries
        // past the third match no case and are not stored, and slots beyond the list's size keep
        // their earlier values.
        int count = 1;
        for (BleDevice ent : entDeviceList) {
            switch (count) {
                case 1:
                    DeviceSettings.Companion.getInstance().setBleDeviceAddress1(ent.getAddress());
                    DeviceSettings.Companion.getInstance().setBleDeviceProtocol1(ent.getProtocol());
                    // A null name is stored as an empty string, while address, protocol and id are
                    // written as they come.
                    DeviceSettings.Companion.getInstance().setBleDeviceName1(ent.getName() == null ? "" : ent.getName());
                    DeviceSettings.Companion.getInstance().setBleDeviceId1(ent.getId());
                    break;
                case 2:
                    DeviceSettings.Companion.getInstance().setBleDeviceAddress2(ent.getAddress());
                    DeviceSettings.Companion.getInstance().setBleDeviceProtocol2(ent.getProtocol());
                    DeviceSettings.Companion.getInstance().setBleDeviceName2(ent.getName() == null ? "" : ent.getName());
                    DeviceSettings.Companion.getInstance().setBleDeviceId2(ent.getId());
                    break;
                case 3:
                    DeviceSettings.Companion.getInstance().setBleDeviceAddress3(ent.getAddress());
                    DeviceSettings.Companion.getInstance().setBleDeviceProtocol3(ent.getProtocol());
                    DeviceSettings.Companion.getInstance().setBleDeviceName3(ent.getName() == null ? "" : ent.getName());
                    DeviceSettings.Companion.getInstance().setBleDeviceId3(ent.getId());
                    break;
            }
            count += 1;
        }
    }
}
