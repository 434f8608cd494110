/*
 * Shows a PopupWindow as a drop-down under an anchor view with a requested gravity. The
 * implementation is chosen once, in IMPL, from the running SDK level. At API 19 and above the
 * gravity goes straight to PopupWindow's four-argument showAsDropDown. Below that, BaseImpl
 * emulates right alignment by shifting the x offset.
 */
package app.ui.target;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

public final class PopupDropDownCompat {

    public static final BaseImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IMPL = new Api23Impl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IMPL = new Api21Impl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMPL = new Api19Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /** 对应 {@link Gravity#getAbsoluteGravity(int, int)} */
    public static int toAbsoluteGravity(int gravity, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        } else { // 去掉相对方向标志
            // Clearing the relative-direction bit makes START and END act as LEFT and RIGHT,
            // whatever the layout direction.
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }
    }

    // impl

    public static class BaseImpl {

        public void showAsDropDownCompat(PopupWindow popupWindow, View anchor, int xOffset, int yOffset, int gravity) {
            int absoluteGravity = PopupDropDownCompat.toAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(anchor));
            if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // Right gravity lines up the popup's right edge with the anchor's, so a 300 px
                // popup under a 100 px anchor moves 200 px left.
                xOffset -= (popupWindow.getWidth() - anchor.getWidth());
            }
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * 在Api >= 19 以后，gravity 直接交给 {@link PopupWindow} 处理
     */
    public static class Api19Impl extends BaseImpl {
        @Override
        public final void showAsDropDownCompat(PopupWindow popupWindow, View anchor, int xOffset, int yOffset, int gravity) {
            // This method is final, so Api21Impl and Api23Impl run this same code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
            }
        }
    }

    /**
     * Adds no drawing behaviour of its own; its static block runs when this class or Api23Impl is
     * first initialised.
     */
    public static class Api21Impl extends Api19Impl {

        // 通过反射使 PopupWindow 的 mOverlapAnchor 字段可访问
        static {
            try {
                // A missing field is swallowed, so class initialisation continues either way.
                PopupWindow.class.getDeclaredField("mOverlapAnchor").setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    public static class Api23Impl extends Api21Impl {
    }
}
