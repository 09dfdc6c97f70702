/*
 * A lazily created single Observable; publish marks it changed so that notifyObservers delivers
 * the string to every registered observer.
 */
package com.renrofen.plugin.player.screening.notice;

import java.util.Observable;

public class StateNotifier extends Observable {
    private static StateNotifier instance;

    public static StateNotifier getInstance() {
        if (instance == null) {
            instance=new StateNotifier() ;
        }
        return instance;
    }

    public void publish(String info) {
        setChanged();
        notifyObservers(info);
    }
}
