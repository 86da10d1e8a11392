/*
 * Registration interface for a content source: a SourceCallback is added together with an
 * Executor, or a SourceResult listener is added.
 */
package app.source;

import java.util.concurrent.Executor;

import app.result.SourceResult;

public interface ContentSource {
  void addCallback(Executor executor, SourceCallback callback);

  void addListener(SourceResult listener);
}
