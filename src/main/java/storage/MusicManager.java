package storage;

/**
 * The vault's last shown tab (0 videos, 1 music), kept for the process. It is read while
 * VaultActivity is constructed, so it needs no context.
 */
public class MusicManager {
    public static MusicManager instance;
    public int vaultTab;

    public static synchronized MusicManager getInstance() {
        if (instance == null) instance = new MusicManager();
        return instance;
    }

    public int getVaultTab() {
        return vaultTab;
    }

    public void setVaultTab(int tab) {
        vaultTab = tab;
    }
}
