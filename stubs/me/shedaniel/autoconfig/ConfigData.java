// Stand-in for Cloth Config's AutoConfig (outside library, not served here): only what AlriTix and its example call.
package me.shedaniel.autoconfig;

public interface ConfigData {
    /** Called after the config is read, to correct or reject its values. */
    default void validatePostLoad() throws ValidationException {
    }

    class ValidationException extends Exception {
    }
}
