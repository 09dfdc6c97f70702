package com.renrofen.aitv2.extension

import com.airbnb.lottie.LottieAnimationView

/**
 * The player buttons' animations: playLottie plays the selected animation from where it stands,
 * focusLottie shows its first frame, r replays it from the start.
 */
fun playLottie(view: LottieAnimationView) {
    if (!view.isAnimating) {
        view.resumeAnimation()
    }
}

fun focusLottie(view: LottieAnimationView) {
    view.cancelAnimation()
    view.progress = 0f
}

fun LottieAnimationView.r() {
    cancelAnimation()
    progress = 0f
    playAnimation()
}
