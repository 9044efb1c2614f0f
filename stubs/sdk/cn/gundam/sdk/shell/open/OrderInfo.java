// Stand-in for the UC channel SDK: the order that a pay call created or left.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final float orderAmount;

    public OrderInfo(String orderId, float orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    /** The stand-in has no pay ways: 0. */
    public int getPayWay() {
        return 0;
    }

    public String getPayWayName() {
        return "";
    }
}
