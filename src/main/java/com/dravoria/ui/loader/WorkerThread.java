/*
 * Runs jobs popped from a shared Stack on one background thread, so the most recently pushed job
 * runs first. Producers push and notify while holding the stack's monitor, and run waits while the
 * stack is empty. Exceptions thrown by evaluateJob are printed and the loop continues.
 */
package com.dravoria.ui.loader;

import java.util.Stack;

public abstract class WorkerThread<T> extends Thread {

    private final Stack<T> queue;
    private volatile boolean released;

    WorkerThread(String name, Stack<T> queue) {
        super(name);
        this.queue = queue;
    }

    /**
     * Sets the volatile flag and interrupts the thread. A job that is already running finishes
     * before the loop exits.
     */
    public void release() {
        this.released = true;
        this.interrupt();
    }

    public boolean isReleased() {
        return this.released;
    }

    @Override
    public final void run() {
        Object task;
        while (!released) {
            try {
                synchronized (queue) {
                    while (queue.empty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            // An interrupt without release is ignored, and the thread goes back to
                            // waiting.
                            if (released) return;
                            // Just continue
                        }
                    }
                    task = queue.pop();
                }
                evaluateJob((T) task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Processes a job instance on this worker thread. Exceptions thrown here are caught and printed by
     * {@link #run()}.
     */
    public abstract void evaluateJob(T t) throws Exception;

}
