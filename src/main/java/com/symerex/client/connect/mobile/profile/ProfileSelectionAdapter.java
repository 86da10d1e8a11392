/*
 * Shows a list of profiles in a RecyclerView, one row per profile with its avatar, nickname and
 * spoken description. Each bind fills the holder's cached views from the profile at that position
 * and sets the row's click listener, built from this adapter and that profile.
 */
package com.symerex.client.connect.mobile.profile;

import itemclick.ItemClickListener;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.profile.ProfileManager2;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.rest.data.Profile;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;

import java.util.List;

public final class ProfileSelectionAdapter extends RecyclerView.Adapter<ProfileSelectionAdapter.ProfileViewHolder> {

   /**
    * Held as passed in, not copied; the row count and each bind read it directly, so changes to it
    * must be followed by the adapter's notify calls.
    */
   public final List<Profile> profiles;
   public final ProfileSelectionListener listener;

   public ProfileSelectionAdapter(List<Profile> profiles, ProfileSelectionListener listener) {
      this.profiles = profiles;
      this.listener = listener;
   }

   @Override
   public final ProfileViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because the RecyclerView attaches the row itself.
      View v = inflater.inflate(R.layout.profile_selection_row, parent, false);

      return new ProfileViewHolder(v);
   }

   public interface ProfileSelectionListener {
      /** A profile row was clicked. */
      void onProfileSelected(Profile profile);
   }

   @Override
   public final void onBindViewHolder(ProfileViewHolder holder, int position) {
      ProfileViewHolder viewHolder = (ProfileViewHolder) holder;

      final Profile profile = profiles.get(position);
      ProfileManager2.loadAvatar(profile, viewHolder.avatarView, true, null);
      viewHolder.nameView.setText(profile.user_nick_name);

      // Fills the {PROFILE_NAME} token of the accessibility string with the nickname, so a screen
      // reader announces the row by that name.
      String contentDescription = ((AppComponent) AppManager.appComponent).getStrings()
         .getFormattedString(R.string.accessibility_profile,
            ImmutableMap.of("{PROFILE_NAME}", profile.user_nick_name));
      viewHolder.parentView.setContentDescription(contentDescription);

      // Set again on every bind because a recycled holder would otherwise keep the listener, and
      // so the profile, of the row it showed before.
      viewHolder.itemView.setOnClickListener(new ItemClickListener(2, this, profile));
   }

   @Override
   public final int getItemCount() {
      return profiles.size();
   }

   /**
    * Looks up each subview once when a row is inflated, so binding does not search the view tree
    * again.
    */
   public final class ProfileViewHolder extends RecyclerView.ViewHolder {
      public final SimpleDraweeView avatarView;
      public final LinearLayout parentView;
      public final TextView nameView;

      public ProfileViewHolder(View itemView) {
         super(itemView);

         this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.profile_avatar_view);
         this.nameView =
            ((TextView) itemView.findViewById(R.id.profile_name_textview));
         this.parentView =
            (LinearLayout) itemView.findViewById(R.id.profile_selection_parent);
      }
   }
}
