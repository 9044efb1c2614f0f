// Stand-in for the UC channel SDK: the order that a pay call created or left. The game reads
// nothing from it.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
