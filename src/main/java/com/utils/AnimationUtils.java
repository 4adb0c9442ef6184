/*
 * Two private helpers do the work: show animates a property from a start value to its resting
 * value, and hide animates it from its current value to a target. The six public methods pick the
 * property and distance, and slide distances come from LayoutUtils' window size. sequenceAnimation
 * only builds staggered scale animators, so the caller must start them.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

/**
 * Show animations make the view VISIBLE when they start and hide animations make it GONE when
 * they end, so callers can test getVisibility() at once.
 */
public class AnimationUtils {

    private static void show(View view, String property, float from, int duration) {
        view.setVisibility(View.VISIBLE);
        // The resting value is 1 for alpha and 0 for translations, so a slide ends at the view's
        // laid-out place.
        ObjectAnimator.ofFloat(view, property, from, property.equals("alpha") ? 1F : 0F)
                .setDuration(duration).start();
    }

    private static void hide(final View view, final String property, float to, int duration) {
        // With one value, the animator starts from the property's current value, so a
        // half-finished show is hidden from where it stands.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // back to the resting position for the next show
                view.setAlpha(1F);
                view.setTranslationX(0F);
                view.setTranslationY(0F);
            }
        });
        animator.start();
    }

    public static void fadeInAnimationVisible(View view, int duration) {
        show(view, "alpha", 0F, duration);
    }

    public static void fadeOutAnimationHide(View view, int duration) {
        hide(view, "alpha", 0F, duration);
    }

    public static void slideAnimationBottomToPosition(View view, int duration) {
        // For example, on a 1920-pixel-high window the view starts 1920 pixels below its place and
        // rises to translationY 0.
        show(view, "translationY", LayoutUtils.getWindowHeight(), duration);
    }

    public static void slideAnimationPositionToBottom(View view, int duration) {
        hide(view, "translationY", LayoutUtils.getWindowHeight(), duration);
    }

    public static void slideAnimationRightToPosition(View view, int duration) {
        show(view, "translationX", LayoutUtils.getWindowWidth(), duration);
    }

    public static void slideAnimationPositionToRight(View view, int duration) {
        hide(view, "translationX", LayoutUtils.getWindowWidth(), duration);
    }

    /**
     * One scale animation per view, each starting delayStep ms after the one before.
     */
    public static ArrayList<Animator> sequenceAnimation(ArrayList<View> views, int duration,
                                                         int delayStep, float from, float to) {
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < views.size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(views.get(i),
                    PropertyValuesHolder.ofFloat("scaleX", from, to),
                    PropertyValuesHolder.ofFloat("scaleY", from, to));
            animator.setDuration(duration);
            // The delay grows with the index: with delayStep 100, views start at 0, 100 and 200
            // ms.
            animator.setStartDelay(i * delayStep);
            animators.add(animator);
        }
        return animators;
    }
}
