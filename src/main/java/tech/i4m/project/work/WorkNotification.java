package tech.i4m.project.work;

/**
 * Has no members.
 */
public class WorkNotification {
}
