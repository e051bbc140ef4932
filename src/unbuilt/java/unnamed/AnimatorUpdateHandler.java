/*
 * Drives one of four views from a running ValueAnimator, chosen by kind. Kind 0 feeds a float into
 * a BottomSheetBehavior's shape drawable. Kind 1 fades two drawables together. Kind 2 scrolls a
 * TabLayout horizontally. Any other kind hands the float to a TextInputLayout member. The target
 * must match the kind, or the cast fails.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ShapeBackgroundDrawable drawable = ((BottomSheetBehavior) this.target).i;
                if (drawable != null) {
                    ShapeBackgroundState state = drawable.state;
                    // The drawable is skipped when it is null. It is marked dirty and redrawn only
                    // when the interpolation actually changes.
                    if (state.interpolation != floatValue) {
                        state.interpolation = floatValue;
                        drawable.pathDirty = true;
                        drawable.strokePathDirty = true;
                        drawable.invalidateSelf();
                        break;
                    }
                }
                break;
            case 1:
                // The float fraction is scaled to a 0 to 255 alpha and truncated. Example: 0.5
                // gives 127.5, which becomes 127.
                int intValue = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                FadingIcons icons = (FadingIcons) this.target;
                icons.firstDrawable.setAlpha(intValue);
                icons.secondDrawable.setAlpha(intValue);
                icons.hostView.invalidate();
                break;
            case 2:
                ((TabLayout) this.target).scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
                break;
            default:
                ((TextInputLayout) this.target).M0.setExpansionFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
        }
    }
}
