/*
 * Declares a type that adds nothing to the platform's Animatable contract.
 */
package app.clean;

import android.graphics.drawable.Animatable;

public interface AnimatableIcon extends Animatable {
}
