/*
 * Holds upgrade information: release time, remark, URL, version string and a force flag, each with
 * a getter and a setter. It adds no parsing or checks of its own, so any field left unset stays
 * null or false.
 */
package com.dev.lei.mode.bean;

public class UpgradeVersion extends BaseModel{

    private String releaseTime;
    private String remark;
    private String url;
    private String version;
    /**
     * Exposed as a bean property through isForce and setForce.
     */
    private boolean isForce;

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
