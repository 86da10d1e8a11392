/*
 * A leanback row for one EPG channel whose items are its page loader's adapter; the presenter
 * watches that same adapter to show or hide the row.
 */
package app.catchup;

import androidx.leanback.widget.ListRow;

import com.symerex.client.connect.core.epg.EpgChannel;

public final class CatchupItem extends ListRow {
  public final EpgChannel channel;
  public final CatchupPageLoader owner;

  public CatchupItem(EpgChannel ch, int index, CatchupPageLoader owner) {
    super(owner.adapter);
    this.channel = ch;
    this.owner = owner;
  }

}
