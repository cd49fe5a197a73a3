/*
 * Inflates one layout per row into the shared ViewHolder and hands each holder and its item to the
 * subclass's convert. The row count comes from dataList, with null counting as zero rows.
 * setDataList swaps the list without telling RecyclerView, while setItems also refreshes every
 * row.
 */
package com.dev.lei.viewHaodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的 RecyclerView 通用适配器：子类只需在 convert 里绑定一行。
 * dataList 对外公开，调用方改动后自己 notify。
 */
public abstract class RecyclerCommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickCallback {
        void onItemClick(int position);
    }

    protected Context mContext;
    /**
     * Public and swappable; getItemCount treats null as zero rows.
     */
    public List<T> dataList;
    private final int layoutId;
    private OnItemClickCallback onItemClickCallback;

    public RecyclerCommonAdapter(Context context, int layoutId) {
        this(context, new ArrayList<T>(), layoutId);
    }

    public RecyclerCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.dataList = datas;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself, hence
        // false.
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 整行点击先交给回调；子类在 convert 里给 itemView 设的点击会替换它
        if (onItemClickCallback != null) {
            // Reads the position at click time rather than using the bound position, so it stays
            // correct after items move; it can be RecyclerView.NO_POSITION (-1).
            holder.itemView.setOnClickListener(v -> onItemClickCallback.onItemClick(holder.getAdapterPosition()));
        }
        convert(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    public List<T> getData() {
        return dataList;
    }

    /**
     * 只换数据，不刷新。
     */
    public void setDataList(List<T> list) {
        dataList = list;
    }

    /**
     * 换数据并刷新全部行。
     */
    public void setItems(List<T> list) {
        setDataList(list);
        // Rebinds all rows, since no finer change information is available.
        notifyDataSetChanged();
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.onItemClickCallback = callback;
    }
}
