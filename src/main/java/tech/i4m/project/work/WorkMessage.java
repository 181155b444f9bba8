/*
 * Immutable pairing of a message type with its display text; the display manager replaces or
 * removes messages by this type and styles them by its level.
 */
package tech.i4m.project.work;

public class WorkMessage {

    private final WorkMessageType messageType;

    private final String description;

    public WorkMessage(WorkMessageType messageType, String description) {
        this.messageType = messageType;
        this.description = description;
    }

    public WorkMessageType getMessageType() {
        return messageType;
    }

    public String getDescription() {
        return description;
    }

}
