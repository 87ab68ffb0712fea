/*
 * Stand-in for MPAndroidChart (a renderer): gives the animators that show a view.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {

    Animator[] createAnimators(View view);
}
