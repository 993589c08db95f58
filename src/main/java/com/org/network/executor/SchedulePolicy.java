/*
 * Selects whether a SmartExecutor starts its oldest or newest waiting task.
 */
package com.org.network.executor;

public enum SchedulePolicy {
    FirstInFirstRun,
    LastInFirstRun
}
