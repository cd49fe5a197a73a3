/*
 * Reads command lines from ble_cmd.txt in the app's files directory and keeps the one line for the
 * current car's control box, split into parts. The constructor loads the file before matching,
 * because loadCommandFor searches only lines already read by loadFile; calling loadFile again
 * after the file changes needs a following loadCommandFor to refresh the parts. Lines starting
 * with "//" are skipped, and a first line starting with "//date:" supplies fileDate.
 */
package com.dev.lei.operate;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.AppDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * BLE控制
 * 从 ble_cmd.txt 读取命令行，按控制盒ID匹配，每行以 '-' 分隔
 */
public class BleCommandConfig {
    /**
     * fileDate stays empty until a date line is read; commandParts is null whenever no valid line
     * matched.
     */
    private String fileDate = "", commandParts[];
    private static BleCommandConfig instance;
    private List<String> lines = new ArrayList<>();

    private BleCommandConfig() {
        loadFile();
        loadCommandFor(AppDataManager.getInstance().getCurrentCar());
    }

    public static BleCommandConfig getInstance() {
        if (instance == null) {
            instance = new BleCommandConfig();
        }
        return instance;
    }

    public File getCommandFile() {
        return new File(getFilesDirPath(), "/ble_cmd.txt");
    }

    public String getFilesDirPath() {
        return Utils.getApp().getFilesDir().getAbsolutePath();
    }

    public String[] getCommandParts() {
        return commandParts;
    }

    public String getFileDate() {
        return fileDate;
    }

    /**
     * A box id of 7 matches the first line starting with "7-" or "07-". The match is kept only if
     * splitting on '-' yields exactly 23 parts, and Java's split drops trailing empty parts from
     * that count. A null car, missing Bluetooth data, zero id, no match or a wrong count all leave
     * commandParts null.
     */
    public void loadCommandFor(CarInfoBean carInfoBean) {
        int boxId = 0;
        if (carInfoBean != null && carInfoBean.getBluetooth() != null
                && carInfoBean.getBluetooth().getControlBoxId() != 0) {
            boxId = carInfoBean.getBluetooth().getControlBoxId();
            String matched = "";
            for (String line : lines) {
                if (!StringUtils.isEmpty(line) &&
                        (line.startsWith(boxId + "-") || line.startsWith("0" + boxId + "-"))) {
                    matched = line;
                    break;
                }
            }

            if (!StringUtils.isEmpty(matched)) {
                String[] strs = matched.split("-");
                if (strs.length == 23) {
                    commandParts = strs;
                    return;
                }
            }
        }
        commandParts = null;
    }

    public void loadFile() {
        File commandFile = getCommandFile();
        // A missing file leaves the earlier lines and date untouched.
        if (commandFile.exists()) {
            lines.clear();
            List<String> strings = FileIOUtils.readFile2List(commandFile);
            if (strings.size() > 0) {
                String dateLine = strings.get(0);
                if (dateLine.startsWith("//date:")) {
                    fileDate = dateLine.replace("//date:", "");
                }
            }

            for (String string : strings) {
                if (!string.startsWith("//")) {
                    lines.add(string);
                }
            }
        }
    }
}
