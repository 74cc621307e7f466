/*
 * Stand-in for the maker's theme service (com.enmoli.themeservice, not served): turns a room
 * message into what the screens show. The message names its templates ("templates": a list of
 * names); each template is a row of the resource table "messageTemplates":
 *   {"name": ..., "region": one of ResolvedMessage.Region, "fragments": [{"type": Text|Image|
 *    Animation|Param, "value": ..., "url": ..., "style": style name, other parameters...}]}
 * "{key}" in a value or url is replaced by the message's field of that name. A style is the row
 * of the table "styles" with that name and the theme asked for, else theme "default".
 */
package com.enmoli.themeservice.api.resolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageResolver {
    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\}");

    private ResourceProvider resourceProvider;

    public void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    /**
     * One resolved message per template name, in the order of the names; a template that is not
     * defined gives a message without fragments.
     */
    public List<ResolvedMessage> resolve(Map<?, ?> message, String theme) {
        List<ResolvedMessage> resolved = new ArrayList<ResolvedMessage>();
        Object names = message.get("templates");
        if (!(names instanceof List)) {
            return resolved;
        }
        for (Object name : (List<?>) names) {
            Map<String, Object> template = findRow("messageTemplates", "name", String.valueOf(name), null, null);
            if (template == null) {
                resolved.add(new ResolvedMessage(ResolvedMessage.Region.PublicMessage, null));
                continue;
            }
            List<ResolvedMessage.Fragment> fragments = new ArrayList<ResolvedMessage.Fragment>();
            Object specs = template.get("fragments");
            if (specs instanceof List) {
                for (Object spec : (List<?>) specs) {
                    if (spec instanceof Map) {
                        fragments.add(fragment((Map<?, ?>) spec, message, theme));
                    }
                }
            }
            resolved.add(new ResolvedMessage(regionOf(template.get("region")), fragments));
        }
        return resolved;
    }

    private ResolvedMessage.Fragment fragment(Map<?, ?> spec, Map<?, ?> message, String theme) {
        ResolvedMessage.Fragment fragment = new ResolvedMessage.Fragment();
        for (Map.Entry<?, ?> entry : spec.entrySet()) {
            fragment.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        fragment.setType(FragmentType.of(String.valueOf(spec.get("type"))));
        if (spec.get("value") != null) {
            fragment.setValue(fill(String.valueOf(spec.get("value")), message));
        }
        if (spec.get("url") != null) {
            fragment.put("url", fill(String.valueOf(spec.get("url")), message));
        }
        Object styleName = spec.get("style");
        Map<String, Object> style = styleName == null ? null
                : findRow("styles", "name", String.valueOf(styleName), "theme", theme);
        if (style == null && styleName != null) {
            style = findRow("styles", "name", String.valueOf(styleName), "theme", "default");
        }
        fragment.setStyle(style != null ? new HashMap<String, Object>(style) : null);
        return fragment;
    }

    private static String fill(String text, Map<?, ?> message) {
        Matcher matcher = FIELD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            Object value = message.get(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private Map<String, Object> findRow(String table, String key, String value, String key2, String value2) {
        List<Map<String, Object>> rows = resourceProvider == null ? null : resourceProvider.getTable(table);
        if (rows == null) {
            return null;
        }
        for (Map<String, Object> row : rows) {
            if (value.equals(String.valueOf(row.get(key)))
                    && (key2 == null || String.valueOf(value2).equals(String.valueOf(row.get(key2))))) {
                return row;
            }
        }
        return null;
    }

    private static ResolvedMessage.Region regionOf(Object name) {
        for (ResolvedMessage.Region region : ResolvedMessage.Region.values()) {
            if (region.name().equals(name)) {
                return region;
            }
        }
        return ResolvedMessage.Region.PublicMessage;
    }
}
