/*
 * Concrete ContentData subtype that adds no fields or behavior of its own.
 */
package com.symerex.client.connect.core.datasources;

public final class SimpleContentData extends ContentData {
}
