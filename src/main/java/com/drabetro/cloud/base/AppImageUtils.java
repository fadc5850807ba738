package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.cj.yun.suixian.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppImageUtils {
    private static final Map<Integer, Float> ratioMaps = new HashMap<>();

    /**
     * Loads the template logo, the listener receiving the bitmap, and sizes logoView by the ratio cached for the
     * client. Without a logo the title shows and false is returned.
     */
    public static boolean displayAppLogoWithGlide(Context context, int clientId, ImageView logoView, TextView titleView,
                                                  RequestListener<Bitmap> listener) {
        String logo = TemplateManager.getLogoPath(context);
        if (StringUtils.isEmpty(logo)) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            return false;
        }
        Float ratio = ratioMaps.get(clientId);
        if (ratio != null) {
            calcuLogoParams(context, logoView, ratio);
        }
        Glide.with(context).asBitmap().load(logo).listener(listener).preload();
        return true;
    }

    /** The logo keeps a fixed height and takes the width of its ratio (width / height). */
    public static void calcuLogoParams(Context context, ImageView logoView, float ratio) {
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_29DP);
        params.width = (int) (params.height * ratio);
        logoView.setLayoutParams(params);
    }

    public static void setRatioMaps(int clientId, float ratio) {
        ratioMaps.put(clientId, ratio);
    }

    /**
     * Shows the head image cropped and saved earlier for the current classic head url and returns true; otherwise
     * starts loading that url for the listener and returns false.
     */
    public static boolean isShowClassicalHead(Context context, ImageView headView, ImageLoadingListener listener) {
        String url = TemplateManager.getClassicThemeHead(context);
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        boolean backup = AppData.getInstance().isBackupHome();
        String savedUrl = XmlUtils.getInstance(context).getKey(backup ? "classical_special_backup" : "classical_special");
        File savedHead = new File(context.getFilesDir(), backup ? "classical_special_head_backup" : "classical_special_head");
        Bitmap head = url.equals(savedUrl) ? BitmapFactory.decodeFile(savedHead.getPath()) : null;
        if (head != null) {
            headView.setImageBitmap(head);
            return true;
        }
        ImageLoader.getInstance().loadImage(url, listener);
        return false;
    }
}
