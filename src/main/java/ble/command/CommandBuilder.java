/*
 * Turns a numeric command id into the raw request bytes sent over BLE, handing the actual encoding
 * to protocol helpers. For many ids, the stored protocol type picks between two encoders. That
 * type is read from the BLE preferences on every call, so a changed preference takes effect on the
 * next call. Ids without a case get a zero-length array rather than null.
 */
package ble.command;

import app.ble.settings.AppSettings;
import app.device.protocol.CommandDecoder;
import app.profile.ProfileSettings;
import app.sms.pdu.FrameBuilder;
import app.sms.pdu.IncomingSms;
import app.sms.pdu.OutgoingSms;
import command.datetime.DateTimeCommands;
import pro.nap.ble.core.TypProtocol;
import wearable.protocol.notify.NotificationBuilder;
import wearable.protocol.notify.UserProfile;

/**
 * CommandBuilder generate raw bytes for each request
 */

public final class CommandBuilder {

    /**
     * Build a future bytes.request for some ble command
     *
     * @param commandId Command identifier
     * @return ble command bytes.request, or empty []
     */
    public final byte[] buildCommand(final int commandId) {
        // Starts as a zero-length array, so unknown ids (and id 15 on the other protocol) return
        // an empty request.
        byte[] bytes = new byte[]{};
        switch (commandId) {
            case 11: {
                // On the protocol type checked here, the user-profile payload is built with its
                // flag true; otherwise a date-time mode command with mode 3 is built.
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = UserProfile.factory.enabledPayload(true);
                } else {
                    bytes = DateTimeCommands.INSTANCE.buildModeCommand(3);
                }
                break;
            }
            case 12: {
                // Mirror of id 11: the flag is false on the checked protocol, and mode 2 is used
                // otherwise.
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = UserProfile.factory.enabledPayload(false);
                } else {
                    bytes = DateTimeCommands.INSTANCE.buildModeCommand(2);
                }
                break;
            }
            case 15: {
                // only the Huawei protocol has a command for this id
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = UserProfile.factory.disabledPayload(false);
                }
                break;
            }
            // Ids 1 to 6 pass the id itself to the encoder as one byte; for example, id 4 encodes
            // byte 4.
            case 1: {
                bytes = CommandDecoder.codec.encode((byte) 1);
                break;
            }
            case 2: {
                bytes = CommandDecoder.codec.encode((byte) 2);
                break;
            }
            case 3: {
                bytes = CommandDecoder.codec.encode((byte) 3);
                break;
            }
            case 4: {
                bytes = CommandDecoder.codec.encode((byte) 4);
                break;
            }
            case 5: {
                bytes = CommandDecoder.codec.encode((byte) 5);
                break;
            }
            case 6: {
                bytes = CommandDecoder.codec.encode((byte) 6);
                break;
            }
            case 7: {
                // Id 7 breaks that pattern and encodes byte -96 instead of 7.
                bytes = CommandDecoder.codec.encode((byte) -96);
                break;
            }
            case 8: {
                bytes = DateTimeCommands.INSTANCE.buildSyncCommand();
                break;
            }
            case 33: {
                // Profile values are read at call time, so the request carries the latest saved
                // birthday year, sex, height and weight; the sex code is first mapped through
                // Gender.fromCode.
                final ProfileSettings profile = ProfileSettings.factory.getInstance();
                bytes = DateTimeCommands.buildBirthCommandDefaults(
                        DateTimeCommands.INSTANCE,
                        0,
                        0,
                        profile.getBirthdayYear(),
                        UserProfile.Gender.factory.fromCode(profile.getSex()),
                        profile.getHeight(), profile.getWeight(), 3, null);
                break;
            }
            case 24: {
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    // On the checked protocol, a Call-type notification with text NEW CALL is
                    // built through the shared commandSet and serialised by toBytes; otherwise an
                    // outgoing-SMS frame carries the same text.
                    bytes = NotificationBuilder.buildNotificationDefaults(
                            commandSet,
                            1,
                            null,
                            "NEW CALL", false,
                            NotificationBuilder.NotificationType.Call, 10, null).toBytes();
                } else {
                    bytes = FrameBuilder.INSTANCE.buildFrame(new OutgoingSms(1, "00000", "NEW CALL", "", 7));
                }
                break;
            }
            case 23: {
                // Same split for the SMS alert: the SMS notification type, or an incoming-SMS time
                // frame.
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = NotificationBuilder.buildNotificationDefaults(
                            commandSet,
                            1,
                            null, "NEW SMS",
                            false, NotificationBuilder.NotificationType.SMS,
                            10,
                            null)
                            .toBytes();
                } else {
                    bytes = FrameBuilder.INSTANCE.buildTimeFrame(new IncomingSms(1, "", "", "NEW SMS", 4));
                }
                break;
            }
            // Ids 21 and 22 send the fixed texts GO SLEEP and AWAKE; only the frame for id 22
            // passes 2 rather than 1 as the first IncomingSms argument.
            case 21: {
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = NotificationBuilder.buildNotificationDefaults(
                            commandSet,
                            1,
                            null, "GO SLEEP",
                            false,
                            NotificationBuilder.NotificationType.Generic, 10, null).toBytes();
                } else {
                    bytes = FrameBuilder.INSTANCE.buildTimeFrame(new IncomingSms(1, "", "", "GO SLEEP", 4));
                }
                break;
            }
            case 22: {
                if (AppSettings.BlePreferences.getInstance().getProtocolType() == TypProtocol.Huawei) {
                    bytes = NotificationBuilder.buildNotificationDefaults(
                            commandSet,
                            1,
                            null, "  AWAKE ",
                            false,
                            NotificationBuilder.NotificationType.Generic, 10, null).toBytes();
                } else {
                    bytes = FrameBuilder.INSTANCE.buildTimeFrame(new IncomingSms(2, "", "", "  AWAKE ", 4));
                }
                break;
            }
        }
        return bytes;
    }

    /**
     * Shared instance; buildCommand keeps no instance state, so it can be reused freely.
     */
    public static final CommandBuilder instance = new CommandBuilder();

    /**
     * Static, so every notification case reuses one builder; it is initialised before any
     * buildCommand call can read it.
     */
    public static final NotificationBuilder commandSet = new NotificationBuilder();


}
