/*
 * Supplies animators that grow a view from the configured scale to full size on both axes. The
 * no-argument constructor starts at half size.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimator implements AnimatorProvider {

    public final float scale;

    public ScaleAnimator() {
        this(0.5f);
    }

    public ScaleAnimator(float scale) {
        this.scale = scale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // The animators are returned unstarted, so the caller sets their duration and starts them.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);

        return new ObjectAnimator[]{ scaleX, scaleY };
    }
}
