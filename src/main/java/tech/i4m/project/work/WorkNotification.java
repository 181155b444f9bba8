package tech.i4m.project.work;

/**
 * An enum class for informing users; WorkPopupManager shows the active ones while no alert is
 * active. No notification is defined yet.
 */
public enum WorkNotification {
    ;

    /** A description of the notification. */
    public final String description;

    WorkNotification(String description) {
        this.description = description;
    }
}
