package api;

/**
 * The format API that compat.DeprecatedFormatApi extends; it declares no members of its own.
 */
public interface FormatApi {}
