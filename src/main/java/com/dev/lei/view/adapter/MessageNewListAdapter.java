/*
 * Binds a mixed message list in which each MessageListBean's item type picks one of several row
 * layouts, and convert fills that row and wires its handlers. Car and door rows mark themselves
 * read on tap, store a last-read time in AppDataManager and open MessageActivity. Operate rows
 * open OperateLogActivity. The remaining two types open their redirect URL in a browser on tap and
 * offer deletion on long press. Deletion goes through a confirm dialog and then the server, and
 * only a successful reply removes the item from the adapter's data and refreshes the list.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.NoticeType;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageOpenActivity;
import com.dev.lei.view.ui.OperateLogActivity;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.ConfirmDialog;

import java.util.List;

public class MessageNewListAdapter extends BaseMultiItemAdapter<MessageListBean, BaseViewHolder> implements NoticeType {
    public MessageNewListAdapter(List<MessageListBean> data) {
        super(data);
        // Each type number registered here must match the item type the bean reports; a type with
        // no registered layout has no row to inflate. 102 and 103 share one layout because convert
        // fills them the same way except for the title.
        addItemType(100, R.layout.item_msg_list_car);
        addItemType(104, R.layout.item_msg_list_system);
        addItemType(105, R.layout.item_msg_list_yh);
        addItemType(101, R.layout.item_msg_list_door);
        addItemType(103, R.layout.item_msg_list_operate);
        addItemType(102, R.layout.item_msg_list_operate);
    }

    private void deleteItem(MessageListBean item) {
        // The dialog is attached to whichever activity is on top, so it appears over the screen
        // that hosts this list.
        ConfirmDialog confirmDialog = new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert);
        confirmDialog.setMessage(Utils.getApp().getString(R.string.hint_delete_item)).setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                ApiClient.getInstance().deleteMessage(item.getId(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, String desc) {
                        // The item is removed by object identity from the live data list, and the
                        // full refresh rebinds every row; on failure nothing is removed.
                        getData().remove(item);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable throwable) {
                        // Shows the server message followed by the error code in parentheses, e.g.
                        // "Not found(404)".
                        ToastUtils.showLong(errorMessage + "(" + errorCode + ")");
                    }

                });

            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire and
     * open the URL.
     */
    private boolean onSystemItemLongPress(MessageListBean item, View v) {
        deleteItem(item);
        return true;
    }

    private boolean onPicItemLongPress(MessageListBean item, View v) {
        deleteItem(item);
        return true;
    }


    @Override
    protected void convert(BaseViewHolder holder, MessageListBean item) {
        // The view type was fixed when the holder was created, so each branch can look up ids that
        // exist only in its own layout. A type not listed here is left unbound.
        switch (holder.getItemViewType()) {
            case 100:
                CarNumberView viewById = holder.getView(R.id.msg);
                viewById.hideLogo();
                viewById.setValue(item.getCarId());
                // For this car type the text drawable is cleared and the alarm name is shown
                // alone; other car types keep the drawable and get a text prefix.
                if (CarType.isCar19()) {
                    TextView viewById1 = holder.getView(R.id.msg_desc);
                    viewById1.setCompoundDrawables(null, null, null, null);
                    holder.setText(R.id.msg_desc, item.getAlarmName());
                } else {
                    holder.setText(R.id.msg_desc, "提醒:" + item.getAlarmName());
                }
                holder.setText(R.id.time, item.getGpsTime());
                holder.itemView.setOnClickListener(v -> {

                    // The debounce drops taps that come too soon after the previous one, so a
                    // double tap does not start two activities.
                    if (!ClickControl.isFastClick()) {
                        item.set_showNew(false);
                        // Hiding the dot here updates the visible row at once; the cleared flag
                        // keeps it hidden when the row is rebound later.
                        holder.setVisible(R.id.tv_circle, false);
                        // The receive time is stored per car id, so later loads can compare new
                        // messages against it for that car.
                        AppDataManager.getInstance().putMsgLastTime(item.getCarId(), item.getRcvTime());
                        MessageActivity.start(item.getCarId(), item.getPlateNo(), 2);
                    }
                });
                // Set on every bind because holders are recycled; otherwise a dot from a previous
                // item could remain visible.
                holder.setVisible(R.id.tv_circle, item.is_showNew());
                holder.getView(R.id.tv_set).setOnClickListener(v -> {
                    MessageOpenActivity.start(item.getCarId(), 2);
                });
                break;
            case 101:
                TextView title = holder.getView(R.id.title);
                // The three parts are joined with no separator, e.g. city "A", building "B" and
                // house "3" give "AB3"; the 103 branch builds its title the same way.
                title.setText(item.getCityName() + item.getLoupan() + item.getHouseNo());

                if (CarType.isCar19()) {
                    TextView viewById1 = holder.getView(R.id.msg_desc);
                    viewById1.setCompoundDrawables(null, null, null, null);
                    holder.setText(R.id.msg_desc, item.getComment());
                } else {
                    holder.setText(R.id.msg_desc, "提醒:" + item.getComment());
                }
                holder.setVisible(R.id.tv_circle, item.is_showNew());
                holder.setText(R.id.time, item.getCreateTime());

                holder.itemView.setOnClickListener(v -> {
                    if (!ClickControl.isFastClick()) {
                        item.set_showNew(false);
                        holder.setVisible(R.id.tv_circle, false);
                        // Unlike car rows, door rows key the last-read time by door id and store
                        // the creation time.
                        AppDataManager.getInstance().putMsgLastTime(item.getDoorId(), item.getCreateTime());
                        MessageActivity.start(item.getDoorId(), item.getHouseNo(), 100);
                    }
                });
                holder.getView(R.id.tv_set).setOnClickListener(v -> {
                    MessageOpenActivity.start(item.getDoorId(), 100);
                });
                break;
            case 102:
            case 103:
                TextView tv_title = holder.getView(R.id.title);
                TextView tv_msg_desc = holder.getView(R.id.msg_desc);
                TextView tv_time = holder.getView(R.id.time);
                tv_title.setText(item.getMobile());
                tv_time.setText(item.getCreateTime());
                // Mobile number and comment are joined directly, with no separator between them.
                tv_msg_desc.setText(item.getMobile() + item.getComment());
                // The title set from the mobile number above is always replaced here: type 102
                // shows the plate number and 103 the joined address parts.
                if (holder.getItemViewType() == 102) {
                    tv_title.setText(item.getPlateNo());
                } else {
                    tv_title.setText(item.getCityName() + item.getLoupan() + item.getHouseNo());
                }
                holder.itemView.setOnClickListener(v -> {
                    OperateLogActivity.start(item);
                });
                break;
            case 104:
                holder.setText(R.id.msg, item.getTitle());
                holder.setText(R.id.msg_desc, item.getContent());
                holder.setText(R.id.time, item.getReleaseTime());
                holder.itemView.setOnClickListener(v -> {
                    // A tap needs both the debounce to pass and a non-empty redirect URL; an item
                    // without a URL does nothing on tap.
                    if (!ClickControl.isFastClick() && !StringUtils.isEmpty(item.getRedirectUrl())) {
                        ActivityUtils.startActivity(IntentUtils.getExplorerIntent(item.getRedirectUrl()));
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    return onSystemItemLongPress(item, v);
                });
                break;
            case 105:
                ImageView iv_content = holder.getView(R.id.iv_content);
                // Rows of this type show only the cover image; their tap and long-press behaviour
                // matches the text rows above.
                GlideUtil.loadPic(item.getCoverImage(), iv_content);
                holder.itemView.setOnClickListener(v -> {
                    if (!ClickControl.isFastClick() && !StringUtils.isEmpty(item.getRedirectUrl())) {
                        ActivityUtils.startActivity(IntentUtils.getExplorerIntent(item.getRedirectUrl()));
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    return onPicItemLongPress(item, v);
                });

                break;
        }
    }

}
