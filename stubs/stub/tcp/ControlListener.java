// Stand-in for the app's TCP status server: hands the app's 'U' control packets to a car store.
package stub.tcp;

/**
 * 收到控制包时调用。command/data 是 CarTcpClient.buildCommand 的两个字节（1 锁车/开锁，11 启动，
 * 12 熄火，13 尾箱，10 寻车 ...）；返回控制应答码（1 成功，2-7 见 CarTcpClient.handleResponse）。
 * 新车况由接收方再经 CarStateSink.pushCarState 推回。
 */
public interface ControlListener {
    int onControl(String carId, int command, int data);
}
