package app.ads2;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;

public final class AppUtils {
    /** PendingIntents must state their mutability from API 31 on; these are never filled in. */
    public static int addImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= 23 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static boolean isNullString(String text) {
        return text == null || text.isEmpty();
    }

    /** A dialog with no title whose window shows only its own layout. */
    public static Dialog createTransparentDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /** Loads the asset animation "name.json" with its images in the folder "name". */
    public static void setupLottieAnimation(LottieAnimationView view, String name, float speed, boolean loop) {
        view.setImageAssetsFolder(name);
        view.setAnimation(name + ".json");
        view.setSpeed(speed);
        view.setRepeatCount(loop ? -1 : 0);
    }
}
