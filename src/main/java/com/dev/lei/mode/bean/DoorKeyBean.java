/*
 * Describes one key of a door lock: its lock, door and record ids, creation time, alarm flag, key
 * type, user type, lock key number and nickname, plus a local checked flag. getKeyTypeName turns
 * the numeric key type into a Chinese label; the other members only store and return values.
 */
package com.dev.lei.mode.bean;

public class DoorKeyBean extends BaseModel {
    /**
     * 鎖ID
     */
    private String _lockId;
    /**
     * 设备ID
     */
    private String _doorId;
    /**
     * Defaults to false and changes only through set_checked.
     */
    private boolean _checked;
    private String createTime;
    private String id;
    private int isAlarm;
    /**
     * 1 指紋  2 密碼  4 卡片   8 遙控  32机械  其他 app远程
     */
    private int keyType;
    private int keyUserType;
    private int lockKeyId;
    private String nickname;

    /**
     * Matches keyType against exact values only. A combined value such as 3 (1 plus 2), or the
     * default 0, falls through every test and yields "APP远程", while 8 yields "遥控".
     */
    public String getKeyTypeName() {
        return keyType == 1 ? "指纹" : keyType == 2 ? "密码" : keyType == 4 ? "卡片" : keyType == 8 ? "遥控" : keyType == 32 ? "机械" : "APP远程";
    }

    public String get_doorId() {
        return _doorId;
    }

    public void set_doorId(String _doorId) {
        this._doorId = _doorId;
    }

    public String get_lockId() {
        return _lockId;
    }

    public void set_lockId(String _lockId) {
        this._lockId = _lockId;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }

    public boolean is_checked() {
        return _checked;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyUserType(int keyUserType) {
        this.keyUserType = keyUserType;
    }

    public int getKeyUserType() {
        return keyUserType;
    }

    public void setLockKeyId(int lockKeyId) {
        this.lockKeyId = lockKeyId;
    }

    public int getLockKeyId() {
        return lockKeyId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

}
