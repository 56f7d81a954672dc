package com.nornemex.legacydatasrc;

import java.util.TimerTask;

/**
 * The SafeTimerTask prevents exceptions from being passed back to the timer, killing all tasks. 
 */
public abstract class SafeTimerTask extends TimerTask {

    @Override
    public void run() {
        try {
            runTask();
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Instead of the run method, the implementing method must decide what
     * is to run and if necessary catch any exceptions. It is okay if the
     * implementing method calls another method.
     */
    public abstract void runTask();
    
}
