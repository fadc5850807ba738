/*
 * Base screen that fixes a start-up order for subclasses and routes runtime-permission answers to
 * one callback. onCreate sets the layout from getLayoutId, then calls initData, initView and
 * afterViewInit in that order, so the views exist before the last two hooks run. checkPerms
 * requests any missing permission with request code 1. The system's answer comes back through
 * onRequestPermissionsResult, which collects the refused permissions and passes them to the
 * callback given to setPermissionCallback.
 */
package com.drabetro.cloud.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected FragmentActivity activity = this;
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView so that findView can reach its views.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected void initData(Bundle savedInstance) {
    }

    protected void initView() {
    }

    protected void afterViewInit() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /** True when every permission is granted; otherwise asks for them and the answer reaches the callback. */
    public boolean checkPerms(String[] perms) {
        for (String perm : perms) {
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not only the first missing entry, so the answer
                // carries a result for each permission.
                requestPermissions(perms, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Keeps only the refused permissions, for any request code. For example, {CAMERA,
        // LOCATION} with results {GRANTED, DENIED} gives [LOCATION], and an empty list when all
        // are granted.
        List<String> noPerms = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                noPerms.add(permissions[i]);
            }
        }
        permissionCallback.noPermission(noPerms);
    }

    public interface PermissionCallback {
        void noPermission(List<String> noPerms);
    }
}
