/*
 * Holds an id together with authorizeIds and mobiles, each kept as one string. The class does not
 * split or parse them, so any format inside is left to callers.
 */
package com.dev.lei.mode.bean;

public class DoorKeyUser {
    private String id;
    private String authorizeIds;
    private String mobiles;


    public void setAuthorizeIds(String authorizeIds) {
        this.authorizeIds = authorizeIds;
    }

    public String getAuthorizeIds() {
        return authorizeIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getMobiles() {
        return mobiles;
    }

}
