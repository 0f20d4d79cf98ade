/*
 * Adds nothing to the passenger manager contract; the factory returns this type for the one-car
 * manager.
 */
package com.didi.universal.pay.onecar.manager;

public interface IUniversalPayOneCarManager extends IUniversalPayPsngerManager
{
}
