// Stand-in for the app's TCP status server: what a car store feeds when a car's state changes.
package stub.tcp;

import java.util.Map;

/**
 * 车况变化的接收方。carId 是车辆在 TCP 通道里的对象 id（CarInfoBean.gps.objectId）的十进制文本，
 * state 的键见 CarStateEncoder。
 */
public interface CarStateSink {
    void pushCarState(String carId, Map<String, ?> state);
}
