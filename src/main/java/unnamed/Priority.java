/*
 * Four levels whose ordinal rises from LOW to IMMEDIATE.
 */
package unnamed;

public enum Priority {

    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
