/*
 * Translates a fixed set of command strings into the command strings that are actually sent.
 * Replacements come from BleCommandConfig when it provides parts. Otherwise they come from an
 * encrypted, comma-separated list stored with the control box data. parseBox decrypts that list
 * with a key built from the Bluetooth passkey and accepts it only if it has exactly seven parts.
 * The two sources use different index layouts.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.operate.BleCommandConfig;
import com.dev.lei.utils.AesUtils;
import com.dev.lei.utils.AppDataManager;

public class BLECmd {

    /**
     * True whenever the stored control box id is not zero; parseBox applies the same zero test
     * before doing any work.
     */
    public static boolean needParse() {
        return AppDataManager.getInstance().getControlBoxId() != 0;
    }

    /**
     * Returns config part 1 whenever config parts exist, even if cmds is empty. Otherwise, an
     * empty cmds or an unusable box list gives "", and a valid box list gives its last part, index
     * 6.
     */
    public static String getActiveCmd(String cmds) {
        String[] commandParts = BleCommandConfig.getInstance().getCommandParts();
        if (commandParts != null) {
            return commandParts[1];
        }
        if (StringUtils.isEmpty(cmds)) return "";
        commandParts = parseBox();
        if (commandParts != null) {
            return commandParts[6];
        } else {
            return "";
        }
    }

    /**
     * Null or empty input comes back unchanged. With config parts, the six known strings map to
     * indices 2 to 7; with box parts, they map to 0 to 5. Any other string, or no parts from
     * either source, returns the input as it was.
     */
    public static String parse(String cmds) {
        if (StringUtils.isEmpty(cmds)) return cmds;
        String[] commandParts = BleCommandConfig.getInstance().getCommandParts();
        if (commandParts != null) {
            if ("240308000000000000000024".equals(cmds)) {
                return commandParts[2];
            } else if ("240408000000000000000024".equals(cmds)) {
                return commandParts[3];
            } else if ("240108000000000000000024".equals(cmds)) {
                return commandParts[4];
            } else if ("240208000000000000000024".equals(cmds)) {
                return commandParts[5];
            } else if ("240508000000000000000024".equals(cmds)) {
                return commandParts[6];
            } else if ("240608000000000000000024".equals(cmds)) {
                return commandParts[7];
            }
        } else {
            commandParts = parseBox();
            if (commandParts != null) {
                if ("240308000000000000000024".equals(cmds)) {
                    return commandParts[0];
                } else if ("240408000000000000000024".equals(cmds)) {
                    return commandParts[1];
                } else if ("240108000000000000000024".equals(cmds)) {
                    return commandParts[2];
                } else if ("240208000000000000000024".equals(cmds)) {
                    return commandParts[3];
                } else if ("240508000000000000000024".equals(cmds)) {
                    return commandParts[4];
                } else if ("240608000000000000000024".equals(cmds)) {
                    // This branch assigns instead of returning, but the final return hands back
                    // the same value.
                    cmds = commandParts[5];
                }
            }
        }
        return cmds;
    }

    /**
     * Returns null when the control box id is zero, the stored command is empty, decryption
     * throws, or the text does not split into exactly seven parts. Exceptions are printed and
     * swallowed.
     */
    private static String[] parseBox() {
        try {
            if (AppDataManager.getInstance().getControlBoxId() == 0) return null;
            String command = AppDataManager.getInstance().getBluetoothCommand();
            if (StringUtils.isEmpty(command)) return null;
            // key and iv: passkey padded with zeros to 16 characters
            String pass = AppDataManager.getInstance().getBluetooth().getPasskey() + "0000000000000000";
            // Example: passkey "123456" gives "1234560000000000". The same value is used as both
            // key and IV, and a passkey longer than 16 characters is cut to its first 16.
            String key = pass.substring(0, 16);
            String cmds = AesUtils.decryptAes(command, key, key);
            LogUtils.e("cmds decrypted");
            String[] commandParts = cmds.split(",");
            // String.split drops trailing empty strings, so text ending in a comma yields fewer
            // parts and is rejected.
            return commandParts.length == 7 ? commandParts : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
