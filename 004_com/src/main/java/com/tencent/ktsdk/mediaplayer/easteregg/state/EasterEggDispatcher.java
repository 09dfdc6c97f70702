/*
 * A process-wide singleton, created on first use, that passes each operation code to a fixed list
 * of state machine controllers in list order.
 */
package com.tencent.ktsdk.mediaplayer.easteregg.state;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩蛋操作方法分发类
 */
public class EasterEggDispatcher {
    private static volatile EasterEggDispatcher instance;
    private List<EasterEggState> states;

    private EasterEggDispatcher(){
        this.states = new ArrayList<>();
        // Every dispatched operation reaches the controllers in this insertion order.
        states.add(new PlayEasterEggController());
        states.add(new LogEasterEggController());
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock ensures that only one instance is constructed.
     */
    public static EasterEggDispatcher getInstance(){
        if(instance == null){
            synchronized (EasterEggDispatcher.class){
                if(instance == null){
                    instance = new EasterEggDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(int operation) {
        for (EasterEggState state : states) {
            state.sendOperation(operation);
        }
    }

    public void dispatch(int operation, long duration, long position) {
        for (EasterEggState state : states) {
            state.sendOperation(operation, duration, position);
        }
    }
}
