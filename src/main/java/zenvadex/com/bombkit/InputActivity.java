/*
 * Gives activities a keypad-driven input panel that slides in and out, and turns keypad taps into
 * calls to hooks that each subclass implements. showInput and hideInput start the slide
 * animations, and one shared listener sets the panel's visibility and the isAnimating flag. Each
 * tap goes through keypadClick, which calls append, enter or clear and then always calls update.
 * Subclasses supply the six abstract hooks, and the panel can only be toggled after onResume has
 * run.
 */
package zenvadex.com.bombkit;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public abstract class InputActivity extends BaseActivity {
    /**
     * Looked up in onResume, not onCreate, so showInput and hideInput would dereference null if
     * called before the first onResume.
     */
    private LinearLayout inputLayout;
    /**
     * Set from the start to the end of either slide; show and hide both do nothing while it is
     * set, so a running slide is never restarted.
     */
    private boolean isAnimating;
    /**
     * Flips as soon as a show or hide begins, not when its animation ends, so isInputShowing
     * reports the target state during a slide.
     */
    private boolean mShowing;
    private Animation slideInAnimation, slideOutAnimation;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimating = true;

            // The panel becomes visible when the slide-in starts so it can be seen moving, and is
            // hidden only after the slide-out finishes.
            if (animation == slideInAnimation) {
                findViewById(R.id.linearlayout_input).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == slideOutAnimation) {
                findViewById(R.id.linearlayout_input).setVisibility(View.INVISIBLE);
            }

            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Slide-out uses the "right" animation and slide-in the "left" one; the listener tells
        // them apart by reference, so these two objects must stay the ones it compares against.
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.left);

        slideInAnimation.setAnimationListener(animationListener);
        slideOutAnimation.setAnimationListener(animationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputLayout = (LinearLayout) findViewById(R.id.linearlayout_input);
    }

    public boolean isInputShowing() {
        return mShowing;
    }

    protected final void showInput() {

        if (!isAnimating && !mShowing) {
            inputLayout.startAnimation(slideInAnimation);
            mShowing = true;
            inputLayout.requestFocus();

            inputWillAppear();
        }
    }

    protected final void hideInput() {

        if (!isAnimating && mShowing) {
            mShowing = false;
            inputLayout.startAnimation(slideOutAnimation);

            inputWillDissappear();
        }
    }

    public void keypadClick(View v) {
        // -1 means no digit was pressed; keypad11 yields 0, which still passes the d > -1 test and
        // is appended.
        int d = -1;

        switch (v.getId()) {
            case R.id.TextView_keypad1: {
                d = 1;
                break;
            }
            case R.id.TextView_keypad2: {
                d = 2;
                break;
            }

            case R.id.TextView_keypad3: {
                d = 3;
                break;
            }

            case R.id.TextView_keypad4: {
                d = 4;
                break;
            }

            case R.id.TextView_keypad5: {
                d = 5;
                break;
            }

            case R.id.TextView_keypad6: {
                d = 6;
                break;
            }

            case R.id.TextView_keypad7: {
                d = 7;
                break;
            }

            case R.id.TextView_keypad8: {
                d = 8;
                break;
            }

            case R.id.TextView_keypad9: {
                d = 9;
                break;
            }

            case R.id.TextView_keypad10: {
                enter();
                break;
            }

            case R.id.TextView_keypad11: {
                d = 0;
                break;
            }

            case R.id.TextView_keypad12: {
                clear();
                break;
            }
        }

        if (d > -1) {
            append(d);
        }

        // Runs after every tap, including enter, clear and any view id that matches no case.
        update();

    }

    protected abstract void inputWillDissappear();

    protected abstract void inputWillAppear();

    protected abstract void append(int digit);

    protected abstract void enter();

    protected abstract void clear();

    protected abstract void update();

}
