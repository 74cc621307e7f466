/*
 * Stand-in for the maker's theme service (com.enmoli.themeservice, not served): where the
 * resolver finds its tables (message templates and styles). The app's DefaultResourceProvider
 * implements it.
 */
package com.enmoli.themeservice.api.resolver;

import java.util.List;
import java.util.Map;

public interface ResourceProvider {
    /** The rows of the named table, or null when there is no such table. */
    List<Map<String, Object>> getTable(String name);
}
