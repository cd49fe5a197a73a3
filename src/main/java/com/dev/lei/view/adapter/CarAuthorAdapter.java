/*
 * Lists authorization records using two view types. Type 10 rows show one authorization with its
 * holder and time window, and type 11 is a single add tile whose tap goes to the abstract
 * onAddAuthor that a subclass supplies. Each record's _type chooses between car fields (2) and
 * door fields (100). The delete icon starts a chain: a confirmation dialog, then the matching
 * delete request, and on success the record is removed from the adapter's own list and the whole
 * list is redrawn. The edit icon passes the record to the edit screen.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.view.ui.AddOrEditAuthorActivity;
import com.dev.lei.view.widget.ConfirmDialog;

import java.util.List;

/**
 * Abstract because the action of the add tile is left to the subclass through onAddAuthor.
 */
public abstract class CarAuthorAdapter extends BaseMultiItemAdapter<AuthorizeBean, BaseViewHolder> {

    public CarAuthorAdapter(List<AuthorizeBean> data) {
        super(data);
        // Rows resolve to one of these two layouts by view type: 10 is the record row and 11 is
        // the add tile.
        addItemType(10, R.layout.item_author);
        addItemType(11, R.layout.item_car_manager_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorizeBean item) {
        int viewType = helper.getItemViewType();
        switch (viewType){
            case 10:
                TextView tvAuthorStart = helper.getView(R.id.tv_author_start);
                TextView tvAuthorEnd = helper.getView(R.id.tv_author_end);
                ImageView iv_delete = helper.getView(R.id.iv_delete);
                ImageView iv_edit = helper.getView(R.id.iv_edit);
                TextView tv_car_number = helper.getView(R.id.tv_car_number);
                TextView tv_account = helper.getView(R.id.tv_account);
                TextView tv_name = helper.getView(R.id.tv_name);
                // Only _type 2 and 100 fill the car number, account and name views; for any other
                // value those views keep the text the recycled row last showed.
                if (item.get_type() == 2) {
                    tv_car_number.setText(item.getPlateNo());
                    tv_account.setText(item.getGrantMobile());
                    tv_name.setText(item.getGrantName());
                }else if (item.get_type() == 100){
                    // For door records the title label is set to "门牌号", and the number line is
                    // getCityName, getLoupan and getHouseNo joined with no separator.
                    helper.setText(R.id.tv_car_number_title, "门牌号");
                    tv_car_number.setText(item.getCityName()+ item.getLoupan() + item.getHouseNo());
                    tv_account.setText(item.getMobile());
                    tv_name.setText(item.getName());
                }

                tvAuthorStart.setText(item.getBeginTime());
                tvAuthorEnd.setText(item.getEndTime());

                // Listeners are set again on every bind, so a recycled row always acts on the
                // record it now shows and not the one it held before.
                iv_delete.setOnClickListener((view)->{
                    onDeleteClick(item, view);
                });
                iv_edit.setOnClickListener((view)->{
                    AddOrEditAuthorActivity.startEditAuthor(item);
                });
                break;
            case 11:
                helper.setText(R.id.tv_title, R.string.add_author);
                helper.itemView.setOnClickListener(this::onAddClick);
                break;
        }

    }

    /**
     * Delete is never immediate: the tap only opens the confirmation dialog.
     */
    private void onDeleteClick(AuthorizeBean bean, View view){
        showDeleteConfirm(bean);

    }
    private void showDeleteConfirm(AuthorizeBean bean){
        // Type 2 gets the car wording, and every other type, door or not, gets the door wording.
        String message =  Utils.getApp().getString(bean.get_type() == 2 ? R.string.hint_delete_author:R.string.hint_delete_author_door);
        // The dialog attaches to whichever activity is on top, so it appears over the current
        // screen rather than using a context held by the adapter.
        new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(message)
                .setListener(new ConfirmDialog.ConfirmListener() {
                                 @Override
                                 public void onConfirm(ConfirmDialog dialog) {
                                     dialog.dismiss();
                                     // The dialog is dismissed before the request starts, so it
                                     // closes even while the request is still pending.
                                     deleteAuthor(bean);
                                 }

                                 @Override
                                 public void onCancel(ConfirmDialog dialog) {
                                     dialog.dismiss();

                                 }
                             }
                )
                .show();
    }

    /**
     * The endpoint is chosen by _type; a record with any type other than 2 or 100 sends no request
     * and stays in the list.
     */
    private void deleteAuthor(AuthorizeBean bean){
        if (bean.get_type() == 2) {
            ApiClient.getInstance().deleteCarAuthorize(bean.getId(), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result, String msg) {
                    // The same instance is removed from the backing list only after the server
                    // reports success; on failure the row stays and the server's message is shown
                    // in a toast.
                    getData().remove(bean);
                    notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable e) {
                    ToastUtils.showShort(msg);
                }
            });

        }else if (bean.get_type() == 100){
            ApiClient.getInstance().deleteDoorAuthorize(bean.getId(), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result, String msg) {
                    getData().remove(bean);
                    notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable e) {
                    ToastUtils.showShort(msg);
                }
            });
        }
    }

    private void onAddClick(View view){
        onAddAuthor();
    }
    /**
     * Called when the add tile is tapped; the subclass decides what adding means.
     */
    protected abstract void onAddAuthor();
}
