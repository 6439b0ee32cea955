/*
 * Immutable value built by DataLoader.parseApps from each entry of the server's "data" array, then
 * passed in lists to AppStoreAdapter and AppData.
 */
package photovideo.myphotokeyboard.model;

/**
 * One app of the promoted list: its name, store link and icon address.
 */
public class AppItem {
    private final String name;
    private final String link;
    private final String iconUrl;

    public AppItem(String name, String link, String iconUrl) {
        this.name = name;
        this.link = link;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
