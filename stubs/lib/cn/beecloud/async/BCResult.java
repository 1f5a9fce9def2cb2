/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): the type of every request's result.
 */
package cn.beecloud.async;

public interface BCResult {
}
