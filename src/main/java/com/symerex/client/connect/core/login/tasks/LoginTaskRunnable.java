/*
 * Runs one of two deferred actions picked by the int type. Type 0 restores the logged-in state
 * through the target task and uses the argument as its emitter. Any other type copies a dictionary
 * entry's value into the dictionary's tracked value.
 */
package com.symerex.client.connect.core.login.tasks;

import io.reactivex.rxjava3.core.CompletableEmitter;

import com.symerex.client.connect.core.util.rx.RxValue;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import dictionary.Dictionary;
import dictionary.DictionaryEntry;

public final class LoginTaskRunnable implements Runnable
{
  public final int type;
  public final Object target;
  public final Object argument;

  public LoginTaskRunnable(int type, Object target, Object arg) {
    this.type = type;
    this.target = target;
    this.argument = arg;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0: ForegroundRestoreLoggedInStateTask.runRestore((ForegroundRestoreLoggedInStateTask) this.target, (CompletableEmitter) this.argument); break;
      // Every type other than 0 lands here, so target must be a Dictionary and argument a
      // DictionaryEntry, or the casts throw ClassCastException.
      default: {
        Dictionary dictionary = (Dictionary) this.target;
        DictionaryEntry entry = (DictionaryEntry) this.argument;
        RxValue trackedValue = dictionary.trackedValue;
        // The first value is stored silently; a later different value is published.
        if (StringUtils.isEmpty((CharSequence) trackedValue.value)) {
          trackedValue.value = entry.getValue();
          trackedValue.dirty = false;
        } else if (!((String) trackedValue.value).equals(entry.getValue())) {
          trackedValue.set(entry.getValue());
          // The refresh runs only when a changed value is published, not on the first silent store
          // and not when the value is equal.
          TimeUtil.refresh();
        }
        break;
      }
    }
  }
}
