/*
 * Loads the client list and the start-up data of the first two clients from JSON assets with Gson.
 * It keeps them in a process-wide singleton together with the current client id and whether the
 * backup home is active. Getters return the cached objects, so init must run before any of them.
 * Downloaded theme files are looked up under the files/theme folder.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.entities.ClientsInfoEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TopNavListEntity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * The clients (assets/clients.json) and each one's start-up data (assets/client_&lt;id&gt;.json). The first client is
 * the home client, the second the backup one.
 */
public class AppData {
    private static final AppData instance = new AppData();
    private List<ClientsInfoEntity.Clients.ClientDataEntity> clientsList;
    private SplashStartEntity splashStartEntity;
    private SplashStartEntity backupSplashStartEntity;
    private int clientId;
    private boolean backupHome;
    private File themeDir;

    public static AppData getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A missing or unreadable asset throws UncheckedIOException out of init.
        clientsList = readAsset(context, "clients.json", ClientsInfoEntity.class).getClients().getList();
        splashStartEntity = readClient(context, 0);
        // With a single client the backup data stays null, and getBackupTopNavListEntity returns
        // null.
        backupSplashStartEntity = clientsList.size() > 1 ? readClient(context, 1) : null;
        // The current id starts at the home client; setClientId changes only this field, not the
        // loaded data.
        clientId = clientsList.get(0).getId();
        backupHome = false;
        themeDir = new File(context.getFilesDir(), "theme");
    }

    private SplashStartEntity readClient(Context context, int index) {
        // For example, a client with id 12 is read from assets/client_12.json.
        return readAsset(context, "client_" + clientsList.get(index).getId() + ".json", SplashStartEntity.class);
    }

    private static <T> T readAsset(Context context, String name, Class<T> type) {
        // Assets are read as UTF-8, and the reader closes even if parsing throws. Gson's own parse
        // errors are not IOExceptions, so they pass through unwrapped.
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public SplashStartEntity getSplashStartEntity(Context context) {
        return splashStartEntity;
    }

    public SplashStartEntity getBackupSplashStartEntity(Context context) {
        return backupSplashStartEntity;
    }

    public TopNavListEntity getTopNavListEntity() {
        return splashStartEntity.getTopnav();
    }

    public TopNavListEntity getBackupTopNavListEntity() {
        return backupSplashStartEntity == null ? null : backupSplashStartEntity.getTopnav();
    }

    public List<ClientsInfoEntity.Clients.ClientDataEntity> getClientsList() {
        return clientsList;
    }

    public int getClientId(Context context) {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public boolean isBackupHome() {
        return backupHome;
    }

    public void setIsBackupHome(boolean backupHome) {
        this.backupHome = backupHome;
    }

    public boolean canChangeSite(Context context) {
        // Changing site is allowed only when the template value is exactly 1.
        return TemplateManager.getGlobal(context).getChange_site() == 1;
    }

    /** The absolute path of a downloaded theme file, or "" when it is missing. */
    public String getResPath(String name) {
        File file = new File(themeDir, name);
        // Returning "" lets callers test for a missing file with StringUtils.isEmpty.
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public int getDefaultId_4_3() {
        return R.drawable.default_4_3;
    }
}
