/*
 * Builds one list row from an event type number. The constructor picks the left icon and title
 * string resources for types 1 to 8, while every row gets the same right-side icon and item type
 * 10. getItemType, required by MultiItemEntity, lets a multi-type adapter choose the row layout.
 * getEventType returns the number the row was built with.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.R;

public class ItemData implements MultiItemEntity, ItemEvent {
    private int title;
    private int leftRes;
    private int rightRes;
    private int typeItem ;
    private int eventType;

    /**
     * The given type is stored as eventType unchanged, even when it matches no case.
     */
    public ItemData(int type) {
        rightRes=R.mipmap.icon_back_right;
        this.typeItem=10;
        this.eventType=type;
        // Types outside 1 to 8 hit no case, leaving leftRes and title at 0, so such a row has no
        // icon or title resource.
        switch (type){
            case 1://车辆管理
                leftRes=R.drawable.iv_car_manager_icon;
                title=R.string.car_manager;
                break;
            case 2://通用设置
                leftRes=R.drawable.icon_common_set;
                title=R.string.common_set;
                break;
            case 3://关于我们
                leftRes=R.drawable.icon_about_us;
                title=R.string.about;
                break;
            case 4://一键拨号
                leftRes=R.drawable.icon_one_key_phone;
                title=R.string.one_key_phone;
                break;
            case 5://反馈
                leftRes=R.drawable.icon_feedback;
                title=R.string.feedback;
                break;
            case 6://分享
                leftRes=R.drawable.icon_share;
                title=R.string.share;
                break;
            case 7://退出
                leftRes=R.drawable.icon_quit;
                title=R.string.quit;
                break;
            // Type 8 reuses the share icon, paired with the help document title.
            case 8:
                leftRes=R.drawable.icon_share;
                title=R.string.help_document;
                break;
        }
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Returns typeItem, which is 10 for every row built by the constructor unless setTypeItem
     * changes it.
     */
    @Override
    public int getItemType() {
        return typeItem;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getLeftRes() {
        return leftRes;
    }

    public void setLeftRes(int leftRes) {
        this.leftRes = leftRes;
    }

    public int getRightRes() {
        return rightRes;
    }

    public void setRightRes(int rightRes) {
        this.rightRes = rightRes;
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

}
