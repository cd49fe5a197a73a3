/*
 * Read-only holder for one promotional activity. It carries the activity id, display texts,
 * keyword, pop-up image, rule page and the share details.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ActivityItemBean implements Serializable {
    private String activityId;
    private String title;
    private String subtitle;
    private String keyword;
    private String popupImageUrl;
    private String ruleUrl;
    /**
     * The share fields are kept apart from title and subtitle, so what is shared can differ from
     * what is displayed.
     */
    private String shareUrl;
    private String shareThumbUrl;
    private String shareTitle;
    private String shareDescription;

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPopupImageUrl() {
        return popupImageUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }
}
