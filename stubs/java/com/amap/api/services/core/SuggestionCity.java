// Stand-in for the AMap search SDK's SuggestionCity: another city that has places matching the keyword.
package com.amap.api.services.core;

/**
 * This city has no name, code or count here; the real SuggestionCity carries them.
 */
public class SuggestionCity {
}
