package com.symerex.client.connect.mobile.tablet;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import recordings.FragmentDataObserver;
import com.symerex.client.connect.mobile.playback.QuotaChangeEvent;

/**
 * The featured tab of the phone and tablet app: the items whose ids FeaturedViewModel holds
 * (they change with personalization and recordings), looked up through {@link #repository} and
 * listed. Each change of the ids searches again (FragmentDataObserver kind 1); the list keeps its
 * scroll position across the reload.
 */
public class FeaturedFragment extends Fragment {

    public RecyclerView recyclerView;
    /** The panel shown over the list while a search runs; hidden once it ends (PlaybackTask 11). */
    public View contentView;
    public View loadingView;
    /** The scroll state saved before a refresh. */
    public Parcelable scrollState;
    /** The scroll state saved before a new search. */
    public Parcelable scrollPosition;
    public boolean needsRefresh;
    public boolean isRefreshing;
    public boolean loading;
    public long lastRefreshTime;
    /** The search running now, or the last one. */
    public Disposable subscription;
    public FeaturedRepository repository = new FeaturedRepository();
    public FeaturedViewModel viewModel;
    public final List<ContentData> items = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new ItemsAdapter(items, this::openItem));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(inflater.getContext());
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        loadingView = progress;
        contentView = progress;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(FeaturedViewModel.class);
        viewModel.getFeaturedIds().observe(getViewLifecycleOwner(), new FragmentDataObserver(this, 1));
    }

    /** Searches the featured items again (the ids are unchanged), keeping the scroll position. */
    public void refreshContent() {
        HashSet<String> ids = viewModel != null ? viewModel.getFeaturedIds().getValue() : null;
        if (ids == null || ids.isEmpty()) {
            return;
        }
        if (subscription != null) {
            subscription.dispose();
        }
        isRefreshing = true;
        loadingView.setVisibility(View.VISIBLE);
        subscription = repository.search(ids.toArray(new String[0]))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    isRefreshing = false;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                })
                .subscribe(new FeaturedSubscriber(this));
        lastRefreshTime = TimeUtil.nowMillis();
    }

    /** Shows [found] in place of the items shown until now, at the saved scroll position. */
    public void showContent(List<ContentData> found) {
        if (recyclerView == null) {
            return;
        }
        items.clear();
        items.addAll(found);
        recyclerView.getAdapter().notifyDataSetChanged();
        Parcelable saved = scrollPosition != null ? scrollPosition : scrollState;
        if (saved != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(saved);
        }
        scrollPosition = null;
        scrollState = null;
        loading = false;
    }

    /** A featured item was tapped: it plays once the playback checks pass; an error alert goes back here. */
    public void openItem(ContentData item) {
        QuotaChangeEvent.launch(requireActivity(), item, QuotaChangeEvent.logging("FeaturedFragment"), false, true);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        recyclerView = null;
        contentView = null;
        loadingView = null;
        super.onDestroyView();
    }

    /** One line per featured item: its title; a tap opens the item. */
    static final class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {
        private final List<ContentData> items;
        private final Consumer<ContentData> onTap;

        ItemsAdapter(List<ContentData> items, Consumer<ContentData> onTap) {
            this.items = items;
            this.onTap = onTap;
        }

        static final class Holder extends RecyclerView.ViewHolder {
            final TextView title;

            Holder(TextView title) {
                super(title);
                this.title = title;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(text);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.title.setText(items.get(position).title);
            holder.title.setOnClickListener(v -> onTap.accept(items.get(holder.getBindingAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
