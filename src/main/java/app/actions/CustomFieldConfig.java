package app.actions;

/**
 * The custom field settings under the name the config screen uses; the fields and their
 * parsing are ConfigHelper's.
 */
public class CustomFieldConfig extends ConfigHelper {
}
