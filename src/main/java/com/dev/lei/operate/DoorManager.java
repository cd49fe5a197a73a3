/*
 * Keeps the list of doors, the selected door and the latest lock state for that door, and caches
 * the first two as JSON in a SharedPreferences file. loadDoorList fetches doors from ApiClient,
 * picks and reorders the selected door, stores the list and posts EventOnDoorList; setCurrentDoor
 * persists the choice and tells registered listeners. A main-looper Handler drives lock polling:
 * refreshLockState requests the state of the selected door's first lock, and each response, error
 * or skipped request schedules the next refresh after pollIntervalMs. Lock results reach other
 * code only through EventUpdateLockState.
 */
package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.listener.OnCurrentDoorChangeListener;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.mode.event.EventUpdateLockState;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoorManager {
    private static final String KEY_DOOR_LIST = "key_door_list";
    private static final String KEY_CURRENT_DOOR = "key_current_door";
    private static final int MSG_REFRESH_LOCK = 1;
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance
     * builds a fresh manager with a new Handler.
     */
    public static DoorManager instance;
    private String spName = "door_sp";
    private SPUtils spUtils;
    private List<DoorInfoBean> doorList;
    private Gson gson = new Gson();
    private DoorInfoBean currentDoor;
    private List<OnCurrentDoorChangeListener> doorChangeListeners = new ArrayList<>();
    private LockState currentLockState;
    /**
     * Delay in milliseconds between the end of one lock request and the next refreshLockState.
     */
    private int pollIntervalMs = 4000;
    private Handler handler;

    private DoorManager() {
        spUtils = SPUtils.getInstance(spName);
        // Bound to the main looper, so each polled refresh starts on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DoorManager.MSG_REFRESH_LOCK) {
                    refreshLockState();
                }
            }
        };
    }

    public static DoorManager getInstance() {
        if (instance == null) {
            instance = new DoorManager();
        }
        return instance;
    }

    public void addDoorChangeListener(OnCurrentDoorChangeListener listener) {
        // Duplicates are ignored, so a listener is called once per door change.
        if (!doorChangeListeners.contains(listener)) {
            doorChangeListeners.add(listener);
        }
    }

    /**
     * Drops only the pending message; a lock request already in flight still schedules the next
     * poll when it returns. Only release, by nulling the Handler, stops scheduling.
     */
    public void cancelPoll() {
        if (handler != null) {
            handler.removeMessages(DoorManager.MSG_REFRESH_LOCK);
        }
    }

    /**
     * Clears only the stored JSON; the in-memory doorList and currentDoor keep their values.
     */
    public void clearCache() {
        spUtils.remove(KEY_DOOR_LIST);
        spUtils.remove(KEY_CURRENT_DOOR);
    }

    private void fetchLockState(final String lockId) {
        ApiClient.getInstance().getLockData(lockId, new ResultCallback<List<LockState>>() {

            @Override
            public void onSuccess(List<LockState> data, String msg) {
                LogUtils.e("updateLockState:" + (data == null ? 0 : data.size()));
                // Only the first returned state is kept, tagged with the lock id it was requested
                // for; a null or empty result clears the state, and the event is posted in both
                // cases.
                if (data != null && data.size() > 0) {
                    currentLockState = data.get(0);
                    currentLockState.set_lockId(lockId);
                }  else {
                    currentLockState = null;
                }
                EventBus.getDefault().post(new EventUpdateLockState(currentLockState));
                scheduleLockPoll();
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                // Errors keep the previous lock state and post no event; polling simply continues.
                scheduleLockPoll();
                LogUtils.e("updateLockState:....");
            }
        });
    }

    public List<DoorInfoBean> getDoorList() {
        return doorList;
    }

    public DoorInfoBean loadCurrentDoor() {
        String json = spUtils.getString(KEY_CURRENT_DOOR);
        if (!StringUtils.isEmpty(json)) {
            return gson.fromJson(json, DoorInfoBean.class);
        }
        return null;
    }

    public void loadDoorList(final ResultCallback<List<DoorInfoBean>> callback) {
        ApiClient.getInstance().getDoorInfos(new ResultCallback<List<DoorInfoBean>>() {
            @Override
            public void onSuccess(List<DoorInfoBean> list, String msg) {
                // Selection rules: no doors clears the selection, no cached door selects the
                // first, otherwise the door whose id matches the cached one is selected and moved
                // to the front.
                if (list.size() == 0) {
                    setCurrentDoor(null);
                } else {
                    DoorInfoBean cacheDoor = loadCurrentDoor();
                    if (cacheDoor == null) {
                        setCurrentDoor(list.get(0));
                    } else {
                        boolean hasCacheDoor = false;
                        int findIndex = 0;
                        // The loop does not break, so with duplicate ids the last match wins.
                        // Example: list [A, B, C] with cached B selects B and reorders the list to
                        // [B, A, C].
                        for (int i = 0; i < list.size(); i++) {
                            DoorInfoBean doorInfoBean = list.get(i);
                            if (doorInfoBean.getDoorId().equals(cacheDoor.getDoorId())) {
                                setCurrentDoor(doorInfoBean);
                                hasCacheDoor = true;
                                findIndex = i;
                            }
                        }
                        // A cached door the server no longer returns falls back to the first door;
                        // findIndex stays 0, so the list keeps its order.
                        if (!hasCacheDoor) {
                            setCurrentDoor(list.get(0));
                        }
                        if (findIndex != 0) {
                            DoorInfoBean door = list.remove(findIndex);
                            list.add(0, door);
                        }
                    }
                }
                doorList = list;
                // The caller receives the reordered list before it is written to the cache and
                // before EventOnDoorList is posted.
                if (callback != null) {
                    callback.onSuccess(list, msg);
                }
                spUtils.put(KEY_DOOR_LIST, gson.toJson(list));

                EventBus.getDefault().post(new EventOnDoorList(doorList));
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                if (callback != null) {
                    callback.onError(code, message, throwable);
                }
                // Only for error code -10003 is the last cached list restored and announced; other
                // errors leave doorList unchanged.
                if (code == -10003) {
                    String jsonDoors = spUtils.getString(KEY_DOOR_LIST);
                    if (!StringUtils.isEmpty(jsonDoors)) {
                        doorList = gson.fromJson(jsonDoors, new TypeToken<List<DoorInfoBean>>() {
                        }.getType());
                        EventBus.getDefault().post(new EventOnDoorList(doorList));
                    }
                }
            }
        });
    }

    public void release() {
        // After this the Handler is null, so scheduleLockPoll and cancelPoll do nothing on this
        // instance.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        doorChangeListeners.clear();
        instance = null;
    }

    public void removeDoorChangeListener(OnCurrentDoorChangeListener listener) {
        doorChangeListeners.remove(listener);
    }

    private void scheduleLockPoll() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LOCK, pollIntervalMs);
        }
    }

    public void setCurrentDoor(DoorInfoBean doorInfoBean) {
        // A null door is stored as an empty string, which loadCurrentDoor reads back as null.
        // Listeners are told on every call, even when the same door is set again.
        currentDoor = doorInfoBean;
        String json = "";
        if (doorInfoBean != null) {
            json = gson.toJson(doorInfoBean);
        }
        spUtils.put(KEY_CURRENT_DOOR, json);
        if (doorChangeListeners.size() > 0) {
            for (OnCurrentDoorChangeListener listener : doorChangeListeners) {
                listener.onDoorChange(doorInfoBean);
            }
        }
    }

    public void refreshLockState() {
        // When logged out no request is made and the lock state is left as is, but the poll is
        // still rescheduled.
        if (AppDataManager.getInstance().getUser().isLogin()) {
            if (currentDoor != null && currentDoor.getLockInfos() != null && currentDoor.getLockInfos().size() > 0) {
                // Only the first lock of the current door is polled; the early return leaves
                // rescheduling to fetchLockState's callbacks.
                fetchLockState(((LockInfoBean) currentDoor.getLockInfos().get(0)).getLockId());
                return;
            } else {
                // A door without locks clears the state and posts that null state.
                currentLockState = null;
                EventBus.getDefault().post(new EventUpdateLockState(currentLockState));
            }
        }
        scheduleLockPoll();
    }

    public void switchDoor(boolean up) {
        if (doorList != null && doorList.size() > 0) {
            if (currentDoor != null) {
                // The index stays 0 if the current door is not in the list. Moving past either end
                // wraps: with 3 doors, up from index 0 gives -1, which becomes 2; down from 2
                // gives 3, which becomes 0.
                int index = 0;
                for (int i = 0; i < doorList.size(); i++) {
                    DoorInfoBean doorInfoBean = doorList.get(i);
                    if (doorInfoBean.getDoorId().equals(currentDoor.getDoorId())) {
                        index = i;
                        break;
                    }
                }
                if (up) {
                    index--;
                } else {
                    index++;
                }
                if (index < 0) {
                    index = doorList.size() - 1;
                }
                if (index >= doorList.size()) {
                    index = 0;
                }
                setCurrentDoor(doorList.get(index));
            } else {
                // With no selection the first door is assigned directly, without persisting it or
                // notifying listeners.
                currentDoor = doorList.get(0);
            }
        }
    }
}
