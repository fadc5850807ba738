/*
 * Receives the checked tab's view, index and menu, and whether the change should animate.
 */
package base.common.app.listener.tab;

import android.widget.LinearLayout;

import com.drabetro.cloud.entities.MenuEntity;

public interface OnTabItemChangeListener {
    void onItemChange(LinearLayout v, int checkIndex, MenuEntity menuData, boolean checkAnimation);
}
