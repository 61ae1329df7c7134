/*
 * A deprecated subinterface that adds no members of its own to FormatApi.
 */
package compat;

import api.FormatApi;

@Deprecated
public interface DeprecatedFormatApi extends FormatApi {}
