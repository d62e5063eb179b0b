/*
 * Reasons why the version-specific scoreboard manager could not be set up.
 */
package de.fenlelio.pp;

public enum FailureCause {

    CLASS_NOT_FOUND_EXCEPTION, MANAGER_COULD_NOT_LOAD
}
