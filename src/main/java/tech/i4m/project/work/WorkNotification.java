package tech.i4m.project.work;

/**
 * An enum class for informing users, shown by WorkPopupManager below any alerts. No notification
 * is defined yet.
 */
public enum WorkNotification {
    ;

    /** A description of the notification. */
    public final String description;

    WorkNotification(String description) {
        this.description = description;
    }
}
