/*
 * Limits how many tasks run at once by wrapping each submitted Runnable so that, when it finishes,
 * scheduleNext frees its running slot and starts one waiting task. mRunningTaskList and
 * mWaitingTaskList are shared state guarded by lock. The schedule policy picks the head or the
 * tail of the waiting list, and it defaults to LastInFirstRun. Wrappers compare equal by the
 * Runnable they hold, so the lists can detect repeats of the same command.
 */
package com.org.network.executor;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs at most mPoolSize tasks at once on a fixed pool. Extra tasks wait in a list, and each
 * finishing task starts one waiting task.
 */
public class SmartExecutor implements Executor {
    /**
     * Default pool size used by createDefault.
     */
    private static int mCoreSize = 3;

    /**
     * Cap on the size of mRunningTaskList; it equals the thread count of mThreadPool, so a task
     * admitted to the running list never waits for a thread.
     */
    private final int mPoolSize;

    private Object lock = new Object();
    private LinkedList<WrappedRunnable> mRunningTaskList = new LinkedList<>();
    private LinkedList<WrappedRunnable> mWaitingTaskList = new LinkedList<>();

    private ExecutorService mThreadPool;
    private SchedulePolicy mSchedulePolicy;

    public abstract class WrappedRunnable implements Runnable {
        public abstract Runnable getRealRunnable();
    }

    private SmartExecutor() {
        this(mCoreSize);
    }

    private SmartExecutor(int coreSize) {
        mPoolSize = coreSize;
        mThreadPool = Executors.newFixedThreadPool(coreSize);
        mSchedulePolicy = SchedulePolicy.LastInFirstRun;
    }

    public static SmartExecutor createDefault() {
        SmartExecutor instance = new SmartExecutor();
        return instance;
    }

    public static SmartExecutor createWithCoreSize(int coreSize) {
        return new SmartExecutor(coreSize);
    }

    public void setSchedulePolicy(SchedulePolicy mSchedulePolicy) {
        this.mSchedulePolicy = mSchedulePolicy;
    }

    public SchedulePolicy getSchedulePolicy() {
        return mSchedulePolicy;
    }

    @Override
    public void execute(final Runnable command) {
        WrappedRunnable mCommand = new WrappedRunnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Runs in finally so a task that throws still releases its slot and starts the
                    // next waiting one.
                    scheduleNext(this);
                }
            }

            @Override
            public Runnable getRealRunnable() {
                return command;
            }

            @Override
            public boolean equals(Object o) {
                WrappedRunnable target = (WrappedRunnable)o;
                return target.getRealRunnable().equals(command);
            }
        };

        synchronized (lock) {
            // Example: pool size 3 with A and B running and A submitted again; the loop finds A
            // and queues the new copy, so it waits even though a slot is free.
            if (mRunningTaskList.size() < mPoolSize) {

                // the same runnable is already running, so queue it instead
                for (WrappedRunnable temp : mRunningTaskList) {
                    if (temp.getRealRunnable().equals(command)) {
                        addWaitingTask(mCommand);
                        return;
                    }
                }

                mRunningTaskList.add(mCommand);
                mThreadPool.execute(mCommand);
            } else {
                addWaitingTask(mCommand);
            }
        }
    }

    /**
     * Keeps at most one waiting entry per command. Under LastInFirstRun a repeat moves to the
     * tail, where pollLast takes it next. Under FirstInFirstRun a repeat is dropped and the
     * earlier entry keeps its place.
     */
    protected void addWaitingTask(WrappedRunnable mCommand) {
        if (mWaitingTaskList.contains(mCommand)) {
            synchronized (lock) {
                if (mSchedulePolicy == SchedulePolicy.LastInFirstRun) {
                    mWaitingTaskList.remove(mCommand);
                    mWaitingTaskList.add(mCommand);
                }
            }
        } else {
            mWaitingTaskList.add(mCommand);
        }
    }

    protected void scheduleNext(WrappedRunnable command) {
        synchronized (lock) {
            // Removal matches by wrapped Runnable; if nothing matches, both lists are emptied and
            // no task is started.
            boolean isSuccess = mRunningTaskList.remove(command);
            if (isSuccess) {
                WrappedRunnable nextCommand = null;
                switch (mSchedulePolicy) {
                    // Example: A, B and C running, D then E waiting; when A ends, FirstInFirstRun
                    // starts D and LastInFirstRun starts E.
                    case FirstInFirstRun:
                        nextCommand = mWaitingTaskList.pollFirst();
                        break;
                    case LastInFirstRun:
                        nextCommand = mWaitingTaskList.pollLast();
                        break;
                }
                if (nextCommand != null) {
                    mRunningTaskList.add(nextCommand);
                    mThreadPool.execute(nextCommand);
                }
            } else {
                mRunningTaskList.clear();
                mWaitingTaskList.clear();
            }
        }
    }
}
