package com.dev.lei.net;

import com.dev.lei.mode.bean.DoorKeyBean;

import java.util.List;

/**
 * 门锁相关接口的入口，请求由 ApiClient 发出。
 */
public class DoorApi {

    private static final DoorApi INSTANCE = new DoorApi();

    private DoorApi() {
    }

    public static DoorApi getInstance() {
        return INSTANCE;
    }

    /**
     * 查询某把锁的钥匙列表
     */
    public void getLockKeys(String lockId, HttpCallback<List<DoorKeyBean>> callback) {
        ApiClient.getInstance().getDoorKeys(lockId, callback);
    }
}
