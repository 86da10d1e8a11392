package com.symerex.client.connect.core.flow;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where a deep link asks the app to go: the target screen (its first path segment, such as
 * "home", "menu", "recents", "live" or "recordings"), all its path segments, and an optional
 * parameter for the screen.
 */
public final class FlowAction {
    /** The deep link itself. */
    public final Uri uri;
    public final String target;
    public final List<String> pathSegments;
    private final String parameter;

    public FlowAction(Uri uri, String target, List<String> pathSegments, String parameter) {
        this.uri = uri;
        this.target = target;
        this.pathSegments = Collections.unmodifiableList(new ArrayList<>(pathSegments));
        this.parameter = parameter;
        this.seriesId = parameter;
    }

    /** The series a series screen link (such as "app://flow/recordings/{seriesId}") opens: its parameter. */
    public final String seriesId;

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * The action of a link such as "app://flow/live/sports" or "app://flow/live?param=sports":
     * segments after the host path, the first one being the target; the parameter is the
     * "param" query value or else the second segment.
     */
    public static FlowAction fromUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String target = segments.isEmpty() ? uri.getHost() : segments.get(0);
        String parameter = uri.getQueryParameter("param");
        if (parameter == null && segments.size() >= 2) {
            parameter = segments.get(1);
        }
        return new FlowAction(uri, target, segments, parameter);
    }

    /**
     * The kind of content the link asks for (for example "search" or "popular"): its "type" query
     * value, else its last path segment, else its target.
     */
    public String type() {
        String type = uri == null ? null : uri.getQueryParameter("type");
        if (type != null && !type.isEmpty()) {
            return type;
        }
        if (!pathSegments.isEmpty()) {
            return pathSegments.get(pathSegments.size() - 1);
        }
        return target == null ? "" : target;
    }

    /** The screen's parameter (for example the filter of the live guide), or null. */
    public String getParameter() {
        return parameter;
    }

    @Override
    public String toString() {
        return "FlowAction(" + target + ", " + pathSegments + ", " + parameter + ")";
    }
}
