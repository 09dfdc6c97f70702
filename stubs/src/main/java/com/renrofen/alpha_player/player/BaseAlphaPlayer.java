// Stand-in for the alpha-video player library (AlphaPlayer, relocated to com.renrofen.alpha_player): the base class that keeps the listeners.
package com.renrofen.alpha_player.player;

public abstract class BaseAlphaPlayer implements AlphaPlayer {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnFirstFrameListener firstFrameListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    public OnPreparedListener getPreparedListener() {
        return preparedListener;
    }

    public OnCompletionListener getCompletionListener() {
        return completionListener;
    }

    public OnErrorListener getErrorListener() {
        return errorListener;
    }

    public OnFirstFrameListener getFirstFrameListener() {
        return firstFrameListener;
    }
}
