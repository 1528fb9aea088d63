package model;

/**
 * The settings an ad session reports (AdSession.getSettings()); nothing reads a member of it.
 */
public final class SessionSettings {
}
