/*
 * Interface that declares no methods or constants.
 */
package com.selbezo.util.monitor;

public interface IMonitorListener
{
}
