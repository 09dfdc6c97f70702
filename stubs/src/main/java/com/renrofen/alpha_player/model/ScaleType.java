// Stand-in for the alpha-video player library (AlphaPlayer, relocated to com.renrofen.alpha_player): how the video is scaled into its view (the types VideoScaleUtil lays out).
package com.renrofen.alpha_player.model;

public enum ScaleType {
    ScaleAspectFitCenter,
    ScaleAspectFill,
    TopFit,
    BottomFit,
    LeftFit,
    RightFit,
    TopFill,
    BottomFill,
    LeftFill,
    RightFill
}
