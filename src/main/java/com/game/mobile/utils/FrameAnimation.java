package com.game.mobile.utils;

import android.widget.ImageView;

/**
 * Plays the given drawables one after another as the view's background, frameMs apart. Playing
 * starts as soon as the animation is built.
 */
public class FrameAnimation {
    private final ImageView mImageView;
    private final int[] mFrameRes;
    private final int mDuration;
    private final boolean mIsRepeat;
    private AnimationListener mAnimationListener;
    private boolean mFinished;

    public FrameAnimation(ImageView imageView, int[] frameRes, int frameMs, boolean isRepeat) {
        mImageView = imageView;
        mFrameRes = frameRes;
        mDuration = frameMs;
        mIsRepeat = isRepeat;
        // Posted, so a listener set right after construction hears the start.
        play(0, 0);
    }

    private void play(final int index, int delay) {
        mImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index == 0 && mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
                mImageView.setBackgroundResource(mFrameRes[index]);
                if (index < mFrameRes.length - 1) {
                    play(index + 1, mDuration);
                } else if (mIsRepeat) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationRepeat();
                    }
                    play(0, mDuration);
                } else {
                    // The last frame stays up for one frame time before the end is reported.
                    mImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFinished = true;
                            if (mAnimationListener != null) {
                                mAnimationListener.onAnimationEnd();
                            }
                        }
                    }, mDuration);
                }
            }
        }, delay);
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationPause();
    }
}
